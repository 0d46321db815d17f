/*
 * Checks a member's transaction password with the server. MemberVerifyPayPwdRequest takes the
 * phone number and password in its constructor and creates this action, and getRequestData sends
 * them as "phoneNo" and "trxPsd". getResponseObject reads rCode, then tries errorMsg and the
 * TRX_PWD_VARIFY flag. On a nonzero rCode it reads errorMsg a second time.
 */
package com.calmeto.android.core.net.action.member;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONObject;

/**
 * 校验用户交易密码
 * @Package com.calmeto.android.core.net.action.member 
 */
public class MemberVerifyPayPwdAction extends BaseAction {
	/**
	 * 构造函数
	 * @param strMethod 命令
	 * @param strUrl url地址
	 */
	public MemberVerifyPayPwdAction(String strMethod, String strUrl) {
		super(strMethod, strUrl);
	}

	@Override
	public String getRequestData(BaseRequest request) {
		MemberVerifyPayPwdAction.MemberVerifyPayPwdRequest memberVerifyPayPwdRequest = (MemberVerifyPayPwdAction.MemberVerifyPayPwdRequest)request;
		
		// Json数据
		putJsonData("cmd" ,memberVerifyPayPwdRequest.mCommand);
		putJsonData("phoneNo" ,memberVerifyPayPwdRequest.mPhoneNo);
		putJsonData("trxPsd" ,memberVerifyPayPwdRequest.mPayPwd);
		
		return requestDataToString();
	}

	@Override
	public BaseResponse getResponseObject(String strResult) {
		// Stays null when strResult is not JSON or has no integer rCode.
		MemberVerifyPayPwdAction.MemberVerifyPayPwdResponse memberVerifyPayPwdResponse = null;
		
		try {
			// 创建JSONObject
			JSONObject jsonObject = new JSONObject(strResult);
			
			memberVerifyPayPwdResponse = new MemberVerifyPayPwdAction.MemberVerifyPayPwdResponse();
			
			memberVerifyPayPwdResponse.nCode = jsonObject.getInt("rCode");
			
			// Both reads share one try block. If errorMsg is absent, the flag is never read, so
			// mIsVerifyPwd stays false and strErrorMsg becomes "".
			try {
				memberVerifyPayPwdResponse.strErrorMsg = jsonObject.getString("errorMsg");
				
				// Boolean(String) gives true only for "true" in any letter case; values such as
				// "yes", "1" or "" give false.
				memberVerifyPayPwdResponse.mIsVerifyPwd = new Boolean(jsonObject.getString("TRX_PWD_VARIFY"));
			}catch (Exception e) {
				memberVerifyPayPwdResponse.strErrorMsg = "";
			}
			
			// On a nonzero rCode errorMsg is read again. If it is missing, the outer catch
			// swallows the exception and the response keeps the "" set above.
			if (memberVerifyPayPwdResponse.nCode != 0) {
				memberVerifyPayPwdResponse.strErrorMsg = jsonObject
						.getString("errorMsg");
			}
			
		} catch (Exception e) {
		}		
		
		return memberVerifyPayPwdResponse;
	}


	/**
	 * 校验用户交易密码
	 * @Package com.calmeto.android.core.net.action.member 
	 */
	public static class MemberVerifyPayPwdRequest extends BaseRequest {
		/**
		 * 构造函数
		 * @param strCmd 命令
		 * @param strUrl url地址
		 */
		public MemberVerifyPayPwdRequest(String strCmd, String strUrl, String strPhoneNo, String strPayPwd) {
			super(strCmd, strUrl);
		
			// 设置用户手机号
			mPhoneNo = strPhoneNo;
			mPayPwd = strPayPwd;
		}
	
		public String mPhoneNo = null ;
		public String mPayPwd = null ;

		@Override
		public BaseAction onCreateAction(String strMethod, String strUrl) {
			return new MemberVerifyPayPwdAction(strMethod, strUrl);
		}

	}

	/**
	 * 校验用户交易密码
	 * @Package com.calmeto.android.core.net.action.member 
	 */
	public static class MemberVerifyPayPwdResponse extends BaseResponse {
		public boolean mIsVerifyPwd = false ;// "TRX_PWD_VARIFY", "true"
	}
}
