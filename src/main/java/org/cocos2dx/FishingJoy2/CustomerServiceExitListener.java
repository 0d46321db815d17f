/*
 * Handles Yes on the back-key confirmation. It discards the typed feedback and dismisses the
 * customer service dialog, just as CloseConfirmListener does for the close button.
 */
package org.cocos2dx.FishingJoy2;

import android.content.DialogInterface;

final class CustomerServiceExitListener implements DialogInterface.OnClickListener
{
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		FeedbackDialogHelper.resetFeedback();
	    FeedbackDialogHelper.dialog.dismiss();
	}
	
	final CustomerServiceKeyListener owner;
	CustomerServiceExitListener(CustomerServiceKeyListener owner)
	{
		this.owner = owner;
	}
}
