/*
 * Runnable that shows a short network-unreachable toast on the current activity; it must be posted
 * to the UI thread.
 */
package org.cocos2dx.FishingJoy2;

import android.widget.Toast;

import org.cocos2dx.lib.GameContext;

final class NetworkUnreachableToast implements Runnable {
    @Override
    public final void run() {
        Toast toast = Toast.makeText( GameContext.getActivity(), R.string.strNetworkUnReachable, Toast.LENGTH_SHORT);
        toast.show();
    } 
}
