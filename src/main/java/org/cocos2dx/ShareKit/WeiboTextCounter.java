/*
 * Text watcher for the Weibo screen. It shows the characters left under 140, or the overflow in
 * red. Send is disabled while the text is too long.
 */
package org.cocos2dx.ShareKit;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

final class WeiboTextCounter implements TextWatcher {
	final ShareWeiboActivity activity;
	private ColorStateList normalColors;

	WeiboTextCounter(ShareWeiboActivity act) {
		activity = act;
	}

	public final void afterTextChanged(Editable s) {
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		int leftedTexts = activity.textEdit.getText().toString().length();

		// Example: 30 characters shows 110 with Send on; 160 shows 20 in red with Send off;
		// exactly 140 shows 0 and still allows Send.
		if (leftedTexts <= 140) {
			leftedTexts = 140 - leftedTexts;
			if (normalColors != null) {
				activity.textLimit.setTextColor(normalColors);
			}
			if (!activity.sendButton.isEnabled()) {
				activity.sendButton.setEnabled(true);
			}
		} else {
			leftedTexts -= 140;
			if (normalColors == null) {
				normalColors = activity.textLimit.getTextColors();
			}
			activity.textLimit.setTextColor(Color.RED);
			if (activity.sendButton.isEnabled()) {
				activity.sendButton.setEnabled(false);
			}
		}

		activity.textLimit.setText(String.valueOf(leftedTexts));
	}
}
