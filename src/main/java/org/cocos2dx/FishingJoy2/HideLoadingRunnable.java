package org.cocos2dx.FishingJoy2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.cocos2dx.lib.be;

final class HideLoadingRunnable implements Runnable {
	@Override
	public final void run() {
		ImageView fish = (ImageView)be.b().findViewById(R.id.Fish);
		fish.clearAnimation();
		LinearLayout ll = (LinearLayout)be.b().findViewById(R.id.LoadingLayout);
	    ll.setVisibility( View.GONE );
	}
}
