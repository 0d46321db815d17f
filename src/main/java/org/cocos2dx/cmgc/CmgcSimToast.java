package org.cocos2dx.cmgc;

import android.widget.Toast;

import org.cocos2dx.FishingJoy2.R;
import org.cocos2dx.lib.GameContext;

/**
 * Implements a Runnable for showing a toast to when no SIM is available
 */
final class CmgcSimToast implements Runnable {
	/**
	 * Initializes a new instance of this class and 
	 * saves the reference to the adapter
	 * 
	 * @param adapter is the reference to CmgcBillingAdapter
	 */
	CmgcSimToast(CmgcBillingAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final void run() {
		// Posted only when getActivity is not null; the toast uses the game activity as its
		// context.
		Toast.makeText(GameContext.getActivity(), 
					   R.string.strSimUnavailable, Toast.LENGTH_SHORT).show();
	}
	
	final CmgcBillingAdapter adapter;
}
