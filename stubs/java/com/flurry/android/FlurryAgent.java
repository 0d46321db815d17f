/*
 * Stand-in for the Flurry analytics SDK (an outside service; no served version has the
 * onStartSession(Context, String) call). It keeps the session state and logs each event locally.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
	private static boolean inSession;

	public static void onStartSession(Context context, String apiKey) {
		inSession = true;
		Log.d("FlurryAgent", "session started for " + apiKey);
	}

	public static void onEndSession(Context context) {
		inSession = false;
		Log.d("FlurryAgent", "session ended");
	}

	public static void logEvent(String event) {
		// Events only reach the Android log; the SDK sends them to Flurry's analytics service.
		Log.d("FlurryAgent", "event " + event + (inSession ? "" : " (no session)"));
	}

	public static void logEvent(String event, Map<String, String> parameters) {
		Log.d("FlurryAgent", "event " + event + " " + parameters + (inSession ? "" : " (no session)"));
	}
}
