/*
 * Holds constant Chinese display strings used by the non-bank-card payment screens, grouped into
 * nested classes by use: toast text (currently empty), on-screen view labels, and image asset file
 * names.
 */
package com.calmeto.android.plugin.nonbankcardpay.other;

public class NonBankcardPayString {


	/**
	 * Toast描述的String
	 * 
	 */
	public static class ToastString {

	}

	/**
	 * 文本描述的String
	 * 
	 */
	public static class ViewString {

	    /**
	     * Labels shown on payment screens, such as the pay-mode title, the amount prefix, the
	     * currency unit and the bound-accounts heading. Prefix labels like the last-used-bank and
	     * amount texts end in a full-width colon so a value can be appended directly.
	     */
	    public static final String VIEW_PAY_MODE = "支付方式";
	    public static final String VIEW_ACCOUNT_BANLNCE_PAY = "账户余额支付";
	    public static final String VIEW_LAST_USED_BANK = "您上次使用：";
	    public static final String VIEW_PAY_AMOUNT = "应付金额：";
	    public static final String VIEW_RMB = "元";
	    public static final String VIEW_ACCOUNTS = "已绑定账户：";
	    public static final String VIEW_CASHIER = "收银台";

	}

	/**
	 * 图片资源文件名的String
	 * 
	 */
	public static class PngString {
	    /**
	     * Plain asset file names including the extension, loaded by name rather than through
	     * Android resource ids.
	     */
	    public static final String PNG_YEEPAY_LOG = "yeepay_logo.png";
	    public static final String PNG_GREEN_ARROW_RIGHT = "arrow_green_right.png";
	    public static final String PNG_GREEN_ARROW_UP = "arrow_green_up.png";
	    public static final String PNG_GREEN_ARROW_DOWN = "arrow_green_down.png";

	}
}
