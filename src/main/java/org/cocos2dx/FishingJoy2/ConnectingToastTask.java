/*
 * Shows a short connecting toast; RedeemWrapper.redeem posts it to the GL surface view before it
 * starts the verify request.
 */
package org.cocos2dx.FishingJoy2;

import android.widget.Toast;

import org.cocos2dx.lib.GameContext;

final class ConnectingToastTask implements Runnable
{
	@Override
	public final void run()
	{
		Toast.makeText(GameContext.getActivity(), R.string.strConnecting, 
			Toast.LENGTH_SHORT).show();
	}
}
