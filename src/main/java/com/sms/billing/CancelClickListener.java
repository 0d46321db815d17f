/*
 * Cancel-button listener: reports 2 through the dialog's ChoiceCallback, then dismisses the
 * dialog.
 */
package com.sms.billing;

import android.view.View;

final class CancelClickListener implements View.OnClickListener  {
	private final OrderConfirmDialog dialog;

	CancelClickListener(OrderConfirmDialog dialog) {
	  this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		OrderConfirmDialog.getCallback(dialog).select(2);
		dialog.dismiss();
	}

}
