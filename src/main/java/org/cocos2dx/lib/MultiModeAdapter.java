/*
 * Contract for a login and friends provider: plain and token login, auth check, user and friend
 * requests, and logout, driven through MultiModeWrapper.
 */
package org.cocos2dx.lib;

public abstract interface MultiModeAdapter
{
    public abstract void logIn();
    public abstract void logInWithTokens(String userId, String token, String tokenSecret);
    public abstract boolean isAuthValid();
    public abstract void requestMyUserInfo();
    public abstract void requestFriendsInfo();
    public abstract void requestFriendCanInvited();
    public abstract void logOut();
}
