/*
 * Sends one HTTP request and reads the whole answer as UTF-8 text. get turns any failure into a
 * logged null, while post lets exceptions reach its caller. A non-null body, even an empty one,
 * makes the request a POST, and the connection is disconnected on every path.
 */
package org.cocos2dx.lib;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Plain HTTP requests of the reports: the body of the answer, or null when the request fails. */
public final class HttpUtils {

	public static String get(String url) {
		try {
			return request(url, null);
		} catch (Exception e) {
			GameContext.log("HttpUtils", "get failed: " + e);
			return null;
		}
	}

	/** Posts the text as the raw request body. */
	public static String post(String url, String body) throws Exception {
		return request(url, body);
	}

	private static String request(String url, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Waits at most 20 s to connect and 30 s between reads; a timeout throws, so get then
		// returns null.
		connection.setConnectTimeout(20000);
		connection.setReadTimeout(30000);
		try {
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Any status but 200, including other 2xx codes, gives null without reading the body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
