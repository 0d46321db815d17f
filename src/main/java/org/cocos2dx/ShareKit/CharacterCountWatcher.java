package org.cocos2dx.ShareKit;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Implements a text watcher that counts the characters of a message
 * against its 140 character limit
 */
final class CharacterCountWatcher implements TextWatcher {
    /**
     * Initializes a new instance of the character counter
     * 
     * @param activity - the activity creating this instance
     */
    CharacterCountWatcher(ShareFacebookActivity activity) {
        this.activity = activity;
    }
	
	/**
	 * This function is called to notify you that, somewhere within s, 
	 * the text has been changed.
	 * 
	 * @param s - Editable updated text
	 */
	@Override
	public final void afterTextChanged(Editable s) {}
	
	/**
	 * This method is called to notify you that, within s,
	 * count characters beginning at start are about to be replaced by new text with length after.
	 * 
	 * @param s - CharSequence character sequence
	 * @param start - int start index
	 * @param count - int character count
	 * @param after - int length of new text
	 */
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
	/**
	 * Shows the characters left, or in red the characters over the limit,
	 * and enables the send button only while the message fits.
	 * 
	 * @param s - CharSequence character sequence
	 * @param start - int start index
	 * @param before - int length of old text
	 * @param count - int number of changed characters
	 */
	@Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    	// Counts the whole field text each time, so paste, delete and replace all end in the same
    	// count.
    	int length = activity.textEdit.getText().toString().length();
    	
    	// Exactly 140 still fits: 140 characters shows 0 and keeps send enabled, while 150 shows
    	// 10 in red and disables it.
    	if(length <= 140) {
    		length = 140 - length;
    		if(normalColors != null)
    			activity.textLimit.setTextColor(normalColors);
    		// The button is only touched when its state has to change.
    		if(!activity.sendButton.isEnabled())
    			activity.sendButton.setEnabled(true);
    	} else {
    		/* we only want user to set atmost 140 characters */
    		length -= 140;
    		if(normalColors == null)
    			normalColors = activity.textLimit.getTextColors();
    		activity.textLimit.setTextColor(Color.RED);
    		if(activity.sendButton.isEnabled())
    			activity.sendButton.setEnabled(false);
    	}
        
        // Over the limit the count has no sign, so the red colour is what marks it as an overflow.
        activity.textLimit.setText(String.valueOf(length));
    }
	
	private final ShareFacebookActivity activity;
	private ColorStateList normalColors;
}
