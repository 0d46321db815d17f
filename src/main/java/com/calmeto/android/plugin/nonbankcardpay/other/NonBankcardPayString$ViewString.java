package com.calmeto.android.plugin.nonbankcardpay.other;

/**
 * 文本描述的String
 * 
 */
public class NonBankcardPayString$ViewString {

    /**
     * Labels ending in a full-width colon precede a value; VIEW_RMB follows an amount.
     */
    public static final String VIEW_PAY_MODE = "支付方式";
    public static final String VIEW_ACCOUNT_BANLNCE_PAY = "账户余额支付";
    public static final String VIEW_LAST_USED_BANK = "您上次使用：";
    public static final String VIEW_PAY_AMOUNT = "应付金额：";
    public static final String VIEW_RMB = "元";
    public static final String VIEW_ACCOUNTS = "已绑定账户：";
    public static final String VIEW_CASHIER = "收银台";

}
