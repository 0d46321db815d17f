package com.calmeto.android.core.net.action.common;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;

/**
 * 检测应用升级请求类
 * 
 */
public class CheckUpdateAction$CheckUpdateRequest extends BaseRequest {

	private static final long serialVersionUID = -5737369747366862198L;
	public String mVersion = null;
	public String mAppName = null;
	public String mPlatform = null;

	/**
	 * The three fields are copied from info here, so later edits to info are not sent. A null info
	 * throws NullPointerException.
	 */
	public CheckUpdateAction$CheckUpdateRequest(String cmd, String strIdentifier,
			CheckUpdateAction$UpdateInfo info) {
		super(cmd, strIdentifier);
		mVersion = info.version;
		mAppName = info.appName;
		mPlatform = info.platform;
	}

	@Override
	public BaseAction onCreateAction(String cmd, String strSessionId) {
		return new CheckUpdateAction(cmd, strSessionId);
	}
}
