package org.cocos2dx.FishingJoy2;

import org.cocos2dx.lib.be;

final class UpdateCheckTask implements Runnable {
	public final void run() {
		// Repeats the version check only when be.e() returns true; otherwise the task does
		// nothing.
		if (be.e()) {
			org.cocos2dx.lib.f.b(FishingJoyAutoUpdateNotifier.getCheckVersionUrl());
		}

	}
}
