package com.calmeto.android.core.net.action.mobilerecharge;

import com.calmeto.android.core.net.action.BaseResponse;

/**
 * 获取手机号信息
 * @Package com.calmeto.android.core.net.action.mobilerecharge 
 */
public class MobileNumberInfoAction$MobileNumberInfoResponse extends BaseResponse {
	public String mMobileNumber ;// 手机号
	/**
	 * This field and the three below are filled only when rCode is 0. They hold Ownership,
	 * ProvinceInfo, Denomination and Card as text.
	 */
	public String mMobileOwner ;// 归属地
	public String mProvince ;// 省份信息
	public String mDenomination ;// 面额信息
	public String mCard ;// 卡信息
}
