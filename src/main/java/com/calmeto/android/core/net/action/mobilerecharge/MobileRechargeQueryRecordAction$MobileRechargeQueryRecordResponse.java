package com.calmeto.android.core.net.action.mobilerecharge;

import com.calmeto.android.core.net.action.BaseResponse;

import java.util.ArrayList;

/**
 * 充值记录查询
 * @Package com.calmeto.android.core.net.action.mobilerecharge 
 */
public class MobileRechargeQueryRecordAction$MobileRechargeQueryRecordResponse extends BaseResponse {
	public String mCount  = null ;
	
	/**
	 * Raw list of MobileRechargeQueryRecordAction$MobileRechargeQueryRecord items; null unless
	 * rCode was 0.
	 */
	public ArrayList mData ;
}
