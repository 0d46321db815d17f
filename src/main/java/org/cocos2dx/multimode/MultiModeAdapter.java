package org.cocos2dx.multimode;

import org.cocos2dx.ShareKit.WeiboSharer;
import org.cocos2dx.lib.NativeWrapper;
import org.cocos2dx.lib.ar;
import org.cocos2dx.lib.be;

public final class MultiModeAdapter implements ar {
    /**
     * Public and mutable. e() passes whatever value it holds at call time, empty by default.
     */
    public static String friendId = "";

	@Override
    public final void a() {
        // Authorization starts only when be.e() is true. Otherwise the call does nothing.
        if (be.e())
            WeiboSharer.authorize(new ShareCallback());
    }

	@Override
	public final void a(String accessToken, String expireIn, String uid) {
		
		WeiboSharer.postInviteStatus(accessToken, expireIn, uid);
	}
    
	@Override
    public final boolean b() {
        return WeiboSharer.isLoggedIn();
    }
    
	@Override
    public final void c() {
        WeiboSharer.fetchUserInfo();
    }

	@Override
    public final void d() {
        WeiboSharer.fetchFriends();
    }
    
	@Override
    public final void e() {
        NativeWrapper.nativeMultiModeGotFriendCanInvited(friendId);
    }
    
	@Override
    public final void f() {
        WeiboSharer.clearSession();
    }
}
