/*
 * Runs on the GL thread after the fixed ad view has been destroyed, and tells native code that the
 * ad view will hide.
 */
package org.cocos2dx.lib;

final class AdHideAfterDestroyRunnable implements Runnable {
	final DestroyAdRunnable outer;

	AdHideAfterDestroyRunnable(DestroyAdRunnable outer) {
		this.outer = outer;
	}

	public final void run() {
		NativeWrapper.nativeAdViewWillHide();
	}
}
