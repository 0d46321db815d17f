package org.cocos2dx.FishingJoy2;

import android.app.AlertDialog;

import org.cocos2dx.lib.GameContext;

final class ShowUpdateDialogTask implements Runnable {

	final FishingJoyAutoUpdateNotifier notifier;

	ShowUpdateDialogTask(FishingJoyAutoUpdateNotifier notifier) {
		super();
		this.notifier = notifier;
	}

	/**
	 * Builds the dialog with GameContext.getActivity() as its context. Post it to the UI thread, because showing a
	 * dialog needs one.
	 */
	public final void run() {
		new AlertDialog.Builder(GameContext.getActivity()).setIcon(R.drawable.icon).setTitle(R.string.strPreInstallMessage).setPositiveButton(R.string.strAlertDialogOK, new InstallClickListener(this)).setNegativeButton(R.string.strAlertDialogCancel, new CancelClickListener(this)).create().show();
	}
}
