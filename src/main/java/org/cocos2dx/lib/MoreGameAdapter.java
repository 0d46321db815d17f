/*
 * Contract for a more-games ad provider that MoreGameWrapper calls to show, check awards and
 * release.
 */
package org.cocos2dx.lib;

public abstract interface MoreGameAdapter
{
    public abstract void showMoreGame();
    public abstract void checkAppPromotionAward();
    public abstract void release();
}
