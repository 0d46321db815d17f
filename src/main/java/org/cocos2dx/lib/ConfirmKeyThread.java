/*
 * Sends one confirm key, or a semicolon-joined batch of them, to the analytics server on a
 * background thread. On any failure it appends the data to the pending confirmKey list in the
 * iapRreference preferences, where DataStat.checkConfirmKey picks it up to resend.
 */
package org.cocos2dx.lib;

import android.content.SharedPreferences;

import org.json.JSONObject;

final class ConfirmKeyThread extends Thread {
	private final String data;

	ConfirmKeyThread(String data) {
		this.data = data;
	}

	public final void run() {
		String url = "http://analytics.example/?p/doput";
		// saveKey becomes true when there is no network, when the reply is null, when the status
		// is not ok, or on any exception, including a reply that is not valid JSON.
		boolean saveKey = false;
		try {
			if (GameContext.isNetworkAvailable()) {
				String ret = HttpUtils.post(url, data);
				if (ret != null) {
					JSONObject jsonObj = new JSONObject(ret);
					if (!jsonObj.getString("status").equals("ok")) {
						saveKey = true;
					}
				} else {
					saveKey = true;
				}
			} else {
				saveKey = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			saveKey = true;
		}

		if (saveKey) {
			SharedPreferences iapSetting = GameContext.getActivity()
					.getSharedPreferences("iapRreference", 0);
			String oldConfirmKey = iapSetting.getString("confirmKey", "");
			String newConfirmKey;
			// Example: stored "a" and data "b" give "a;b". When nothing is stored, data is written
			// alone.
			if (oldConfirmKey.length() <= 0)
				newConfirmKey = data;
			else {
				newConfirmKey = oldConfirmKey.concat(";").concat(data);
			}

			SharedPreferences.Editor editor = iapSetting.edit();
			editor.putString("confirmKey", newConfirmKey);
			editor.commit();
			GameContext.log("DataStat", "Record confirmKey : " + data);
		}
	}
}
