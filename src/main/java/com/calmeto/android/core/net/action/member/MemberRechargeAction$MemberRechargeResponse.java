package com.calmeto.android.core.net.action.member;

import com.calmeto.android.core.net.action.BaseResponse;

/**
 * 会员充值
 * @Package com.calmeto.android.core.net.action.member 
 */
public class MemberRechargeAction$MemberRechargeResponse extends BaseResponse {
	public String mAcmount = null ;
	/**
	 * Set only when rCode is 0; otherwise stays null.
	 */
	public String mRequestId = null ;
	public String mExternalId = null ;
}
