/*
 * Starts a session from the device identifiers: the request sends the command with IMEI and IMSI.
 * When rCode is 0 the response reports whether the device belongs to a member, whether it is
 * checked, the model, whether a password is needed, and a phone number and uid; otherwise only
 * errorMsg is read. The request creates this action via onCreateAction, and getRequestData accepts
 * only a MemberInitRequest.
 */
package com.calmeto.android.core.net.action.member;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONObject;

public class MemberInitAction extends BaseAction {

	public MemberInitAction(String url, String key) {
		super(url, key);
	}

	@Override
	public String getRequestData(BaseRequest request) {
		MemberInitRequest r = (MemberInitRequest)request;
		putJsonData("cmd", r.mCommand);
		putJsonData("imei", r.mImei);
		putJsonData("imsi", r.mImsi);
		return requestDataToString();
	}

	@Override
	public BaseResponse getResponseObject(String strJsonData) {
		BaseResponse response = null;
		try {
			JSONObject jsonObject = new JSONObject(strJsonData);
			MemberInitResponse r = new MemberInitResponse();
			response = r;
			r.nCode = jsonObject.getInt("rCode");
			if(0 == r.nCode){
				// The three flags arrive as strings; Boolean.valueOf maps only "true" (case
				// ignored) to true, so any other text leaves the flag false.
				r.mIsMember = Boolean.valueOf(jsonObject.getString("isMember"));
				r.mIsChecked = Boolean.valueOf(jsonObject.getString("isChecked"));
				r.mModel  = jsonObject.getString("model");
				r.mIsNeedPsd = Boolean.valueOf(jsonObject.getString("needPsd"));
				r.mPhoneNo  = jsonObject.getString("phoneNo");
				// All six keys are required. A missing one throws, and the catch returns the
				// response with the fields filled so far; invalid JSON returns null.
				r.mUID  = jsonObject.getString("uid");
			}else{
				r.strErrorMsg = jsonObject.getString("errorMsg");
			}
		}catch(Exception e){}
		return response;
	}

	public static class MemberInitRequest extends BaseRequest {

		public String mImei = null;
		public String mImsi = null;
		public MemberInitRequest(String strCmd, String strServerUrl,String strImei,String strImsi) {
			super(strCmd, strServerUrl);
			mImei = strImei;
			mImsi = strImsi;
		}

		@Override
		public BaseAction onCreateAction(String strCmd, String strServerUrl) {
			return new MemberInitAction(strCmd,strServerUrl);
		}

	}

	public static class MemberInitResponse extends BaseResponse {
		public boolean mIsMember = false;
		public boolean mIsChecked = false;
		public boolean mIsNeedPsd = false;
		public String mPhoneNo = null;
		public String mModel = null;
		public String mUID = null;
	}

}
