/*
 * Stand-in for the Sina Weibo Android SDK's API error: the error the Weibo API answered.
 */
package com.weibo.sdk.android;

public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
