package org.cocos2dx.UserCenter;

import android.widget.Toast;

import org.cocos2dx.FishingJoy2.R;
import org.cocos2dx.lib.GameContext;

/**
 * Implements a class that displays a toast to warn the user about payment
 */
final class TryAgainToast implements Runnable {
	/**
	 * Initialize a new instance of the toast class
	 * 
	 * @param adapter is an instance of the adapter
	 */
	TryAgainToast(ChukongIapAdapter adapter) {
		this.adapter = adapter;
	}
	
	/**
	 * Show the try again toast.
	 */
	@Override
	public final void run() {
		// Posted by notifyMessage while the payment helper is not ready, alongside the failure
		// report for that product.
		Toast.makeText(GameContext.getActivity(), 
					   R.string.strCKTryAgain, Toast.LENGTH_SHORT).show();
	}
	
	final ChukongIapAdapter adapter;
}
