/*
 * Maps an IMSI to a carrier index and sends text messages through the default SmsManager.
 */
package com.calmeto.android.common.utils;

import android.telephony.SmsManager;

/** The carrier of a SIM and text messages. */
public class Phone {

	private static Phone mInstance = null;

	private Phone() {
	}

	public static Phone getInstance() {
		if (mInstance == null) {
			mInstance = new Phone();
		}
		return mInstance;
	}

	/**
	 * The carrier from the IMSI's MCC+MNC: 0 China Mobile, 1 China Unicom, 2 China Telecom (the
	 * order of CacheHelper's SMS numbers), -1 any other.
	 */
	public int getOperator(String imsi) {
		if (imsi == null || imsi.length() < 5) return -1;
		String code = imsi.substring(0, 5);
		// Only the first five digits count. "46000..." gives 0, "46001..." gives 1, "46011..."
		// gives 2, and NO_IMSI matches nothing, so it gives -1.
		if (code.matches("4600[02478]")) return 0;
		if (code.matches("4600[169]")) return 1;
		if (code.matches("460(03|05|11)")) return 2;
		return -1;
	}

	/** Sends a text; throws when the system refuses it (no SEND_SMS permission, no radio). */
	public void sendSms(String to, String body) {
		SmsManager sms = SmsManager.getDefault();
		// divideMessage splits a long body into parts that each fit one message. Each part is sent
		// without sent or delivery intents, so no result comes back.
		for (String part : sms.divideMessage(body)) {
			sms.sendTextMessage(to, null, part, null, null);
		}
	}
}
