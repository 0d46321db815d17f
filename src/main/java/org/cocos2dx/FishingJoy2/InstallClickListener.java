/*
 * Handles the update dialog's OK button: logs the choice, then asks
 * FishingJoyAutoUpdateNotifier.installApk to install the package at its static apkPath, using
 * GameContext's current activity.
 */
package org.cocos2dx.FishingJoy2;

import android.content.DialogInterface;

import org.cocos2dx.lib.GameContext;

final class InstallClickListener implements DialogInterface.OnClickListener {

	final ShowUpdateDialogTask owner;

	InstallClickListener(ShowUpdateDialogTask owner) {
		super();
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		FishingJoyAutoUpdateNotifier.logMessage("User clicked for install new version apk.");
		FishingJoyAutoUpdateNotifier.installApk(GameContext.getActivity(), FishingJoyAutoUpdateNotifier.apkPath);
	}
}
