/*
 * Downloads a URL into a file on a background thread and reports the outcome through
 * AutoUpdater.callback.onDownloadApkResponse. A full copy reports 0, HTTP status 400 or above
 * reports 1, and a null input stream reports -1. The step counter records how far the work got, so
 * the catch block can pick a code: 4 while the output file is being opened, 5 during the copy, and
 * -1 before that.
 */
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
			// Status 400 or above reports 1 without reading the body.
			if (conn.getResponseCode() >= 400) {
				AutoUpdater.log("连接超时(" + url + ")");
				AutoUpdater.callback.onDownloadApkResponse(1);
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
					// Copies in 1 KB chunks until read returns 0 or less, logging the running byte
					// count after each chunk.
					while ((ch = is.read(buf)) > 0) {
						outputStream.write(buf, 0, ch);
						count += ch;
						AutoUpdater.log("download data Bytes:" + count);
					}
					AutoUpdater.log("downlaod complete!");
					outputStream.close();
					is.close();
					AutoUpdater.callback.onDownloadApkResponse(0);
				} else {
					AutoUpdater.log("conn.getInputStream 失败");
					AutoUpdater.callback.onDownloadApkResponse(-1);
				}
			}
			AutoUpdater.flush();
		} catch (Exception e) {
			// the result code tells how far the download got before failing
			AutoUpdater.log("Step:" + step);
			switch (step) {
			case 3:
				AutoUpdater.callback.onDownloadApkResponse(4);
				break;
			case 4:
				AutoUpdater.callback.onDownloadApkResponse(5);
				break;
			default:
				AutoUpdater.callback.onDownloadApkResponse(-1);
			}
		} finally {
			// The log is flushed and the connection closed on every path, so after a success flush
			// runs twice.
			AutoUpdater.flush();
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
