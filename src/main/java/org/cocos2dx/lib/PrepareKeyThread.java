/*
 * Posts a prepare key to the analytics server on a background thread. On an ok reply, the integer
 * in the data field is saved through KeyStore. When there is no network, the reply is null or not
 * ok, or anything throws, the key is appended to the semicolon-separated prepareKey list in the
 * iapRreference preferences.
 */
package org.cocos2dx.lib;

import android.content.SharedPreferences;

import org.json.JSONObject;

final class PrepareKeyThread extends Thread {
	private final String data;

	PrepareKeyThread(String data) {
		this.data = data;
	}

	public final void run() {
		String url = "http://analytics.example/?p/put/";
		boolean saveKey = false;
		try {
			if (GameContext.isNetworkAvailable()) {
				String ret = HttpUtils.post(url, data);
				if (ret != null) {
					JSONObject jsonObj = new JSONObject(ret);
					if (jsonObj.getString("status").equals("ok")) {
						// The integer is turned into its decimal text before it is saved.
						KeyStore.save(new String("" + jsonObj.getInt("data")));
					} else {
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
			String oldPrepareKey = iapSetting.getString("prepareKey", "");
			String newPrepareKey;

			// Example: stored "a" and data "b" give "a;b". When nothing is stored, data is written
			// alone.
			if (oldPrepareKey.length() <= 0)
				newPrepareKey = data;
			else
				newPrepareKey = oldPrepareKey.concat(";").concat(data);
			SharedPreferences.Editor editor = iapSetting.edit();
			editor.putString("prepareKey", newPrepareKey);
			editor.commit();
			GameContext.log("DataStat", "Record prepareKey : " + data);
		}
	}
}
