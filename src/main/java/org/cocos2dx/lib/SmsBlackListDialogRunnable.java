/*
 * Shows an alert over the current activity whose title comes from a string resource and whose
 * single button confirms.
 */
package org.cocos2dx.lib;

import android.app.AlertDialog;

import org.cocos2dx.FishingJoy2.R;

final class SmsBlackListDialogRunnable implements Runnable{
    @Override
    public final void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(GameContext.getActivity());
        builder.setTitle(GameContext.getActivity().getResources().getString(R.string.strSMSBlackList));
        // Non-cancelable, so back presses and outside taps do not close it; the confirm button is
        // the way out.
        builder.setCancelable(false);
        // A null listener means the confirm button just closes the dialog.
        builder.setPositiveButton(GameContext.getActivity().getResources().getString(R.string.strAlertDialogConfirm), null);
        builder.create().show();
    }
}
