/*
 * Sends a member registration and reads back the new user id. MemberRegisterRequest carries the
 * phone number, both passwords, the device identifiers, the model and the channel. Its
 * onCreateAction builds this action, whose getRequestData writes those values under fixed JSON
 * keys. getResponseObject parses the reply, storing uid when rCode is 0 and errorMsg otherwise.
 */
package com.calmeto.android.core.net.action.member;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONObject;

/**
 * 注册
 * @Package com.calmeto.android.core.net.action.member 
 */
public class MemberRegisterAction extends BaseAction {
	
	/**
	 * 构造函数
	 * @param strMethod 命令
	 * @param strUrl url地址
	 */
	public MemberRegisterAction(String strMethod, String strUrl) {
		super(strMethod, strUrl);
	}	
	
	@Override
	public String getRequestData(BaseRequest request) {
		// Only a MemberRegisterAction.MemberRegisterRequest may be passed; anything else throws
		// ClassCastException.
		MemberRegisterAction.MemberRegisterRequest req = (MemberRegisterAction.MemberRegisterRequest) request;
		
		putJsonData("cmd", req.mCommand);
		putJsonData("phoneNo", req.mPhoneNo);
		putJsonData("trxPsd", req.mTrxPsd);
		putJsonData("loginPsd", req.mLoginPsd);
		putJsonData("imei", req.mIMEI);
		putJsonData("imsi", req.mIMSI);
		putJsonData("model", req.mModel);
		putJsonData("channel", req.mChannel);
		// mIsNeedPsd is sent as the string "true" or "false"; if the caller never sets it, its
		// default of false is sent.
		putJsonData("needPsd", String.valueOf(req.mIsNeedPsd)) ;
		
		return requestDataToString();
	}

	@Override
	public BaseResponse getResponseObject(String strResult) {
		// Returned as null when the reply is not JSON or has no integer rCode. Later parse
		// failures are caught and leave the response with only nCode set.
		MemberRegisterAction.MemberRegisterResponse memberRegisterResponse = null;
		try {
			// 创建JSONObject
			JSONObject jsonObject = new JSONObject(strResult);
			
			memberRegisterResponse = new MemberRegisterAction.MemberRegisterResponse();
			
			memberRegisterResponse.nCode = jsonObject.getInt("rCode");
			
			// Only rCode 0 reads uid. For example, {"rCode":3,"errorMsg":"x"} gives nCode 3,
			// strErrorMsg "x" and mUID null.
			if(memberRegisterResponse.nCode == 0) {
				memberRegisterResponse.mUID = jsonObject.getString("uid");
			}else {
				memberRegisterResponse.strErrorMsg = jsonObject
						.getString("errorMsg");
			}
			
		} catch (Exception e) {
		}
		
		return memberRegisterResponse;
	}


	/**
	 * 会员注册
	 * @Package com.calmeto.android.core.net.action.member 
	 */
	public static class MemberRegisterRequest extends BaseRequest {
		/**
		 * 构造函数
		 * @param strMethod 命令
		 * @param strUrl url地址
		 */
		public MemberRegisterRequest(String strMethod, String strUrl) {
			super(strMethod, strUrl);
		}
	
		public String mPhoneNo = null ;
		public String mTrxPsd = null ;
		public String mLoginPsd = null ;
		public String mIMEI = null ;
		public String mIMSI = null ;
		public String mModel = null ;
		public String mChannel = null ;
		public boolean mIsNeedPsd = false ;
	
		@Override
		public BaseAction onCreateAction(String strMethod, String strUrl) {
			return new MemberRegisterAction(strMethod, strUrl);
		}
	}

	/**
	 * 会员注册
	 * @Package com.calmeto.android.core.net.action.member 
	 */
	public static class MemberRegisterResponse extends BaseResponse {	
		public String mUID = null ;
	}
}
