/*
 * Yes-button handler of the delete-picture dialog: hides the preview and nulls imagePath so Send
 * posts text only.
 */
package org.cocos2dx.ShareKit;

import android.content.DialogInterface;
import android.view.View;

final class WeiboDeletePicListener implements DialogInterface.OnClickListener {
	final ShareWeiboActivity activity;
	WeiboDeletePicListener(ShareWeiboActivity act) {
		activity = act;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		activity.picLayout.setVisibility(View.GONE);
		activity.imagePath = null;
	}
}
