/*
 * Handles the update dialog's negative button; a click only logs the refusal through
 * FishingJoyAutoUpdateNotifier and starts no install.
 */
package org.cocos2dx.FishingJoy2;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

	final ShowUpdateDialogTask owner;

	CancelClickListener(ShowUpdateDialogTask owner) {
		super();
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		FishingJoyAutoUpdateNotifier.logMessage("User clicked for cancel installition of new version apk.");
	}
}
