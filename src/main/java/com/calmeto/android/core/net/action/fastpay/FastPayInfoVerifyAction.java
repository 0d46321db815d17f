/*
 * Builds the JSON body of a card verification and reads the server's reply code and error message,
 * the same way as the commit action. It sends only the card, holder and amount fields, with no
 * order, time or hmac fields. The request class builds its matching action through onCreateAction.
 */
package com.calmeto.android.core.net.action.fastpay;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONObject;

/**
 * Checks a new bank card before a recharge (8004); the server then texts the bank phone a code.
 */
public class FastPayInfoVerifyAction extends BaseAction {

	public FastPayInfoVerifyAction(String url, String key) {
		super(url, key);
	}

	@Override
	public String getRequestData(BaseRequest request) {
		// The cast expects a FastPayInfoVerifyRequest; any other BaseRequest throws
		// ClassCastException.
		FastPayInfoVerifyRequest r = (FastPayInfoVerifyRequest)request;
		putJsonData("cmd", r.mCommand);
		putJsonData("phoneNo", r.mPhoneNo);
		putJsonData("bankID", r.mBankId);
		putJsonData("cardNo", r.mCardNO);
		putJsonData("name", r.mName);
		putJsonData("idCardType", r.mIdCardType);
		putJsonData("idCardNo", r.mIdCardNo);
		putJsonData("expireMonth", r.mExpireMonth);
		putJsonData("expireYear", r.mExpireYear);
		putJsonData("cvv2", r.mCVV2);
		putJsonData("bankPhone", r.mBankPhone);
		putJsonData("amount", r.mAmount);
		return requestDataToString();
	}

	@Override
	public BaseResponse getResponseObject(String strJsonData) {
		BaseResponse response = null;
		try {
			JSONObject jsonObject = new JSONObject(strJsonData);
			FastPayInfoVerifyResponse r = new FastPayInfoVerifyResponse();
			// Assigned before rCode is read, so a reply missing rCode or errorMsg still returns
			// this object with whatever was set so far; text that is not JSON returns null.
			response = r;
			r.nCode = jsonObject.getInt("rCode");
			// Only a non-zero code makes the reply carry errorMsg.
			if(0 != r.nCode){
				r.strErrorMsg = jsonObject.getString("errorMsg");
			}
		}catch(Exception e){}
		return response;
	}

	/**
	 * All fields start null and are filled by the caller before sending.
	 */
	public static class FastPayInfoVerifyRequest extends BaseRequest {

		public String mPhoneNo = null;
		public String mBankId = null;
		public String mCardNO = null;
		public String mName = null;
		public String mIdCardType = null;
		public String mIdCardNo = null;
		public String mExpireMonth = null;
		public String mExpireYear = null;
		public String mCVV2 = null;
		public String mBankPhone = null;
		public String mAmount = null;
		public FastPayInfoVerifyRequest(String strCmd, String strServerUrl) {
			super(strCmd, strServerUrl);
		}

		@Override
		public BaseAction onCreateAction(String strCmd, String strServerUrl) {
			return new FastPayInfoVerifyAction(strCmd,strServerUrl);
		}
	}

	public static class FastPayInfoVerifyResponse extends BaseResponse{
	}
}
