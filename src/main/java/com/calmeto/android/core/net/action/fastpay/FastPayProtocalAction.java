/*
 * Asks the server for fast-pay protocol text. getRequestData sends only the command, and
 * getResponseObject turns the reply into a FastPayProtocalResponse that holds the text on success
 * or an error message otherwise. A request builds the action that serializes and parses for it
 * through onCreateAction.
 */
package com.calmeto.android.core.net.action.fastpay;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONObject;

public class FastPayProtocalAction extends BaseAction{

	public FastPayProtocalAction(String url, String key) {
		super(url,key);
	}

	@Override
	public String getRequestData(BaseRequest request) {
		putJsonData("cmd", request.mCommand);
		return requestDataToString();
	}

	@Override
	public BaseResponse getResponseObject(String strJsonData) {
		BaseResponse response = null;
		try {
			JSONObject jsonObject = new JSONObject(strJsonData);
			FastPayProtocalResponse r = new FastPayProtocalResponse();
			response = r;
			r.nCode = jsonObject.getInt("rCode");
			// Only an rCode of 0 counts as success, and only then is "xy" read; any other code
			// reads "errorMsg" instead.
			if(0 == r.nCode){
				r.mProtocal = jsonObject.getString("xy");
			}else{
				r.strErrorMsg = jsonObject.getString("errorMsg");
			}
		}catch(Exception e){}
		return response;
	}

	public static class FastPayProtocalRequest extends BaseRequest{

		public FastPayProtocalRequest(String strCmd, String strServerUrl) {
			super(strCmd,strServerUrl);
		}
		
		@Override
		public BaseAction onCreateAction(String strCmd, String strServerUrl) {
			return new FastPayProtocalAction(strCmd,strServerUrl);
		}
	}

	public static class FastPayProtocalResponse extends BaseResponse {
		public String mProtocal = null;
	}
}
