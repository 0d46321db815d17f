/*
 * Stand-in for the PunchBox ad SDK (an outside ad service; no ads are fetched and no server is
 * reached). It keeps the ids the game starts it with, and shows each kind of ad as a plain
 * placeholder view over the activity, telling the listener the ad was received and, on closing,
 * dismissed.
 */
package com.punchbox;

import android.content.Context;
import android.util.Log;

import com.punchbox.exception.PBException;
import com.punchbox.listener.AdListener;
import com.punchbox.view.FullScreenAdView;
import com.punchbox.view.InnerAdView;
import com.punchbox.view.PlaceholderView;
import com.punchbox.view.RecommendedView;

public final class PunchBox {
	private static PunchBox instance;
	private boolean logging;
	private String appId;

	public static PunchBox getInstance() {
		if (instance == null) {
			instance = new PunchBox();
		}
		return instance;
	}

	public void enableLogging(boolean enabled) {
		logging = enabled;
	}

	public void init(Context context, String punchboxId, String admobId, String appVersion) {
		appId = punchboxId;
		log("init " + punchboxId + " / " + admobId + " version " + appVersion);
	}

	public void showFullAd(int type, Context context, AdListener listener) {
		show(new FullScreenAdView(context, type), listener);
	}

	public RecommendedView showRecommendedAd(Context context, AdListener listener) {
		return (RecommendedView) show(new RecommendedView(context), listener);
	}

	public InnerAdView showInnerAd(Context context) {
		return (InnerAdView) show(new InnerAdView(context), null);
	}

	public void closeFullAd(Context context, FullScreenAdView view) {
		view.close();
	}

	public void closeRecommendedAd(Context context, RecommendedView view) {
		view.close();
	}

	public void closeInnerAd(Context context, InnerAdView view) {
		view.close();
	}

	/** An ad needs the SDK started with an id; without one the listener is told it failed. */
	private PlaceholderView show(PlaceholderView view, AdListener listener) {
		if (appId == null || appId.length() == 0) {
			log("not initialised");
			if (listener != null) {
				listener.onFailedToReceiveAd(new PBException("PunchBox not initialised"));
			}
			return view;
		}
		log("show " + view.getText());
		view.present(listener);
		return view;
	}

	private void log(String msg) {
		if (logging) {
			Log.d("PunchBox", msg);
		}
	}
}
