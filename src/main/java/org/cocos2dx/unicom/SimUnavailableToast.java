/*
 * Runnable posted by ChinaUnicomAdapter.networkUnReachableNotify. It shows a short SIM-unavailable
 * toast over the game activity and does not report anything to KeyStore.
 */
package org.cocos2dx.unicom;

import android.widget.Toast;

import org.cocos2dx.FishingJoy2.R;
import org.cocos2dx.lib.GameContext;

final class SimUnavailableToast implements Runnable {
    final ChinaUnicomAdapter adapter;

    SimUnavailableToast(ChinaUnicomAdapter adapter) {
        this.adapter = adapter;
    }

	@Override
	public final void run() {
        Toast.makeText(GameContext.getActivity(), R.string.strSimUnavailable, Toast.LENGTH_SHORT).show();
	}
}
