package com.calmeto.android.core.net.action.common;

/**
 * 客户设置包装类
 * 
 */
public class CustomerSettingAction$CustomerItem {

	/**
	 * All values are strings, amount included, and are sent as given.
	 */
	public String customerNumber;//商家商户号
	public String requestId;//订单号
	public String amount;//金额
	public String productName;//商品名称
	public String hmac;//签名
	public String time;
}
