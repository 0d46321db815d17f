/*
 * Shows an inner ad and stores the returned view so that release can close it later.
 */
package org.cocos2dx.lib;

import com.punchbox.PunchBox;

final class ShowInnerAdRunnable implements Runnable {

    @Override
    public final void run() {
        PBMoreGameAdapter.innerAdView = PunchBox.getInstance().showInnerAd(GameContext.getActivity());
    }
}
