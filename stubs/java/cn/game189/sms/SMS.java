/*
 * Stand-in for China Telecom's SMS billing SDK (cn.game189.sms.SMS), an outside carrier billing
 * service. A fee request answers smsFail (code 1, or 2 for an empty fee code) unless a test has
 * called setPaid(true); it sends no message.
 */
package cn.game189.sms;

import android.app.Activity;

public final class SMS {
	private static boolean paid;

	/** Test-only: lets the following fee requests answer paid (true) or failed (false). */
	public static void setPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	/** Asks the carrier to charge the fee with the given code for the named item. */
	public static void checkFee(String feeName, Activity activity, SMSListener listener, String feeCode) {
		if (feeCode == null || feeCode.length() == 0) {
			listener.smsFail(feeName, 2);
		} else if (paid && activity != null) {
			listener.smsOK(feeName);
		} else {
			listener.smsFail(feeName, 1);
		}
	}
}
