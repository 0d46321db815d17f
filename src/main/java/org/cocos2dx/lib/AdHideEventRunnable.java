/*
 * Queued onto the GL thread when an ad screen is dismissed, and tells native code that the ad view
 * will hide.
 */
package org.cocos2dx.lib;

final class AdHideEventRunnable implements Runnable {
	final AdManager outer;

	AdHideEventRunnable(AdManager outer) {
		this.outer = outer;
	}

	public final void run() {
		NativeWrapper.nativeAdViewWillHide();
	}
}
