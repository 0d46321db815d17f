/*
 * Handles the session negotiation exchange. ConsultRequest carries a ready-made request body,
 * which getRequestData returns unchanged without adding cmd or other common fields.
 * getResponseObject pulls the session id and public key from a successful reply.
 */
package com.calmeto.android.core.net.action.common;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONObject;

public class ConsultAction extends BaseAction {//定义一个协商类

	/**
	 * No identifier is passed, so the action starts with a null identifier.
	 */
	public ConsultAction(String strCmd) {
		super(strCmd, null);
	}

	@Override
	public String getRequestData(BaseRequest request) {//直接返回请求中的数据
		ConsultAction.ConsultRequest requestData = (ConsultAction.ConsultRequest) request;
		return requestData.mData;
	}

	@Override
	public BaseResponse getResponseObject(String strResponseData) {//解析协商响应
		ConsultAction.ConsultResponse resp = null;
		try {
			JSONObject json = new JSONObject(strResponseData);
			resp = new ConsultAction.ConsultResponse();

			resp.nCode = json.getInt("rCode");
			if (resp.nCode == 0) {
				// sessionId is read first, then publicKey; if sessionId is missing, neither is
				// set, and if only publicKey is missing, the session id is kept.
				resp.mSessionId = json.getString("sessionId");
				resp.mPubKey = json.getString("publicKey");
			} else {
				resp.strErrorMsg = json.getString("errorMsg");
			}
		} catch (Exception e) {

		}
		return resp;
	}


	/**
	 * <p>是ConsultAction协商请求类，业务人员不需要关注。
	 * <p>主要是进行一些协商请求
	 *
	 */
	public static class ConsultRequest extends BaseRequest {//定义一个协商请求类
		String mData = null;

		public ConsultRequest(String cmd, String strIdentifier, String mData) {
			super(cmd, strIdentifier);
			this.mData = mData;
		}

		@Override
		public BaseAction onCreateAction(String cmd, String strSessionId) {//重写此方法
			// Returns null, so no action is created through this method for a negotiation request.
			return null;
		}
	}

	/**
	 * <p>是ConsultAction协商响应类，业务人员不需要关注
	 * <p>主要是进行一些协商响应
	 * 
	 */
	public static class ConsultResponse extends BaseResponse {//定义协商响应类

		public String mSessionId;
		public String mPubKey;
	}
}
