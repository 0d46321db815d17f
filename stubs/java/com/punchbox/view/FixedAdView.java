/*
 * Stand-in for the PunchBox ad SDK (an outside ad service): the banner placed in the game's layout.
 * A load shows a plain placeholder of the requested size and tells the listener the ad was received;
 * destroy empties it.
 */
package com.punchbox.view;

import android.content.Context;

import com.punchbox.listener.AdListener;
import com.punchbox.request.FixedAdRequest;

public class FixedAdView extends PlaceholderView {
	public FixedAdView(Context context) {
		super(context, "", 0xffb26a00);
		setVisibility(GONE);
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public void loadAd(FixedAdRequest request) {
		setText(request.getSize() == 1 ? "banner ad (large)" : "banner ad");
		setVisibility(VISIBLE);
		if (listener != null) {
			listener.onReceiveAd();
		}
	}

	public void destroy() {
		setText("");
		setVisibility(GONE);
	}
}
