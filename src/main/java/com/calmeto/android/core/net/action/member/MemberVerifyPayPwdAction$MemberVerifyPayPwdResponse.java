package com.calmeto.android.core.net.action.member;

import com.calmeto.android.core.net.action.BaseResponse;

/**
 * 校验用户交易密码
 * @Package com.calmeto.android.core.net.action.member 
 */
public class MemberVerifyPayPwdAction$MemberVerifyPayPwdResponse extends BaseResponse {
	/**
	 * Stays false unless errorMsg is present and TRX_PWD_VARIFY reads "true".
	 */
	public boolean mIsVerifyPwd = false ;// "TRX_PWD_VARIFY", "true"
}
