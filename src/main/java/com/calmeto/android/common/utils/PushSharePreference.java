/*
 * Wraps a private SharedPreferences file of the given name. Each getInstance call makes a new
 * wrapper, but the system returns the same preferences object for the same name.
 */
package com.calmeto.android.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** String values kept in one named SharedPreferences file. */
public class PushSharePreference {

	private final SharedPreferences mPreferences;

	private PushSharePreference(SharedPreferences preferences) {
		mPreferences = preferences;
	}

	public static PushSharePreference getInstance(Context context, String name) {
		return new PushSharePreference(context.getSharedPreferences(name, Context.MODE_PRIVATE));
	}

	/** The value saved under the key, null when there is none. */
	public String getStringValueByKey(String key) {
		return mPreferences.getString(key, null);
	}

	public void saveStringValueToSharePreferences(String key, String value) {
		// commit writes to disk before returning, and its success flag is dropped.
		mPreferences.edit().putString(key, value).commit();
	}
}
