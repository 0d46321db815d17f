/*
 * Builds a request that carries only a command, and turns the server's reply into a list of saved
 * credit-card records. GetCreditCardHistoryRequest creates this action through onCreateAction.
 * getRequestData writes the command, and getResponseObject parses the reply into a
 * GetCreditCardHistoryResponse. When rCode is 0, each array element becomes one
 * CreditCardHistoryItem; for any other code only errorMsg is copied.
 */
package com.calmeto.android.core.net.action.business.office;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

public class GetCreditCardHistoryAction extends BaseAction {
	public GetCreditCardHistoryAction(String url, String method) {
		super(url, method);
	}

	@Override
	public String getRequestData(BaseRequest request) {
		// The cast needs a GetCreditCardHistoryRequest; passing any other request type throws
		// ClassCastException here.
		GetCreditCardHistoryRequest req = (GetCreditCardHistoryRequest) request;
		putJsonData("cmd", req.mCommand);
		return requestDataToString();
	}

	@Override
	public BaseResponse getResponseObject(String data) {
		// Stays null if the reply text is not a JSON object, because the response is created only
		// after parsing succeeds. An exception thrown later returns the response with whatever was
		// filled before it.
		GetCreditCardHistoryResponse response = null;
		try {
			JSONObject jsonObject = new JSONObject(data);
			response = new GetCreditCardHistoryResponse();
			response.nCode = jsonObject.getInt("rCode");
			if (0 == response.nCode) {
				// 解析报文
				String result = jsonObject.getString("result");
				// result is read as text and then parsed again as an array, so a string holding
				// array text is accepted. An empty array leaves the item list empty.
				JSONArray historyArray = new JSONArray(result);
				for (int i = 0; i < historyArray.length(); ++i) {
					CreditCardHistoryItem item = new CreditCardHistoryItem();
					JSONObject historyObject = historyArray.getJSONObject(i);
					// isNull is true for a missing key and for a JSON null, so each absent field
					// keeps its default: null for the strings, false for the two notify flags.
					if (!historyObject.isNull("id")) {
						item.mId = historyObject.getString("id");
					}
					if (!historyObject.isNull("creditCardBankId")) {
						item.mCreditCardBankId = historyObject.getString("creditCardBankId");
					}
					if (!historyObject.isNull("creditCardNoPart")) {
						// The server's creditCardNoPart value is stored in mCreditCardLast4.
						item.mCreditCardLast4 = historyObject.getString("creditCardNoPart");
					}
					if (!historyObject.isNull("creditCardBankName")) {
						item.mCreditCardBankName = historyObject.getString("creditCardBankName");
					}
					if (!historyObject.isNull("email")) {
						item.mEmail = historyObject.getString("email");
					}
					if (!historyObject.isNull("isNotifyByEmail")) {
						item.mIsNotifyByEmail = historyObject.getBoolean("isNotifyByEmail");
					}
					if (!historyObject.isNull("isNotifyBySms")) {
						item.mIsNotifyBySms = historyObject.getBoolean("isNotifyBySms");
					}
					if (!historyObject.isNull("notifyDay")) {
						item.mNotifyDay = historyObject.getString("notifyDay");
					}
					if (!historyObject.isNull("userName")) {
						item.mUserName = historyObject.getString("userName");
					}
					if (!historyObject.isNull("mobile")) {
						item.mMobile = historyObject.getString("mobile");
					}
					if (!historyObject.isNull("arriveTime")) {
						item.mArriveTime = historyObject.getString("arriveTime");
					}
					if (!historyObject.isNull("hotline")) {
						item.mHotline = historyObject.getString("hotline");
					}
					if (!historyObject.isNull("singleLimit")) {
						// singleLimit is kept as the server's text in mLimit; it is not parsed
						// into a number.
						item.mLimit = historyObject.getString("singleLimit");
					}
					if (!historyObject.isNull("logo")) {
						item.mLogoUrl = historyObject.getString("logo");
					}
					// Items are added in the same order as the server's array.
					response.mCreditCardHistoryItems.add(item);
				}

			} else {
				// 报文错误
				response.strErrorMsg = jsonObject.getString("errorMsg");
			}
		} catch (Exception e) {

		}
		return response;
	}

	/**
	 * Serializable with a fixed serialVersionUID, so serialized copies stay readable as long as
	 * the field layout is unchanged.
	 */
	public static class CreditCardHistoryItem implements Serializable {
		private static final long serialVersionUID = -5387023915111374210L;
		public String mId = null;// 客户信用卡备案ID
		public String mCreditCardBankId = null;// 备案银行ID
		public String mCreditCardLast4 = null;// 备案卡号
		public String mCreditCardBankName = null;// 备案银行
		public String mEmail = null;// 客户邮箱
		public boolean mIsNotifyByEmail = false;// 是否邮件通知
		public boolean mIsNotifyBySms = false;// 是否短信通知
		public String mNotifyDay = null;// 提前通知天数
		public String mUserName = null;// 客户名字
		public String mMobile = null; // 客户手机
		public String mArriveTime = null;// 预计到账
		public String mLimit = null; // 单笔限额
		public String mHotline = null;// 客服
		public String mLogoUrl = null;// 银行logo图片地址
	}

	public static class GetCreditCardHistoryRequest extends BaseRequest {

		private static final long serialVersionUID = -3937911889857994888L;

		public GetCreditCardHistoryRequest(String url, String method) {
			super(url, method);
		}

		@Override
		public BaseAction onCreateAction(String url, String method) {
			return new GetCreditCardHistoryAction(url, method);
		}

	}

	public static class GetCreditCardHistoryResponse extends BaseResponse implements
			Serializable {
		private static final long serialVersionUID = 2349902394210607709L;

		/**
		 * Raw list that getResponseObject fills only with CreditCardHistoryItem objects; readers
		 * must cast each element.
		 */
		public ArrayList mCreditCardHistoryItems = new ArrayList();

	}
}
