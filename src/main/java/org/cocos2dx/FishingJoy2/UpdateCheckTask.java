package org.cocos2dx.FishingJoy2;

import org.cocos2dx.lib.AutoUpdater;
import org.cocos2dx.lib.GameContext;

final class UpdateCheckTask implements Runnable {
	public final void run() {
		// Repeats the version check only when GameContext.isNetworkAvailable() returns true; otherwise the task does
		// nothing.
		if (GameContext.isNetworkAvailable()) {
			AutoUpdater.checkVersion(FishingJoyAutoUpdateNotifier.getCheckVersionUrl());
		}

	}
}
