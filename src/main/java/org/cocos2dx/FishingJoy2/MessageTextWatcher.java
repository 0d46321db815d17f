/*
 * Keeps the feedback dialog's character counter current. Every change to the message field calls
 * FeedbackDialogHelper.updateCharCount, and the other two callbacks do nothing.
 */
package org.cocos2dx.FishingJoy2;

import android.text.Editable;
import android.text.TextWatcher;

final class MessageTextWatcher implements TextWatcher
{
	@Override
	public final void afterTextChanged(Editable s)
	{
		
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start,
			int count, int after)
	{
		
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count)
	{
		FeedbackDialogHelper.updateCharCount();
	}
	
	final CustomerServiceDialogTask owner;
	MessageTextWatcher(CustomerServiceDialogTask owner)
	{
		this.owner = owner;
	}
}
