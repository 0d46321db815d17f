/*
 * Forwards events to Flurry only while the native side reports statistics as enabled; otherwise
 * every call does nothing. The switch is checked on each call, so a change takes effect at once.
 */
package org.cocos2dx.lib;

import com.flurry.android.FlurryAgent;

import java.util.Hashtable;

/** Flurry events of the game, sent while the game's statistics are switched on. */
public final class Analytics {

	public static boolean isEnabled() {
		return NativeWrapper.nativeDataStatEnabled();
	}

	public static void logEvent(String event) {
		if (isEnabled()) {
			FlurryAgent.logEvent(event);
		}
	}

	public static void logEvent(String event, Hashtable<String, String> parameters) {
		if (isEnabled()) {
			FlurryAgent.logEvent(event, parameters);
		}
	}
}
