package org.cocos2dx.cmgc;

import cn.cmgame.billing.api.GameInterface;

import org.cocos2dx.lib.GameContext;
import org.cocos2dx.lib.KeyStore;
import org.cocos2dx.lib.NativeWrapper;
import org.cocos2dx.lib.PlatformBridgeListener;
import org.cocos2dx.lib.ProductCatalog;

/**
 * Implements a class that processes payment on the CMGC platform
 */
public final class CmgcBillingAdapter implements PlatformBridgeListener { 
	static String pendingProductId = null;
	
	/**
	 * Initialize the adapter
	 */
	public static void init() {
		// The stored switch and native support must both allow it; otherwise instance stays null
		// and initialized stays false.
		if(KeyStore.isCmgcEnabled() && NativeWrapper.nativeSupportCMGC()) {
			// A null subscriber ID skips setup, as does any prefix outside the three listed below.
			final String subscriberID = GameContext.getImsi();
			/* 46000,46002,46007 has CMGC */
			if(subscriberID != null && (subscriberID.startsWith("46000")
					|| subscriberID.startsWith("46002")
					|| subscriberID.startsWith("46007"))) {
				instance = new CmgcBillingAdapter(); // initial Instance
				KeyStore.addAdapter(instance);
				// The adapter is registered with KeyStore before the SDK is initialised.
				GameInterface.initializeApp(GameContext.getActivity());
				initialized = true;
			}
		}
	}
	
	@Override
	public final void notifyStatus(int status) {/* no used */}
	
	/**
	 * Reports the requested product data as received
	 * 
	 * @param message product id
	 */
	@Override
	public final void notifyMessage(String message) {
		KeyStore.notifyProductDataReceived(message);
	}
	
	/**
	 * Shows that the SIM card is unavailable, if needed
	 */
	@Override
	public final void networkUnReachableNotify() {
		if(GameContext.getActivity() != null)
			GameContext.getHandler().post(new CmgcSimToast(this));
	}

	/**
	 * Make a payment request to the CMGC billing API
	 * 
	 * @param productId will be the ID of the item that
	 * the player wants to buy
	 */
	@Override
	public final void addPayment(String productId) {
		GameContext.log("CMGCBillingAdapter", "addPayment" + productId);
		
		// Fails at once without a product id or an activity, and pendingProductId is left
		// unchanged.
		if(productId == null || GameContext.getActivity() == null)
			KeyStore.notifyPaymentFailed(productId);
		else {
			// Stored for the billing callback, which reports against it and then clears it.
			pendingProductId = productId;
			/* the billing code which is posted 
			 * to CMGC server to build a billing 
			 * process */
			String billCode = ProductCatalog.getBillingCode(productId);
			
			// Every product except ACTIVATE_PRODUCT is passed to doBilling as erasable.
			final boolean erasable = !"ACTIVATE_PRODUCT".equals(productId);
			GameInterface.doBilling(GameContext.getActivity(), true, erasable, billCode, 
					new CmgcBillingCallback(this));
		}
	}
	
	/**
	 * Flags this adapter ready to use
	 * 
	 * @return true if he has the features
	 */
	@Override
	public final boolean isReady() {
		// If the shared flag is off, readiness falls back to the same subscriber prefix test used
		// in init, whether or not init ran.
		boolean available = GameContext.isBillingReady();
		if(!available) {
			/* checks manually for CMGC */
			final String subscriberID = GameContext.getImsi();
			if(subscriberID != null && (subscriberID.startsWith("46000")
					|| subscriberID.startsWith("46002")
					|| subscriberID.startsWith("46007"))) {
				available = true;
			}
		}
		
		return available;
	}
	
	/**
	 * returns the user ID
	 */
	@Override
	public final String getUserId() {
		return "CMGC";
	}
	
	private static CmgcBillingAdapter instance = null;
	/**
	 * Initial to "false" as the payment processor 
	 * is not ready yet!
	 */
	private static boolean initialized = false;
}
