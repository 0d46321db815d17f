/*
 * Validates the feedback form before sending. It checks, in order, the cooldown, the contact
 * field, a minimum of 6 characters and whether a send is already running; the first failing check
 * shows its own message.
 */
package org.cocos2dx.FishingJoy2;

import android.view.View;

final class SubmitButtonListener implements View.OnClickListener
{
    @Override
    public final void onClick(View v)
    {      
      if (!FeedbackDialogHelper.isCooldownOver())
      {
        FeedbackDialogHelper.showMessageById(R.string.strCustomerServiceSubmitLater);
      }
      else
      {
        if (!FeedbackDialogHelper.isContactValid())
        {
          FeedbackDialogHelper.showMessageById(R.string.strCustomerServiceCollectContact);
        }
        else
        {
          // For example, a five-character message stops here with the at-least message.
          if (FeedbackDialogHelper.getMessageLength() < 6)
          {
            FeedbackDialogHelper.showMessageById(R.string.strCustomerServiceTextAtLeast);
          }
          else
          {
        	  // The sending flag blocks duplicate submissions until FeedbackSendThread clears it.
        	  if (FeedbackDialogHelper.sending)
        	  {
        		  FeedbackDialogHelper.showMessageById(R.string.strCustomerServiceSending);
        	  }
        	  else
        	  {
        		  FeedbackDialogHelper.submitFeedback();
	              FeedbackDialogHelper.sending = true;
        	  }
          }
        }
      }
    }
    
    final CustomerServiceDialogTask owner;
    SubmitButtonListener(CustomerServiceDialogTask owner)
    {
    	this.owner = owner;
    }
}
