/*
 * Opens the recommended more-games view, closing any stored one first, and stores the new view for
 * release; its listener tells native code when the view closes.
 */
package org.cocos2dx.lib;

import com.punchbox.PunchBox;

final class ShowRecommendedAdRunnable implements Runnable {

    @Override
    public final void run() {
        if (PBMoreGameAdapter.recommendedView != null) {
            PunchBox.getInstance().closeRecommendedAd(GameContext.getActivity(), PBMoreGameAdapter.recommendedView);
        }
        PBMoreGameAdapter.recommendedView = PunchBox.getInstance().showRecommendedAd(GameContext.getActivity(), new MoreGameAdListener());
    }
}
