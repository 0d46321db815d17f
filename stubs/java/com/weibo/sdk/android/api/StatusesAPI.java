/*
 * Stand-in for the Sina Weibo Android SDK's statuses API: update (text) and upload (text and an
 * image file). An empty text or one over 140 characters and an unreadable image are refused, as the
 * API refuses them; otherwise the answer is the new status with a computed id.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusesAPI extends WeiboAPI {
	public StatusesAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void update(final String content, String lat, String lon, RequestListener listener) {
		request(new Answer() {
			public String make() throws WeiboException, JSONException {
				return status(content, null).toString();
			}
		}, listener);
	}

	public void upload(final String content, final String file, String lat, String lon, RequestListener listener) {
		request(new Answer() {
			public String make() throws WeiboException, JSONException, FileNotFoundException {
				File image = new File(file);
				if (!image.isFile() || !image.canRead()) {
					throw new FileNotFoundException(file);
				}
				return status(content, image).toString();
			}
		}, listener);
	}

	private static JSONObject status(String content, File image) throws WeiboException, JSONException {
		if (content == null || content.length() == 0) {
			throw new WeiboException("20008: content is null");
		}
		if (content.length() > 140) {
			throw new WeiboException("20012: text too long");
		}
		long id = newId(content + (image == null ? "" : image.length()));
		JSONObject status = new JSONObject().put("id", id).put("idstr", String.valueOf(id)).put("text", content);
		if (image != null) {
			status.put("original_pic", "http://ww1.sinaimg.example/large/" + Long.toHexString(id) + ".jpg");
		}
		return status;
	}
}
