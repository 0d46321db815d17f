/*
 * Shows a plain alert with the text passed to the constructor and a single confirm button, handled
 * by MessageOkListener.
 */
package org.cocos2dx.FishingJoy2;

import android.app.AlertDialog;

import org.cocos2dx.lib.GameContext;

final class MessageDialogTask implements Runnable
{
	@Override
	public final void run()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(GameContext.getActivity());
		builder.setMessage(message);
	    builder.setPositiveButton(R.string.strAlertDialogConfirm, new MessageOkListener(MessageDialogTask.this));
	    builder.create().show();
	}
	
	private final String message;
	MessageDialogTask(String message)
	{
		this.message = message;
	}
}
