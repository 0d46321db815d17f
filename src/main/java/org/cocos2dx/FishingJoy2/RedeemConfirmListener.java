package org.cocos2dx.FishingJoy2;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Sends the code typed into the redeem dialog to RedeemWrapper.redeem. The text is read at click
 * time, and an empty field is reported there as a failure.
 */
final class RedeemConfirmListener implements DialogInterface.OnClickListener
{		
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{	
		RedeemWrapper.redeem(codeField.getText().toString());
	}
	
	final RedeemDialogTask owner;
	private final EditText codeField;
	RedeemConfirmListener(RedeemDialogTask owner, EditText codeField)
	{
		this.owner = owner;
		this.codeField = codeField;
	}
}
