/*
 * Keeps the current activity, GL view and a main-thread handler in static fields set by init. From
 * the activity it derives the device and app ids, version, network state, telephony values and the
 * preference store. Most getters check for a null activity and fall back to empty text, false,
 * zero or null, so they may be called before init or after the game ends. getMacAddress, getImsi
 * and getPhoneNumber catch the failure instead of checking.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.security.MessageDigest;

/**
 * The running game's context: its activity, GL view and UI handler, the device and app ids that
 * the reports send, and the game's own preference store.
 */
public final class GameContext {
	/** The engine's preference store, shared with the native game's settings. */
	private static final String PREFS_NAME = "Cocos2dxPrefsFile";
	/** Secret suffix of the report signatures; the servers hold the same value. */
	private static final String SIGN_KEY = "YOUR_SIGN_KEY";

	private static Activity activity;
	private static Cocos2dxGLSurfaceView glSurfaceView;
	private static Handler handler;

	/** Hands over the running activity and its GL view; both null when the game ends. */
	public static void init(Activity newActivity, Cocos2dxGLSurfaceView view) {
		activity = newActivity;
		glSurfaceView = view;
		// Created once and kept across activities, since the main looper stays the same.
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
	}

	/** Called when the game's process ends. */
	public static void onTerminate() {
		log("GameContext", "onTerminate");
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static Activity getActivity() {
		return activity;
	}

	public static Cocos2dxGLSurfaceView getGLSurfaceView() {
		return glSurfaceView;
	}

	public static Handler getHandler() {
		// Returns null once the activity is cleared, even though the handler itself is kept.
		return activity == null ? null : handler;
	}

	public static boolean isNetworkAvailable() {
		if (activity == null) {
			return false;
		}
		NetworkInfo info = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Lower-case hex MD5 of the UTF-8 text. */
	public static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				// b & 0xff maps a negative byte to 0–255, so each byte prints as exactly two hex
				// digits; for example -1 gives "ff".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// Empty text when MD5 or UTF-8 is not available.
			return "";
		}
	}

	private static PackageInfo packageInfo() {
		try {
			// Flag 0 asks for no extra details. A null activity throws here, and the catch turns
			// that into null.
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getAppVersion() {
		PackageInfo info = packageInfo();
		// Empty text when the package can't be read or has no version name.
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static int getVersionCode() {
		PackageInfo info = packageInfo();
		return info == null ? 0 : info.versionCode;
	}

	public static String getAppId() {
		return activity == null ? "" : activity.getPackageName();
	}

	public static String getSignKey() {
		return SIGN_KEY;
	}

	/** The device id the reports send: Android's id, or the MAC's MD5 where it has none. */
	public static String getUid() {
		String id = activity == null ? null
				: Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Falls back to the MAC's MD5 when Android's id is null or empty.
		return id == null || id.length() == 0 ? md5(getMacAddress()) : id;
	}

	public static String getMacAddress() {
		try {
			// Any failure, such as no activity or no Wi-Fi service, gives empty text.
			String mac = ((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
					.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	private static TelephonyManager telephony() {
		return activity == null ? null : (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** The SIM's subscriber id (IMSI), or null when there is none or it may not be read. */
	public static String getImsi() {
		try {
			// With no activity telephony() returns null and this call throws; the catch turns that
			// into null.
			return telephony().getSubscriberId();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getPhoneNumber() {
		try {
			// The number may be null, which is mapped to empty text, like the failure case.
			String number = telephony().getLine1Number();
			return number == null ? "" : number;
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isAdsDisabled() {
		return !NativeWrapper.nativeIsSupportAds();
	}

	public static boolean isLoggingEnabled() {
		// Logging follows the app's debuggable flag and is off without an activity.
		return activity != null && (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/** The limit check applies once the server has put this device on the blacklist. */
	public static boolean isLimitCheckEnabled() {
		return StatBlacklist.isBlacklisted();
	}

	/** A limit code is an operator's IMSI prefix. */
	public static boolean matchesLimit(String code) {
		String imsi = getImsi();
		// An empty code matches nothing. For example, code "123" matches an IMSI beginning with
		// "123", and any code fails when there is no IMSI.
		return imsi != null && code.length() > 0 && imsi.startsWith(code);
	}

	/** Carrier billing counts as ready once a carrier purchase has gone through. */
	public static boolean isBillingReady() {
		return getBoolean("CMGCBillingSuccess");
	}

	private static SharedPreferences prefs() {
		// Mode 0 is private. Callers check for an activity first, since this throws without one.
		return activity.getSharedPreferences(PREFS_NAME, 0);
	}

	public static boolean getBoolean(String key) {
		return activity != null && prefs().getBoolean(key, false);
	}

	public static void setBoolean(String key, boolean value) {
		if (activity != null) {
			// commit writes synchronously and returns after the store is saved.
			prefs().edit().putBoolean(key, value).commit();
		}
	}

	/** A string the native game keeps in the store; "" when it has none. */
	public static String getConfigString(String key) {
		// Empty text both when there is no activity and when the key is missing.
		return activity == null ? "" : prefs().getString(key, "");
	}
}
