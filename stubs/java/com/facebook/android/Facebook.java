/*
 * Stand-in for the old Facebook Android SDK's Facebook class (the SDK is served only as an AAR whose
 * support-v4 dependency is not served). authorize() starts the Facebook app's sign-in screen for a
 * result, and the result, handed on to authorizeCallback(), ends the sign-in: no Facebook app is
 * installed here, so an accepted sign-in (RESULT_OK) gets a token made from the request (the app id
 * and the permissions asked for); any other result is a cancel. request() answers the Graph path
 * me/feed and the REST method photos.upload, computed from their parameters, in the formats the
 * Graph and REST APIs answer in; a request without a token is answered with their error.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {
	public static final int DEFAULT_AUTH_ACTIVITY_CODE = 32665;

	private static final AtomicLong sequence = new AtomicLong();

	private final String appId;
	private String accessToken;
	private long accessExpires;
	private String[] permissions;
	private DialogListener authListener;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		this.permissions = permissions;
		this.authListener = listener;
		Intent intent = new Intent();
		intent.setClassName("com.facebook.katana", "com.facebook.katana.ProxyAuth");
		intent.putExtra("client_id", appId);
		intent.putExtra("scope", TextUtils.join(",", permissions));
		// The SDK first checks the Facebook app's signature and falls back to a web sign-in dialog
		// when the app is missing; this stub always starts the app's screen.
		activity.startActivityForResult(intent, DEFAULT_AUTH_ACTIVITY_CODE);
	}

	/**
	 * The result's data intent is ignored here, while the SDK reads the token, the expiry and any
	 * error from its extras.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		if (requestCode != DEFAULT_AUTH_ACTIVITY_CODE || authListener == null) {
			return;
		}
		DialogListener done = authListener;
		authListener = null;
		if (resultCode != Activity.RESULT_OK) {
			done.onCancel();
			return;
		}
		String request = appId + "|" + TextUtils.join(",", permissions);
		setAccessToken(String.format("%08x%08x", request.hashCode(), sequence.incrementAndGet()));
		setAccessExpires(System.currentTimeMillis() + 5184000L * 1000);
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", "5184000");
		done.onComplete(values);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	/** Answers a Graph request (graphPath) or, with no graphPath, the REST method in params. */
	public String request(String graphPath, Bundle params, String httpMethod) throws IOException {
		// The SDK sets format=json and overwrites any token in params with the session's, then
		// sends the request over the network. This stub adds the session token only where params
		// has none, and sends nothing.
		if (isSessionValid() && !params.containsKey("access_token")) {
			params.putString("access_token", accessToken);
		}
		String token = params.getString("access_token");
		try {
			if (graphPath == null) {
				if (token == null) {
					return restError(190, "Invalid OAuth 2.0 Access Token");
				}
				if (!"photos.upload".equals(params.getString("method"))) {
					return restError(3, "Unknown method");
				}
				byte[] picture = params.getByteArray("picture");
				if (picture == null || picture.length == 0) {
					return restError(324, "Requires upload file");
				}
				long pid = (userOf(token) << 20) + (sequence.incrementAndGet() << 12) + (picture.length & 0xfff);
				String src = "http://photos.facebook.example/" + pid;
				return new JSONObject().put("pid", String.valueOf(pid)).put("owner", userOf(token))
						.put("src", src + "_s.jpg").put("src_big", src + "_n.jpg")
						.put("caption", params.getString("caption")).toString();
			}
			if (token == null) {
				return graphError("An active access token must be used to query information about the current user.");
			}
			if (!"me/feed".equals(graphPath) || !"POST".equals(httpMethod)) {
				return graphError("Unsupported request: " + httpMethod + " " + graphPath);
			}
			if (TextUtils.isEmpty(params.getString("message")) && TextUtils.isEmpty(params.getString("link"))) {
				return graphError("(#100) Missing message or attachment");
			}
			String post = params.getString("message") + params.getString("link");
			return new JSONObject().put("id", userOf(token) + "_" + ((sequence.incrementAndGet() << 24) + (post.hashCode() & 0xffffff)))
					.toString();
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static long userOf(String token) {
		return 100000000000L + (token.hashCode() & 0x7fffffffL);
	}

	private static String restError(int code, String message) throws JSONException {
		return new JSONObject().put("error_code", code).put("error_msg", message).toString();
	}

	private static String graphError(String message) throws JSONException {
		return new JSONObject().put("error", new JSONObject().put("type", "OAuthException").put("message", message))
				.toString();
	}
}
