/*
 * Fetches the URL off the caller's thread and hands AutoUpdater's reading of the answer (null on
 * failure) to any set callback.
 */
package org.cocos2dx.lib;

final class VersionCheckThread extends Thread {
	private final String url;

	VersionCheckThread(String url) {
		this.url = url;
	}

	public final void run() {
		int code = AutoUpdater.readVersionAnswer(HttpUtils.get(url));
		if (AutoUpdater.callback != null) {
			AutoUpdater.callback.onCheckVersionResponse(code);
		}
	}
}
