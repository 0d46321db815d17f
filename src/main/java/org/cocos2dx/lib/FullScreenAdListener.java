/*
 * Receives full-screen ad events and only logs them under one tag. Unlike the more-games listener,
 * it sends nothing to native code.
 */
package org.cocos2dx.lib;

import com.punchbox.exception.PBException;
import com.punchbox.listener.AdListener;

public final class FullScreenAdListener implements AdListener {

    @Override
    final public void onDismissScreen() {
        GameContext.log("PBMoreGameAdapter", "onDismissScreen");
    }

    @Override
    final public void onFailedToReceiveAd(PBException e) {
        GameContext.log("PBMoreGameAdapter", "onFailedToReceiveAd");
    }

    /**
     * Presenting the screen is neither logged nor handled.
     */
    @Override
    final public void onPresentScreen() {
    }

    @Override
    final public void onReceiveAd() {
        GameContext.log("PBMoreGameAdapter", "onReceiveAd");
    }
}
