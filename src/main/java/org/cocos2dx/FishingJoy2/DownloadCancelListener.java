/*
 * Handles Cancel on the update dialog. It clears the downloading flag in
 * FishingJoyAutoUpdateNotifier and logs the choice; no download is started.
 */
package org.cocos2dx.FishingJoy2;

import android.content.DialogInterface;

final class DownloadCancelListener implements DialogInterface.OnClickListener
{
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		FishingJoyAutoUpdateNotifier.downloading = false;
        FishingJoyAutoUpdateNotifier.logMessage("User clicked for cancel downloadApk.");	
	}
	
	final UpdateDialogTask owner;
	DownloadCancelListener(UpdateDialogTask owner)
	{
		this.owner = owner;
	}
}
