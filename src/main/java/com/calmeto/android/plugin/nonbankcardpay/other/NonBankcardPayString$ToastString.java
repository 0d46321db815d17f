package com.calmeto.android.plugin.nonbankcardpay.other;

/**
 * Toast描述的String
 * 
 */
public class NonBankcardPayString$ToastString {

}
