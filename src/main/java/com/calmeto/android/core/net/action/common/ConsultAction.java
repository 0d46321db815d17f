package com.calmeto.android.core.net.action.common;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONObject;

public class ConsultAction extends BaseAction {//定义一个协商类

	public ConsultAction(String strCmd) {
		// The identifier is always null for this action.
		super(strCmd, null);
	}

	@Override
	public String getRequestData(BaseRequest request) {//直接返回请求中的数据
		ConsultAction$ConsultRequest requestData = (ConsultAction$ConsultRequest) request;
		// mData is sent unchanged as the whole body; no cmd or params are added.
		return requestData.mData;
	}

	@Override
	public BaseResponse getResponseObject(String strResponseData) {//解析协商响应
		// Null only for text that is not a JSON object. A missing publicKey can leave mSessionId
		// set and mPubKey null.
		ConsultAction$ConsultResponse resp = null;
		try {
			JSONObject json = new JSONObject(strResponseData);
			resp = new ConsultAction$ConsultResponse();

			resp.nCode = json.getInt("rCode");
			if (resp.nCode == 0) {
				resp.mSessionId = json.getString("sessionId");
				resp.mPubKey = json.getString("publicKey");
			} else {
				resp.strErrorMsg = json.getString("errorMsg");
			}
		} catch (Exception e) {

		}
		return resp;
	}

}
