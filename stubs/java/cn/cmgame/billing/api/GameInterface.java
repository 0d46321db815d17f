/*
 * Stand-in for China Mobile's game billing SDK (cn.cmgame.billing.api.GameInterface), an outside
 * carrier billing service. Initialisation succeeds; a purchase answers onBillingFail with its
 * billing code unless a test has called setPaid(true), and without initialisation it always fails.
 */
package cn.cmgame.billing.api;

import android.app.Activity;

public final class GameInterface {
	public interface BillingCallback {
		void onBillingFail(String billingCode);

		void onBillingSuccess(String billingCode);

		void onUserOperCancel(String billingCode);
	}

	private static Activity initializedFor;
	private static boolean paid;

	/** Test-only: lets the following purchases answer paid (true) or failed (false). */
	public static void setPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	public static void initializeApp(Activity activity) {
		initializedFor = activity;
	}

	public static void doBilling(Activity activity, boolean useSms, boolean repeatable, String billingCode,
			BillingCallback callback) {
		if (paid && initializedFor != null && billingCode != null && billingCode.length() > 0) {
			callback.onBillingSuccess(billingCode);
		} else {
			callback.onBillingFail(billingCode);
		}
	}
}
