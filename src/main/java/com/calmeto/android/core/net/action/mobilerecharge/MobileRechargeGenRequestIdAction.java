/*
 * Sends a mobile recharge order and reads back a mobile number and request id. Callers fill
 * MobileRechargeGenRequestIdRequest's public fields: the request id, mobile number, charge and
 * payer amounts, system, customerCP and uid. getRequestData writes them with the command under
 * fixed keys. getResponseObject returns the number and request id on rCode 0, or errorMsg
 * otherwise.
 */
package com.calmeto.android.core.net.action.mobilerecharge;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONObject;

/**
 * 生成请求串
 * @Package com.calmeto.android.core.net.action.mobilerecharge 
 */
public class MobileRechargeGenRequestIdAction extends BaseAction {

	/**
	 * 构造函数
	 * @param strMethod 命令
	 * @param strUrl url地址
	 */
	public MobileRechargeGenRequestIdAction(String strMethod, String strUrl) {
		super(strMethod, strUrl);
	}

	@Override
	public String getRequestData(BaseRequest request) {
		MobileRechargeGenRequestIdAction.MobileRechargeGenRequestIdRequest req = (MobileRechargeGenRequestIdAction.MobileRechargeGenRequestIdRequest)request;
		
		putJsonData("cmd" ,req.mCommand);
		putJsonData("requestId" ,req.mRequestId);
		putJsonData("mobileNumber" ,req.mMobileNumber);
		putJsonData("chargeAmount" ,req.mChargeAmount);
		putJsonData("customerCP" ,req.mCustomerCP);
		putJsonData("uid" ,req.mUID);
		// mPayAmount goes out as "payerAmount" and mChargeAmount as "chargeAmount". Both amounts
		// are strings and are passed through unchanged.
		putJsonData("payerAmount" ,req.mPayAmount);
		putJsonData("system" ,req.mSystem);
		
		return requestDataToString();
	}

	@Override
	public BaseResponse getResponseObject(String strResult) {
		// Stays null unless strResult parses as JSON and has an integer rCode.
		MobileRechargeGenRequestIdAction.MobileRechargeGenRequestIdResponse mobileRechargeGenRequestIdResponse = null;
		
		try {
			// 创建JSONObject
			JSONObject jsonObject = new JSONObject(strResult);
			
			mobileRechargeGenRequestIdResponse = new MobileRechargeGenRequestIdAction.MobileRechargeGenRequestIdResponse();
			
			mobileRechargeGenRequestIdResponse.nCode = jsonObject.getInt("rCode");
			
			// If "requestId" is missing after "mobileNumber" was read, the exception is swallowed,
			// leaving mMobileNumber set and mRequestId null.
			if(mobileRechargeGenRequestIdResponse.nCode == 0) {
				mobileRechargeGenRequestIdResponse.mMobileNumber = jsonObject.getString("mobileNumber");
				mobileRechargeGenRequestIdResponse.mRequestId = jsonObject.getString("requestId");
			}else {
				mobileRechargeGenRequestIdResponse.strErrorMsg = jsonObject.getString("errorMsg");
			}
		} catch (Exception e) {
		}
		
		return mobileRechargeGenRequestIdResponse;
	}


	/**
	 * 生成请求串
	 * @Package com.calmeto.android.core.net.action.mobilerecharge 
	 */
	public static class MobileRechargeGenRequestIdRequest extends BaseRequest {

		/**
		 * 构造函数
		 * @param strMethod 命令
		 * @param strUrl url地址
		 */
		public MobileRechargeGenRequestIdRequest(String strMethod, String strUrl) {
			// Only hands the method and URL to BaseRequest. The public fields must be set
			// afterwards, before the action builds the body.
			super(strMethod, strUrl);
		}
	
		public String mRequestId = null ;
		public String mMobileNumber = null ;
		public String mChargeAmount = null ;
		public String mPayAmount = null ;
		public String mSystem = null ;
		public String mCustomerCP = null ;
		public String mUID = null ;
	
		@Override
		public BaseAction onCreateAction(String strMethod, String strUrl) {
			return new MobileRechargeGenRequestIdAction(strMethod, strUrl);
		}
	}

	/**
	 * 生成请求串
	 * @Package com.calmeto.android.core.net.action.mobilerecharge 
	 */
	public static class MobileRechargeGenRequestIdResponse extends BaseResponse {
		public String mMobileNumber = null ;
		public String mRequestId = null ;
	}
}
