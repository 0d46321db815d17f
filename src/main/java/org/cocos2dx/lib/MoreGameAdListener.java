/*
 * Tells native code that the more-games view closed, both when the view is dismissed and when the
 * ad fails to load, so native code hears of a close either way.
 */
package org.cocos2dx.lib;

import com.punchbox.exception.PBException;
import com.punchbox.listener.AdListener;

public final class MoreGameAdListener implements AdListener {

    @Override
    final public void onDismissScreen() {
        NativeWrapper.nativeMoreGameViewClosed();
    }

    @Override
    final public void onFailedToReceiveAd(PBException pb) {
        NativeWrapper.nativeMoreGameViewClosed();
    }

    /**
     * Presenting or receiving the ad needs no native notice.
     */
    @Override
    final public void onPresentScreen() {
    }

    @Override
    final public void onReceiveAd() {
    }
}
