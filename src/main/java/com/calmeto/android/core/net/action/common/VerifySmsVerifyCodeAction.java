/*
 * Builds the JSON body holding the typed code and maps the reply to a response whose nCode is
 * rCode, with errorMsg read only when that is nonzero.
 */
package com.calmeto.android.core.net.action.common;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONObject;

/**
 * Checks the code the user got by text (1004); 812 = code expired, 814 = too many tries.
 */
public class VerifySmsVerifyCodeAction extends BaseAction {

	public VerifySmsVerifyCodeAction(String url, String key) {
		super(url, key);
	}

	@Override
	public String getRequestData(BaseRequest request) {
		VerifySmsVerifyCodeRequest r = (VerifySmsVerifyCodeRequest)request;
		putJsonData("cmd", r.mCommand);
		putJsonData("verifyCode", r.mVerifyCode);
		return requestDataToString();
	}

	@Override
	public BaseResponse getResponseObject(String strJsonData) {
		BaseResponse response = null;
		try {
			JSONObject jsonObject = new JSONObject(strJsonData);
			VerifySmsVerifyCodeResponse r = new VerifySmsVerifyCodeResponse();
			// Storing the response before reading rCode means a reply lacking rCode or errorMsg
			// still returns an object with the missing field unset. Only JSON that fails to parse
			// gives null.
			response = r;
			r.nCode = jsonObject.getInt("rCode");
			if(0 != r.nCode){
				r.strErrorMsg = jsonObject.getString("errorMsg");
			}
		}catch(Exception e){}
		return response;
	}

	public static class VerifySmsVerifyCodeRequest extends BaseRequest {

		public String mVerifyCode = null;
		public VerifySmsVerifyCodeRequest(String strCmd, String strServerUrl,String strVerifyCode) {
			super(strCmd, strServerUrl);
			// The code is sent exactly as given; no trimming or length check happens here.
			mVerifyCode = strVerifyCode;
		}

		@Override
		public BaseAction onCreateAction(String strCmd, String strServerUrl) {
			return new VerifySmsVerifyCodeAction(strCmd,strServerUrl);
		}
	}

	public static class VerifySmsVerifyCodeResponse extends BaseResponse{
	}
}
