package com.calmeto.android.core.net.action.common;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;

/**
 * 检测版本有效
 * 
 */
public class CheckVersionUseAbleAction$CheckVersionUserAbleRequest extends BaseRequest {

	public String mSystem = null;//系统
	public String mBiz = null;//业务
	public String mVersion = null;//版本号
	public String mChannel = null;//渠道

	/**
	 * Sets no fields. Assign mSystem, mBiz, mVersion and mChannel before sending, or they stay
	 * null.
	 */
	public CheckVersionUseAbleAction$CheckVersionUserAbleRequest(String cmd, String strIdentifier) {
		super(cmd, strIdentifier);
	}

	@Override
	public BaseAction onCreateAction(String cmd, String strSessionId) {
		return new CheckVersionUseAbleAction(cmd, strSessionId);
	}
}
