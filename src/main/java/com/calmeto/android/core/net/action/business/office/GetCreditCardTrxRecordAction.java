/*
 * Sends a command plus a start time, an end time and a page, and parses the reply into one page of
 * credit-card transactions with paging counts. GetCreditCardTrxRecordRequest holds the filter
 * values and creates this action. getRequestData nests those values as a JSON string under params.
 * getResponseObject reads total, pageNo, pageSize and the datas array into a
 * GetCreditCardTrxRecordResponse.
 */
package com.calmeto.android.core.net.action.business.office;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class GetCreditCardTrxRecordAction extends BaseAction {

	public GetCreditCardTrxRecordAction(String url, String method) {
		super(url, method);
	}

	@Override
	public String getRequestData(BaseRequest request) {
		GetCreditCardTrxRecordRequest req = (GetCreditCardTrxRecordRequest) request;
		putJsonData("cmd", req.mCommand);
		// The filters go into a separate object that is serialized to a string, so params holds
		// JSON text rather than a nested object.
		JSONObject jsonParamObj = new JSONObject();
		try {
			// org.json's put removes a key whose value is null, so a null start, end or page is
			// left out of params rather than sent as null.
			jsonParamObj.put("starttime", req.mStartTime);
			jsonParamObj.put("endtime", req.mEndTime);
			jsonParamObj.put("page", req.mPage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		putJsonData("params", jsonParamObj.toString());

		return requestDataToString();
	}

	@Override
	public BaseResponse getResponseObject(String data) {
		// Null is returned when data is not a JSON object. A later failure, such as a non-numeric
		// count, returns the partly filled response.
		GetCreditCardTrxRecordResponse response = null;
		try {
			JSONObject jsonObject = new JSONObject(data);
			response = new GetCreditCardTrxRecordResponse();
			response.nCode = jsonObject.getInt("rCode");
			if (0 == response.nCode) {
				JSONObject resultObject = jsonObject.getJSONObject("result");
				if (!resultObject.isNull("total")) {
					// Counts arrive as strings and are converted, so "total":"35" gives 35. Text
					// such as "35a" throws NumberFormatException, which ends parsing before datas
					// is read.
					response.mTotal = Integer.valueOf(resultObject
							.getString("total"));
				}
				if (!resultObject.isNull("pageNo")) {
					response.mPageNo = Integer.valueOf(resultObject
							.getString("pageNo"));
				}
				if (!resultObject.isNull("pageSize")) {
					response.mPageSize = Integer.valueOf(resultObject
							.getString("pageSize"));
				}
				// A missing or null datas leaves the item list empty, while the counts already
				// read are kept.
				if (!resultObject.isNull("datas")) {
					JSONArray itemArray = resultObject.getJSONArray("datas");
					for (int i = 0; i < itemArray.length(); ++i) {
						JSONObject item = itemArray.getJSONObject(i);
						CreditCardTrxItem itemObject = new CreditCardTrxItem();
						if (!item.isNull("amount")) {
							itemObject.amount = item.getString("amount");
						}
						if (!item.isNull("orderno")) {
							itemObject.orderNo = item.getString("orderno");
						}
						if (!item.isNull("createTime")) {
							itemObject.createTime = item
									.getString("createTime");
						}
						if (!item.isNull("creditCardNoPart")) {
							itemObject.creditCardLast4 = item
									.getString("creditCardNoPart");
						}
						if (!item.isNull("transactionStatus")) {
							itemObject.transactionStatus = item
									.getString("transactionStatus");
						}
						response.mCreditCardTrxItems.add(itemObject);
					}
				}
			} else {
				response.strErrorMsg = jsonObject.getString("errorMsg");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Amount, order number and times are kept as the server's text, with no parsing.
	 */
	public static class CreditCardTrxItem {

		public String amount = null; // 订单金额
		public String orderNo = null; // 订单号
		public String createTime = null; // 推送时间
		public String creditCardBankId = null; // 备案银行ID
		public String creditCardLast4 = null; // 备案卡号后四位
		public String userName = null; // 户名
		public String transactionStatus = null; // 交易状态
		public String creditCardBankName = null; // 备案银行名称

	}

	public static class GetCreditCardTrxRecordRequest extends BaseRequest {

		private static final long serialVersionUID = 5805566942161247690L;

		/**
		 * Sent as starttime, endtime and page, in whatever format the caller passes.
		 */
		public String mStartTime = null;
		public String mEndTime = null;
		public String mPage = null;

		public GetCreditCardTrxRecordRequest(String url, String method, String start, String end, String page) {
			super(url, method);
			mStartTime = start;
			mEndTime = end;
			mPage = page;
		}

		@Override
		public BaseAction onCreateAction(String url, String method) {
			return new GetCreditCardTrxRecordAction(url, method);
		}

	}

	public static class GetCreditCardTrxRecordResponse extends BaseResponse {
		public int mTotal = 0; // 总记录数
		public int mPageNo = 0; // 当前页码
		public int mPageSize = 0; // 分页大小
		/**
		 * Raw list of CreditCardTrxItem objects, in the same order as the datas array.
		 */
		public ArrayList mCreditCardTrxItems = new ArrayList();
	}
}
