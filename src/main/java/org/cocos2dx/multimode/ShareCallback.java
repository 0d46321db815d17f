/*
 * When Weibo authorization succeeds, posts a LoginNotifier to the GL surface view rather than
 * calling native code directly.
 */
package org.cocos2dx.multimode;

import org.cocos2dx.ShareKit.WeiboAuthListener2;
import org.cocos2dx.lib.GameContext;

final class ShareCallback implements WeiboAuthListener2 {
    
	@Override
	public final void onAuthSuccess() {
		GameContext.getGLSurfaceView().post(new LoginNotifier(this));
	}

}
