/*
 * Sends a bare command and reads a single notification's title, content and url from the reply.
 * GetNotificationRequest creates this action. getResponseObject fills a GetNotificationResponse
 * when rCode is 0 and copies errorMsg otherwise.
 */
package com.calmeto.android.core.net.action.business.office;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONObject;

public class GetNotificationAction extends BaseAction {

	public GetNotificationAction(String url, String method) {
		super(url, method);
	}

	@Override
	public String getRequestData(BaseRequest request) {
		GetNotificationRequest req = (GetNotificationRequest) request;
		putJsonData("cmd", req.mCommand);

		return requestDataToString();
	}

	@Override
	public BaseResponse getResponseObject(String data) {
		// Stays null if data is not a JSON object. An exception after that, such as a missing
		// result, returns the response with only what was read before it.
		GetNotificationResponse response = null;
		try {
			JSONObject jsonObject = new JSONObject(data);
			response = new GetNotificationResponse();
			response.nCode = jsonObject.getInt("rCode");
			if (0 == response.nCode) {
				JSONObject resultObject = jsonObject.getJSONObject("result");

				// Each of title, content and url stays null when it is absent or a JSON null, so
				// callers must check each one.
				if (!resultObject.isNull("title")) {
					response.mTitle = resultObject.getString("title");
				}
				if (!resultObject.isNull("content")) {
					response.mContent = resultObject.getString("content");
				}
				if (!resultObject.isNull("url")) {
					response.mUrl = resultObject.getString("url");
				}
			} else {
				response.strErrorMsg = jsonObject.getString("errorMsg");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	public static class GetNotificationRequest extends BaseRequest {

		private static final long serialVersionUID = -6953174428598218738L;

		public GetNotificationRequest(String url, String method) {
			super(url, method);
		}

		@Override
		public BaseAction onCreateAction(String url, String method) {
			return new GetNotificationAction(url, method);
		}

	}

	public static class GetNotificationResponse extends BaseResponse {

		public String mTitle = null;// 通知标题
		public String mContent = null;// 通知内容
		public String mUrl = null;// 通知地址
	}

}
