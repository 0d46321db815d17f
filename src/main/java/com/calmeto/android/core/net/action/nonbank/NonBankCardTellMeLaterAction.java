/*
 * Sends a tell-me-later request identified by phone number, requestId and customerNumber, and
 * reads back only the result code and error message. NonBankCardTellMeLaterRequest stores the
 * values and creates this action through onCreateAction. The reply is mapped to
 * NonBankCardTelMeLaterResponse, which adds no fields.
 */
package com.calmeto.android.core.net.action.nonbank;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONObject;

import java.io.Serializable;

public class NonBankCardTellMeLaterAction extends BaseAction{
	
	public NonBankCardTellMeLaterAction(String url, String name) {
		super(url, name);
	}

	@Override
	public String getRequestData(BaseRequest requestObj) {
			
		// The cast requires a NonBankCardTellMeLaterRequest; passing another request type throws.
		NonBankCardTellMeLaterRequest request = (NonBankCardTellMeLaterRequest) requestObj;
		putJsonData("cmd", request.mCommand);
		putJsonData("phoneNo", request.mPhoneNo);
		putJsonData("requestId", request.mRequestId);
		putJsonData("customerNumber", request.mCustomerNumber);
		
		return requestDataToString();
	}

	@Override
	public BaseResponse getResponseObject(String responseString) {
		
		NonBankCardTelMeLaterResponse result = null;
		try {
			JSONObject resObj = new JSONObject(responseString);
			result = new NonBankCardTelMeLaterResponse();
			// errorMsg is read for every code, including 0; if the reply lacks it, the exception
			// is dropped and the response keeps just nCode.
			result.nCode = resObj.getInt("rCode");
		
			result.strErrorMsg = resObj.getString("errorMsg");		
	
		} catch (Exception e) {
			
		}
		return result;
	}

	public static class NonBankCardTellMeLaterRequest extends BaseRequest implements Serializable {
		private static final long serialVersionUID = -8738084474934664371L;
		
		String mPhoneNo = null;
		String mRequestId = null;
		String mCustomerNumber = null;

		public NonBankCardTellMeLaterRequest(String action, String strCommand, String phoneNo, String requestId, String customerNumber) {
			super(action, strCommand);
			
			mPhoneNo = phoneNo;
			mRequestId = requestId;
			mCustomerNumber = customerNumber;
		}

		@Override
		public BaseAction onCreateAction(String strUrl, String url) {
			// The two strings are forwarded unchanged to the action constructor as its url and
			// name.
			NonBankCardTellMeLaterAction action = new NonBankCardTellMeLaterAction(strUrl, url);
			return action;
		}
	}
	
	public static class NonBankCardTelMeLaterResponse extends BaseResponse implements Serializable {
		private static final long serialVersionUID = -7946786249805331457L;
	}
}
