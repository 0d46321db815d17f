/*
 * Looks up a member's accounts by uid. The request sends the command and uid; when rCode is 0 the
 * response carries the phone numbers, the uid and a mobile number, otherwise an error message.
 * Serialization and parsing live in the action, which the request creates through onCreateAction.
 */
package com.calmeto.android.core.net.action.member;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONObject;

public class MemberAccountsAction extends BaseAction{

	public MemberAccountsAction(String url, String key) {
		super(url, key);
	}

	@Override
	public String getRequestData(BaseRequest request) {
		// Only a MemberAccountsRequest is accepted; other request types fail the cast.
		MemberAccountsRequest r = (MemberAccountsRequest)request;
		putJsonData("cmd", r.mCommand);
		putJsonData("uid", r.mUID);
		return requestDataToString();
	}

	@Override
	public BaseResponse getResponseObject(String strJsonData) {
		BaseResponse response = null;
		try {
			JSONObject jsonObject = new JSONObject(strJsonData);
			MemberAccountsResponse r = new MemberAccountsResponse();
			response = r;
			r.nCode = jsonObject.getInt("rCode");
			if(0 == r.nCode){
				// phoneNos is kept as the raw string here, unlike MemberInfoAction, which splits
				// it on '|'.
				r.mPhoneNos = jsonObject.getString("phoneNos");
				r.mUID = jsonObject.getString("uid");
				r.mMobileNumber = jsonObject.getString("mobileNumber");
			}else{
				r.strErrorMsg = jsonObject.getString("errorMsg");
			}
		}catch(Exception e){}
		return response;
	}

	public static class MemberAccountsRequest extends BaseRequest{

		public String mUID = null;
		public MemberAccountsRequest(String strCmd, String strServerUrl,String strUID) {
			super(strCmd, strServerUrl);
			mUID = strUID;
		}

		@Override
		public BaseAction onCreateAction(String strCmd, String strServerUrl) {
			return new MemberAccountsAction(strCmd,strServerUrl);
		}

	}

	public static class MemberAccountsResponse extends BaseResponse{
		public String mPhoneNos  = null;
		public String mMobileNumber = null;
		public String mUID = null;
	}
}
