/*
 * Shows an update-failed dialog with a fixed title, the message passed to the constructor and a
 * confirm button handled by UpdateFailedOkListener.
 */
package org.cocos2dx.FishingJoy2;

import android.app.AlertDialog;

import org.cocos2dx.lib.GameContext;

final class UpdateFailedTask implements Runnable
{
	@Override
	public final void run()
	{
	    new AlertDialog.Builder(GameContext.getActivity()).setIcon(R.drawable.icon).setTitle(R.string.strUpdateFailedMessage).setMessage(message).setPositiveButton(R.string.strAlertDialogConfirm, new UpdateFailedOkListener(UpdateFailedTask.this)).create().show();
	}
	
	final FishingJoyAutoUpdateNotifier owner;
	private final String message;
	UpdateFailedTask(FishingJoyAutoUpdateNotifier owner, String message)
	{
		this.owner = owner;
		this.message = message;
	}
}
