/*
 * Builds the request body for a member recharge and parses the server's reply. A caller fills the
 * public fields of MemberRechargeRequest, whose onCreateAction creates this action. getRequestData
 * copies those fields under fixed JSON keys, and getResponseObject turns the reply text into a
 * MemberRechargeResponse. The reply's rCode decides which fields are read: 0 yields the request id
 * and external id, and any other value yields the error message.
 */
package com.calmeto.android.core.net.action.member;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONObject;

/**
 * 会员充值
 * @Package com.calmeto.android.core.net.action.member 
 */
public class MemberRechargeAction extends BaseAction {
	/**
	 * 构造函数
	 */
	public MemberRechargeAction(String strMethod, String signMethod) {
		// Both arguments go straight to BaseAction; MemberRechargeRequest.onCreateAction supplies
		// its server URL as the second one.
		super(strMethod, signMethod);
	}

	/* (non-Javadoc)
	 * @see com.calmeto.android.core.net.action.BaseAction#getRequestData(com.calmeto.android.core.net.action.BaseRequest)
	 */
	@Override
	public String getRequestData(BaseRequest request) {
		// The cast accepts only a MemberRechargeAction.MemberRechargeRequest; any other
		// BaseRequest throws ClassCastException.
		MemberRechargeAction.MemberRechargeRequest req = (MemberRechargeAction.MemberRechargeRequest)request;
		
		// Keys must match the server's names exactly, including the upper-case "IDNO". Every field
		// goes through putJsonData, null ones included, and requestDataToString then yields the
		// returned body.
		putJsonData("cmd" ,req.mCommand);
		putJsonData("requestId" ,req.mRequestId);
		putJsonData("bankID" ,req.mBankId);
		putJsonData("cardNo" ,req.mCardNO);
		putJsonData("name" ,req.mName);
		putJsonData("idCardType" ,req.mIdCardType);
		putJsonData("IDNO", req.mIdCardNo);
		putJsonData("month" ,req.mExpireMonth);
		putJsonData("year" ,req.mExpireYear);
		putJsonData("cvv" ,req.mCVV2);
		putJsonData("bankPhone" ,req.mBankPhone);
		putJsonData("amount" ,req.mAmount);
		putJsonData("time" ,req.mTime);
		putJsonData("phoneNo" ,req.mPhoneNo);
		// The boolean is sent as the text "true" or "false", not as a JSON boolean.
		putJsonData("isFastPay" ,String.valueOf(req.mIsFastPay));
		putJsonData("verifyCode" ,req.mVerifyCode);
		putJsonData("fastPayDataId" ,req.mFastPayId);
		return requestDataToString() ;
	}

	/* (non-Javadoc)
	 * @see com.calmeto.android.core.net.action.BaseAction#getResponseObject(java.lang.String)
	 */
	@Override
	public BaseResponse getResponseObject(String strResult) {
		// Stays null if strResult is not valid JSON or lacks an integer rCode, so callers must
		// null-check the result.
		MemberRechargeAction.MemberRechargeResponse memberRechargeResponse = null;
		
		try {
			// 创建JSONObject
			JSONObject jsonObject = new JSONObject(strResult);
			
			memberRechargeResponse = new MemberRechargeAction.MemberRechargeResponse();
			
			memberRechargeResponse.nCode = jsonObject.getInt("rCode");
			
			// Any exception after this point is swallowed, leaving a partly filled response. For
			// example, with rCode 0 but no "externalId", mRequestId is set and mExternalId stays
			// null.
			if(memberRechargeResponse.nCode == 0) {
				memberRechargeResponse.mRequestId = jsonObject.getString("requestId");
				memberRechargeResponse.mExternalId = jsonObject.getString("externalId");
			}else {
				memberRechargeResponse.strErrorMsg = jsonObject.getString("errorMsg");
			}
		} catch (Exception e) {
		}
		
		return memberRechargeResponse;
	}

	/**
	 * 会员充值
	 * @Package com.calmeto.android.core.net.action.member 
	 */
	public static class MemberRechargeRequest extends BaseRequest {
		/**
		 * 构造函数
		 */
		public MemberRechargeRequest(String strMethod, String strServerUrl) {
			super(strMethod, strServerUrl);
		}
	
		/**
		 * Callers set these after construction and before the action builds the body; any left
		 * null are still passed to putJsonData.
		 */
		public String mRequestId = null ;
		public String mPhoneNo = null ;
		public String mBankId = null ;
		public String mCardNO = null ;
		public String mName = null ;
		public String mIdCardType = null ;
		public String mIdCardNo = null ;
		public String mExpireMonth = null ;
		public String mExpireYear = null ;
		public String mCVV2 = null ;
		public String mBankPhone = null ;
		public String mAmount = null ; 
		public String mTime = null ;
		public boolean mIsFastPay = false ;
		public String mVerifyCode = null ;
		public String mFastPayId = null ;
	
		@Override
		public BaseAction onCreateAction(String strMethod, String strServerUrl) {
			return new MemberRechargeAction(strMethod, strServerUrl);
		}

	}

	/**
	 * 会员充值
	 * @Package com.calmeto.android.core.net.action.member 
	 */
	public static class MemberRechargeResponse extends BaseResponse {
		public String mAcmount = null ;
		public String mRequestId = null ;
		public String mExternalId = null ;
	}
}
