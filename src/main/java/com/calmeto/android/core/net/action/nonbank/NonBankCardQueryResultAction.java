/*
 * Queries the outcome of an earlier card request by requestId and customerNumber, and maps the
 * JSON reply into a NonBankCardQueryResultResponse. NonBankCardQueryResultRequest carries the two
 * identifiers and creates this action via onCreateAction. getRequestData sends the identifiers
 * with the command. getResponseObject copies every reply field as a string without branching on
 * rCode.
 */
package com.calmeto.android.core.net.action.nonbank;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONObject;

import java.io.Serializable;

public class NonBankCardQueryResultAction extends BaseAction{
	
	public NonBankCardQueryResultAction(String url, String name) {
		super(url, name);
	}

	@Override
	public String getRequestData(BaseRequest requestObj) {
			
		// Only this action's own request type is accepted; any other BaseRequest makes the cast
		// throw.
		NonBankCardQueryResultRequest request = (NonBankCardQueryResultRequest) requestObj;
		putJsonData("cmd", request.mCommand);
		
		putJsonData("requestId", request.mRequestId);
		putJsonData("customerNumber", request.mCustomerNumber);
		return requestDataToString();
	}

	@Override
	public BaseResponse getResponseObject(String responseString) {
		
		NonBankCardQueryResultResponse result = null;
		try {
			JSONObject resObj = new JSONObject(responseString);
			result = new NonBankCardQueryResultResponse();
			// Unlike the balance and post actions, rCode does not choose which keys are read:
			// every key is read in sequence whatever the code, and the first missing key stops the
			// reading there.
			result.nCode = resObj.getInt("rCode");
		
			result.mCustomerNumber = resObj.getString("customerNumber");
			result.mRequestId = resObj.getString("requestId");
			result.mAmount = resObj.getString("amount");
			result.mFrpid = resObj.getString("frpId");
			result.mCardNo = resObj.getString("cardNo");
			result.mConfirmAmount = resObj.getString("confirmAmount");
			result.mRealAmount = resObj.getString("realAmount");
			result.mCardStatus = resObj.getString("cardStatus");
			result.mNotCompleteCard = resObj.getString("notCompleteCard");
			result.mBalanceAmt = resObj.getString("balanceAmt");
			result.mBalanceAct = resObj.getString("balanceAct");
			// errorMsg is read between the card fields and time and hmac, so if the reply omits
			// it, getString throws and time and hmac stay null while the fields above are kept.
			result.strErrorMsg = resObj.getString("errorMsg");	
			result.mTime = resObj.getString("time");
			result.mHmac = resObj.getString("hmac");				
			
		} catch (Exception e) {
			
		}
		// This is null only if the string isn't valid JSON; otherwise the response object is
		// returned, possibly partly filled.
		return result;
	}

	public static class NonBankCardQueryResultRequest extends BaseRequest implements Serializable {
		private static final long serialVersionUID = -6190487033506744691L;
		
		String mRequestId = null;
		String mCustomerNumber = null;

		public NonBankCardQueryResultRequest(String action, String strCommand, String requestId, String customerNumber) {
			super(action, strCommand);
			
			mRequestId = requestId;
			mCustomerNumber = customerNumber;
		}

		@Override
		public BaseAction onCreateAction(String strUrl, String url) {
			NonBankCardQueryResultAction action = new NonBankCardQueryResultAction(strUrl, url);
			return action;
		}
	}
	
	public static class NonBankCardQueryResultResponse extends BaseResponse implements Serializable {
		private static final long serialVersionUID = -1679361179333230061L;
		
		public String  mCustomerNumber = null;
		public String  mRequestId = null;
		public String  mAmount = null;
		public String  mFrpid = null;
		public String  mCardNo = null;
		public String  mConfirmAmount = null;
		public String  mRealAmount = null;
		public String  mCardStatus = null;
		public String  mNotCompleteCard = null;
		public String  mBalanceAmt = null;
		public String  mBalanceAct = null;
		public String  mTime = null;
		public String  mHmac = null;
	}
}
