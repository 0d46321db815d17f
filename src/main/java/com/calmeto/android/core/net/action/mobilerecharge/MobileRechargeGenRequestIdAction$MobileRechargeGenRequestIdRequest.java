package com.calmeto.android.core.net.action.mobilerecharge;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;

/**
 * 生成请求串
 * @Package com.calmeto.android.core.net.action.mobilerecharge 
 */
public class MobileRechargeGenRequestIdAction$MobileRechargeGenRequestIdRequest extends BaseRequest {

	/**
	 * 构造函数
	 * @param strMethod 命令
	 * @param strUrl url地址
	 */
	public MobileRechargeGenRequestIdAction$MobileRechargeGenRequestIdRequest(String strMethod, String strUrl) {
		super(strMethod, strUrl);
	}
	
	/**
	 * All fields start null and are filled by the caller. Each is sent under the key given in
	 * getRequestData.
	 */
	public String mRequestId = null ;
	public String mMobileNumber = null ;
	public String mChargeAmount = null ;
	public String mPayAmount = null ;
	public String mSystem = null ;
	public String mCustomerCP = null ;
	public String mUID = null ;
	
	/**
	 * Returns a new MobileRechargeGenRequestIdAction on each call.
	 */
	@Override
	public BaseAction onCreateAction(String strMethod, String strUrl) {
		return new MobileRechargeGenRequestIdAction(strMethod, strUrl);
	}
}
