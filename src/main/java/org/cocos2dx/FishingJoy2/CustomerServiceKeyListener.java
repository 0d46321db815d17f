/*
 * Intercepts the back key on the feedback dialog and asks for confirmation before closing it.
 */
package org.cocos2dx.FishingJoy2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import org.cocos2dx.lib.GameContext;

final class CustomerServiceKeyListener implements DialogInterface.OnKeyListener
{
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
	    // Action 0 is the key-down event, so one press shows a single prompt. Returning true
	    // consumes the key, and every other key falls through.
	    if ((keyCode == 4) && (event.getAction() == 0))
	    {
		//Back key pressed.
	      AlertDialog.Builder builder = new AlertDialog.Builder(GameContext.getActivity());
	      builder.setMessage(R.string.strCustomerServiceConfirmCancel);

	      // The labels are in swapped slots: No is the positive button, and Yes is the negative
	      // one that triggers CustomerServiceExitListener.
	      builder.setPositiveButton(R.string.strAlertDialogNo, new CustomerServiceCancelListener(CustomerServiceKeyListener.this));
	      builder.setNegativeButton(R.string.strAlertDialogYes, new CustomerServiceExitListener(CustomerServiceKeyListener.this));

	      builder.create().show();
	      return true;
	    }
	    return false;
	}
	
	final CustomerServiceDialogTask owner;
	CustomerServiceKeyListener(CustomerServiceDialogTask owner)
	{
		this.owner = owner;
	}
}
