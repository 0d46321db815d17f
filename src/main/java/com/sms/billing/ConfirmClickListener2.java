/*
 * Confirm-button listener for PaymentConfirmDialog: it makes the button unclickable before
 * reporting 1 through the dialog's callback and dismissing, so a second tap cannot report again.
 */
package com.sms.billing;

import android.view.View;
import android.widget.Button;

final class ConfirmClickListener2 implements View.OnClickListener {
	private final PaymentConfirmDialog dialog;
	private final Button button;

	ConfirmClickListener2(PaymentConfirmDialog dialog, Button button) {
		this.dialog = dialog;
		this.button = button;
	}
	@Override
	public void onClick(View v) {
		button.setClickable(false);
		PaymentConfirmDialog.getCallback(dialog).onResult(1);
		dialog.dismiss();
	}

}
