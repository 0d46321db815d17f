/*
 * Fetches a page of a user's mobile recharge records. MobileRechargeQueryRecordRequest carries the
 * uid, page number, status and start date as strings; its onCreateAction builds this action, and
 * getRequestData sends them with the command. getResponseObject reads rCode and, on 0, the record
 * count and the "data" array, turning each element into a Serializable MobileRechargeQueryRecord.
 * Any parse exception is caught and logged through YPLog.w.
 */
package com.calmeto.android.core.net.action.mobilerecharge;

import com.calmeto.android.common.utils.YPLog;
import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import java.io.Serializable;

/**
 * 充值记录查询
 * @Package com.calmeto.android.core.net.action.mobilerecharge 
 */
public class MobileRechargeQueryRecordAction extends BaseAction {

	/**
	 * 构造函数
	 * @param strMethod 命令
	 * @param strUrl url地址
	 */
	public MobileRechargeQueryRecordAction(String strMethod, String strUrl) {
		super(strMethod, strUrl);
	}

	@Override
	public String getRequestData(BaseRequest request) {
		MobileRechargeQueryRecordAction.MobileRechargeQueryRecordRequest req = (MobileRechargeQueryRecordAction.MobileRechargeQueryRecordRequest)request;
		
		putJsonData("cmd" ,req.mCommand);
		putJsonData("uid" ,req.mUID);
		putJsonData("pageNo" ,req.mPageNo);
		putJsonData("status" ,req.mStatus);
		putJsonData("startDate" ,req.mStartDate);
		
		return requestDataToString();
	}

	@Override
	public BaseResponse getResponseObject(String strResult) {
		// Stays null if strResult is not JSON or has no integer rCode.
		MobileRechargeQueryRecordAction.MobileRechargeQueryRecordResponse mobileRechargeQueryRecordResponse = null;
		
		try {
			// 创建JSONObject
			JSONObject jsonObject = new JSONObject(strResult);
			
			mobileRechargeQueryRecordResponse = new MobileRechargeQueryRecordAction.MobileRechargeQueryRecordResponse();
			
			mobileRechargeQueryRecordResponse.nCode = jsonObject.getInt("rCode");
			
			if (mobileRechargeQueryRecordResponse.nCode == 0) 
			{
				// count is kept as the server's text and is not parsed into a number.
				mobileRechargeQueryRecordResponse.mCount = jsonObject.getString("count");
				
				// "data" is read as text and then parsed into an array, so it must be present even
				// when there are no records; "[]" yields an empty list.
				JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
				// The list is created before the loop, so a zero-length array still gives an
				// empty, non-null mData.
				mobileRechargeQueryRecordResponse.mData = new ArrayList<MobileRechargeQueryRecordAction.MobileRechargeQueryRecord>();
				
				YPLog.d("jsonArray size : " + jsonArray.length());
				
				// Elements are added in array order. For example, with a 3-element array whose
				// second element lacks "Status", only the first record is added; the exception
				// then ends parsing and is logged below.
				for (int i = 0; i < jsonArray.length(); i++) 
				{
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					
					MobileRechargeQueryRecordAction.MobileRechargeQueryRecord mobileRechargeQueryRecord = new MobileRechargeQueryRecordAction.MobileRechargeQueryRecord();
					// Every key read below is required in each element. getString throws on a
					// missing one before that record is added.
					mobileRechargeQueryRecord.mRequestid = jsonObject2.getString("RequestId");
					mobileRechargeQueryRecord.mRequestAgentID = jsonObject2.getString("RequestAgentID");
					mobileRechargeQueryRecord.mResponseTrxId = jsonObject2.getString("ResponseTrxId");
					mobileRechargeQueryRecord.mPayerAmount = jsonObject2.getString("PayerAmount");
					mobileRechargeQueryRecord.mCreate = jsonObject2.getString("Create");
					mobileRechargeQueryRecord.mFinish = jsonObject2.getString("Finish");
					mobileRechargeQueryRecord.mStatus = jsonObject2.getString("Status");

					mobileRechargeQueryRecord.mMobileNumber = jsonObject2.getString("MobileNumber");
					mobileRechargeQueryRecord.mChargeAmount = jsonObject2.getString("ChargeAmount");
					
					mobileRechargeQueryRecordResponse.mData.add(mobileRechargeQueryRecord);
				}
				
				// Reached only when every element parsed, so this count equals the array length
				// logged above.
				YPLog.d("list size : " + mobileRechargeQueryRecordResponse.mData.size());
			}else {
				mobileRechargeQueryRecordResponse.strErrorMsg = jsonObject.getString("errorMsg");
			}
		} catch (Exception e) {
			// The exception is logged rather than dropped. The returned response may be null or
			// partly filled, depending on where parsing stopped.
			YPLog.w(e);
		}
		
		return mobileRechargeQueryRecordResponse;
	}


	/**
	 * 充值记录查询
	 * @Package com.calmeto.android.core.net.action.mobilerecharge 
	 */
	public static class MobileRechargeQueryRecord implements Serializable {
		/**
		 * 序列化id
		 */
		private static final long serialVersionUID = 691936963452621850L;
	
		/**
		 * Each field holds the text of the matching capitalised key from one "data" element; for
		 * example, mRequestid comes from "RequestId".
		 */
		public String mRequestid = null ;
		public String mRequestAgentID = null ;
		public String mResponseTrxId = null ;
		public String mPayerAmount = null ;
		public String mCreate = null ;
		public String mFinish = null ;
		public String mStatus = null ;
		public String mMobileNumber = null ;
		public String mChargeAmount = null ;
	}

	/**
	 * 充值记录查询
	 * @Package com.calmeto.android.core.net.action.mobilerecharge 
	 */
	public static class MobileRechargeQueryRecordResponse extends BaseResponse {
		public String mCount  = null ;
	
		/**
		 * Raw list of MobileRechargeQueryRecordAction.MobileRechargeQueryRecord items; null unless
		 * rCode was 0.
		 */
		public ArrayList mData ;
	}

	/**
	 * 充值记录查询
	 * @Package com.calmeto.android.core.net.action.mobilerecharge 
	 */
	public static class MobileRechargeQueryRecordRequest extends BaseRequest {

		/**
		 * 构造函数
		 * @param strMethod 命令
		 * @param strUrl url地址
		 */
		public MobileRechargeQueryRecordRequest(String strMethod, String strUrl) {
			// The caller sets the fields after construction; any left null are still passed to
			// putJsonData.
			super(strMethod, strUrl);
		}
	
		public String mUID = null ;
		public String mPageNo = null ;
		public String mStatus = null ;
		public String mStartDate = null ;
	
		@Override
		public BaseAction onCreateAction(String strMethod, String strUrl) {
			return new MobileRechargeQueryRecordAction(strMethod, strUrl);
		}
	}
}
