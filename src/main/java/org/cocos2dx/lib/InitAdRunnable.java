/*
 * Runs on the UI thread after initAds has the IDs. It finds the ad container in the activity
 * layout, creates the shared FixedAdView, adds it with wrap-content size, and makes the AdManager
 * singleton its listener. It then starts the PunchBox SDK with both IDs and the app version. It
 * must run before any load or destroy runnable uses AdManager.fixedAdView.
 */
package org.cocos2dx.lib;

import android.widget.LinearLayout;

import com.punchbox.PunchBox;
import com.punchbox.view.FixedAdView;

import org.cocos2dx.FishingJoy2.R;

final class InitAdRunnable implements Runnable {
	public final void run() {
		AdManager.adContainer = ((LinearLayout) GameContext.getActivity()
				.findViewById(R.id.LinearLayoutAd));
		AdManager.fixedAdView = new FixedAdView(GameContext.getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		AdManager.adContainer.addView(AdManager.fixedAdView, params);
		AdManager.fixedAdView.setAdListener(AdManager.getInstance());
		PunchBox.getInstance().enableLogging(GameContext.isLoggingEnabled());
		PunchBox.getInstance().init(GameContext.getActivity(),
				AdManager.punchboxId, AdManager.admobId, GameContext.getAppVersion());
	}
}
