/*
 * Stand-in for the Sina Weibo Android SDK's Weibo class (the SDK is served by no registry): it
 * holds the app's key and redirect address, which a sign-in request sends.
 */
package com.weibo.sdk.android;

public class Weibo {
	private static Weibo instance;

	String appKey;
	String redirectUrl;

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null) {
			instance = new Weibo();
		}
		instance.appKey = appKey;
		instance.redirectUrl = redirectUrl;
		return instance;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}
}
