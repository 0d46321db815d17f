/*
 * Yes-button handler of the delete-picture dialog: hides the preview and nulls imagePath so the
 * next Send posts text only.
 */
package org.cocos2dx.ShareKit;

import android.content.DialogInterface;
import android.view.View;

final class TwitterDeletePicListener implements android.content.DialogInterface.OnClickListener
{
	final ShareTwitterActivity activity;
	TwitterDeletePicListener(ShareTwitterActivity c) {
		activity = c;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		activity.picLayout.setVisibility(View.GONE);
		activity.imagePath = null;
	}
}
