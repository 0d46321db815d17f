package org.cocos2dx.ShareKit;

import android.widget.Toast;

import org.cocos2dx.lib.GameContext;

/**
 * Implements a class that displays a toast
 * when we fail to post data to the Facebook server
 */
final class PostFailedToast implements Runnable {
    /**
     * Initializes a new instance of the toast
     * 
     * @param listener - the listener that creates it
     */
    PostFailedToast(FacebookRequestListener listener) {
        this.listener = listener;
    }
	
	/**
	 * Show toast when we fail to post data to Facebook server.
	 */
	@Override
	public final void run() {
		// The text is a literal, not a string resource, so edit it here; it does not follow the
		// string tables.
		Toast.makeText(GameContext.getActivity(), "Posted to Facebook failed!", Toast.LENGTH_SHORT).show();
	}
	
	final FacebookRequestListener listener;
}
