package com.calmeto.android.core.net.action.member;

import com.calmeto.android.core.net.action.BaseResponse;

/**
 * 解绑
 * @Package com.calmeto.android.core.net.action.member 
 */
public class MemberUnbindAction$MemberUnbindResponse extends BaseResponse {
	public String mUid = null ;// 用户id
	/**
	 * Stays null when rCode is not 0 or "phoneNos" is empty.
	 */
	public String[] mPhonesNos = null ;// 用户所有已绑定手机号
}
