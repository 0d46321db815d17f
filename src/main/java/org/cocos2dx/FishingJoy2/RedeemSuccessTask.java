/*
 * Announces a successful redemption with a toast, then passes the amount and its kind (coin or
 * not) to native code.
 */
package org.cocos2dx.FishingJoy2;

import android.widget.Toast;

import org.cocos2dx.lib.NativeWrapper;
import org.cocos2dx.lib.GameContext;

final class RedeemSuccessTask implements Runnable
{
	@Override
	public final void run()
	{
		Toast toast = null;
		String str;
		// The value 499 while the isActivate flag is false selects one fixed message, and 777
		// selects another. Any other value is formatted into the coin or gem message; for example,
		// 100 coins fills the coin format with 100.
		if (value == 499 && !GameContext.getBoolean("isActivate"))
		{
		    toast = Toast.makeText(GameContext.getActivity(),
			R.string.strRedeemActiveSuccess, Toast.LENGTH_SHORT);
		}
		else if(value == 777)
		{
		    toast = Toast.makeText(GameContext.getActivity(),
			R.string.strInvitationCodeSuccess, Toast.LENGTH_SHORT);
		}
		else
		{
		    if (isCoin)
			str = GameContext.getActivity().getResources().getString(R.string.strRedeemSuccessFmt);
		    else
			str = GameContext.getActivity().getResources().getString(R.string.strRedeemSuccessGem);

		    str = String.format(str, value);
		    toast = Toast.makeText(GameContext.getActivity(), str, Toast.LENGTH_SHORT);
		}
		toast.show();
		// Called in every branch, after the toast, with the same value and isCoin flag.
		NativeWrapper.nativeRedeemSuccess(value, isCoin);
	}
	
	private final int value;
	private final boolean isCoin;
	RedeemSuccessTask(int value, boolean isCoin)
	{
		this.value = value;
		this.isCoin = isCoin;
	}
}
