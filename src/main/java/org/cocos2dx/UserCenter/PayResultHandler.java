package org.cocos2dx.UserCenter;

import android.os.Handler;
import android.os.Message;

import org.cocos2dx.lib.GameContext;
import org.cocos2dx.lib.KeyStore;

/**
 * Implements a class that receives the results of the payment processes
 */
final class PayResultHandler extends Handler {
	
	/** 
	 * Receive the result messages of the payment processes
	 * 
	 * @param msg result message of the payment
	 */
	@Override
	public final void handleMessage(Message msg) {
		// Every result is reported against pendingProductId, the product of the latest addPayment.
		switch(msg.what) {
			case 90000: /* make the transaction */
				KeyStore.notifyPaymentSucceeded(ChukongIapAdapter.pendingProductId);
				break;
			// Deliberate fall-through: this code is flagged for a retry and is still reported as
			// failed.
			case 90004: 
				/* flag the payment for a retry, then fall through */
				ChukongIapAdapter.needsRetry = true;
			default: /* wrap up transaction was failed */
				KeyStore.notifyPaymentFailed(ChukongIapAdapter.pendingProductId);
				break;
		}	
		
		GameContext.log("CKIAPAdapter", "pay result:" + msg.what);
	}
}
