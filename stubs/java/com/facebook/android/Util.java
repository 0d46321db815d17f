/*
 * Stand-in for the old Facebook Android SDK's Util: parseJson reads an API answer and throws the
 * error it carries (Graph "error" or REST "error_code"/"error_msg").
 */
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {
	private Util() {
	}

	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		if (response.equals("false")) {
			throw new FacebookError("request failed");
		}
		if (response.equals("true")) {
			response = "{value : true}";
		}
		JSONObject json = new JSONObject(response);
		if (json.has("error")) {
			throw new FacebookError(json.getJSONObject("error").optString("message"));
		}
		// Unlike the SDK, the error type, error code and error_reason go unread.
		if (json.has("error_code") || json.has("error_msg")) {
			throw new FacebookError(json.optString("error_msg"));
		}
		return json;
	}
}
