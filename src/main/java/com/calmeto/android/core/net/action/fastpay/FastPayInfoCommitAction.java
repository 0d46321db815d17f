/*
 * Builds the JSON body of a fast-pay card commit from the public fields of
 * FastPayInfoCommitRequest, and reads the server's JSON reply into a FastPayInfoCommitResponse.
 * getRequestData fills the action's JSON one key at a time through putJsonData, then serialises it
 * with requestDataToString. getResponseObject keeps only the result code and, on failure, the
 * error message. The request class builds its matching action through onCreateAction.
 */
package com.calmeto.android.core.net.action.fastpay;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONObject;

/**
 * Sends a new bank card with the order to pay by fast pay (8001, told from FastPayBindedCardPay by
 * cardNo); the server then texts the bank phone a code.
 */
public class FastPayInfoCommitAction extends BaseAction {

	public FastPayInfoCommitAction(String url, String key) {
		super(url, key);
	}

	@Override
	public String getRequestData(BaseRequest request) {
		// The cast expects a request built as FastPayInfoCommitRequest; any other BaseRequest
		// throws ClassCastException here.
		FastPayInfoCommitRequest r = (FastPayInfoCommitRequest)request;
		// The order fields (merchant, uid, amount, hmac, time) are put first, then the card
		// holder's details. Every key name must match what the server reads.
		putJsonData("cmd", r.mCommand);
		putJsonData("customerNumber", r.mCustomNumber);
		putJsonData("uid", r.mUID);
		putJsonData("requestId", r.mRequestId);
		putJsonData("productDesc", r.mProductDesc);
		putJsonData("productName", r.mProductName);
		putJsonData("hmac", r.mHmac);
		putJsonData("amount", r.mAmount);
		putJsonData("appID", r.mAppId);
		putJsonData("time", r.mTime);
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
		return requestDataToString();
	}

	@Override
	public BaseResponse getResponseObject(String strJsonData) {
		BaseResponse response = null;
		try {
			JSONObject jsonObject = new JSONObject(strJsonData);
			FastPayInfoCommitResponse r = new FastPayInfoCommitResponse();
			// response is set before any field is read. A reply without rCode, or without errorMsg
			// on failure, still returns this object with whatever was set so far. Only text that
			// is not JSON returns null.
			response = r;
			r.nCode = jsonObject.getInt("rCode");
			// Code 0 is success, and then no errorMsg is read; any other code expects one.
			if(0 != r.nCode){
				r.strErrorMsg = jsonObject.getString("errorMsg");
			}
		}catch(Exception e){}
		return response;
	}

	/**
	 * Every field starts null and is filled by the caller before sending; mCommand is inherited
	 * from BaseRequest.
	 */
	public static class FastPayInfoCommitRequest extends BaseRequest {

		public String mCustomNumber = null;
		public String mUID = null;
		public String mAmount = null;
		public String mProductName = null;
		public String mProductDesc = null;
		public String mAppId = null;
		public String mRequestId = null;
		public String mTime = null;
		public String mPhoneNo = null;
		public String mHmac = null;
		public String mBankId = null;
		public String mCardNO = null;
		public String mName = null;
		public String mIdCardType = null;
		public String mIdCardNo = null;
		public String mExpireMonth = null;
		public String mExpireYear = null;
		public String mCVV2 = null;
		public String mBankPhone = null;
		public FastPayInfoCommitRequest(String strCmd, String strServerUrl) {
			super(strCmd, strServerUrl);
		}

		@Override
		public BaseAction onCreateAction(String strCmd, String strServerUrl) {
			return new FastPayInfoCommitAction(strCmd,strServerUrl);
		}
	}

	/**
	 * Adds nothing to BaseResponse, because the reply carries only the code and, on failure, the
	 * message.
	 */
	public static class FastPayInfoCommitResponse extends BaseResponse{
	}
}
