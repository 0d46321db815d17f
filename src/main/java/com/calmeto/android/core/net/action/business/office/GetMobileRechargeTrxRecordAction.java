/*
 * Turns a request holding status, a date range and a page into a command plus a params JSON
 * string. It then reads the reply's paging counts and datas array into a
 * GetMobileRechargeTrxRecordResponse. GetMobileRechargeTrxRecordRequest holds the filters and
 * creates this action through onCreateAction. When rCode is 0, each array element becomes a
 * MobileRechargeTrxRecordItem; for any other code only errorMsg is copied.
 */
package com.calmeto.android.core.net.action.business.office;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches a page of mobile recharge transactions, filtered by status, start date and end date.
 */
public class GetMobileRechargeTrxRecordAction extends BaseAction {

	public GetMobileRechargeTrxRecordAction(String url, String method) {
		super(url, method);
	}

	@Override
	public String getRequestData(BaseRequest request) {
		// Any request type other than GetMobileRechargeTrxRecordRequest throws ClassCastException
		// here.
		GetMobileRechargeTrxRecordRequest req = (GetMobileRechargeTrxRecordRequest) request;
		putJsonData("cmd", req.mCommand);
		JSONObject jsonParamObj = new JSONObject();
		try {
			// org.json's put drops a null value, so an unset filter is missing from params
			// entirely, for example no status key when mStatus is null.
			jsonParamObj.put("startDate", req.mStartDate);
			jsonParamObj.put("endDate", req.mEndDate);
			jsonParamObj.put("status", req.mStatus);
			jsonParamObj.put("page", req.mPage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// params holds the filter object serialized as text, not a nested JSON object.
		putJsonData("params", jsonParamObj.toString());

		return requestDataToString();
	}

	@Override
	public BaseResponse getResponseObject(String data) {
		// Null comes back only when data is not a JSON object; a failure after that returns the
		// partly filled response.
		GetMobileRechargeTrxRecordResponse response = null;
		try {
			JSONObject jsonObject = new JSONObject(data);
			response = new GetMobileRechargeTrxRecordResponse();
			response.nCode = jsonObject.getInt("rCode");
			if (0 == response.nCode) {
				JSONObject resultObject = jsonObject.getJSONObject("result");

				if (!resultObject.isNull("total")) {
					// "pageNo":"2" becomes 2. Non-numeric text throws and stops parsing before
					// datas, but any count already read stays set.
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
				// A missing or null datas leaves mMobileRechargeTrxRecordItems empty.
				if (!resultObject.isNull("datas")) {
					JSONArray itemArray = resultObject.getJSONArray("datas");
					for (int i = 0; i < itemArray.length(); ++i) {
						JSONObject item = itemArray.getJSONObject(i);
						MobileRechargeTrxRecordItem itemObject = new MobileRechargeTrxRecordItem();
						if (!item.isNull("payerAmount")) {
							itemObject.mPayerAmount = item
									.getString("payerAmount");
						}

						if (!item.isNull("chargeAmount")) {
							itemObject.mChargeAmount = item
									.getString("chargeAmount");
						}

						if (!item.isNull("requestId")) {
							itemObject.mRequestId = item.getString("requestId");
						}

						if (!item.isNull("createDate")) {
							// The server's createDate is stored in mCreate.
							itemObject.mCreate = item.getString("createDate");
						}

						if (!item.isNull("mobile")) {
							itemObject.mMobile = item.getString("mobile");
						}
						if (!item.isNull("status")) {
							itemObject.mStatus = item.getString("status");
						}
						response.mMobileRechargeTrxRecordItems.add(itemObject);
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

	public static class GetMobileRechargeTrxRecordRequest extends BaseRequest {

		private static final long serialVersionUID = 5589726634593600704L;

		public String mPage = null;
		public String mStatus = null;
		public String mStartDate = null;
		public String mEndDate = null;

		/**
		 * Arguments run status, startDate, endDate, page, which differs from the field order
		 * above; swapping two String arguments still compiles.
		 */
		public GetMobileRechargeTrxRecordRequest(String url, String method,
				String status, String startDate, String endDate, String page) {
			super(url, method);
			mPage = page;
			mStatus = status;
			mStartDate = startDate;
			mEndDate = endDate;
		}

		@Override
		public BaseAction onCreateAction(String url, String method) {
			return new GetMobileRechargeTrxRecordAction(url, method);
		}

	}

	public static class GetMobileRechargeTrxRecordResponse extends BaseResponse {
		public int mTotal = 0; // 总记录数
		public int mPageNo = 0; // 当前页码
		public int mPageSize = 0; // 分页大小
		/**
		 * Raw list of MobileRechargeTrxRecordItem objects, in the same order as the datas array.
		 */
		public ArrayList mMobileRechargeTrxRecordItems = new ArrayList();
	}

	public static class MobileRechargeTrxRecordItem {
		public String mRequestId = null;
		public String mTime = null;
		public String mResponseTrxId = null;
		public String mChargeAmount = null;
		public String mPayerAmount = null;
		public String mMobile = null;
		public String mCreate = null;
		public String mFinish = null;
		public String mStatus = null;

	}

}
