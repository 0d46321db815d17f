package org.cocos2dx.ShareKit;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;

import org.cocos2dx.lib.GameContext;

/**
 * Implements a class that handles the result of the login dialog
 */
final class FacebookDialogListener implements DialogListener {
	/**
	 * Initializes a new instance of the dialog listener
	 * 
	 * @param activity the activity to listen
	 */
	FacebookDialogListener(ShareFacebookActivity activity) {
		super();
		this.activity = activity;
	}
	
	/**
	 * Logs the cancellation and finishes our activity
	 */
	@Override
	public final void onCancel() {
		ShareFacebookActivity.log("User canceled Login");
		
		// Cancelling the login closes the sharing screen, and no session is stored.
		activity.finish();
	}
	
	/**
	 * Stores the access token and its expiry in the session preferences
	 */
	@Override
	public final void onComplete(Bundle bundle) {
		// Unlike cancel and the errors, success leaves this screen open so the user can go on to
		// post.
		ShareFacebookActivity.log("LoginDialog: onComplete");
		
		SharedPreferences.Editor editor = activity.sessionPrefs.edit();

		// Token and expiry are read back from the facebook object, not from bundle.
		editor.putString("access_token", activity.facebook.getAccessToken());
		editor.putLong("access_expires", activity.facebook.getAccessExpires());
		// commit writes synchronously, so the session is saved before this returns.
		editor.commit();
	}
	
	/**
	 * Finishes activity and shows toast regarding error (Dialog)
	 */
	@Override
	public final void onError(DialogError e) {
		/* it needs to run from the UI thread */
		GameContext.getActivity().runOnUiThread(new LoginFailedToastAlt(this));
		
		// The toast uses the game's activity, not this one, so it can still show after this screen
		// finishes.
		activity.finish();
	}
	
	/**
	 * Finishes activity and shows toast regarding error (Facebook)
	 */
	@Override
	public final void onFacebookError(FacebookError e) {
		/* it needs to run from the UI thread */
		GameContext.getActivity().runOnUiThread(new LoginFailedToast(this));
		
		activity.finish();
	}

	final ShareFacebookActivity activity;
}
