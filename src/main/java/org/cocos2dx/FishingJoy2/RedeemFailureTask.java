/*
 * Shows the given failure text as a short toast, then reports the failure to native code.
 * RedeemWrapper.showFailure posts it with texts such as the code-used or the generic failure
 * message.
 */
package org.cocos2dx.FishingJoy2;

import android.app.Activity;
import android.widget.Toast;

import org.cocos2dx.lib.NativeWrapper;
import org.cocos2dx.lib.GameContext;

final class RedeemFailureTask implements Runnable
{
	@Override
	public final void run()
	{
		final Activity activity = GameContext.getActivity();
		Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        toast.show();
        NativeWrapper.nativeRedeemFailed();
	}
	
	private final String message;
	RedeemFailureTask(String message)
	{
		this.message = message;
	}
}
