/*
 * Stand-in for the PunchBox ad SDK (an outside ad service): a banner request of a given size
 * (0 normal, 1 large).
 */
package com.punchbox.request;

import android.content.Context;

public class FixedAdRequest {
	final int size;

	public FixedAdRequest(Context context, int size) {
		this.size = size;
	}

	public int getSize() {
		return size;
	}
}
