/*
 * Runnable that, when run, shows a short "Login Failed!" toast on the game activity; it keeps the
 * dialog listener it was built with.
 */
package org.cocos2dx.ShareKit;

import android.widget.Toast;

import org.cocos2dx.lib.GameContext;

final class LoginFailedToast implements Runnable {
	final FacebookDialogListener authListener;
	
	LoginFailedToast(FacebookDialogListener listener) {
		authListener = listener;
	}
	
	public final void run() {
		Toast.makeText(GameContext.getActivity(), "Login Failed!", Toast.LENGTH_SHORT).show();
	}
}
