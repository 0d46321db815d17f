/*
 * Stand-in for the Sina Weibo Android SDK's API base: each call runs on a thread of its own, as the
 * SDK's runner does, and its answer is computed here from the request in the Weibo API's JSON
 * format. A missing or expired token is refused as the API refuses it.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WeiboAPI {
	private static final AtomicLong sequence = new AtomicLong();

	protected final Oauth2AccessToken accessToken;

	protected WeiboAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	/** Computes one answer of the API. */
	interface Answer {
		String make() throws WeiboException, IOException, JSONException;
	}

	void request(final Answer answer, final RequestListener listener) {
		new Thread() {
			public void run() {
				try {
					if (accessToken == null || !accessToken.isSessionValid()) {
						throw new WeiboException("21332: invalid_access_token");
					}
					listener.onComplete(answer.make());
				} catch (WeiboException e) {
					listener.onError(e);
				} catch (IOException e) {
					listener.onIOException(e);
				} catch (JSONException e) {
					listener.onError(new WeiboException(e.getMessage()));
				}
			}
		}.start();
	}

	/** A new id, different for each answer, that carries the hash of what it names. */
	static long newId(String content) {
		return 3500000000000000L + (sequence.incrementAndGet() << 24) + (content.hashCode() & 0xffffffL);
	}

	static JSONObject user(long uid, String screenName) throws JSONException {
		return new JSONObject().put("id", uid).put("idstr", String.valueOf(uid)).put("screen_name", screenName);
	}
}
