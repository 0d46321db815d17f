package org.cocos2dx.lib;

/**
 * Contract for a platform bridge: user id storage, readiness, and status or message notifications.
 */
public interface PlatformBridgeListener
{
    public void reset();
    public void setUserId(String userId);
    public boolean isReady();
    public void notifyStatus(int status);
    public void notifyMessage(String message);
    public String getUserId();
}
