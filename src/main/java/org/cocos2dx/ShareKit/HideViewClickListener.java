package org.cocos2dx.ShareKit;

import android.content.DialogInterface;
import android.view.View;

/**
 * Implements a listener that hides the picture layout and drops the attached image
 */
final class HideViewClickListener implements DialogInterface.OnClickListener {
    /**
     * Initializes a new instance of the listener class
     * 
     * @param activity - the activity class to go back to
     */
    HideViewClickListener(ShareFacebookActivity activity) {
        this.activity = activity;
    }
	
	/**
	 * Handle the OK click event, hide the picture layout
	 * and reset the image reference
	 * 
	 * @param dialog The dialog that received the click
	 * @param whichButton The button that was clicked or the position
	 *            of the item clicked
	 */
	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		// GONE rather than INVISIBLE, so the picture layout gives its space back to the rest of
		// the screen.
		activity.picLayout.setVisibility(View.GONE);
		// Hiding alone would leave the image attached; the reference is dropped in the same click.
		activity.resetImageRef();
	}
	
	private final ShareFacebookActivity activity;
}
