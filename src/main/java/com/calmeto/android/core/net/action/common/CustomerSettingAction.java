/*
 * Queries customer settings for a merchant order. The caller fills a CustomerItem with merchant
 * number, order id, amount, product name, signature and time, and CustomerSettingRequest wraps it.
 * getRequestData writes those six values as top-level fields beside cmd. getResponseObject reads a
 * check flag and, only when that flag is true, five further setting strings.
 */
package com.calmeto.android.core.net.action.common;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONObject;

/**
 * 用户设置
 * 
 */
public class CustomerSettingAction extends BaseAction {

	public CustomerSettingAction(String strCmd, String strIdentifier) {
		super(strCmd, strIdentifier);
	}

	@Override
	public String getRequestData(BaseRequest request) {
		CustomerSettingAction.CustomerSettingRequest requestData = (CustomerSettingAction.CustomerSettingRequest) request;
		putJsonData("cmd", requestData.mCommand);
		
		// mItem must be set, as each of its fields is read without a null check.
		putJsonData("customerNumber", requestData.mItem.customerNumber);
		putJsonData("requestId", requestData.mItem.requestId);
		putJsonData("amount", requestData.mItem.amount);
		putJsonData("productName", requestData.mItem.productName);
		putJsonData("hmac", requestData.mItem.hmac);
		putJsonData("time", requestData.mItem.time);
		
		return requestDataToString();
	}

	@Override
	public BaseResponse getResponseObject(String strResponseData) {
		CustomerSettingAction.CustomerSettingResponse resp = null;
		try {
			JSONObject json = new JSONObject(strResponseData);
			resp = new CustomerSettingAction.CustomerSettingResponse();

			resp.nCode = json.getInt("rCode");
			if (resp.nCode == 0) {
				// org.json accepts a JSON boolean or the strings "true" and "false" here; any
				// other value throws, leaving a response with only the code.
				resp.mIsCheck = json.getBoolean("check");
				// When check is false, the five strings stay null, so mIsCheck has to be tested
				// before using them.
				if (resp.mIsCheck) {
					// Each of the five keys is required once check is true; a missing one stops
					// the parse there, leaving it and the fields after it null.
					resp.mCredit = json.getString("credit");
					resp.mDebit = json.getString("debit");
					resp.mGame = json.getString("game");
					resp.mMobile = json.getString("mobile");
					resp.mFee = json.getString("fee");
				}
			} else {
				resp.strErrorMsg = json.getString("errorMsg");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resp;
	}


	/**
	 * 客户设置返回数据类
	 * 
	 */
	public static class CustomerSettingResponse extends BaseResponse {
		public boolean mIsCheck;
		public String mCredit;
		public String mDebit;
		public String mGame;
		public String mMobile;
		public String mFee;
	}

	/**
	 * 客户设置请求类
	 * 
	 */
	public static class CustomerSettingRequest extends BaseRequest {//定义客户设置请求类

		private static final long serialVersionUID = -7955804338880708171L;
		public CustomerSettingAction.CustomerItem mItem;

		public CustomerSettingRequest(String cmd, String strIdentifier,
				CustomerSettingAction.CustomerItem item) {
			super(cmd, strIdentifier);
			this.mItem = item;
		}

		@Override
		public BaseAction onCreateAction(String cmd, String strSessionId) {
			return new CustomerSettingAction(cmd, strSessionId);
		}

	}

	/**
	 * 客户设置包装类
	 * 
	 */
	public static class CustomerItem {

		public String customerNumber;//商家商户号
		public String requestId;//订单号
		public String amount;//金额
		public String productName;//商品名称
		public String hmac;//签名
		public String time;
	}
}
