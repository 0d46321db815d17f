/*
 * Hides the loading overlay by clearing the fish view's animation and setting the layout to GONE;
 * it touches views, so it must run on the UI thread.
 */
package org.cocos2dx.FishingJoy2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.cocos2dx.lib.GameContext;

final class HideLoadingRunnable implements Runnable {
	@Override
	public final void run() {
		ImageView fish = (ImageView)GameContext.getActivity().findViewById(R.id.Fish);
		fish.clearAnimation();
		LinearLayout ll = (LinearLayout)GameContext.getActivity().findViewById(R.id.LoadingLayout);
	    ll.setVisibility( View.GONE );
	}
}
