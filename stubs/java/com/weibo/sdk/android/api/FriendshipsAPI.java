/*
 * Stand-in for the Sina Weibo Android SDK's friendships API: create (follow an account by its
 * screen name) answers the followed user; friends answers a page of the user's friends, whose ids
 * are computed from the user's id.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendshipsAPI extends WeiboAPI {
	public FriendshipsAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void create(final String screenName, RequestListener listener) {
		request(new Answer() {
			public String make() throws JSONException {
				long uid = 1000000000L + (screenName.hashCode() & 0x7fffffffL) % 1000000000L;
				return user(uid, screenName).put("following", true).toString();
			}
		}, listener);
	}

	public void friends(final long uid, final int count, final int cursor, boolean trimStatus, RequestListener listener) {
		request(new Answer() {
			public String make() throws JSONException {
				int total = (int) (uid % 7) + 3;
				JSONArray users = new JSONArray();
				for (int i = cursor; i < total && i < cursor + count; i++) {
					long friend = 1000000000L + (uid * 31 + i * 7919) % 1000000000L;
					users.put(user(friend, "user" + friend));
				}
				int next = cursor + users.length();
				return new JSONObject().put("users", users).put("next_cursor", next < total ? next : 0)
						.put("total_number", total).toString();
			}
		}, listener);
	}
}
