/*
 * Handles the feedback dialog's close button by asking the player to confirm before the entered
 * feedback is discarded.
 */
package org.cocos2dx.FishingJoy2;

import android.app.AlertDialog;
import android.view.View;

import org.cocos2dx.lib.GameContext;

final class CloseButtonListener implements View.OnClickListener {
	final CustomerServiceDialogTask owner;

	CloseButtonListener(CustomerServiceDialogTask owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				GameContext.getActivity());
		builder.setMessage(R.string.strCustomerServiceConfirmCancel);

		// The labels sit in swapped slots: No is the positive button and Yes the negative one, so
		// confirming the close goes through CloseConfirmListener, which resets and dismisses the
		// feedback dialog.
		builder.setPositiveButton(R.string.strAlertDialogNo,
				new CloseCancelListener(CloseButtonListener.this));
		builder.setNegativeButton(R.string.strAlertDialogYes,
				new CloseConfirmListener(CloseButtonListener.this));

		builder.create().show();
	}
}
