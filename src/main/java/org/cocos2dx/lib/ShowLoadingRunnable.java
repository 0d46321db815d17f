/*
 * Replaces any open loading dialog with a new one that shows a fixed loading message.
 */
package org.cocos2dx.lib;

import android.app.ProgressDialog;

final class ShowLoadingRunnable implements Runnable {

    @Override
    public final void run() {
        // The old dialog is cancelled and dismissed first, so this holder never tracks two dialogs
        // at once.
        if (ProgressDialogHolder.progressDialog != null) {
            ProgressDialogHolder.progressDialog.cancel();
            ProgressDialogHolder.progressDialog.dismiss();
            ProgressDialogHolder.progressDialog = null;
        }
        String str = "Loading...";
        ProgressDialogHolder.progressDialog = new ProgressDialog(GameContext.getActivity());
        // Not cancelable, so the back button does not close it; it stays until
        // DismissLoadingRunnable runs or another show replaces it.
        ProgressDialogHolder.progressDialog.setCancelable(false);
        ProgressDialogHolder.progressDialog.setMessage(str);
        ProgressDialogHolder.progressDialog.show();
    }
}
