/*
 * Stand-in for the PunchBox ad SDK (an outside ad service): the "more games" page, a plain
 * placeholder.
 */
package com.punchbox.view;

import android.content.Context;

public class RecommendedView extends PlaceholderView {
	public RecommendedView(Context context) {
		super(context, "more games", 0xff6a1b9a);
	}
}
