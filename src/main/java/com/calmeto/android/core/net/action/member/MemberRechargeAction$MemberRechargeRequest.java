package com.calmeto.android.core.net.action.member;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;

/**
 * 会员充值
 * @Package com.calmeto.android.core.net.action.member 
 */
public class MemberRechargeAction$MemberRechargeRequest extends BaseRequest {
	/**
	 * 构造函数
	 */
	public MemberRechargeAction$MemberRechargeRequest(String strMethod, String strServerUrl) {
		super(strMethod, strServerUrl);
	}
	
	/**
	 * Every field starts null, and the flag starts false. The caller fills them before sending,
	 * and getRequestData copies each one under its own key.
	 */
	public String mRequestId = null ;
	public String mPhoneNo = null ;
	public String mBankId = null ;
	public String mCardNO = null ;
	public String mName = null ;
	public String mIdCardType = null ;
	public String mIdCardNo = null ;
	public String mExpireMonth = null ;
	public String mExpireYear = null ;
	public String mCVV2 = null ;
	public String mBankPhone = null ;
	public String mAmount = null ; 
	public String mTime = null ;
	public boolean mIsFastPay = false ;
	public String mVerifyCode = null ;
	public String mFastPayId = null ;
	
	/**
	 * Pairs this request with MemberRechargeAction and forwards both arguments unchanged.
	 */
	@Override
	public BaseAction onCreateAction(String strMethod, String strServerUrl) {
		return new MemberRechargeAction(strMethod, strServerUrl);
	}

}
