/*
 * Runs on the Handler to show a full-screen ad, first closing any stored full-screen view so that
 * two are not open.
 */
package org.cocos2dx.lib;

import com.punchbox.PunchBox;

final class ShowFullScreenAdRunnable implements Runnable {

    @Override
    public final void run() {
        if (PBMoreGameAdapter.fullScreenAdView != null) {
            PunchBox.getInstance().closeFullAd(GameContext.getActivity(), PBMoreGameAdapter.fullScreenAdView);
        }
        // Events go to a new FullScreenAdListener, which only logs them.
        PunchBox.getInstance().showFullAd(1, GameContext.getActivity(), new FullScreenAdListener());
    }
}
