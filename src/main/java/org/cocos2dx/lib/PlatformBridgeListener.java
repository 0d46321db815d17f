package org.cocos2dx.lib;

/**
 * Contract for a platform bridge: readiness, user id, payments, and status or message notifications.
 */
public interface PlatformBridgeListener
{
    public void networkUnReachableNotify();
    public void addPayment(String productId);
    public boolean isReady();
    public void notifyStatus(int status);
    public void notifyMessage(String message);
    public String getUserId();
}
