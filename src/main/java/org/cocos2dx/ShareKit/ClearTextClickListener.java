package org.cocos2dx.ShareKit;

import android.content.DialogInterface;

/**
 * Implements a listener for when the user clicks on OK to erase current text
 */
final class ClearTextClickListener implements DialogInterface.OnClickListener {
    /**
     * Initializes a new instance of the listener class
     * 
     * @param activity - the activity class to go back to
     */
    ClearTextClickListener(ShareFacebookActivity activity) {
        this.activity = activity;
    }
	
	/**
	 * Handle the OK click event and clears text
	 * 
	 * @param dialog The dialog that received the click
	 * @param whichButton The button that was clicked or the position
	 *            of the item clicked
	 */
	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		// Setting an empty string notifies any TextWatcher on the field, such as a character
		// counter, as if the user had deleted everything.
		activity.textEdit.setText("");
	}
	
	private final ShareFacebookActivity activity;
}
