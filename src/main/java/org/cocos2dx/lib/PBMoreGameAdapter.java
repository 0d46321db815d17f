/*
 * Implements the more-games contract on the PunchBox ad SDK and also offers static calls for
 * full-screen and inner ads. Each show request is posted to GameContext's Handler as a runnable.
 * That runnable opens the ad and stores its view in one of the static fields shared with it.
 * release closes whichever views are stored, and requests are dropped when no Handler exists.
 */
package org.cocos2dx.lib;

import android.os.Handler;

import com.punchbox.PunchBox;
import com.punchbox.view.FullScreenAdView;
import com.punchbox.view.InnerAdView;
import com.punchbox.view.RecommendedView;

public final class PBMoreGameAdapter implements MoreGameAdapter
{
    /**
     * Written only by register, so the registered adapter keeps a static reference.
     */
    private static PBMoreGameAdapter instance;
    static FullScreenAdView fullScreenAdView = null;
    static RecommendedView recommendedView = null;
    static InnerAdView innerAdView = null;
    
    /**
     * Registers only when native more-games is enabled and ads are not disabled; setCurrentAdapter
     * then checks the native flag again.
     */
    public static void register() {
        if (MoreGameWrapper.isNativeEnabled()) {
            if (!GameContext.isAdsDisabled()) {
                MoreGameWrapper.setCurrentAdapter(PBMoreGameAdapter.instance = new PBMoreGameAdapter());
            }
        }
    }
    
    public static void showFullScreenAd() {
        GameContext.log("PBMoreGameAdapter", "showFullScreenAdView");
        final Handler handler = GameContext.getHandler();
        if (handler != null) {
            handler.post(new ShowFullScreenAdRunnable());
        }
    }
    
    public static void showInnerAd() {
        GameContext.log("PBMoreGameAdapter", "showInnerAd");
        final Handler handler = GameContext.getHandler();
        if (handler != null) {
            handler.post(new ShowInnerAdRunnable());
        }
    }
    
    @Override
    public final void showMoreGame() {
        final Handler handler = GameContext.getHandler();
        if (handler != null) {
            handler.post(new ShowRecommendedAdRunnable());
        }
    }

    /**
     * Posts a runnable that does nothing, so an award check has no effect beyond needing a
     * Handler.
     */
    @Override
    public final void checkAppPromotionAward() {
        final Handler handler = GameContext.getHandler();
        if (handler != null) {
            handler.post(new NoOpRunnable(this));
        }
    }

    @Override
    public final void release() {
        // Views are closed directly on the calling thread, not through the Handler, and the fields
        // keep their values afterwards.
        if (PBMoreGameAdapter.fullScreenAdView != null) {
            PunchBox.getInstance().closeFullAd(GameContext.getActivity(), PBMoreGameAdapter.fullScreenAdView);
        }
        if (PBMoreGameAdapter.recommendedView != null) {
            PunchBox.getInstance().closeRecommendedAd(GameContext.getActivity(), PBMoreGameAdapter.recommendedView);
        }
        if (PBMoreGameAdapter.innerAdView != null) {
            PunchBox.getInstance().closeInnerAd(GameContext.getActivity(), PBMoreGameAdapter.innerAdView);
        }
    }
}
