/*
 * Sends the install report. Only when the server answers with status ok does it set isNewUser to
 * false, which stops DataStat.recordFirstLaunch from reporting again. A network failure leaves the
 * reply empty, which counts as not ok. Null preferences skip the write.
 */
package org.cocos2dx.lib;

import android.content.SharedPreferences;

final class NewUserCheckThread extends Thread {
	private final String url;
	private final SharedPreferences preferences;

	NewUserCheckThread(String url, SharedPreferences preferences) {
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
			if (preferences != null) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("isNewUser", false);
				editor.commit();
			}
		}
	}
}
