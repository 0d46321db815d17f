/*
 * Gives the update-failure dialog's button a listener whose onClick does nothing, linked to the
 * UpdateFailedTask that created it.
 */
package org.cocos2dx.FishingJoy2;

import android.content.DialogInterface;

/**
 * Only closes the failure message.
 */
final class UpdateFailedOkListener implements DialogInterface.OnClickListener {
	final UpdateFailedTask owner;

	UpdateFailedOkListener(UpdateFailedTask owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
