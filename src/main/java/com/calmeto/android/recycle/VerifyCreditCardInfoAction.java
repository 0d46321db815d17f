/*
 * Turns a card-verification request into JSON and parses the reply into a response object. The
 * nested request class holds the card and holder fields. Its onCreateAction builds this action
 * with the given url and timeout. The action's getRequestData then casts the request back to read
 * those fields.
 */
package com.calmeto.android.recycle;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONObject;

public class VerifyCreditCardInfoAction extends BaseAction {
	public static class VerifyCreditCardInfoRequest extends BaseRequest {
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
		public String mRequestId = null;

		public VerifyCreditCardInfoRequest(String requestId,
				String connectTimeout) {
			super(requestId, connectTimeout);
		}

		@Override
		public BaseAction onCreateAction(String url, String connectTimeout) {
			return new VerifyCreditCardInfoAction(url, connectTimeout);
		}
	}

	public static class VerifyCreditCardInfoResponse extends BaseResponse {
	
	}

	public VerifyCreditCardInfoAction(String url, String connectTimeout) {
		super(url, connectTimeout);
	}

	@Override
	public String getRequestData(BaseRequest request) {
		// The cast throws ClassCastException for any other BaseRequest type, so only a
		// VerifyCreditCardInfoRequest may be passed.
		VerifyCreditCardInfoRequest realRequest = (VerifyCreditCardInfoRequest) request;		
		// Fields go to the inherited putJsonData under wire keys that differ from the field names,
		// for example mBankId becomes bankID.
		putJsonData("cmd", realRequest.mCommand);
		putJsonData("requestId", realRequest.mRequestId);
		putJsonData("bankID", realRequest.mBankId);
		putJsonData("cardNo", realRequest.mCardNO);
		putJsonData("name", realRequest.mName);
		putJsonData("idCardType", realRequest.mIdCardType);
		putJsonData("idCardNo", realRequest.mIdCardNo);
		putJsonData("expireMonth", realRequest.mExpireMonth);
		putJsonData("expireYear", realRequest.mExpireYear);
		putJsonData("cvv2", realRequest.mCVV2);
		putJsonData("bankPhone", realRequest.mBankPhone);
		
		return requestDataToString();
	}

	@Override
	public BaseResponse getResponseObject(String strJsonData) {
		// Returns null when the text is not valid JSON. A missing rCode or errorMsg throws after
		// the response already exists, so a response comes back whose unread fields keep their
		// initial values.
		VerifyCreditCardInfoResponse response = null;
		try {
			JSONObject jsonData = new JSONObject(strJsonData);
			if (null != jsonData) {
				response = new VerifyCreditCardInfoResponse();
				response.nCode = jsonData.getInt("rCode");
				response.strErrorMsg = jsonData.getString("errorMsg");
			}
		} catch (Exception e) {

		}
		return response;
	}
}
