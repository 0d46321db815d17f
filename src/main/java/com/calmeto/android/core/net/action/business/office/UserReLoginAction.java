/*
 * Performs automatic re-login. UserReLoginRequest carries a stored login mark and session id, and
 * getRequestData sends them under params as loginMark and sessionId. On rCode 0, getResponseObject
 * parses the result field as a second JSON document and copies its user details into
 * UserReLoginResponse; otherwise it takes the error message.
 */
package com.calmeto.android.core.net.action.business.office;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户自动登录
 * 
 */
public class UserReLoginAction extends BaseAction {

	public UserReLoginAction(String strCmd, String strIdentifier) {
		super(strCmd, strIdentifier);
	}

	@Override
	public String getRequestData(BaseRequest request) {
		UserReLoginAction.UserReLoginRequest userLogin = (UserReLoginAction.UserReLoginRequest) request;
		putJsonData("cmd", userLogin.mCommand);
		JSONObject json = new JSONObject();
		try {
			json.put("loginMark", userLogin.mKey);
			json.put("sessionId", userLogin.mSessionId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		putJsonData("params", json.toString());
		return requestDataToString();
	}

	@Override
	public BaseResponse getResponseObject(String strResponseData) {
		UserReLoginAction.UserReLoginResponse resp = null;
		try {
			JSONObject json = new JSONObject(strResponseData);
			resp = new UserReLoginAction.UserReLoginResponse();

			resp.nCode = json.getInt("rCode");

			if (resp.nCode == 0) {
				// result is read with getString and parsed again; if the server sends an object
				// instead of a string, getString returns its JSON text, so the second parse still
				// works.
				String result = json.getString("result");
				JSONObject resultObject = new JSONObject(result);

				// Each field is copied only when present and not JSON null, so a missing field
				// leaves the response field null instead of ending the parse.
				if (!resultObject.isNull("loginMark")) {
					resp.mKey = resultObject.getString("loginMark");
				}

				if (!resultObject.isNull("mobile")) {
					resp.mMobile = resultObject.getString("mobile");
				}

				if (!resultObject.isNull("nickName")) {
					resp.mNickName = resultObject.getString("nickName");
				}
				if (!resultObject.isNull("src")) {
					resp.mSrc = resultObject.getString("src");
				}
				if (!resultObject.isNull("userId")) {
					resp.mUserId = resultObject.getString("userId");
				}
			} else {
				resp.strErrorMsg = json.getString("errorMsg");
			}
		} catch (Exception e) {

		}
		return resp;
	}

	public static class UserReLoginResponse extends BaseResponse {
		/**
		 * Holds the loginMark from the reply, the value a later UserReLoginRequest sends as mKey.
		 */
		public String mKey;
		public String mMobile;
		public String mNickName;
		public String mSrc;
		public String mUserId;

	}

	public static class UserReLoginRequest extends BaseRequest {

		private static final long serialVersionUID = -4844133204757358429L;
		public String mKey = null;
		public String mSessionId = null;

		public UserReLoginRequest(String cmd, String strIdentifier,
				String mKey, String mSessionId) {
			super(cmd, strIdentifier);
			this.mKey = mKey;
			this.mSessionId = mSessionId;
		}

		@Override
		public BaseAction onCreateAction(String cmd, String strSessionId) {
			return new UserReLoginAction(cmd, strSessionId);
		}
	}
}
