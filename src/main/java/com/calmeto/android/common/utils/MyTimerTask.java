/*
 * Drives a self-reposting Runnable on a main-looper Handler. startTimerTask and stopTimerTask
 * share mTick, the one pending chain.
 */
package com.calmeto.android.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A repeating timer on the main looper: its ticks reach the listener on the main thread, so the
 * listener may touch views.
 */
public class MyTimerTask {

	public interface TimerEventListener {
		void onTimerEventListener();
	}

	private final TimerEventListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Runnable mTick = null;

	public MyTimerTask(TimerEventListener listener) {
		mListener = listener;
	}

	/** First tick after delay ms, then one every period ms, until stopTimerTask. */
	public void startTimerTask(long delay, final long period) {
		// Stopping first keeps a single chain running; otherwise a second start would double the
		// tick rate.
		stopTimerTask();
		mTick = new Runnable() {
			public void run() {
				// Reposting before the callback lets a listener that calls stopTimerTask remove
				// this very post. If the repost came after the callback, it would restart the
				// chain.
				mHandler.postDelayed(this, period);
				mListener.onTimerEventListener();
			}
		};
		mHandler.postDelayed(mTick, delay);
	}

	public void stopTimerTask() {
		if (mTick != null) {
			mHandler.removeCallbacks(mTick);
			mTick = null;
		}
	}
}
