/*
 * Shows the loading overlay and animates the fish, running a frame animation from the image
 * drawable and a rotation tween on the same view together. HideLoadingRunnable undoes the overlay.
 */
package org.cocos2dx.FishingJoy2;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.cocos2dx.lib.GameContext;

final class ShowLoadingRunnable implements Runnable {
	@Override
	public final void run() {
		LinearLayout ll = (LinearLayout)GameContext.getActivity().findViewById(R.id.LoadingLayout);
	    ll.setVisibility( View.VISIBLE );
	    
	    ImageView fish = (ImageView)GameContext.getActivity().findViewById(R.id.Fish);
	    fish.setImageResource(R.anim.fishanimation);
	    // The cast requires fishanimation to be an animation-list resource; otherwise it throws.
	    AnimationDrawable anim = (AnimationDrawable) fish.getDrawable();
	    anim.start();
	    Animation rotate = AnimationUtils.loadAnimation(GameContext.getActivity(), R.anim.rotateanimation);
	    fish.startAnimation( rotate );
	}
}
