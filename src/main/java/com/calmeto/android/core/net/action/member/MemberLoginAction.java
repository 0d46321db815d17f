/*
 * Logs a member in with a phone number, transaction password, device identifiers, channel and
 * model. The request can be built empty and filled field by field, or filled at once by its second
 * constructor. getRequestData then writes eight keys, and getResponseObject returns the checked
 * flag, the model and the uid when rCode is 0, or the error message otherwise.
 */
package com.calmeto.android.core.net.action.member;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONObject;

public class MemberLoginAction extends BaseAction {

	public MemberLoginAction(String url, String key) {
		super(url, key);
	}

	@Override
	public String getRequestData(BaseRequest request) {
		MemberLoginRequest r = (MemberLoginRequest)request;
		putJsonData("cmd", r.mCommand);
		putJsonData("phoneNo", r.mPhoneNo);
		putJsonData("imei", r.mImei);
		putJsonData("imsi", r.mImsi);
		putJsonData("model",r.mModel);
		putJsonData("channel", r.mChannel);
		putJsonData("trxPsd", r.mPwd);
		// mNeedPwd is a String, so whatever text the caller passed goes out under "needPsd".
		putJsonData("needPsd", r.mNeedPwd);
		return requestDataToString();
	}

	@Override
	public BaseResponse getResponseObject(String strJsonData) {
		BaseResponse response = null;
		try {
			JSONObject jsonObject = new JSONObject(strJsonData);
			MemberLoginResponse r = new MemberLoginResponse();
			response = r;
			r.nCode = jsonObject.getInt("rCode");
			if(0 == r.nCode){
				// Only the text "true", in any case, makes mIsChecked true.
				r.mIsChecked = Boolean.valueOf(jsonObject.getString("isChecked"));
				r.mModel = jsonObject.getString("model");
				r.mUID = jsonObject.getString("uid");
			}else{
				r.strErrorMsg = jsonObject.getString("errorMsg");
			}
		}catch(Exception e){}
		return response;
	}

	public static class MemberLoginRequest extends BaseRequest {
		public String mPhoneNo = null;
		public String mPwd = null;
		public String mImei = null;
		public String mImsi = null;
		public String mChannel = null;
		public String mModel = null;
		public String mNeedPwd = null;
		
		/**
		 * With this constructor every field starts null and must be assigned before the request is
		 * sent, or null is passed to putJsonData.
		 */
		public MemberLoginRequest(String strCmd, String strServerUrl) {
			super(strCmd, strServerUrl);
		}
		
		public MemberLoginRequest(String strCmd, String strServerUrl,String strPhone,
				String strPwd,String strImei,String strImsi,String strChannel,
				String strModel,String strSetPwd) {
			super(strCmd, strServerUrl);
			mPhoneNo = strPhone;
			mPwd = strPwd;
			mImei = strImei;
			mImsi = strImsi;
			mChannel = strChannel;
			mModel = strModel;
			// The last parameter is stored in mNeedPwd and sent as "needPsd".
			mNeedPwd = strSetPwd;
		}

		@Override
		public BaseAction onCreateAction(String strCmd, String strServerUrl) {
			return new MemberLoginAction(strCmd,strServerUrl);
		}

	}

	public static class MemberLoginResponse extends BaseResponse{
		public String mUID = null;
		public String mModel = null;
		public boolean mIsChecked = false;
	}
}
