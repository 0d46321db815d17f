/*
 * Gives a message dialog's button a listener whose onClick does nothing, linked to the
 * MessageDialogTask that created it.
 */
package org.cocos2dx.FishingJoy2;

import android.content.DialogInterface;

/**
 * Only closes the message.
 */
final class MessageOkListener implements DialogInterface.OnClickListener {
	final MessageDialogTask owner;

	MessageOkListener(MessageDialogTask owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
