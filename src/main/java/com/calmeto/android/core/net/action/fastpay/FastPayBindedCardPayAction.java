/*
 * Carries an order paid with a card that is already bound. The request's fields stay null until
 * the caller sets them after construction, then become the JSON body. On success, the order data
 * echoed in the reply fill the response.
 */
package com.calmeto.android.core.net.action.fastpay;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONObject;

/**
 * Pays with a fast-pay card already bound to the account (8001, told from FastPayInfoCommit by
 * fastPayDataId).
 */
public class FastPayBindedCardPayAction extends BaseAction {

	public FastPayBindedCardPayAction(String url, String key) {
		super(url, key);
	}

	@Override
	public String getRequestData(BaseRequest request) {
		FastPayBindedCardPayRequest r = (FastPayBindedCardPayRequest)request;
		putJsonData("cmd", r.mCommand);
		// JSON keys differ from field names: mCustomNumber goes out as customerNumber, mAppId as
		// appID, mBankId as bankID and mFastPayId as fastPayDataId.
		putJsonData("customerNumber", r.mCustomNumber);
		putJsonData("uid", r.mUID);
		putJsonData("amount", r.mAmount);
		putJsonData("productName", r.mProductName);
		putJsonData("productDesc", r.mProductDesc);
		putJsonData("appID", r.mAppId);
		putJsonData("bankID", r.mBankId);
		putJsonData("requestId", r.mRequestId);
		putJsonData("time", r.mTime);
		putJsonData("phoneNo", r.mPhoneNo);
		putJsonData("hmac", r.mHmac);
		putJsonData("fastPayDataId", r.mFastPayId);
		putJsonData("trxPsd", r.mTrxPsd);
		return requestDataToString();
	}

	@Override
	public BaseResponse getResponseObject(String strJsonData) {
		BaseResponse response = null;
		try {
			JSONObject jsonObject = new JSONObject(strJsonData);
			FastPayBindedCardPayResponse r = new FastPayBindedCardPayResponse();
			response = r;
			r.nCode = jsonObject.getInt("rCode");
			// The password flag goes into the inherited mIsVerifyPwd, which the pages read.
			r.mIsVerifyPwd = Boolean.parseBoolean(jsonObject.optString("TRX_PWD_VARIFY"));
			if(0 == r.nCode){
				// Fields are read in order with getString, and a missing one throws. That leaves
				// it and every field after it null while nCode already says 0; for example, no
				// externalId also leaves appId, hmac and the time unset.
				r.mCustomerNumber = jsonObject.getString("customerNumber");
				r.mRequestId = jsonObject.getString("requestId");
				r.mAmount = jsonObject.getString("amount");
				r.mExternalId = jsonObject.getString("externalId");
				r.mAppId = jsonObject.getString("appID");
				r.mHmac = jsonObject.getString("hmac");
				// The reply's time goes into the inherited strTimeStamp, not into a field of this
				// class.
				r.strTimeStamp = jsonObject.getString("time");
			}else{
				r.strErrorMsg = jsonObject.getString("errorMsg");
			}
		}catch(Exception e){}
		return response;
	}

	public static class FastPayBindedCardPayRequest extends BaseRequest {

		public String mCustomNumber = null;
		public String mUID = null;
		public String mAmount = null;
		public String mProductName = null;
		public String mProductDesc = null;
		public String mAppId = null;
		public String mBankId = null;
		public String mRequestId = null;
		public String mTime = null;
		public String mPhoneNo = null;
		public String mHmac = null;
		public String mFastPayId = null;
		public String mTrxPsd = null;
		public FastPayBindedCardPayRequest(String strCmd, String strServerUrl) {
			super(strCmd, strServerUrl);
		}

		@Override
		public BaseAction onCreateAction(String strCmd, String strServerUrl) {
			return new FastPayBindedCardPayAction(strCmd,strServerUrl);
		}
	}

	public static class FastPayBindedCardPayResponse extends BaseResponse{

		/**
		 * These echoed order fields are filled only when rCode is 0.
		 */
		public String mCustomerNumber = null;
		public String mRequestId = null;
		public String mAmount = null;
		public String mExternalId = null;
		public String mAppId = null;
		public String mHmac = null;
	}
}
