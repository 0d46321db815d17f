/*
 * Runs when the player confirms closing. It clears the entered feedback, then dismisses the shared
 * dialog held in FeedbackDialogHelper.dialog.
 */
package org.cocos2dx.FishingJoy2;

import android.content.DialogInterface;

final class CloseConfirmListener implements DialogInterface.OnClickListener {
	final CloseButtonListener owner;

	CloseConfirmListener(CloseButtonListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		FeedbackDialogHelper.resetFeedback();
		FeedbackDialogHelper.dialog.dismiss();
	}
}
