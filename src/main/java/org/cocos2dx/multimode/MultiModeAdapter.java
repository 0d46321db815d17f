package org.cocos2dx.multimode;

import org.cocos2dx.ShareKit.WeiboSharer;
import org.cocos2dx.lib.NativeWrapper;
import org.cocos2dx.lib.GameContext;

public final class MultiModeAdapter implements org.cocos2dx.lib.MultiModeAdapter {
    /**
     * Public and mutable. requestFriendCanInvited() passes whatever value it holds at call time, empty by default.
     */
    public static String friendId = "";

	@Override
    public final void logIn() {
        // Authorization starts only when GameContext.isNetworkAvailable() is true. Otherwise the call does nothing.
        if (GameContext.isNetworkAvailable())
            WeiboSharer.authorize(new ShareCallback());
    }

	@Override
	public final void logInWithTokens(String accessToken, String expireIn, String uid) {
		
		WeiboSharer.postInviteStatus(accessToken, expireIn, uid);
	}
    
	@Override
    public final boolean isAuthValid() {
        return WeiboSharer.isLoggedIn();
    }
    
	@Override
    public final void requestMyUserInfo() {
        WeiboSharer.fetchUserInfo();
    }

	@Override
    public final void requestFriendsInfo() {
        WeiboSharer.fetchFriends();
    }
    
	@Override
    public final void requestFriendCanInvited() {
        NativeWrapper.nativeMultiModeGotFriendCanInvited(friendId);
    }
    
	@Override
    public final void logOut() {
        WeiboSharer.clearSession();
    }
}
