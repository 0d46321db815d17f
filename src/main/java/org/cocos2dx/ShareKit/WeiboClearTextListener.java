/*
 * Yes-button handler of the clear-text dialog: empties the Weibo edit box, which resets the
 * counter to 140.
 */
package org.cocos2dx.ShareKit;

import android.content.DialogInterface;

final class WeiboClearTextListener implements DialogInterface.OnClickListener {
	final ShareWeiboActivity activity;
	WeiboClearTextListener(ShareWeiboActivity act) {
		activity = act;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		activity.textEdit.setText("");
	}
}
