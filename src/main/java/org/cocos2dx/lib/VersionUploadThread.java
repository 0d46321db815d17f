/*
 * Sends the update report in the background and stores the new code under VersionCode only after a
 * status ok reply. Until a reply is ok, DataStat.checkVersionUpdate keeps reporting the update on
 * later calls. A network failure leaves the reply empty, which is not ok.
 */
package org.cocos2dx.lib;

import android.content.SharedPreferences;

final class VersionUploadThread extends Thread {
	private final String url;
	private final SharedPreferences preferences;
	private final int versionCode;

	VersionUploadThread(String url, SharedPreferences preferences,
			int versionCode) {
		this.url = url;
		this.preferences = preferences;
		this.versionCode = versionCode;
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
			editor.putInt("VersionCode", versionCode);
			editor.commit();
		}
	}
}
