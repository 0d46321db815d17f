/*
 * Yes-button handler of the clear-text dialog: empties the Twitter edit box, which makes the text
 * counter show 140 again.
 */
package org.cocos2dx.ShareKit;

import android.content.DialogInterface;

final class TwitterClearTextListener implements android.content.DialogInterface.OnClickListener
{
	final ShareTwitterActivity activity;
	TwitterClearTextListener(ShareTwitterActivity c) {
		activity = c;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		activity.textEdit.setText("");
	}
}
