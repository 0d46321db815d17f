/*
 * Text watcher for the Twitter screen. After each edit it shows the characters left under a 140
 * limit, or the overflow in red. Send stays enabled only while the text fits.
 */
package org.cocos2dx.ShareKit;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

final class TwitterTextCounter implements TextWatcher {
	final ShareTwitterActivity activity;
	/**
	 * Counter colors captured the first time the text overflows, then restored once it fits again;
	 * null until then.
	 */
	private ColorStateList normalColors;
	
	
	TwitterTextCounter(ShareTwitterActivity activity) {
		
		this.activity = activity;
	}
	
	public final void afterTextChanged(Editable s) {
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		int leftedTexts = this.activity.textEdit.getText().toString().length();

		// Example: 120 characters shows 20 in normal color with Send on; 145 shows 5 in red with
		// Send off; 140 shows 0 and keeps Send on.
		if (leftedTexts <= 140) {
			leftedTexts = 140 - leftedTexts;
			if (normalColors != null) {
				this.activity.textLimit.setTextColor(normalColors);
			}
			if (!this.activity.sendButton.isEnabled()) {
				this.activity.sendButton.setEnabled(true);
			}
		} else {
			leftedTexts -= 140;
			if (normalColors == null) {
				normalColors = this.activity.textLimit.getTextColors();
			}
			this.activity.textLimit.setTextColor(Color.RED);
			if (this.activity.sendButton.isEnabled()) {
				this.activity.sendButton.setEnabled(false);
			}
		}

		this.activity.textLimit.setText(String.valueOf(leftedTexts));
	}
}
