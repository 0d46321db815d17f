package org.cocos2dx.lib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class DownloadThread extends Thread {
	private final File outputFile;
	private final String url;

	DownloadThread(String url, File outputFile) {
		this.url = url;
		this.outputFile = outputFile;
	}

	public void run() {
		HttpURLConnection conn = null;
		int step = 0;
		try {
			URL core_url = new URL(url);
			step = 1;
			conn = (HttpURLConnection) core_url.openConnection();
			conn.connect();
			if (conn.getResponseCode() >= 400) {
				Logger.log("连接超时(" + url + ")");
				Logger.callback.onResult(1);
			} else {
				step = 2;
				InputStream is = conn.getInputStream();
				if (is != null) {
					step = 3;
					FileOutputStream outputStream = new FileOutputStream(
							outputFile);
					byte[] buf = new byte[1024];
					int ch = -1;
					int count = 0;
					step = 4;
					while ((ch = is.read(buf)) > 0) {
						outputStream.write(buf, 0, ch);
						count += ch;
						Logger.log("download data Bytes:" + count);
					}
					Logger.log("downlaod complete!");
					outputStream.close();
					is.close();
					Logger.callback.onResult(0);
				} else {
					Logger.log("conn.getInputStream 失败");
					Logger.callback.onResult(-1);
				}
			}
			Logger.flush();
		} catch (Exception e) {
			// the result code tells how far the download got before failing
			Logger.log("Step:" + step);
			switch (step) {
			case 3:
				Logger.callback.onResult(4);
				break;
			case 4:
				Logger.callback.onResult(5);
				break;
			default:
				Logger.callback.onResult(-1);
			}
		} finally {
			Logger.flush();
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
