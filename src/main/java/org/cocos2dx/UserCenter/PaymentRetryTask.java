package org.cocos2dx.UserCenter;

import org.cocos2dx.lib.KeyStore;

/**
 * Implements a class that reports the requested product data as received
 */
final class PaymentRetryTask implements Runnable {
	/**
	 * Initialize a new instance of the task
	 * 
	 * @param adapter reference to the adapter
	 * @param productId id of the requested product
	 */
	PaymentRetryTask(ChukongIapAdapter adapter, final String productId) {
		this.adapter = adapter;
		this.productId = productId;
	}
	
	/**
	 * Reports the product data as received
	 */
	@Override
	public final void run() {
		// No payment is started here; this only reports the product data for productId as
		// received.
		KeyStore.notifyProductDataReceived(productId);
	}
	
	private final String productId;
	final ChukongIapAdapter adapter;
}
