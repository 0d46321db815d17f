/*
 * Stand-in for the phone and app ids of China Unicom's multimode SMS billing SDK (com.infinit), an
 * outside carrier billing service. The IMSI and SIM state come from the phone; the app's billing
 * ids are empty, so the SDK refuses to bill, until a test calls setBillingIds.
 */
package com.infinit.MultimodeBilling.tools;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class PhoneInfoTools {
	private static String appId = "";
	private static String cpId = "";
	private static String fidSms = "";

	/** Test-only: the billing ids the carrier would have issued to the app. */
	public static void setBillingIds(String newAppId, String newCpId, String newFidSms) {
		appId = newAppId;
		cpId = newCpId;
		fidSms = newFidSms;
	}

	public static String getAppid(Context context) {
		return appId;
	}

	public static String getCpid(Context context) {
		return cpId;
	}

	public static String getFidSms(Context context) {
		return fidSms;
	}

	public static String getIMSI(Context context) {
		String imsi = telephony(context).getSubscriberId();
		return imsi == null ? "" : imsi;
	}

	public static boolean isSimVaild(Context context) {
		return telephony(context).getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
