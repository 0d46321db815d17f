package com.calmeto.android.core.net.action.mobilerecharge;

import java.io.Serializable;

/**
 * 充值记录查询
 * @Package com.calmeto.android.core.net.action.mobilerecharge 
 */
public class MobileRechargeQueryRecordAction$MobileRechargeQueryRecord implements Serializable {
	/**
	 * 序列化id
	 */
	private static final long serialVersionUID = 691936963452621850L;
	
	/**
	 * All fields hold the server's strings unconverted, amounts and times included. Changing the
	 * fixed serialVersionUID makes earlier serialized records unreadable.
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
