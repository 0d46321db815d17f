/*
 * Shows the redeem code prompt: an icon, a hint message and a text field. Confirm hands the field
 * to RedeemConfirmListener, and Cancel goes to RedeemCancelListener.
 */
package org.cocos2dx.FishingJoy2;

import android.app.AlertDialog;
import android.widget.EditText;

import org.cocos2dx.lib.GameContext;

final class RedeemDialogTask implements Runnable
{
	@Override
	public final void run()
	{
	    AlertDialog.Builder dialog = new AlertDialog.Builder(GameContext.getActivity());
	    dialog.setIcon(R.drawable.icon);
	    dialog.setMessage(R.string.strTipRedeem);
	    
	    final EditText input = new EditText(GameContext.getActivity());
	    dialog.setView(input);
	    
	    // The dialog is not cancelable, so it closes only through one of the two buttons, and each
	    // of them passes control on to the redeem flow through its listener.
	    dialog.setCancelable(false);
	    dialog.setPositiveButton(R.string.strAlertDialogConfirm,
	    		//Confirm to send the redeem code to the remote server.
	            new RedeemConfirmListener(RedeemDialogTask.this, input));
	    dialog.setNegativeButton(R.string.strAlertDialogCancel, 
	    		new RedeemCancelListener(RedeemDialogTask.this));		           
	    dialog.create().show();
	}
}
