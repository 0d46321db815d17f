/*
 * Handles taps on the underlined phone number in the feedback dialog by asking
 * FeedbackDialogHelper to call customer service.
 */
package org.cocos2dx.FishingJoy2;

import android.view.View;

final class PhoneNumClickListener implements View.OnClickListener
{
    @Override
    public final void onClick(View v)
    {
    	FeedbackDialogHelper.callCustomerService();
    }
    
    final CustomerServiceDialogTask owner;
    PhoneNumClickListener(CustomerServiceDialogTask owner)
    {
    	this.owner = owner;
    }
}
