/*
 * Sends a command with customerCP and a mobile number, and parses the reply into owner, province,
 * card text and a list of sale entries. GetPhoneNumberInfoRequest carries both values and creates
 * this action through onCreateAction. When rCode is 0 the fields are filled and each saleList
 * element becomes a SaleItem; for any other code only errorMsg is copied.
 */
package com.calmeto.android.core.net.action.business.office;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class GetPhoneNumberInfo extends BaseAction {

	public GetPhoneNumberInfo(String url, String method) {
		super(url, method);
	}

	@Override
	public String getRequestData(BaseRequest request) {
		GetPhoneNumberInfoRequest req = (GetPhoneNumberInfoRequest) request;
		putJsonData("cmd", req.mCommand);
		// Both values become keys of a separate object sent as JSON text under params; a null
		// value drops its key.
		JSONObject jsonParamObj = new JSONObject();
		try {
			jsonParamObj.put("customerCP", req.mCustomerCP);
			jsonParamObj.put("mobile", req.mPhoneNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		putJsonData("params", jsonParamObj.toString());

		return requestDataToString();
	}

	@Override
	public BaseResponse getResponseObject(String data) {
		// Null is returned when data is not a JSON object. A later exception returns the response
		// partly filled, for example with owner set but no sale items.
		GetPhoneNumberInfoResponse response = null;
		try {
			JSONObject jsonObject = new JSONObject(data);
			response = new GetPhoneNumberInfoResponse();
			response.nCode = jsonObject.getInt("rCode");
			if (0 == response.nCode) {
				JSONObject resultObject = jsonObject.getJSONObject("result");

				if (!resultObject.isNull("owner")) {
					response.mOwner = resultObject.getString("owner");
				}
				if (!resultObject.isNull("province")) {
					response.mProvince = resultObject.getString("province");
				}
				if (!resultObject.isNull("card")) {
					response.mCardInfo = resultObject.getString("card");
				}
				// A missing or null saleList leaves mSaleItems empty, and an element without deno
				// or agent keeps that field null.
				if (!resultObject.isNull("saleList")) {
					JSONArray saleList = resultObject.getJSONArray("saleList");
					for (int i = 0; i < saleList.length(); ++i) {
						SaleItem item = new SaleItem();
						JSONObject jSONObject = saleList.getJSONObject(i);

						if (!jSONObject.isNull("deno")) {
							item.mDeno = jSONObject.getString("deno");
						}
						if (!jSONObject.isNull("agent")) {
							item.mAgent = jSONObject.getString("agent");
						}
						response.mSaleItems.add(item);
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

	public static class GetPhoneNumberInfoRequest extends BaseRequest {

		private static final long serialVersionUID = 5421247780726013711L;

		public String mCustomerCP = null;
		public String mPhoneNumber = null;

		/**
		 * customerCP comes before phoneNumber; both are Strings, so swapping them still compiles.
		 */
		public GetPhoneNumberInfoRequest(String url, String method,
				String customerCP, String phoneNumber) {
			super(url, method);
			mCustomerCP = customerCP;
			mPhoneNumber = phoneNumber;
		}

		@Override
		public BaseAction onCreateAction(String url, String method) {
			return new GetPhoneNumberInfo(url, method);
		}

	}

	public static class GetPhoneNumberInfoResponse extends BaseResponse {
		public String mOwner = null;
		public String mProvince = null;
		public String mCardInfo = null;
		/**
		 * Raw list of SaleItem objects, in the same order as saleList.
		 */
		public ArrayList mSaleItems = new ArrayList();
	}

	public static class SaleItem {
		public String mDeno = null; // 面额
		public String mAgent = null; // 是否支持代充
	}
}
