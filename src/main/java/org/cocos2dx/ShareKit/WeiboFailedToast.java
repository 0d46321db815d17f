package org.cocos2dx.ShareKit;

import android.widget.Toast;

import org.cocos2dx.FishingJoy2.R;
import org.cocos2dx.lib.GameContext;

/**
 * Implements a Runnable subclass that displays a failed toast when it runs
 */
final class WeiboFailedToast implements Runnable {
	/**
	 * Show toast when it gets run
	 */
	@Override
	public final void run() {
		// Uses the game's shared activity as context, so no reference to the sharing screen is
		// needed.
		Toast.makeText(GameContext.getActivity(), 
					   R.string.strShareWeiboFailed, Toast.LENGTH_SHORT).show();
	}
}
