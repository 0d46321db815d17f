package org.cocos2dx.UserCenter;

import android.widget.Toast;

import org.cocos2dx.FishingJoy2.R;
import org.cocos2dx.lib.GameContext;

/**
 * Implements a class 
 * that shows a toast message when 
 * the network is unreachable
 */
final class NetworkUnreachableToast implements Runnable {
	/**
	 * Initialize a new instance of the toast class
	 * 
	 * @param adapter reference to the adapter
	 */
	NetworkUnreachableToast(ChukongIapAdapter adapter) {
		this.adapter = adapter;
	}

	/** Shows the toast */
	@Override
	public final void run() {
		// The string is resolved through the game activity's resources, so an activity must exist
		// when this runs.
		final String strNetworkUnReachable = 
				GameContext.getActivity().getResources().
				getString(R.string.strNetworkUnReachable);
		Toast.makeText(GameContext.getActivity(), 
				strNetworkUnReachable, Toast.LENGTH_SHORT).show();
	}

	final ChukongIapAdapter adapter;
}
