/*
 * Handles a tap on the payment dialog by reporting 2 to the dialog's callback and then dismissing
 * the dialog.
 */
package com.sms.billing;

import android.view.View;

final class PromptClickListener implements View.OnClickListener {

    private final PaymentConfirmDialog dialog;

    PromptClickListener(PaymentConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        PaymentConfirmDialog.getCallback(dialog).onResult(2);
        dialog.dismiss();
    }
}
