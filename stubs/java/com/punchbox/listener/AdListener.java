/*
 * Stand-in for the PunchBox ad SDK (an outside ad service): what an ad view tells the app.
 */
package com.punchbox.listener;

import com.punchbox.exception.PBException;

public interface AdListener {
	void onReceiveAd();

	void onFailedToReceiveAd(PBException e);

	void onPresentScreen();

	void onDismissScreen();
}
