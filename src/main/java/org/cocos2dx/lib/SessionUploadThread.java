/*
 * Sends the session report and, only after a status ok reply, clears every stored session and
 * calls DataStat.refreshSession.
 */
package org.cocos2dx.lib;

import android.content.SharedPreferences;

final class SessionUploadThread extends Thread {
	private final String url;
	private final SharedPreferences preferences;

	SessionUploadThread(String url, SharedPreferences preferences) {
		this.url = url;
		this.preferences = preferences;
	}

	public final void run() {
		String dataResult = "";
		try {
			dataResult = HttpUtils.get(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (DataStat.isStatusOk(dataResult)) {
			SharedPreferences.Editor editor = preferences.edit();
			// The store must be cleared first, so that refreshSession starts a fresh entry for
			// today with count 1 and duration 0 instead of raising the count of the uploaded
			// entry.
			editor.clear();
			editor.commit();
			DataStat.refreshSession();
		}
	}
}
