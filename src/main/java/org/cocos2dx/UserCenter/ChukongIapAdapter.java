package org.cocos2dx.UserCenter;

import android.os.Handler;

import com.chukong.usercenter.InitHelper;
import com.chukong.usercenter.PayHelper;
import com.chukong.usercenter.ProductInfo;

import org.cocos2dx.lib.GameContext;
import org.cocos2dx.lib.KeyStore;
import org.cocos2dx.lib.NativeWrapper;
import org.cocos2dx.lib.PlatformBridgeListener;
import org.cocos2dx.lib.ProductCatalog;

/**
 * Adapter for Chukong IAP API
 */
public final class ChukongIapAdapter implements PlatformBridgeListener { 
	
	/** Creates the result handlers of the ChukongIapAdapter class */
	static {
		// Both handlers are made once, here; a Handler binds to the looper of the thread that
		// loads this class.
		initHandler = new InitResultHandler();
		payHandler = new PayResultHandler();
	}
	
	/**
	 * Retries the pending payment
	 * if it was flagged for a retry
	 */
	public static void resumePendingPayment() {
		/* attempt to recreate and retry payment */
		if(needsRetry && (pendingProductId != null))
			instance.addPayment(pendingProductId);
	}
	
	/**
	 * Creates a new instance of the adapter and Initializes 
	 * the Chukong payment adapter
	 */
	public static void initialize() {
		// Both keys come from native code, and an empty value for either leaves the SDK
		// uninitialised and instance null.
		appKey = NativeWrapper.nativeGetPunchboxID();
		secretKey = NativeWrapper.nativeGetSerectKey();
		
		if(appKey.equals("") || secretKey.equals("")) {
			/* no Chukong settings; the secret key itself is never logged */
			GameContext.log("CKIAPAdapter", "initialized failed, appkey : "+
					appKey+" secretKey : "+("".equals(secretKey) ? "" : "***"));
		} else {
			// instance is created only when both keys are present.
			instance = new ChukongIapAdapter();
			/* set to KeyStore for purchasing data channel */
			KeyStore.addAdapter(instance);
			/* initialize the SDK */
			initHelper = new InitHelper(GameContext.getActivity());
			// The result arrives on initHandler; payHelper stays null until it reports success.
			initHelper.initSDK(appKey, secretKey, initHandler);
		}
	}
	
	/**
	 * Notify the payment type
	 */
	@Override
	public final void notifyStatus(int status) {
		/* 1 = YeePay mobile, 2 = YeePay game, 
		 * 3 = YeePay bank, 4 = AliPay */
		payMethod = status;
	}
	
	/**
	 * Requests the product data. If the payment helper
	 * is not ready yet, the SDK is initialized again
	 * and the request is reported as failed.
     *
	 * @param message product id to pay 
	 */
	@Override
	public final void notifyMessage(String message) {
		GameContext.log("CKIAPAdapter", "requestProductData : " + message);
		// The SDK is not ready yet: initialisation is restarted, the user is asked to try again
		// and this request is reported as failed.
		if(payHelper == null) {
			initHelper.initSDK(appKey, secretKey, initHandler);
			GameContext.getHandler().post(new TryAgainToast(this));
			/* wrap up transaction was failed */
			KeyStore.notifyPaymentFailed(message);
		} else /* payment helper is ready */
			GameContext.getHandler().post(new PaymentRetryTask(this, message));
	}
	
	/**
	 * Popup toast message that network is not reachable or is not available
     */
	@Override
	public final void networkUnReachableNotify() {
		GameContext.log("CKIAPAdapter", "networkUnReachableNotify");
		GameContext.getHandler().post(new NetworkUnreachableToast(this));
	}
	
	/**
	 * Pays the player the requested productId 
	 * 
	 * @param productId id of the to be purchased item
	 */
	@Override
	public final void addPayment(String productId) {
		GameContext.log("CKIAPAdapter", "addPayment : " + productId);
		
		// Stored before the price check so PayResultHandler reports against this product; a new
		// payment also clears any earlier retry flag.
		pendingProductId = productId;
		needsRetry = false;
		// A price of 0 is treated as an unknown product and fails at once, before any SDK call.
		final float money = ProductCatalog.getPrice(pendingProductId);
		if(0.0f == money)
			KeyStore.notifyPaymentFailed(productId);
		else {
			// The price goes to the SDK as text with two decimals, e.g. 6.0f becomes "6.00".
			final String inMoney = String.format("%.2f", money);
			
			final ProductInfo info = new ProductInfo(""
					+ ProductCatalog.getProductNumber(pendingProductId), // id
					inMoney, // price
					ProductCatalog.getDescription(pendingProductId));// description text
			
			// The SDK channel codes run opposite to payMethod: 1 passes 4, 2 passes 3 and 3 passes
			// 2. Keep this switch in step with getUserId; any other value starts no payment.
			switch(payMethod) {
				case 1: /* yee pay mobile */
					payHelper.startYeePay(info, 4, payHandler);
					break;
				case 2: /* yee pay game */
					payHelper.startYeePay(info, 3, payHandler);
					break;
				case 3: /* yee pay bank */
					payHelper.startYeePay(info, 2, payHandler);
					break;
				case 4: /* ali pay */
					payHelper.startAliPay(info, payHandler);
					break;
			}
		}
	}

	/**
	 * Flags the platform adapter functional
    */
	@Override
	public final boolean isReady() {
		// Readiness comes from the shared billing flag, not from whether payHelper exists.
		return GameContext.isBillingReady();
	}
	
	/**
	 * Notify the billing channel that we want to use
     */
	@Override
	public final String getUserId() {
		// The channel name is appended to this prefix, e.g. payMethod 4 gives "Chukong-alipay"; an
		// unknown value leaves only the prefix.
		String channel = "Chukong-";
		
		switch(payMethod) {
			case 1: /* YeePay mobile channel */
				channel += "yeepay_mobile";
				break;
			case 2: /* YeePay game channel */
				channel += "yeepay_game";
				break;
			case 3: /* YeePay bank channel */
				channel += "yeepay_bank";
				break;
			case 4: /* AliPay channel */
				channel += "alipay";
				break;
		}
		
		return channel;
	}
	
	/**
	 * Stays null until initialize finds both keys.
	 */
	private static ChukongIapAdapter instance = null;
	/** Handler for the SDK initialization result */
	private static Handler initHandler;
	/** Handler for the payment */
	private static Handler payHandler;
	/** Helper that initializes the SDK */
	private static InitHelper initHelper = null;
	/** App key read from native code */
	private static String appKey = null;
	/** Secret key read from native code */
	private static String secretKey = null;
	/** Type of payment method we are using */
	private static int payMethod = 4; // default using the AliPay channel
	/** Product id that was in the process of payment */
	static String pendingProductId = null;
	/** Set when the pending payment should be retried */
	static boolean needsRetry = false;
	/** Reference to the payment processor */
	static PayHelper payHelper = null;
}
