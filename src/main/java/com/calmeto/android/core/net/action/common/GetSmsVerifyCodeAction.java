/*
 * Builds the JSON body for the request that asks the server to text a code to a phone number. It
 * reads back rCode and, when that is nonzero, errorMsg.
 */
package com.calmeto.android.core.net.action.common;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONObject;

/**
 * Asks the server to text a verification code to the phone (1005).
 */
public class GetSmsVerifyCodeAction extends BaseAction {

	public GetSmsVerifyCodeAction(String url, String key) {
		super(url, key);
	}

	@Override
	public String getRequestData(BaseRequest request) {
		GetSmsVerifyCodeRequest r = (GetSmsVerifyCodeRequest)request;
		putJsonData("cmd", r.mCommand);
		putJsonData("phoneNo", r.mPhoneNo);
		// The flag goes out as the text "true" or "false", made by String.valueOf in the request's
		// constructor.
		putJsonData("reSent", r.mReSent);
		return requestDataToString();
	}

	@Override
	public BaseResponse getResponseObject(String strJsonData) {
		BaseResponse response = null;
		try {
			JSONObject jsonObject = new JSONObject(strJsonData);
			GetSmsVerifyCodeResponse r = new GetSmsVerifyCodeResponse();
			// The response is kept before rCode is read. A missing rCode or errorMsg therefore
			// still returns it with those fields unset; only unparseable JSON gives null.
			response = r;
			r.nCode = jsonObject.getInt("rCode");
			if(0 != r.nCode){
				r.strErrorMsg = jsonObject.getString("errorMsg");
			}
		}catch(Exception e){}
		return response;
	}

	public static class GetSmsVerifyCodeRequest extends BaseRequest {

		public String mPhoneNo = null;
		public String mReSent = null;
		public GetSmsVerifyCodeRequest(String strCmd, String strServerUrl,String strPhoneNo,boolean bReSent) {
			super(strCmd, strServerUrl);
			mPhoneNo = strPhoneNo;
			mReSent = String.valueOf(bReSent);
		}

		@Override
		public BaseAction onCreateAction(String strCmd, String strServerUrl) {
			return new GetSmsVerifyCodeAction(strCmd,strServerUrl);
		}
	}

	public static class GetSmsVerifyCodeResponse extends BaseResponse{
	}
}
