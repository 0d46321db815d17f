package org.cocos2dx.FishingJoy2;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.cocos2dx.lib.be;

final class ShowLoadingRunnable implements Runnable {
	@Override
	public final void run() {
		LinearLayout ll = (LinearLayout)be.b().findViewById(R.id.LoadingLayout);
	    ll.setVisibility( View.VISIBLE );
	    
	    ImageView fish = (ImageView)be.b().findViewById(R.id.Fish);
	    fish.setImageResource(R.anim.fishanimation);
	    AnimationDrawable anim = (AnimationDrawable) fish.getDrawable();
	    anim.start();
	    Animation rotate = AnimationUtils.loadAnimation(be.b(), R.anim.rotateanimation);
	    fish.startAnimation( rotate );
	}
}
