/*
 * Sends the phone number and transaction password that bind a fast-pay card, and reads the reply
 * into a response with rCode and, on failure, errorMsg.
 */
package com.calmeto.android.core.net.action.fastpay;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONObject;

/**
 * Binds the account's fast-pay card to the member (8003).
 */
public class FastPayBindCardAction extends BaseAction {

	public FastPayBindCardAction(String url, String key) {
		super(url, key);
	}

	@Override
	public String getRequestData(BaseRequest request) {
		FastPayBindCardRequest r = (FastPayBindCardRequest)request;
		putJsonData("cmd", r.mCommand);
		putJsonData("phoneNo", r.mPhoneNo);
		// trxPsd goes into the JSON exactly as the request holds it; this class doesn't transform
		// it.
		putJsonData("trxPsd", r.mTrxPsd);
		return requestDataToString();
	}

	@Override
	public BaseResponse getResponseObject(String strJsonData) {
		BaseResponse response = null;
		try {
			JSONObject jsonObject = new JSONObject(strJsonData);
			FastPayBindCardResponse r = new FastPayBindCardResponse();
			// The response is kept before any field is read. A failed reply without errorMsg still
			// returns it with nCode set, while unparseable JSON yields null.
			response = r;
			r.nCode = jsonObject.getInt("rCode");
			if(0 != r.nCode){
				r.strErrorMsg = jsonObject.getString("errorMsg");
			}
		}catch(Exception e){}
		return response;
	}

	public static class FastPayBindCardRequest extends BaseRequest {

		public String mPhoneNo = null;
		public String mTrxPsd = null;
		public FastPayBindCardRequest(String strCmd, String strServerUrl,String strPhoneNo,String strTrxPsd) {
			super(strCmd, strServerUrl);
			mPhoneNo = strPhoneNo;
			// Both strings are stored as given, null included.
			mTrxPsd = strTrxPsd;
		}

		@Override
		public BaseAction onCreateAction(String strCmd, String strServerUrl) {
			return new FastPayBindCardAction(strCmd,strServerUrl);
		}
	}

	public static class FastPayBindCardResponse extends BaseResponse{
	}
}
