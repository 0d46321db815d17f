/*
 * Stand-in for the PunchBox ad SDK (an outside ad service; no ads are fetched): the plain
 * placeholder every stand-in ad view shows, a coloured box with the ad's kind as its text.
 */
package com.punchbox.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.punchbox.listener.AdListener;

public class PlaceholderView extends TextView {
	AdListener listener;

	PlaceholderView(Context context, String label, int color) {
		super(context);
		setText(label);
		setBackgroundColor(color);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
	}

	/** Lays the placeholder over the activity's window and tells the listener it was received and shown; a tap closes it. */
	public void present(AdListener adListener) {
		listener = adListener;
		((Activity) getContext()).addContentView(this, new ViewGroup.LayoutParams(-1, -1));
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				close();
			}
		});
		if (listener != null) {
			listener.onReceiveAd();
			listener.onPresentScreen();
		}
	}

	/** Takes the placeholder off the window and tells the listener it was dismissed. */
	public void close() {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
			if (listener != null) {
				listener.onDismissScreen();
			}
		}
	}
}
