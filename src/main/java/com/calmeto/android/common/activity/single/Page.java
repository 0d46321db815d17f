/*
 * Describes one screen: the view id that names it, its argument Bundle, and the View built for it
 * once it is shown.
 */
package com.calmeto.android.common.activity.single;

import android.os.Bundle;
import android.view.View;

public class Page {
	public int viewId;
	public Bundle params;
	public View view;

	public Page(int viewId, Bundle params) {
		this.viewId = viewId;
		this.params = params;
	}
}
