package com.calmeto.android.core.net.action.member;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;

/**
 * 会员注册
 * @Package com.calmeto.android.core.net.action.member 
 */
public class MemberRegisterAction$MemberRegisterRequest extends BaseRequest {
	/**
	 * 构造函数
	 * @param strMethod 命令
	 * @param strUrl url地址
	 */
	public MemberRegisterAction$MemberRegisterRequest(String strMethod, String strUrl) {
		super(strMethod, strUrl);
	}
	
	/**
	 * All fields start null, and mIsNeedPsd starts false. The caller sets them directly before the
	 * request body is built.
	 */
	public String mPhoneNo = null ;
	public String mTrxPsd = null ;
	public String mLoginPsd = null ;
	public String mIMEI = null ;
	public String mIMSI = null ;
	public String mModel = null ;
	public String mChannel = null ;
	public boolean mIsNeedPsd = false ;
	
	/**
	 * Returns a new MemberRegisterAction on each call.
	 */
	@Override
	public BaseAction onCreateAction(String strMethod, String strUrl) {
		return new MemberRegisterAction(strMethod, strUrl);
	}
}
