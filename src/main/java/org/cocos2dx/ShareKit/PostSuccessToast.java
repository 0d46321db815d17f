package org.cocos2dx.ShareKit;

import android.widget.Toast;

import org.cocos2dx.lib.GameContext;

/**
 * Implements a runnable that displays the success toast message.
 */
final class PostSuccessToast implements Runnable {
    /**
     * Initializes a new instance of the toast to display when
     * we get a success from the post API
     */
    PostSuccessToast(FacebookRequestSuccessListener listener) {
        this.listener = listener;
    }
	
	@Override
	public final void run() {
		// Runs on the UI thread, where the success listener posts it; the text is a literal, not a
		// resource.
		Toast.makeText(GameContext.getActivity(), "Posted to Facebook Success!", Toast.LENGTH_SHORT).show();
	}
	
	final FacebookRequestSuccessListener listener;
}
