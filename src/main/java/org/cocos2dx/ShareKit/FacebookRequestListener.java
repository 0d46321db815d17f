package org.cocos2dx.ShareKit;

import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.cocos2dx.lib.GameContext;

/**
 * Implements a class that populates the needed 
 * event functions for the request
 */
class FacebookRequestListener implements RequestListener {
	/**
	 * Initializes a new instance of the request listener
	 * 
	 * @param activity - the activity creating this instance
	 */
	FacebookRequestListener(ShareFacebookActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Shows Toast message telling user that 
	 * the post failed
	 */
	protected final void showFailureToast() {
		/* it needs to run from the UI thread */
		GameContext.getActivity().runOnUiThread(new PostFailedToast(this));
	}
	
	/**
	 * Called when the request to the Facebook API successfully completes
	 */
	@Override
	public void onComplete(String response, final Object state) {}

	/**
	 * Called when an error prevents the Facebook API request from completing successfully.
	 */
	@Override
	public void onFacebookError(FacebookError e, final Object state) {
		// Every failure callback ends in the same toast, and only the log line tells the causes
		// apart.
		ShareFacebookActivity.log("onFacebookError");
		
		// The async runner calls these listeners off the UI thread, so the toast is posted through
		// showFailureToast instead of shown here.
		showFailureToast();
	}
	
	/**
	 * Called when a FileNotFoundException occurs during a Facebook API request.
	 */
	@Override
	public void onFileNotFoundException(FileNotFoundException e, final Object state) {
		ShareFacebookActivity.log("onFileNotFoundException");
		
		showFailureToast();
	}
	
	/**
	 * Called when an IOException occurs during a Facebook API request.
	 */
	@Override
	public void onIOException(IOException e, final Object state) {
		showFailureToast();
	}
	
	/**
	 * Called when a MalformedURLException occurs during a Facebook API request.
	 */
	@Override
	public void onMalformedURLException(MalformedURLException e, final Object state) {
		ShareFacebookActivity.log("onMalformedURLException");
		
		showFailureToast();
	}
	
	final ShareFacebookActivity activity;
}
