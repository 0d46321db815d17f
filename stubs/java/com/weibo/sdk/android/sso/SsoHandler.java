/*
 * Stand-in for the Sina Weibo Android SDK's single sign-on: authorize() starts the Weibo client's
 * sign-in screen for a result, and the result, handed on to authorizeCallBack(), ends the sign-in.
 * No Weibo client is installed here, so an accepted sign-in (RESULT_OK) gets a user id and a token
 * made from the request (the app's key and redirect address); any other result is a cancel.
 */
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

public class SsoHandler {
	private static final int REQUEST_CODE = 32973;
	private static int signIns;

	private final Activity activity;
	private final Weibo weibo;
	private WeiboAuthListener listener;

	public SsoHandler(Activity activity, Weibo weibo) {
		this.activity = activity;
		this.weibo = weibo;
	}

	public void authorize(WeiboAuthListener listener) {
		this.listener = listener;
		Intent intent = new Intent();
		intent.setClassName("com.sina.weibo", "com.sina.weibo.SSOActivity");
		intent.putExtra("appKey", weibo.getAppKey());
		intent.putExtra("redirectUri", weibo.getRedirectUrl());
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || listener == null) {
			return;
		}
		WeiboAuthListener done = listener;
		listener = null;
		if (resultCode != Activity.RESULT_OK) {
			done.onCancel();
			return;
		}
		// The result intent is ignored here; the SDK's handler instead passes the token and uid
		// from the result's extras to onComplete.
		String request = weibo.getAppKey() + "|" + weibo.getRedirectUrl();
		long uid = 1000000000L + (request.hashCode() & 0x7fffffffL) % 1000000000L;
		Bundle values = new Bundle();
		values.putString("uid", String.valueOf(uid));
		values.putString("access_token", String.format("2.00%08x%08x", request.hashCode(), ++signIns));
		values.putString("expires_in", "86400");
		done.onComplete(values);
	}
}
