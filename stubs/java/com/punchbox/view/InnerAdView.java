/*
 * Stand-in for the PunchBox ad SDK (an outside ad service): the in-game ad, a plain placeholder.
 */
package com.punchbox.view;

import android.content.Context;

public class InnerAdView extends PlaceholderView {
	public InnerAdView(Context context) {
		super(context, "inner ad", 0xff2e7d32);
	}
}
