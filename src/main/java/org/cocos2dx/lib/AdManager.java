/*
 * Connects the native game layer to the PunchBox fixed banner ad. The static entry points post
 * work to the UI thread through GameContext's handler. initAds fetches the ad IDs from native code
 * and posts InitAdRunnable, which creates the shared adContainer and fixedAdView; addFixedAd and
 * removeFixedAd then post load and destroy runnables that use that view. The singleton instance is
 * the view's AdListener, and its receive and dismiss callbacks queue events on the GL thread that
 * tell native code the ad will show or hide. initAds must run first, because the later runnables
 * rely on the view it creates.
 */
package org.cocos2dx.lib;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.widget.LinearLayout;

import com.punchbox.exception.PBException;
import com.punchbox.listener.AdListener;
import com.punchbox.view.FixedAdView;

import java.lang.reflect.Method;

public final class AdManager implements AdListener {
	static String punchboxId = "";
	static String admobId = "";
	static LinearLayout adContainer = null;
	static FixedAdView fixedAdView = null;
	private static AdManager instance = null;

	public static AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	public static void initAds() {
		GameContext.log("CAdManageWrapper", "initialized");
		// Without native ad support nothing is posted, so fixedAdView stays null and
		// LoadFixedAdRunnable does nothing.
		if (NativeWrapper.nativeIsSupportAds()) {
			punchboxId = NativeWrapper.nativeGetPunchboxID();
			admobId = NativeWrapper.nativeGetAdmobID();
			Handler handler = GameContext.getHandler();
			// A null handler means there is no thread to post to, and the request is dropped
			// without notice.
			if (handler != null) {
				handler.post(new InitAdRunnable());
			}
		}
	}

	public static void addFixedAd() {
		GameContext.log("CAdManageWrapper", "addPunchBoxFixed");
		Handler handler = GameContext.getHandler();
		// As in initAds, a null handler drops the request.
		if (handler != null) {
			// The size given to FixedAdRequest is 0 by default and 1 on a large layout, so a
			// large-screen device on API 11 or later gets 1.
			int size = 0;
			if (isLayoutLarge())
				size = 1;
			handler.post(new LoadFixedAdRunnable(size));
		}
	}

	public static void removeFixedAd() {
		Handler handler = GameContext.getHandler();
		if (handler != null) {
			handler.post(new DestroyAdRunnable());
		}
	}

	private static boolean isLayoutLarge() {
		boolean isLargelayout = false;
		// Before API 11 the layout always counts as not large.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			return isLargelayout;
		Configuration c = GameContext.getActivity().getResources()
				.getConfiguration();
		try {
			// Reflection avoids a direct reference to Configuration.isLayoutSizeAtLeast, which
			// exists only from API 11. The argument 4 is Android's extra-large screen size class.
			Method method = c.getClass().getMethod("isLayoutSizeAtLeast",
					new Class[] { Integer.TYPE });
			Object result = method.invoke(c, new Object[] { Integer
					.valueOf(4) });
			isLargelayout = ((Boolean) result).booleanValue();
		} catch (Exception e) {
			// Any reflection failure falls back to false after printing the stack trace.
			e.printStackTrace();
			return isLargelayout;
		}

		return isLargelayout;
	}

	public void onDismissScreen() {
		GameContext.log("CAdManageWrapper", "onDismissScreen");
		Cocos2dxGLSurfaceView glView = GameContext.getGLSurfaceView();
		// The native notification is queued onto the GL view's thread instead of being called
		// here. With no GL view the event is dropped.
		if (glView != null)
			glView.queueEvent(new AdHideEventRunnable(this));
	}

	/**
	 * Failures and present events are only logged, and native code is not told about them.
	 */
	public void onFailedToReceiveAd(PBException e) {
		GameContext.log("CAdManageWrapper", "onFailedToReceiveAd");
	}

	public void onPresentScreen() {
		GameContext.log("CAdManageWrapper", "onPresentScreen");
	}

	public void onReceiveAd() {
		GameContext.log("CAdManageWrapper", "onReceiveAd");
		Cocos2dxGLSurfaceView glView = GameContext.getGLSurfaceView();
		if (glView != null)
			glView.queueEvent(new AdShowEventRunnable(this));
	}
}
