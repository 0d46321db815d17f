/*
 * Pays from a member account. The request carries order fields (customer number, request id,
 * product name and description, amount, app id, hmac, time) plus the uid, phone number and
 * transaction password. When rCode is 0 the response echoes the order fields with the new balance.
 * MemberPayRequest has only a two-argument constructor, so callers set each public field before
 * the action serializes it. The hmac and time are sent as the caller supplies them, and nothing
 * here computes them. The order keys match those FastPayVerifyAndPayAction reads back.
 */
package com.calmeto.android.core.net.action.member;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONObject;

public class MemberPayAction extends BaseAction {

	public MemberPayAction(String url, String key) {
		super(url, key);
	}

	@Override
	public String getRequestData(BaseRequest request) {
		// Only a MemberPayRequest may be passed; another type fails the cast.
		MemberPayRequest r = (MemberPayRequest)request;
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
		putJsonData("trxPsd", r.mTrxPwd);
		return requestDataToString();
	}

	@Override
	public BaseResponse getResponseObject(String strJsonData) {
		BaseResponse response = null;
		try {
			JSONObject jsonObject = new JSONObject(strJsonData);
			MemberPayResponse r = new MemberPayResponse();
			response = r;
			r.nCode = jsonObject.getInt("rCode");
			// Success needs all eight keys; the first missing one throws and the fields after it
			// stay null.
			if(0 == r.nCode){
				r.mCustomerNumber = jsonObject.getString("customerNumber");
				r.mRequestId = jsonObject.getString("requestId");
				r.mAmount = jsonObject.getString("amount");
				r.mExternalId = jsonObject.getString("externalId");
				r.mAppId = jsonObject.getString("appID");
				r.mHmac = jsonObject.getString("hmac");
				r.strTimeStamp = jsonObject.getString("time");
				r.mBalance = jsonObject.getString("balance");
			}else{
				r.strErrorMsg = jsonObject.getString("errorMsg");
			}
		}catch(Exception e){}
		return response;
	}

	public static class MemberPayRequest extends BaseRequest{

		public String mCustomNumber = null;
		public String mPhoneNo = null;
		public String mUID = null;
		public String mRequestId = null;
		public String mProductName = null;
		public String mProductDesc = null;
		public String mAmount = null;
		public String mAppId = null;
		public String mHmac = null;
		public String mTime = null;
		public String mTrxPwd = null;
		
		/**
		 * Fields start null; any left unset are passed to putJsonData as null.
		 */
		public MemberPayRequest(String strCmd, String strServerUrl) {
			super(strCmd, strServerUrl);
		}

		@Override
		public BaseAction onCreateAction(String strCmd, String strServerUrl) {
			return new MemberPayAction(strCmd,strServerUrl);
		}

	}

	public static class MemberPayResponse extends BaseResponse{

		public String mCustomerNumber = null;
		public String mRequestId = null;
		public String mAmount = null;
		public String mExternalId = null;
		public String mAppId = null;
		public String mHmac = null;
		public String mTime = null;
		public String mBalance = null;
	}
}
