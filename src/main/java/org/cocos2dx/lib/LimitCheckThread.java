/*
 * Fetches the limit check result in the background. An ok reply with info 1 adds this device to
 * the local blacklist table, and any other info removes it. A failed or non-ok reply leaves the
 * table unchanged.
 */
package org.cocos2dx.lib;

import org.json.JSONObject;

final class LimitCheckThread extends Thread {
	private final String url;

	LimitCheckThread(String url) {
		this.url = url;
	}

	public final void run() {
		try {
			String checkResult = HttpUtils.get(url);
			JSONObject jsonObj = new JSONObject(checkResult);
			if (jsonObj.getString("status").equals("ok")) {
				boolean isLimited = jsonObj.getInt("info") == 1;
				if (isLimited)
					StatBlacklist.addToBlacklist();
				else
					StatBlacklist.removeFromBlacklist();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
