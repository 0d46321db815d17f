/*
 * Shows brief toasts through a stateless singleton.
 */
package com.calmeto.android.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/** Short notes to the user. */
public class Message {

	private static Message mInstance = null;

	private Message() {
	}

	public static Message getInstance() {
		if (mInstance == null) {
			mInstance = new Message();
		}
		return mInstance;
	}

	/** Shows the text as a short toast; a null or empty text shows nothing. */
	public void showToast(Context context, String text) {
		if (!TextUtils.isEmpty(text)) {
			// Toast needs a thread with a Looper, so call this from the main thread.
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}
}
