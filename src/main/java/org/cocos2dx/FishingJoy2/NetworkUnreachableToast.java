package org.cocos2dx.FishingJoy2;

import android.widget.Toast;

import org.cocos2dx.lib.be;

final class NetworkUnreachableToast implements Runnable {
    @Override
    public final void run() {
        Toast toast = Toast.makeText( be.b(), R.string.strNetworkUnReachable, Toast.LENGTH_SHORT);
        toast.show();
    } 
}
