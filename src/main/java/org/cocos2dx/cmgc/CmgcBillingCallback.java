package org.cocos2dx.cmgc;

import cn.cmgame.billing.api.GameInterface.BillingCallback;

import java.util.Hashtable;

import org.cocos2dx.lib.Analytics;
import org.cocos2dx.lib.GameContext;
import org.cocos2dx.lib.KeyStore;
import org.cocos2dx.lib.ProductCatalog;

/**
 * Implements a class that processes the purchase result from CMGC
 */
final class CmgcBillingCallback implements BillingCallback {
	/**
	 * Saves a reference to the billing adapter 
	 * @param adapter is the reference to CmgcBillingAdapter
	 */
	CmgcBillingCallback(CmgcBillingAdapter adapter) {
		this.adapter = adapter;
	}
	
	/**
	 * Reports the failed transaction and logs it to analytics
	 */
	@Override
	public final void onBillingFail(String payCode) {
		// A callback with no pending product is ignored, so a repeated callback after the id was
		// cleared reports nothing a second time.
		if(CmgcBillingAdapter.pendingProductId != null) {
			KeyStore.notifyPaymentFailed(CmgcBillingAdapter.pendingProductId);
			GameContext.log("CMGCBillingAdapter", "onBillingFail"
					+ CmgcBillingAdapter.pendingProductId);
			
			/* record the product and its price in analytics */
			Hashtable<String, String> parameters = new Hashtable<String, String>();
			// The analytics key is the product id and the value is its price as text, e.g. a price
			// of 6.0 gives "6.0".
			parameters.put(CmgcBillingAdapter.pendingProductId, "" + ProductCatalog.getPrice(CmgcBillingAdapter.pendingProductId));
			Analytics.logEvent("CMGC Billing Failed", parameters);
			// Cleared last, after the report and the logging, which both read it.
			CmgcBillingAdapter.pendingProductId = null;
		}
	}
	
	/**
	 * Completes the transaction, flags the CMGC billing success
	 * and logs the payment to analytics
	 */
	@Override
	public final void onBillingSuccess(String payCode) {
		if(CmgcBillingAdapter.pendingProductId != null) {
			KeyStore.notifyPaymentSucceeded(CmgcBillingAdapter.pendingProductId);
			// The success flag is only ever set here; failures and cancels do not clear it.
			GameContext.setBoolean("CMGCBillingSuccess", true);
			GameContext.log("CMGCBillingAdapter", "onBillingSuccess"
					+ CmgcBillingAdapter.pendingProductId);
			
			/* record the product and its price in analytics */
			Hashtable<String, String> parameters = new Hashtable<String, String>();
			parameters.put(CmgcBillingAdapter.pendingProductId, "" + ProductCatalog.getPrice(CmgcBillingAdapter.pendingProductId));
			Analytics.logEvent("Payment From CMGC", parameters);
			CmgcBillingAdapter.pendingProductId = null;
		}
	}
	
	/**
	 * Wrap up and notify the transaction as failed 
	 * when the user cancels the purchase
	 */
	@Override
	public final void onUserOperCancel(String payCode) {
		if(CmgcBillingAdapter.pendingProductId != null) {
			GameContext.log("CMGCBillingAdapter", "onUserOperCancel"
					+ CmgcBillingAdapter.pendingProductId);
			
			// A cancel is reported as a failure but, unlike onBillingFail, is not logged to
			// analytics.
			KeyStore.notifyPaymentFailed(CmgcBillingAdapter.pendingProductId);
			CmgcBillingAdapter.pendingProductId = null;
		}
	}
	
	final CmgcBillingAdapter adapter;
}
