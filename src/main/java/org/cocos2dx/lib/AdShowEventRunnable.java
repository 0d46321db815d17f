/*
 * Queued onto the GL thread when an ad has been received, and tells native code that the ad view
 * will show.
 */
package org.cocos2dx.lib;

final class AdShowEventRunnable implements Runnable {
	final AdManager outer;

	AdShowEventRunnable(AdManager outer) {
		this.outer = outer;
	}

	public final void run() {
		NativeWrapper.nativeAdViewWillShow();
	}
}
