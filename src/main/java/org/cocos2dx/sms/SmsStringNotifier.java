package org.cocos2dx.sms;

import org.cocos2dx.lib.KeyStore;

/**
 * Hands the stored message to KeyStore.notifyProductDataReceived when run. The adapter field is not used.
 */
final class SmsStringNotifier implements Runnable {
    final SmsAdapter adapter;
    private final String message;
    SmsStringNotifier(SmsAdapter adapter, String m) {
        this.adapter = adapter;
        message = m;
    }
    
	@Override
	public final void run() {
        KeyStore.notifyProductDataReceived(message);
	}

}
