/*
 * Sends a non-bank card submission and turns the JSON reply into a NonBankCardPostInfoResponse.
 * The submission carries card numbers, card amounts, the cardPsds values, phone, request and
 * customer identifiers, an hmac and a time. NonBankCardPostInfoRequest holds these values and
 * creates this action through onCreateAction, and getRequestData writes each field under its JSON
 * key. getResponseObject keeps only the result code or the error message, since the response type
 * adds no fields of its own.
 */
package com.calmeto.android.core.net.action.nonbank;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONObject;

import java.io.Serializable;

public class NonBankCardPostInfoAction extends BaseAction{
	
	public NonBankCardPostInfoAction(String url, String name) {
		super(url, name);
	}

	@Override
	public String getRequestData(BaseRequest requestObj) {
			
		// Only a NonBankCardPostInfoRequest works here; the cast throws for any other request
		// type.
		NonBankCardPostInfoRequest request = (NonBankCardPostInfoRequest) requestObj;
		putJsonData("cmd", request.mCommand);
		
		putJsonData("cardAmounts", request.mCardAmounts);
		putJsonData("frpId", request.mFrpId);
		putJsonData("cardNos", request.mCardNos);
		putJsonData("cardPsds", request.mCardPsds);
		putJsonData("phoneNo", request.mPhoneNo);
		putJsonData("requestId", request.mRequestId);
		putJsonData("customerNumber", request.mCustomerNumber);
		putJsonData("amount", request.mAmount);
		putJsonData("appID", request.mAppID);	
		// The hmac and time values are passed through as the caller gave them; nothing in this
		// class computes or checks them.
		putJsonData("hmac", request.mHmac);
		putJsonData("productName", request.mProductName);
		putJsonData("time", request.mTime);
		return requestDataToString();
	}

	@Override
	public BaseResponse getResponseObject(String responseString) {
		
		NonBankCardPostInfoResponse result = null;
		try {
			JSONObject resObj = new JSONObject(responseString);
			result = new NonBankCardPostInfoResponse();
			result.nCode = resObj.getInt("rCode");
			// nCode is set before the detail check, so a detail that fails to parse still yields a
			// response with code 0 and no error message, because the exception is dropped.
			if (result.nCode == 0) {
				// the detail is only checked to be valid JSON
				new JSONObject(resObj.getString("detail"));
			} else {
				result.strErrorMsg = resObj.getString("errorMsg");
			}
		} catch (Exception e) {
			
		}
		return result;
	}

	public static class NonBankCardPostInfoRequest extends BaseRequest implements Serializable {
		private static final long serialVersionUID = -3575978709150238128L;
		
		String mPhoneNo = null;	
		String mCardAmounts = null;
		String mCardNos = null;
		String mCardPsds = null;
		String mFrpId = null;
		String mRequestId = null;
		String mCustomerNumber = null;
		String mAmount = null;
		String mAppID = null;
		String mHmac = null;
		String mProductName;
		String mTime;

		/**
		 * The parameter order differs from the field order, with cardPsds before cardNos, so
		 * callers must pass arguments by this signature and not by the JSON key order.
		 */
		public NonBankCardPostInfoRequest(String action, String strCommand, String phoneNo, String cardAmounts, String cardPsds, String cardNos, String frpid,
				String requestId, String customerNumber, String amount, String appId,String hmac, String productName, String time) {
			super(action, strCommand);
			
			mPhoneNo = phoneNo;			
			mCardAmounts = cardAmounts;
			mCardNos = cardNos;
			mCardPsds = cardPsds;
			mFrpId = frpid;
			mRequestId = requestId;
			mCustomerNumber = customerNumber;
			mAmount = amount;
			mAppID = appId;	
			mHmac = hmac;
			mProductName = productName;
			mTime = time;
		}

		@Override
		public BaseAction onCreateAction(String strUrl, String url) {
			// The two strings go unchanged to the action constructor as its url and name.
			NonBankCardPostInfoAction action = new NonBankCardPostInfoAction(strUrl, url);
			return action;
		}
	}
	
	public static class NonBankCardPostInfoResponse extends BaseResponse implements Serializable {
		private static final long serialVersionUID = 4084521763037686641L;
	}

}
