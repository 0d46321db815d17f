package com.calmeto.android.biz.net;

public class NetSetting {

	public static final String FAST_PAY_VERSION = "1.1";
	
	public static String MOBILE_RECHARGE_HOST;
	public static String MOBILE_RECHARGE_CONSULT_URL;
	public static String MOBILE_RECHARGE_BIZ_URL;

	public static String FAST_PAY_HOST;
	public static String FASY_PAY_CONSULT_URL;
	public static String FASY_PAY_BIZ_URL;

	public static String COMMON_CONSULT_URL;
}
