package org.cocos2dx.ShareKit;

import org.cocos2dx.lib.GameContext;

/**
 * Implements a class that handles what to do when we have successfully posted the user's picture
 */
final class FacebookRequestSuccessListener extends FacebookRequestListener {
	/**
	 * Initializes a new instance of the request listener when the post is a success
	 * 
	 * @param activity - the activity creating this instance
	 */
	FacebookRequestSuccessListener(ShareFacebookActivity activity) {
		super(activity);
		// Keeps its own reference beside the inherited field, and both point at the same activity.
		this.activity3 = activity;
	}
	
	/**
	 * Logs the success and shows the success Toast message
	 */
	@Override
	public final void onComplete(String response, final Object state) {
		// Runs on the request thread, so the toast is handed to the UI thread rather than shown
		// here.
		ShareFacebookActivity.log("Send Success!");
		/* it needs to run from the UI thread */
		GameContext.getActivity().runOnUiThread(new PostSuccessToast(this));
	}

	final ShareFacebookActivity activity3;
}
