/*
 * Sends user feedback and reads the result. SubmitUserFeedBackRequest holds content, mobile number
 * and email, and onCreateAction pairs it with this action. getRequestData packs the three values
 * as a JSON string under params next to cmd. getResponseObject keeps only the result code, plus
 * the error message when that code is nonzero.
 */
package com.calmeto.android.core.net.action.business.office;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;
import java.io.Serializable;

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
		SubmitUserFeedBackAction.SubmitUserFeedBackRequest requestData = (SubmitUserFeedBackAction.SubmitUserFeedBackRequest) request;
		putJsonData("cmd", requestData.mCommand);
		JSONObject json = new JSONObject();
		try {
			// JSONObject.put with a null value removes the key, so feedback without an email or
			// mobile is sent without that key rather than with a null.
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
		SubmitUserFeedBackAction.SubmitUserFeedBackResponse resp = null;
		try {
			JSONObject json = new JSONObject(strResponseData);
			resp = new SubmitUserFeedBackAction.SubmitUserFeedBackResponse();

			resp.nCode = json.getInt("rCode");
			// A nonzero rCode is treated as failure and errorMsg is then read; if it is absent,
			// the response is returned with the code but no message.
			if (resp.nCode != 0) {
				resp.strErrorMsg = json.getString("errorMsg");
			}
		} catch (Exception e) {

		}
		return resp;
	}
	

	/**
	 * 提交用户意见请求类
	 */
	public static class SubmitUserFeedBackRequest extends BaseRequest {

		private static final long serialVersionUID = -233860276716618794L;
		public String mContent = null;
		public String mMobileNumber = null;
		public String mEmail = null;

		/**
		 * Arguments come content first, then mobile, then email, which is not the order the keys
		 * are written in getRequestData.
		 */
		public SubmitUserFeedBackRequest(String cmd, String strIdentifier,
				String mContent, String mMobileNumber, String mEmail) {
			super(cmd, strIdentifier);
			this.mContent = mContent;
			this.mMobileNumber = mMobileNumber;
			this.mEmail = mEmail;
		}

		@Override
		public BaseAction onCreateAction(String cmd, String strSessionId) {
			return new SubmitUserFeedBackAction(cmd, strSessionId);
		}
	}

	/**
	 * 提交用户意见返回类
	 */
	public static class SubmitUserFeedBackResponse extends BaseResponse implements Serializable {
		private static final long serialVersionUID = 7414916054701088296L;

	}
}
