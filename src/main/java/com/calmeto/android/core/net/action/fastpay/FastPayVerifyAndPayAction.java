/*
 * Sends a command with a card number, two phone numbers and a verification code, then reads back
 * the order details of a fast payment. getRequestData casts the request to
 * FastPayVerifyAndPayRequest, so it must only be given that type. getResponseObject fills a
 * FastPayVerifyAndPayResponse when rCode is 0, or its error message otherwise. The request creates
 * this action through onCreateAction.
 */
package com.calmeto.android.core.net.action.fastpay;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONObject;

public class FastPayVerifyAndPayAction extends BaseAction {

	public FastPayVerifyAndPayAction(String url, String key) {
		super(url, key);
	}

	@Override
	public String getRequestData(BaseRequest request) {
		// Passing any other BaseRequest subclass throws ClassCastException here.
		FastPayVerifyAndPayRequest r = (FastPayVerifyAndPayRequest)request;
		putJsonData("cmd", r.mCommand);
		putJsonData("cardNo", r.mCardNo);
		putJsonData("phoneNo", r.mPhoneNo);
		putJsonData("bankPhone", r.mBankPhone);
		putJsonData("verifyCode", r.mVerifyCode);
		return requestDataToString();
	}

	@Override
	public BaseResponse getResponseObject(String strJsonData) {
		BaseResponse response = null;
		try {
			JSONObject jsonObject = new JSONObject(strJsonData);
			FastPayVerifyAndPayResponse r = new FastPayVerifyAndPayResponse();
			response = r;
			r.nCode = jsonObject.getInt("rCode");
			// On success all seven keys are required; the first missing one throws, the catch
			// below swallows it, and every field after it stays null.
			if(0 == r.nCode){
				r.mCustomerNumber = jsonObject.getString("customerNumber");
				r.mRequestId = jsonObject.getString("requestId");
				r.mAmount = jsonObject.getString("amount");
				r.mExternalId = jsonObject.getString("externalId");
				r.mAppId = jsonObject.getString("appID");
				r.mHmac = jsonObject.getString("hmac");
				r.strTimeStamp = jsonObject.getString("time");
			}else{
				r.strErrorMsg = jsonObject.getString("errorMsg");
			}
		}catch(Exception e){}
		return response;
	}

	public static class FastPayVerifyAndPayRequest extends BaseRequest {

		public String mCardNo = null;
		public String mPhoneNo = null;
		public String mBankPhone = null;
		public String mVerifyCode = null;
		/**
		 * The values are stored as given; a null argument is handed on to putJsonData unchanged.
		 */
		public FastPayVerifyAndPayRequest(String strCmd, String strServerUrl,String strCardNo,String strPhoneNo,String strBankPhone,String strVerifyCode) {
			super(strCmd, strServerUrl);
			mCardNo = strCardNo;
			mPhoneNo = strPhoneNo;
			mBankPhone = strBankPhone;
			mVerifyCode = strVerifyCode;
		}

		@Override
		public BaseAction onCreateAction(String strCmd, String strServerUrl) {
			return new FastPayVerifyAndPayAction(strCmd,strServerUrl);
		}

	}

	public static class FastPayVerifyAndPayResponse extends BaseResponse{

		public String mCustomerNumber = null;
		public String mRequestId = null;
		public String mAmount = null;
		public String mExternalId = null;
		public String mAppId = null;
		public String mHmac = null;
		public String mTime = null;
	}
}
