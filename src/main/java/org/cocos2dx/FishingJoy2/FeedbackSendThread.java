/*
 * Posts the player's feedback text on a background thread and reports the outcome through
 * FeedbackDialogHelper. A reply whose status is ok shows success, then dismisses and resets the
 * dialog. Any other status, an unparsable reply or a network error shows the failure message
 * instead. Both paths clear the sending flag that SubmitButtonListener set.
 */
package org.cocos2dx.FishingJoy2;

import org.cocos2dx.lib.HttpUtils;
import org.json.JSONObject;

final class FeedbackSendThread extends Thread
{
	@Override
	public final void run()
	{
		
		try
		{
		     String result = HttpUtils.post("http://stat.example/?s/feedback", message);
		     JSONObject json = new JSONObject(result);
		     String status = json.getString("status");
		     if (status.equals("ok"))
		     {
			  FeedbackDialogHelper.showMessageById(R.string.strCustomerServiceSendSuccess);
			  FeedbackDialogHelper.dialog.dismiss();
			  FeedbackDialogHelper.resetFeedback();
			  FeedbackDialogHelper.sending = false;
			  return;
		     }
		}
		catch (Exception e)
		{
		     e.printStackTrace();
		}
		FeedbackDialogHelper.showMessageById(R.string.strCustomerServiceSendFaild);
		FeedbackDialogHelper.sending = false;
	}
	
	private final String message;
	FeedbackSendThread(String message)
	{
		this.message = message;
	}
}
