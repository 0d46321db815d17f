package com.calmeto.android.core.net.action.common;

import com.calmeto.android.core.net.action.BaseResponse;

/**
 * 客户设置返回数据类
 * 
 */
public class CustomerSettingAction$CustomerSettingResponse extends BaseResponse {
	/**
	 * The string fields are set only when rCode is 0 and mIsCheck is true.
	 */
	public boolean mIsCheck;
	public String mCredit;
	public String mDebit;
	public String mGame;
	public String mMobile;
	public String mFee;
}
