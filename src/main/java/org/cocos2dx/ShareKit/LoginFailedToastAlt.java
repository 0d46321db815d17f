/*
 * Runnable that, when run, shows a short "Login Failed!" toast on the game activity; it holds the
 * dialog listener passed in at construction.
 */
package org.cocos2dx.ShareKit;

import android.widget.Toast;

import org.cocos2dx.lib.GameContext;

final class LoginFailedToastAlt implements Runnable {
	final FacebookDialogListener authListener;
	
	LoginFailedToastAlt(FacebookDialogListener listener) {
		authListener = listener;
	}
	
	public final void run() {
		Toast.makeText(GameContext.getActivity(), "Login Failed!", Toast.LENGTH_SHORT).show();
	}
}
