package com.calmeto.android.core.net.action.common;

import com.calmeto.android.core.net.action.BaseResponse;

/**
 * 检测应用升级返回消息类
 * 
 */
public class CheckUpdateAction$CheckUpdateResponse extends BaseResponse {
	/**
	 * Both flags stay false unless the reply sends the string "1".
	 */
	public boolean mIsUpdate = false;
	public boolean mIsForce = false;
	public String mlatest = null;
	public String mUrl = null;
	public String mMd5 = null;
}
