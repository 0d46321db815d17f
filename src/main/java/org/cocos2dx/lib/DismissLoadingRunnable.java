/*
 * Closes the shared loading dialog if one is open, then clears the field, so the next show starts
 * fresh and repeat runs do nothing.
 */
package org.cocos2dx.lib;

final class DismissLoadingRunnable implements Runnable {

    @Override
    public final void run() {
        if (ProgressDialogHolder.progressDialog != null) {
            ProgressDialogHolder.progressDialog.cancel();
            ProgressDialogHolder.progressDialog.dismiss();
            ProgressDialogHolder.progressDialog = null;
        }
    }
}
