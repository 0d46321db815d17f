package com.calmeto.android.core.net.action.mobilerecharge;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;

/**
 * 充值记录查询
 * @Package com.calmeto.android.core.net.action.mobilerecharge 
 */
public class MobileRechargeQueryRecordAction$MobileRechargeQueryRecordRequest extends BaseRequest {

	/**
	 * 构造函数
	 * @param strMethod 命令
	 * @param strUrl url地址
	 */
	public MobileRechargeQueryRecordAction$MobileRechargeQueryRecordRequest(String strMethod, String strUrl) {
		super(strMethod, strUrl);
	}
	
	public String mUID = null ;
	/**
	 * Page number and status are strings, sent as set under "pageNo" and "status"; they are null
	 * by default.
	 */
	public String mPageNo = null ;
	public String mStatus = null ;
	public String mStartDate = null ;
	
	/**
	 * Returns a new MobileRechargeQueryRecordAction on each call.
	 */
	@Override
	public BaseAction onCreateAction(String strMethod, String strUrl) {
		return new MobileRechargeQueryRecordAction(strMethod, strUrl);
	}
}
