package com.calmeto.android.core.net.action.member;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;

/**
 * 解绑
 * @Package com.calmeto.android.core.net.action.member 
 */
public class MemberUnbindAction$MemberUnbindRequest extends BaseRequest {
	public String mUID = null ;
	public String mPhoneNo = null ;

	/**
	 * Both values go straight into the fields that getRequestData sends as "uid" and "phoneNo".
	 */
	public MemberUnbindAction$MemberUnbindRequest(String strMethod, String strUrl, String strUID, String strPhoneNo) {
		super(strMethod, strUrl);
		
		// 设置用户id
		mUID = strUID;
		mPhoneNo = strPhoneNo;
	}

	@Override
	public BaseAction onCreateAction(String strMethod, String strUrl) {
		return new MemberUnbindAction(strMethod, strUrl);
	}
}
