/*
 * Gives a dialog button a listener whose onClick does nothing, linked to the CloseButtonListener
 * that created it.
 */
package org.cocos2dx.FishingJoy2;

import android.content.DialogInterface;

/**
 * Keeps the feedback dialog open.
 */
final class CloseCancelListener implements DialogInterface.OnClickListener {
	final CloseButtonListener owner;

	CloseCancelListener(CloseButtonListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
