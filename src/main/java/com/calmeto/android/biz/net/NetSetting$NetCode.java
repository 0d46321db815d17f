package com.calmeto.android.biz.net;

	public class NetSetting$NetCode{
		public static final int NO_CONSULT_DATA_CODE = -10001;
		public static final String NO_CONSULT_DATA_ERROR = "NO CONSULT DATA";
		
		public static final String REQUEST_DATA_ERROR = "Request Data ERROR";
		
		public static final int NET_OK = 0;
		public static final int NET_BAD = -1;
		
		public static final int DES3_ENCRYPTO_ERROR = -10002;
		public static final String DES3_ENCRYPTO_ERROR_MSG = "3des 加密出错"; 
		
		public static final String NO_CONSULT_DATA="网络异常，请重试";
		
		public static final String NET_EXCEPTION = "网络异常，请重试";
		
		public static final int USER_NO_EXIST = 502;
		
		public static final int TRX_PASSWORD_ERROR = 505;
		public static final int TRX_PASSWORD_ERROR2 = 514;
		public static final int TRX_PASSWORD_ERROR_TOO_MUCH = 537;
		
		public static final int PHONE_INFO_NO_EXIST = 501;
		
		public static final int SESSION_TIMEOUT = 517;
		
		public static final int VERIFY_CODE_TIMEOUT = 812;
		public static final int VERIFY_CODE_TRY_MOST_FAILD = 814;
		
	}
