/*
 * Builds a balance query from a NonBankCardBalance2MemberRequest and turns the JSON reply into a
 * NonBankCardBalance2MemberResponse. The request object holds the values and, through
 * onCreateAction, creates the action that sends it. getRequestData writes those values as JSON
 * pairs. getResponseObject reads the reply and fills the balance fields only when rCode is 0.
 */
package com.calmeto.android.core.net.action.nonbank;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONObject;

import java.io.Serializable;

public class NonBankCardBalance2MemberAction extends BaseAction{
	
	public NonBankCardBalance2MemberAction(String url, String name) {
		super(url, name);
	}

	@Override
	public String getRequestData(BaseRequest requestObj) {
			
		// The cast assumes the caller passes this action's own request type; any other BaseRequest
		// throws ClassCastException here.
		NonBankCardBalance2MemberRequest request = (NonBankCardBalance2MemberRequest) requestObj;
		putJsonData("cmd", request.mCommand);
		putJsonData("requestId", request.mRequestId);
		putJsonData("customerNumber", request.mCustomerNumber);
		putJsonData("phoneNo", request.mPhoneNo);
		
		return requestDataToString();
	}

	@Override
	public BaseResponse getResponseObject(String responseString) {
		
		NonBankCardBalance2MemberResponse result = null;
		try {
			JSONObject resObj = new JSONObject(responseString);
			result = new NonBankCardBalance2MemberResponse();
			result.nCode = resObj.getInt("rCode");
			// An rCode of 0 selects balance and phoneNumber, and any other code selects errorMsg,
			// so a failed reply leaves both balance fields null.
			if (result.nCode == 0) {
				result.mBalance = resObj.getString("balance");
				result.mPhoneNumber = resObj.getString("phoneNumber");
			} else {
				result.strErrorMsg = resObj.getString("errorMsg");
			}
		} catch (Exception e) {
			
		}
		// This is null only when the string isn't valid JSON; if rCode or a later key is missing,
		// the exception is dropped and the response keeps whatever was set before it.
		return result;
	}

	public static class NonBankCardBalance2MemberRequest extends BaseRequest implements Serializable {
		private static final long serialVersionUID = 2073932727381036973L;
		
		String mRequestId = null;
		String mCustomerNumber = null;
		String mPhoneNo = null;		

		public NonBankCardBalance2MemberRequest(String action, String strCommand, String requestId, String customerNumber, String phoneNo) {
			super(action, strCommand);
			
			mRequestId = requestId;
			mCustomerNumber = customerNumber;
			mPhoneNo = phoneNo;
		}

		@Override
		public BaseAction onCreateAction(String strUrl, String url) {
			NonBankCardBalance2MemberAction action = new NonBankCardBalance2MemberAction(strUrl, url);
			return action;
		}
	}
	
	public static class NonBankCardBalance2MemberResponse extends BaseResponse implements Serializable {
		private static final long serialVersionUID = 6187344031613402698L;
		
		public String mPhoneNumber = null;
		public String mBalance = null;
	}	
}
