/*
 * Stand-in for the Chukong user center SDK's payments (com.chukong.usercenter), an outside store
 * billing service (YeePay and AliPay). A payment answers on the handler: 90000 (paid) only after a
 * test has called setPaid(true) and for a price above zero, 90001 (failed) otherwise.
 */
package com.chukong.usercenter;

import android.app.Activity;
import android.os.Handler;

public final class PayHelper {
	private static boolean paid;

	/** Test-only: lets the following payments answer paid (true) or failed (false). */
	public static void setPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	public PayHelper(Activity activity) {
	}

	public void startYeePay(ProductInfo info, int channel, Handler handler) {
		answer(info, handler);
	}

	public void startAliPay(ProductInfo info, Handler handler) {
		answer(info, handler);
	}

	private static void answer(ProductInfo info, Handler handler) {
		boolean priced;
		try {
			priced = Float.parseFloat(info.price) > 0;
		} catch (NumberFormatException e) {
			priced = false;
		}
		handler.sendEmptyMessage(paid && priced ? 90000 : 90001);
	}
}
