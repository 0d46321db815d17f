/*
 * Gives a dialog button a listener whose onClick does nothing, linked to the
 * CustomerServiceKeyListener that created it.
 */
package org.cocos2dx.FishingJoy2;

import android.content.DialogInterface;

/**
 * Keeps the feedback dialog open.
 */
final class CustomerServiceCancelListener implements DialogInterface.OnClickListener {
	final CustomerServiceKeyListener owner;

	CustomerServiceCancelListener(CustomerServiceKeyListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
