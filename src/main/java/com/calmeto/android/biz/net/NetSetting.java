/*
 * Holds the network constants: a version string, host and URL fields, command codes, and the
 * result codes and markers that NetManager and NetTask check. The URL fields are static but not
 * final and have no initializer here, so they stay null until code assigns them.
 */
package com.calmeto.android.biz.net;

public class NetSetting {

	/**
	 * Fixed version string for the fast-pay flow.
	 */
	public static final String FAST_PAY_VERSION = "1.1";
	
	public static String MOBILE_RECHARGE_HOST;
	public static String MOBILE_RECHARGE_CONSULT_URL;
	public static String MOBILE_RECHARGE_BIZ_URL;

	public static String FAST_PAY_HOST;
	public static String FASY_PAY_CONSULT_URL;
	public static String FASY_PAY_BIZ_URL;

	/**
	 * NetManager posts every consult exchange to this URL.
	 */
	public static String COMMON_CONSULT_URL;

	/**
	 * Command codes are strings, and some values repeat across groups (1003, 1004, 1005, 8001), so
	 * a code alone does not identify a command.
	 */
	public static class Command{
			public static final String MOBILE_RECHARGE_GEN_REQUEST_ID = "1004";

			//运营商类型及归属地查询(移动充值)
			public static final String MOBILE_RECHARGE_GET_OPERATOR_INFO = "1003";
			//交易查询(移动充值用)
			public static final String MOBILE_RECHARGE_QUERY_RECORD = "1005";
	
				//初始化
			public static final String MEMBER_INIT = "1001"; 
				//注册
			public static final String MEMBER_REGISTER = "1002";
				//登录
			public static final String MEMBER_LOGIN = "1003";
				//短信校验码
			public static final String COMMON_VERIFY_SMS_VERIFYCODE = "1004";
				//短信回调校验码获取
			public static final String COMMON_GET_SMS_VERIFYCODE = "1005";
			public static final String MEMBER_UNBIND = "1007";
				//手机号绑定、直接快捷支付
			public static final String FASTPAY_INFO_CMD = "8001";
			/**
			 * Same value as FASTPAY_INFO_CMD.
			 */
			public static final String FASTPAY_BINDED_CARD_PAY_CMD = "8001";
			public static final String FASTPAY_VERIFY_PAY_CMD = "8002"; 
			public static final String FASTPAY_BIND_CARD_CMD = "8003";
				//信息校验 
			public static final String FASTPAY_VERIFY_BANKINFO = "8004"; 
				//快捷支付协议
			public static final String FASTPAY_PROTOCAL_CMD = "8007"; 
				//版本升级
			public static final String COMMON_VERSION_USERABLE = "1009";
				//会员支付
			public static final String MEMBER_PAY = "2001";
				//信息
			public static final String MEMBER_INFO = "2002";
				//个性化设置 
			public static final String CUSTOM_SETTING = "2005";
				//充值 
			public static final String MEMBER_RECHARGE = "2009";	
			public static final String MEMBER_VERIFY_PAY_PWD = "8008";	
		
				// 缓存 
			public static final String COMMON_CACHE = "8006";	
		
				//非银行卡支付，提交信息
			public static final String NONBANK_CARD_POST_INFO = "5002";	
				//非银行卡支付，查询交易结果是否成功
			public static final String NONBANK_CARD_RESUTL_QUERY = "5004";	
		
			public static final String NONBANK_CARD_BALANCE_2_MEMBER = "5006";	
		
			public static final String NONBANK_CARD_SMS_NOTIFICATION = "5007";	
		}

	/**
	 * The string markers are compared against the raw server reply. The int codes go into
	 * BaseResponse.nCode.
	 */
	public static class NetCode{
		/**
		 * Returned when the server answers NO_CONSULT_DATA_ERROR, after the session id has been
		 * cleared.
		 */
		public static final int NO_CONSULT_DATA_CODE = -10001;
		public static final String NO_CONSULT_DATA_ERROR = "NO CONSULT DATA";
		
		/**
		 * Must equal the whole reply to match, with no surrounding text.
		 */
		public static final String REQUEST_DATA_ERROR = "Request Data ERROR";
		
		/**
		 * doAccess treats only this code as a successful consult.
		 */
		public static final int NET_OK = 0;
		public static final int NET_BAD = -1;
		
		/**
		 * Reported when 3DES encryption of a request returns null.
		 */
		public static final int DES3_ENCRYPTO_ERROR = -10002;
		public static final String DES3_ENCRYPTO_ERROR_MSG = "3des 加密出错"; 
		
		/**
		 * Same text as NET_EXCEPTION, so users see one message for both cases.
		 */
		public static final String NO_CONSULT_DATA="网络异常，请重试";
		
		public static final String NET_EXCEPTION = "网络异常，请重试";
		
		/**
		 * NetManager never produces any of these codes itself.
		 */
		public static final int USER_NO_EXIST = 502;
		
		public static final int TRX_PASSWORD_ERROR = 505;
		public static final int TRX_PASSWORD_ERROR2 = 514;
		public static final int TRX_PASSWORD_ERROR_TOO_MUCH = 537;
		
		public static final int PHONE_INFO_NO_EXIST = 501;
		
		public static final int SESSION_TIMEOUT = 517;
		
		public static final int VERIFY_CODE_TIMEOUT = 812;
		public static final int VERIFY_CODE_TRY_MOST_FAILD = 814;
		
	}
}
