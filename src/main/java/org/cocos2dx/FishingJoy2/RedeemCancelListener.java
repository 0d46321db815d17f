/*
 * Treats Cancel on the redeem dialog as a failed redemption, so native code is told through
 * RedeemWrapper.showRedeemFailed.
 */
package org.cocos2dx.FishingJoy2;

import android.content.DialogInterface;

final class RedeemCancelListener implements DialogInterface.OnClickListener
{
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		RedeemWrapper.showRedeemFailed();
	}
	
	final RedeemDialogTask owner;
	RedeemCancelListener(RedeemDialogTask owner)
	{
		this.owner = owner;
	}
}
