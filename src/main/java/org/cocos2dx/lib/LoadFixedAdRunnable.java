/*
 * Requests a new banner on the UI thread, destroying the view's current ad first. adSize is 0 or 1
 * from AdManager.addFixedAd, and nothing happens until InitAdRunnable has created the view.
 */
package org.cocos2dx.lib;

import com.punchbox.request.FixedAdRequest;

final class LoadFixedAdRunnable implements Runnable {
	private final int adSize;

	LoadFixedAdRunnable(int adSize) {
		this.adSize = adSize;
	}

	public final void run() {
		if (AdManager.fixedAdView != null) {
			AdManager.fixedAdView.destroy();
			FixedAdRequest fixedAdRequest = new FixedAdRequest(GameContext.getActivity(), adSize);
			AdManager.fixedAdView.loadAd(fixedAdRequest);
		}
	}
}
