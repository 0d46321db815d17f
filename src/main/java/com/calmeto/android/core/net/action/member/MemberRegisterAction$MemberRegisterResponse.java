package com.calmeto.android.core.net.action.member;

import com.calmeto.android.core.net.action.BaseResponse;

/**
 * 会员注册
 * @Package com.calmeto.android.core.net.action.member 
 */
public class MemberRegisterAction$MemberRegisterResponse extends BaseResponse {	
	/**
	 * Set only when rCode is 0; otherwise stays null.
	 */
	public String mUID = null ;
}
