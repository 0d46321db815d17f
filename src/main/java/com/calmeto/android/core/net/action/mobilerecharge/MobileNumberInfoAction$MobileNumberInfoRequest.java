package com.calmeto.android.core.net.action.mobilerecharge;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;

/**
 * 获取手机号信息
 * @Package com.calmeto.android.core.net.action.mobilerecharge 
 */
public class MobileNumberInfoAction$MobileNumberInfoRequest extends BaseRequest {

	/**
	 * 构造函数
	 * @param strMethod 命令
	 * @param strUrl url地址
	 */
	public MobileNumberInfoAction$MobileNumberInfoRequest(String strMethod, String strUrl, String strMobileNumber, String strCustomerCP) {
		// The number and customerCP are fixed at construction.
		super(strMethod, strUrl);

		mMobileNumber = strMobileNumber;
		mCustomerCP = strCustomerCP;
	}
	
	/**
	 * These fields are package-private, so code outside this package can set them only through the
	 * constructor.
	 */
	String mMobileNumber = null ;
	String mCustomerCP = null ;
	
	@Override
	public BaseAction onCreateAction(String strMethod, String strUrl) {
		return new MobileNumberInfoAction(strMethod, strUrl);
	}

}
