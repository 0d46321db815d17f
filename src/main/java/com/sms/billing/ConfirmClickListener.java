/*
 * Handles the order dialog's confirm tap by making the button unclickable, reporting choice 1 to
 * the dialog's callback, and then closing the dialog.
 */
package com.sms.billing;

import android.view.View;
import android.widget.Button;

final class ConfirmClickListener implements View.OnClickListener {
    private final OrderConfirmDialog dialog;
    private final Button button;

    ConfirmClickListener(OrderConfirmDialog dialog, Button button) {
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        // This runs before the callback so that a quick second tap cannot report the choice twice.
        button.setClickable(false);
        OrderConfirmDialog.getCallback(dialog).select(1);
        dialog.dismiss();
    }
}
