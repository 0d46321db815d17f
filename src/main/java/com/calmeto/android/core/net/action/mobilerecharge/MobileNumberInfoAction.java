/*
 * Looks up details for a mobile number. MobileNumberInfoRequest takes the number and a customerCP
 * value in its constructor and creates this action, whose getRequestData sends them as
 * "mobileNumber" and "customerCP". getResponseObject reads rCode; on 0 it opens the nested
 * "detail" object for the ownership, province, denomination and card text, and otherwise it keeps
 * errorMsg.
 */
package com.calmeto.android.core.net.action.mobilerecharge;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONObject;

/**
 * 获取手机号信息
 * @Package com.calmeto.android.core.net.action.mobilerecharge 
 */
public class MobileNumberInfoAction extends BaseAction {

	/**
	 * 构造函数
	 * @param strMethod 命令
	 * @param strUrl url地址
	 */
	public MobileNumberInfoAction(String strMethod, String strUrl) {
		super(strMethod, strUrl);
	}

	@Override
	public String getRequestData(BaseRequest request) {
		MobileNumberInfoAction.MobileNumberInfoRequest req = (MobileNumberInfoAction.MobileNumberInfoRequest)request;
		
		putJsonData("cmd" ,req.mCommand);
		putJsonData("customerCP" ,req.mCustomerCP);
		putJsonData("mobileNumber" ,req.mMobileNumber);
		
		return requestDataToString();
	}

	@Override
	public BaseResponse getResponseObject(String strResult) {
		// Stays null when the reply is not JSON or lacks an integer rCode.
		MobileNumberInfoAction.MobileNumberInfoResponse mobileNumberInfoResponse = null;
		
		try {
			// 创建JSONObject
			JSONObject jsonObject = new JSONObject(strResult);
			
			mobileNumberInfoResponse = new MobileNumberInfoAction.MobileNumberInfoResponse();
			
			mobileNumberInfoResponse.nCode = jsonObject.getInt("rCode");
			
			if(mobileNumberInfoResponse.nCode == 0) {
				// 获取详细信息
				JSONObject jsonObject2 = new JSONObject(jsonObject.getString("detail"));
				
				// These capitalised keys are read from detail in order. A missing key stops the
				// remaining assignments, leaving the later fields null.
				mobileNumberInfoResponse.mMobileOwner = jsonObject2.getString("Ownership");
				mobileNumberInfoResponse.mProvince = jsonObject2.getString("ProvinceInfo");
				mobileNumberInfoResponse.mDenomination = jsonObject2.getString("Denomination");
				mobileNumberInfoResponse.mCard = jsonObject2.getString("Card");
			}else {
				mobileNumberInfoResponse.strErrorMsg = jsonObject.getString("errorMsg");
			}
		} catch (Exception e) {
		}
		
		return mobileNumberInfoResponse;
	}


	/**
	 * 获取手机号信息
	 * @Package com.calmeto.android.core.net.action.mobilerecharge 
	 */
	public static class MobileNumberInfoResponse extends BaseResponse {
		public String mMobileNumber ;// 手机号
		public String mMobileOwner ;// 归属地
		public String mProvince ;// 省份信息
		public String mDenomination ;// 面额信息
		public String mCard ;// 卡信息
	}

	/**
	 * 获取手机号信息
	 * @Package com.calmeto.android.core.net.action.mobilerecharge 
	 */
	public static class MobileNumberInfoRequest extends BaseRequest {

		/**
		 * 构造函数
		 * @param strMethod 命令
		 * @param strUrl url地址
		 */
		public MobileNumberInfoRequest(String strMethod, String strUrl, String strMobileNumber, String strCustomerCP) {
			super(strMethod, strUrl);

			mMobileNumber = strMobileNumber;
			mCustomerCP = strCustomerCP;
		}
	
		/**
		 * These are package-private and set only through the constructor, so code outside this
		 * package cannot change them afterwards.
		 */
		String mMobileNumber = null ;
		String mCustomerCP = null ;
	
		@Override
		public BaseAction onCreateAction(String strMethod, String strUrl) {
			return new MobileNumberInfoAction(strMethod, strUrl);
		}

	}
}
