/*
 * Answers device queries for the rest of the code. Each telephony method looks up TelephonyManager
 * per call and swallows runtime failures, then falls back to a fixed answer, so the telephony
 * answers are never null.
 */
package com.calmeto.android.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;

/**
 * Facts about the device: sizes in pixels, IMEI/IMSI, cell area code, model and screen class.
 * Where the system refuses (no permission, newer Android) or has no answer, a fixed value stands in.
 */
public class Device {

	/** The IMSI when there is no SIM or it can't be read; callers take it (and the emulator's) as "no SIM". */
	public static final String NO_IMSI = "UNKNOWN";

	private static Device mInstance = null;

	private Device() {
	}

	public static Device getInstance() {
		if (mInstance == null) {
			mInstance = new Device();
		}
		return mInstance;
	}

	public int getDip(Context context, int dip) {
		// Rounds to the nearest pixel: 10 dip at density 1.5 gives 15, and 3 dip gives 4.5, which
		// rounds to 5.
		return Math.round(dip * context.getResources().getDisplayMetrics().density);
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** The device id, else the Android id, else fifteen zeros. */
	public String getIMEI(Context context) {
		String imei = null;
		try {
			imei = telephony(context).getDeviceId();
		} catch (RuntimeException e) { // SecurityException on Android 10+
		}
		// An empty string from the system counts as missing, just like null.
		if (TextUtils.isEmpty(imei)) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return TextUtils.isEmpty(imei) ? "000000000000000" : imei;
	}

	/** The SIM's subscriber id; never null: NO_IMSI when there is none. */
	public String getIMSI(Context context) {
		String imsi = null;
		try {
			imsi = telephony(context).getSubscriberId();
		} catch (RuntimeException e) { // SecurityException on Android 10+
		}
		return TextUtils.isEmpty(imsi) ? NO_IMSI : imsi;
	}

	/** The location area code of the serving GSM cell, "" when unknown. */
	public String getLocalAreaCode(Context context) {
		try {
			Object cell = telephony(context).getCellLocation();
			// getLac returns -1 when the code is unknown, and a non-GSM location is not a
			// GsmCellLocation; both cases end in "".
			if (cell instanceof GsmCellLocation && ((GsmCellLocation) cell).getLac() >= 0) {
				return String.valueOf(((GsmCellLocation) cell).getLac());
			}
		} catch (RuntimeException e) {
		}
		return "";
	}

	public String getProductModel() {
		return Build.MODEL;
	}

	/** "QVGA" (up to 320 px wide), "HVGA" (up to 320x480) or "WVGA" (larger). */
	public String getScreenPixel(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Classifies by the shorter and longer side, so orientation doesn't matter. 240x320 is
		// QVGA, 320x480 is HVGA, and 320x568 and 480x800 are WVGA.
		int small = Math.min(metrics.widthPixels, metrics.heightPixels);
		int large = Math.max(metrics.widthPixels, metrics.heightPixels);
		if (small <= 240) return "QVGA";
		if (small <= 320 && large <= 480) return "HVGA";
		return "WVGA";
	}
}
