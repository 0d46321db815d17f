/*
 * Stand-in for the Sina Weibo Android SDK's API request listener; the SDK calls it on the request's
 * own thread.
 */
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

public interface RequestListener {
	void onComplete(String response);

	void onIOException(IOException e);

	void onError(WeiboException e);
}
