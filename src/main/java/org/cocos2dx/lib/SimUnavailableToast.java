/*
 * Shows a short toast over the current activity with the SIM-unavailable string resource.
 */
package org.cocos2dx.lib;

import android.widget.Toast;

import org.cocos2dx.FishingJoy2.R;

final class SimUnavailableToast implements Runnable{
    @Override
    public final void run() {
        // 0 is Toast.LENGTH_SHORT.
        Toast.makeText(GameContext.getActivity(), R.string.strSimUnavailable, 0).show();
    }
}
