/*
 * Builds the share-advertisement command and reads its reply. A ShareAdvertisementRequest carries
 * the command, id and content, and its onCreateAction yields the matching action. getRequestData
 * writes cmd plus a params string holding id and content. getResponseObject turns the reply into a
 * response that carries only the result code and, on a nonzero code, the error message.
 */
package com.calmeto.android.core.net.action.business.office;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONObject;

/**
 * 广告分享Action类
 */

public class ShareAdvertisementAction extends BaseAction {

	public ShareAdvertisementAction(String strCmd, String strIdentifier) {
		super(strCmd, strIdentifier);
	}
/**
 * getRequestData这个方法定义了发送报文的结构，
 * 是在业务层将业务参数加入http公共参数中的过程
 */
	@Override
	public String getRequestData(BaseRequest request) {
		// The cast assumes the request is a ShareAdvertisementRequest; any other BaseRequest
		// subtype throws ClassCastException here.
		ShareAdvertisementAction.ShareAdvertisementRequest share = (ShareAdvertisementAction.ShareAdvertisementRequest) request;
		putJsonData("cmd", share.mCommand);
		JSONObject param = new JSONObject();
		try {
			param.put("id", share.mId);
			param.put("content", share.mContent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// params receives the JSON text of the inner object rather than a nested object, so the
		// value is a string such as {"id":"7","content":"hi"}.
		putJsonData("params", param.toString());
		return requestDataToString();
	}
	/**
	 * getResponseObject方法是接口回包的结构定义
	 * 是在业务层拆包出错码的过程，利用ShareAdvertisementResponse  类封装成可以被程序处理的响应码返回
	 */
	@Override
	public BaseResponse getResponseObject(String strResponseData) {
		// Stays null if the reply is not valid JSON; if rCode or errorMsg is missing, the partly
		// filled response is returned instead.
		ShareAdvertisementAction.ShareAdvertisementResponse resp = null;
		try {
			JSONObject json = new JSONObject(strResponseData);
			resp = new ShareAdvertisementAction.ShareAdvertisementResponse();

			resp.nCode = json.getInt("rCode");
			if (resp.nCode != 0) {
				resp.strErrorMsg = json.getString("errorMsg");
			}
		} catch (Exception e) {

		}
		return resp;
	}


	/**
	 * 分享请求类
	 * 
	 */
	public static class ShareAdvertisementRequest extends BaseRequest {//定义请求
		static final long serialVersionUID = 1512248592206206096L;//定义序列化ID
		public String mId = null;//Id
		public String mContent = null;//请求内容


		public ShareAdvertisementRequest(String cmd,
				String strIdentifier, String mId, String mContent) {
			super(cmd, strIdentifier);
			this.mId = mId;
			this.mContent = mContent;
		}

		@Override
		public BaseAction onCreateAction(String cmd, String strSessionId) {
			return new ShareAdvertisementAction(cmd, strSessionId);
		}

	}

	/**
	 * 功能:响应
	 */
	public static class ShareAdvertisementResponse extends BaseResponse {//定义响应消息类
		// 无需额外的数据

	}
}
