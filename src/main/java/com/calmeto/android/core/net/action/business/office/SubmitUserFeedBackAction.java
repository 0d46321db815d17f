package com.calmeto.android.core.net.action.business.office;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户评论意见
 * 
 */
public class SubmitUserFeedBackAction extends BaseAction {

	public SubmitUserFeedBackAction(String strCmd, String strIdentifier) {
		super(strCmd, strIdentifier);
	}

	@Override
	public String getRequestData(BaseRequest request) {
		// Only a SubmitUserFeedBackRequest may reach here; any other request type fails the cast.
		SubmitUserFeedBackAction$SubmitUserFeedBackRequest requestData = (SubmitUserFeedBackAction$SubmitUserFeedBackRequest) request;
		putJsonData("cmd", requestData.mCommand);
		JSONObject json = new JSONObject();
		try {
			// Null fields are omitted, since JSONObject.put removes a key whose value is null.
			json.put("email", requestData.mEmail);
			json.put("mobile", requestData.mMobileNumber);
			json.put("content", requestData.mContent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		putJsonData("params", json.toString());
		return requestDataToString();
	}
	@Override
	public BaseResponse getResponseObject(String strResponseData) {
		// Null only when the text is not a JSON object. Otherwise the response is returned even if
		// rCode or errorMsg is missing.
		SubmitUserFeedBackAction$SubmitUserFeedBackResponse resp = null;
		try {
			JSONObject json = new JSONObject(strResponseData);
			resp = new SubmitUserFeedBackAction$SubmitUserFeedBackResponse();

			resp.nCode = json.getInt("rCode");
			if (resp.nCode != 0) {
				resp.strErrorMsg = json.getString("errorMsg");
			}
		} catch (Exception e) {

		}
		return resp;
	}
	
}
