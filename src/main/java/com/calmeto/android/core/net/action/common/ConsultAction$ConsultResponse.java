package com.calmeto.android.core.net.action.common;

import com.calmeto.android.core.net.action.BaseResponse;

/**
 * <p>是ConsultAction协商响应类，业务人员不需要关注
 * <p>主要是进行一些协商响应
 * 
 */
public class ConsultAction$ConsultResponse extends BaseResponse {//定义协商响应类

	/**
	 * Both are set only when rCode is 0; sessionId is read before publicKey.
	 */
	public String mSessionId;
	public String mPubKey;
}
