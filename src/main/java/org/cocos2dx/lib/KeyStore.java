/*
 * Routes each purchase request to one billing adapter, chosen by the static channel from the
 * registered list. Requests from the native game are reposted to the main handler, checked there,
 * and then either passed to the adapter or failed at once. Results come back through the notify
 * methods, which post the loading dismissal and queue the outcome on the GL view. The channel and
 * the saved key are static and shared by every call.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * In-app purchases of the native game: the game asks through addPayment, requestProductData and
 * setPaymentChannel; the registered billing adapter does the work and reports back through the
 * notify methods, which hand the result to the native game on the GL view.
 */
public final class KeyStore {
	/** Registered adapters, in the order their inits ran. */
	private static final ArrayList<PlatformBridgeListener> adapters = new ArrayList<PlatformBridgeListener>();
	/**
	 * 0 is carrier SMS billing (China Mobile, Unicom or Telecom, whichever the SIM allows); 1 to 4
	 * are the online pay methods of the Chukong adapter (1 YeePay mobile, 2 YeePay game, 3 YeePay
	 * bank, 4 AliPay).
	 */
	private static int channel = 0;
	/** The order key the analytics server gave for the latest prepare key. */
	private static String savedKey = null;

	public static void addAdapter(PlatformBridgeListener adapter) {
		adapters.add(adapter);
	}

	/** Carrier billing needs a SIM that is ready. */
	public static boolean isCmgcEnabled() {
		Activity activity = GameContext.getActivity();
		return activity != null
				&& ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/** Keeps the order key until the purchase succeeds; it then goes to the server as the confirm key. */
	public static void save(String key) {
		savedKey = key;
	}

	/** The first adapter of the chosen channel; the Chukong adapter names itself "Chukong-...". */
	private static PlatformBridgeListener currentAdapter() {
		for (PlatformBridgeListener adapter : adapters) {
			// True when exactly one side holds: for channel 0 the adapter must not be a "Chukong-"
			// one, and for any other channel it must be. With no match the result is null.
			if ((channel == 0) != adapter.getUserId().startsWith("Chukong-")) {
				return adapter;
			}
		}
		return null;
	}

	/** Called by the native game: picks carrier SMS billing (0) or an online pay method (1-4). */
	public static void setPaymentChannel(int newChannel) {
		// Set before the lookup so the new channel's adapter gets the status. This runs on the
		// caller's thread, not the handler.
		channel = newChannel;
		PlatformBridgeListener adapter = currentAdapter();
		if (adapter != null) {
			adapter.notifyStatus(newChannel);
		}
	}

	/**
	 * Called by the native game (on the GL thread): asks for a product's data, answered by
	 * notifyProductDataReceived. The adapter is asked on the UI thread.
	 */
	public static void requestProductData(final String productId) {
		GameContext.getHandler().post(new Runnable() {
			@Override
			public void run() {
				askProductData(productId);
			}
		});
	}

	private static void askProductData(String productId) {
		PlatformBridgeListener adapter = currentAdapter();
		if (adapter == null) {
			notifyPaymentFailed(productId);
		} else {
			// The loading indicator stays up until notifyProductDataReceived or
			// notifyPaymentFailed posts its dismissal.
			GameContext.getHandler().post(new ShowLoadingRunnable());
			adapter.notifyMessage(productId);
		}
	}

	/**
	 * Called by the native game (on the GL thread): buys a product on the chosen channel. The
	 * adapter, which may open its dialogs, is asked on the UI thread.
	 */
	public static void addPayment(final String productId) {
		GameContext.getHandler().post(new Runnable() {
			@Override
			public void run() {
				pay(productId);
			}
		});
	}

	private static void pay(String productId) {
		PlatformBridgeListener adapter = currentAdapter();
		if (adapter == null) {
			// Only carrier billing explains a missing adapter with a toast. Every branch here that
			// does not reach the adapter still reports failure, so the game gets an answer.
			if (channel == 0) {
				GameContext.getHandler().post(new SimUnavailableToast());
			}
			notifyPaymentFailed(productId);
		} else if (channel == 0 && StatBlacklist.isBlacklisted()) {
			GameContext.getHandler().post(new SmsBlackListDialogRunnable());
			notifyPaymentFailed(productId);
		} else if (channel == 0 ? !adapter.isReady() : !GameContext.isNetworkAvailable()) {
			adapter.networkUnReachableNotify();
			notifyPaymentFailed(productId);
		} else {
			adapter.addPayment(productId);
		}
	}

	public static void notifyPaymentSucceeded(String productId) {
		if (savedKey != null) {
			// The key is sent once and then cleared, so a later success without a new save sends
			// nothing.
			new ConfirmKeyThread(savedKey).start();
			savedKey = null;
		}
		GameContext.getGLSurfaceView().queueEvent(new CompleteTransactionRunnable(productId));
	}

	public static void notifyPaymentFailed(String productId) {
		GameContext.getHandler().post(new DismissLoadingRunnable());
		GameContext.getGLSurfaceView().queueEvent(new FailedTransactionRunnable(productId));
	}

	/** Hands the product's number, price and description to the native game as JSON. */
	public static void notifyProductDataReceived(String productId) {
		GameContext.getHandler().post(new DismissLoadingRunnable());
		JSONObject product = new JSONObject();
		// A field that throws is logged and left out, and the JSON sent holds whatever was put
		// before it. The float-to-double cast keeps float rounding: 0.1f becomes
		// 0.10000000149011612.
		try {
			product.put("productId", productId);
			product.put("productNumber", ProductCatalog.getProductNumber(productId));
			product.put("price", (double) ProductCatalog.getPrice(productId));
			product.put("description", ProductCatalog.getDescription(productId));
		} catch (Exception e) {
			GameContext.log("KeyStore", "product data: " + e);
		}
		GameContext.getGLSurfaceView().queueEvent(new ProductsReceivedRunnable(product.toString()));
	}
}
