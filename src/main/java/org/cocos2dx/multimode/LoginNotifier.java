/*
 * Runnable that, when run, reports a finished multimode login to native code through
 * NativeWrapper.nativeMultiModeDidLogin.
 */
package org.cocos2dx.multimode;

import org.cocos2dx.lib.NativeWrapper;

final class LoginNotifier implements Runnable {
	final ShareCallback callback;
	
	LoginNotifier(ShareCallback callback) {
		this.callback = callback;
    }
    
	@Override
	public final void run() {
		
		NativeWrapper.nativeMultiModeDidLogin();
	}
}
