package com.calmeto.android.core.net.action.member;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;

/**
 * 校验用户交易密码
 * @Package com.calmeto.android.core.net.action.member 
 */
public class MemberVerifyPayPwdAction$MemberVerifyPayPwdRequest extends BaseRequest {
	/**
	 * 构造函数
	 * @param strCmd 命令
	 * @param strUrl url地址
	 */
	public MemberVerifyPayPwdAction$MemberVerifyPayPwdRequest(String strCmd, String strUrl, String strPhoneNo, String strPayPwd) {
		// The phone number and trade password go straight into the fields that getRequestData
		// sends as "phoneNo" and "trxPsd".
		super(strCmd, strUrl);
		
		// 设置用户手机号
		mPhoneNo = strPhoneNo;
		mPayPwd = strPayPwd;
	}
	
	public String mPhoneNo = null ;
	public String mPayPwd = null ;

	/**
	 * Returns a new MemberVerifyPayPwdAction on each call.
	 */
	@Override
	public BaseAction onCreateAction(String strMethod, String strUrl) {
		return new MemberVerifyPayPwdAction(strMethod, strUrl);
	}

}
