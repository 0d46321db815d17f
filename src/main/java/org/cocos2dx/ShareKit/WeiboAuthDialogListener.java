/*
 * Receives the result of the Weibo login dialog. On success, it reads the token, expiry and uid
 * from the returned bundle and stores them in WeiboSharer. It then clears the "MultiModeLogout"
 * setting and finally calls the registered auth callback, if any. Cancel, dialog errors and SDK
 * exceptions are only logged.
 */
package org.cocos2dx.ShareKit;

import android.os.Bundle;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

import org.cocos2dx.lib.GameContext;

final class WeiboAuthDialogListener implements WeiboAuthListener {
	
	public final void onCancel() {
		GameContext.log("AuthDialogListener", "Auth cancel");
	}
	
	public final void onComplete(Bundle values) {
		String token = values.getString("access_token");
		String expires_in = values.getString("expires_in");
		GameContext.log("AuthDialogListener", "onComplete : expires_in: " + expires_in);
		// The token is stored before the callback runs, so the callback and later Send taps can
		// use it.
		WeiboSharer.accessToken = new Oauth2AccessToken(token, expires_in);
		GameContext.setBoolean("MultiModeLogout", false);
		// Long.parseLong throws NumberFormatException if uid is absent or not numeric, and then
		// the callback below is not reached.
		WeiboSharer.userId = Long.parseLong(values.getString("uid"));
		if (WeiboSharer.authCallback != null) {
			WeiboSharer.authCallback.onAuthSuccess();
		}
	}
	
	public final void onError(WeiboDialogError e) {
		GameContext.log("AuthDialogListener", "Auth Error : " + e.getMessage());
	}

	public final void onWeiboException(WeiboException e) {
		GameContext.log("AuthDialogListener", "Auth exception : " + e.getMessage());	
	}
}
