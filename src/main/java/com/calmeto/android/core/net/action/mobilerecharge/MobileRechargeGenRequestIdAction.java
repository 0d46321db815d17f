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
		MobileRechargeGenRequestIdAction$MobileRechargeGenRequestIdRequest req = (MobileRechargeGenRequestIdAction$MobileRechargeGenRequestIdRequest)request;
		
		putJsonData("cmd" ,req.mCommand);
		putJsonData("requestId" ,req.mRequestId);
		putJsonData("mobileNumber" ,req.mMobileNumber);
		putJsonData("chargeAmount" ,req.mChargeAmount);
		putJsonData("customerCP" ,req.mCustomerCP);
		putJsonData("uid" ,req.mUID);
		// mPayAmount goes out under "payerAmount", and mChargeAmount under "chargeAmount". Both
		// are sent as the caller's strings, unconverted.
		putJsonData("payerAmount" ,req.mPayAmount);
		putJsonData("system" ,req.mSystem);
		
		return requestDataToString();
	}

	@Override
	public BaseResponse getResponseObject(String strResult) {
		// Null when strResult is not valid JSON or lacks "rCode".
		MobileRechargeGenRequestIdAction$MobileRechargeGenRequestIdResponse mobileRechargeGenRequestIdResponse = null;
		
		try {
			// 创建JSONObject
			JSONObject jsonObject = new JSONObject(strResult);
			
			mobileRechargeGenRequestIdResponse = new MobileRechargeGenRequestIdAction$MobileRechargeGenRequestIdResponse();
			
			mobileRechargeGenRequestIdResponse.nCode = jsonObject.getInt("rCode");
			
			// mobileNumber and requestId are read only on code 0; otherwise errorMsg is read.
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

}
