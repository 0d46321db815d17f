/*
 * Asks the server whether a newer app version exists. The caller fills an UpdateInfo, and
 * CheckUpdateRequest copies its version, app name and platform. getRequestData sends these under
 * params. getResponseObject parses the result object into update flags and download details in
 * CheckUpdateResponse.
 */
package com.calmeto.android.core.net.action.common;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测应用升级
 * 
 */
public class CheckUpdateAction extends BaseAction {

	public CheckUpdateAction(String strCmd, String strIdentifier) {
		super(strCmd, strIdentifier);
	}

	@Override
	public String getRequestData(BaseRequest request) {
		CheckUpdateAction.CheckUpdateRequest requestObject = (CheckUpdateAction.CheckUpdateRequest) request;
		putJsonData("cmd", requestObject.mCommand);
		JSONObject json = new JSONObject();
		try {
			json.put("version", requestObject.mVersion);
			json.put("platform", requestObject.mPlatform);
			json.put("appname", requestObject.mAppName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		putJsonData("params", json.toString());
		return requestDataToString();
	}

	@Override
	public BaseResponse getResponseObject(String strResponseData) {
		CheckUpdateAction.CheckUpdateResponse resp = null;
		try {
			JSONObject json = new JSONObject(strResponseData);
			resp = new CheckUpdateAction.CheckUpdateResponse();

			resp.nCode = json.getInt("rCode");
			if (resp.nCode == 0) {
				// result is parsed as a second JSON document; if it is missing on rCode 0, the
				// exception leaves a response with only the code set.
				String result = json.getString("result");
				JSONObject resultObject = new JSONObject(result);

				if (!resultObject.isNull("force")) {
					// force and update are read as strings, and only the exact text 1 counts as
					// true, so 2 or true both give false; an absent key keeps the default false.
					String strIsforce = resultObject.getString("force");
					if (strIsforce.equals("1")) {
						resp.mIsForce = true;
					} else {
						resp.mIsForce = false;
					}
				}
				if (!resultObject.isNull("update")) {
					String strIsUpdate = resultObject.getString("update");
					if (strIsUpdate.equals("1")) {
						resp.mIsUpdate = true;
					} else {
						resp.mIsUpdate = false;
					}
				}
				// latest, url and md5 are copied only when present; otherwise each stays null.
				if (!resultObject.isNull("latest")) {
					resp.mlatest = resultObject.getString("latest");
				}
				if (!resultObject.isNull("url")) {
					resp.mUrl = resultObject.getString("url");
				}
				if (!resultObject.isNull("md5")) {
					resp.mMd5 = resultObject.getString("md5");
				}
			} else {
				resp.strErrorMsg = json.getString("errorMsg");
			}
		} catch (Exception e) {

		}
		return resp;
	}


	/**
	 * 检测应用升级请求类
	 * 
	 */
	public static class CheckUpdateRequest extends BaseRequest {

		private static final long serialVersionUID = -5737369747366862198L;
		public String mVersion = null;
		public String mAppName = null;
		public String mPlatform = null;

		/**
		 * info must not be null, since its fields are read directly.
		 */
		public CheckUpdateRequest(String cmd, String strIdentifier,
				CheckUpdateAction.UpdateInfo info) {
			super(cmd, strIdentifier);
			mVersion = info.version;
			mAppName = info.appName;
			mPlatform = info.platform;
		}

		@Override
		public BaseAction onCreateAction(String cmd, String strSessionId) {
			return new CheckUpdateAction(cmd, strSessionId);
		}
	}

	/**
	 * 检测应用升级的相关信息
	 * 
	 */
	public static class UpdateInfo {

		public String version = null;// 版本号
		public String appName = null;// 应用名称
		public String platform = null; // 终端平台
	}

	/**
	 * 检测应用升级返回消息类
	 * 
	 */
	public static class CheckUpdateResponse extends BaseResponse {
		/**
		 * These defaults stand when the reply omits a field or reports an error, so a failed check
		 * reads as no update and not forced.
		 */
		public boolean mIsUpdate = false;
		public boolean mIsForce = false;
		public String mlatest = null;
		public String mUrl = null;
		public String mMd5 = null;
	}
}
