/*
 * Shows the new-version dialog with AutoUpdater.updateMessage, setting
 * FishingJoyAutoUpdateNotifier.updating before the dialog appears. OK goes to
 * DownloadClickListener, which receives this task's activity to reach the download service; Cancel
 * goes to DownloadCancelListener.
 */
package org.cocos2dx.FishingJoy2;

import android.app.Activity;
import android.app.AlertDialog;

import org.cocos2dx.lib.AutoUpdater;
import org.cocos2dx.lib.GameContext;

final class UpdateDialogTask implements Runnable
{
	@Override
	public final void run()
	{
		FishingJoyAutoUpdateNotifier.updating = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(GameContext.getActivity()).setIcon(R.drawable.icon).setTitle(R.string.strNewVersionMessage).setPositiveButton(R.string.strAlertDialogOK, new DownloadClickListener(UpdateDialogTask.this, activity)).setNegativeButton(R.string.strAlertDialogCancel, new DownloadCancelListener(UpdateDialogTask.this)).setMessage(AutoUpdater.updateMessage);
		builder.create().show();
	}
	
	final FishingJoyAutoUpdateNotifier owner;
	private final Activity activity;
	UpdateDialogTask(FishingJoyAutoUpdateNotifier owner, Activity activity)
	{
		this.owner = owner;
		this.activity = activity;
	}
}
