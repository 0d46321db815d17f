/*
 * Stand-in for the Sina Weibo Android SDK's users API: show answers the user with the given id.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;

public class UsersAPI extends WeiboAPI {
	public UsersAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void show(final long uid, RequestListener listener) {
		request(new Answer() {
			public String make() throws JSONException {
				return user(uid, "user" + uid).toString();
			}
		}, listener);
	}
}
