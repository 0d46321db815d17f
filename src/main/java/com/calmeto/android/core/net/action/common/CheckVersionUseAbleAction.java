/*
 * Checks with the server whether the local app version may still be used.
 * CheckVersionUserAbleRequest is built with only a command and identifier, and its biz, system,
 * version and channel fields are set afterwards. getRequestData writes all four as top-level
 * fields beside cmd. The response carries only the result code and, on a nonzero code, the error
 * message.
 */
package com.calmeto.android.core.net.action.common;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONObject;

/**
 * 版本是否能够使用(本地版本号是否太老)
 * 
 */
public class CheckVersionUseAbleAction extends BaseAction {

	public CheckVersionUseAbleAction(String strCmd, String strIdentifier) {
		super(strCmd, strIdentifier);
	}

	@Override
	public String getRequestData(BaseRequest request) {
		CheckVersionUseAbleAction.CheckVersionUserAbleRequest version = (CheckVersionUseAbleAction.CheckVersionUserAbleRequest) request;
		putJsonData("cmd", version.mCommand);
		putJsonData("biz",version.mBiz);
		putJsonData("system", version.mSystem);
		putJsonData("version",version.mVersion);
		putJsonData("channel", version.mChannel);
		return requestDataToString();
	}

	@Override
	public BaseResponse getResponseObject(String strResponseData) {
		CheckVersionUseAbleAction.CheckVersionUserAbleResponse resp = null;
		try {
			JSONObject json = new JSONObject(strResponseData);
			resp = new CheckVersionUseAbleAction.CheckVersionUserAbleResponse();

			resp.nCode = json.getInt("rCode");
			// Only rCode is examined here: a nonzero code also reads errorMsg, and no result body
			// is parsed.
			if (resp.nCode != 0) {
				resp.strErrorMsg = json.getString("errorMsg");
			}
		} catch (Exception e) {

		}
		return resp;
	}


	/**
	 * 检测版本有效
	 * 
	 */
	public static class CheckVersionUserAbleRequest extends BaseRequest {

		public String mSystem = null;//系统
		public String mBiz = null;//业务
		public String mVersion = null;//版本号
		public String mChannel = null;//渠道

		/**
		 * Only the base fields are set here; system, biz, version and channel stay null unless the
		 * caller assigns them before getRequestData reads them.
		 */
		public CheckVersionUserAbleRequest(String cmd, String strIdentifier) {
			super(cmd, strIdentifier);
		}

		@Override
		public BaseAction onCreateAction(String cmd, String strSessionId) {
			return new CheckVersionUseAbleAction(cmd, strSessionId);
		}
	}

	public static class CheckVersionUserAbleResponse extends BaseResponse {

	}
}
