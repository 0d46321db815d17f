package com.calmeto.android.core.net.action.mobilerecharge;

import com.calmeto.android.core.net.action.BaseResponse;

/**
 * 生成请求串
 * @Package com.calmeto.android.core.net.action.mobilerecharge 
 */
public class MobileRechargeGenRequestIdAction$MobileRechargeGenRequestIdResponse extends BaseResponse {
	/**
	 * Both are set only when rCode is 0; otherwise null.
	 */
	public String mMobileNumber = null ;
	public String mRequestId = null ;
}
