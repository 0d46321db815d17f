/*
 * Destroys the shared fixed ad view on the UI thread, then queues a GL-thread event that tells
 * native code the ad view will hide.
 */
package org.cocos2dx.lib;

final class DestroyAdRunnable implements Runnable {
	public final void run() {
		AdManager.fixedAdView.destroy();
		Cocos2dxGLSurfaceView glView = GameContext.getGLSurfaceView();
		if (glView != null)
			glView.queueEvent(new AdHideAfterDestroyRunnable(this));
	}
}
