package org.cocos2dx.sms;

import cn.game189.sms.SMSListener;

import org.cocos2dx.lib.ah;

/**
 * Cancel and failure both report through ah.d, and only smsOK reports through ah.e. All three use
 * the static SmsAdapter.productId.
 */
final class SmsResultListener implements SMSListener {
    final SmsAdapter adapter;

    SmsResultListener(SmsAdapter adapter) {
        this.adapter = adapter;
    }

	@Override
	public final void smsCancel(String message, int code) {
        ah.d(SmsAdapter.productId);
	}

	@Override
	public final void smsFail(String message, int code) {
        ah.d(SmsAdapter.productId);
	}

	@Override
	public final void smsOK(String message) {
        ah.e(SmsAdapter.productId);
	}

}
