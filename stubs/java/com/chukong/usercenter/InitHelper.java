/*
 * Stand-in for the Chukong user center SDK's initialisation (com.chukong.usercenter), an outside
 * store billing service. It answers on the handler: 80001 (ready) when both keys are given,
 * 80002 otherwise.
 */
package com.chukong.usercenter;

import android.app.Activity;
import android.os.Handler;

public final class InitHelper {
	private final Activity activity;

	public InitHelper(Activity activity) {
		this.activity = activity;
	}

	public void initSDK(String appKey, String secretKey, Handler handler) {
		boolean ready = activity != null && appKey != null && appKey.length() > 0 && secretKey != null
				&& secretKey.length() > 0;
		handler.sendEmptyMessage(ready ? 80001 : 80002);
	}
}
