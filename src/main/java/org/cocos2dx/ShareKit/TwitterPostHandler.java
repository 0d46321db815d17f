/*
 * Turns a posting thread's result into a toast on the Twitter screen: what equal to 0 means
 * posted, any other value means failed.
 */
package org.cocos2dx.ShareKit;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class TwitterPostHandler extends Handler {
	final ShareTwitterActivity activity;
	
	
	TwitterPostHandler(ShareTwitterActivity activity) {
		
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		String message = msg.what == 0 ? "Posted to Twitter" : "Post to Twitter failed";
		Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
	}
}
