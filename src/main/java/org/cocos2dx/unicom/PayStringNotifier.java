package org.cocos2dx.unicom;

import org.cocos2dx.lib.KeyStore;

/**
 * Hands the stored message to KeyStore.notifyProductDataReceived when run. The adapter field is not used.
 */
final class PayStringNotifier implements Runnable {
    final ChinaUnicomAdapter adapter;
    private final String message;
    PayStringNotifier(ChinaUnicomAdapter adapter, String m) {
        this.adapter = adapter;
        message = m;
    }
	@Override
	public final void run() {
        KeyStore.notifyProductDataReceived(message);
	}
}
