package org.cocos2dx.sms;

import cn.game189.sms.SMSListener;

import org.cocos2dx.lib.KeyStore;

/**
 * Cancel and failure both report through KeyStore.notifyPaymentFailed, and only smsOK reports through KeyStore.notifyPaymentSucceeded. All three use
 * the static SmsAdapter.productId.
 */
final class SmsResultListener implements SMSListener {
    final SmsAdapter adapter;

    SmsResultListener(SmsAdapter adapter) {
        this.adapter = adapter;
    }

	@Override
	public final void smsCancel(String message, int code) {
        KeyStore.notifyPaymentFailed(SmsAdapter.productId);
	}

	@Override
	public final void smsFail(String message, int code) {
        KeyStore.notifyPaymentFailed(SmsAdapter.productId);
	}

	@Override
	public final void smsOK(String message) {
        KeyStore.notifyPaymentSucceeded(SmsAdapter.productId);
	}

}
