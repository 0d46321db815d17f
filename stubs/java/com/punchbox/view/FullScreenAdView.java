/*
 * Stand-in for the PunchBox ad SDK (an outside ad service): the full-screen ad, a plain placeholder.
 */
package com.punchbox.view;

import android.content.Context;

public class FullScreenAdView extends PlaceholderView {
	public FullScreenAdView(Context context, int type) {
		super(context, "full-screen ad " + type, 0xff1e5aa8);
	}
}
