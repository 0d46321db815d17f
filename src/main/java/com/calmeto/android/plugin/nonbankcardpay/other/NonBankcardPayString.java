package com.calmeto.android.plugin.nonbankcardpay.other;

/**
 * Empty holder class; the constants live in the NonBankcardPayString$ classes beside it.
 */
public class NonBankcardPayString {

}
