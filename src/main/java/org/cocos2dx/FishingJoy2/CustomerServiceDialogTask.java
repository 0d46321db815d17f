/*
 * Builds and shows the full-screen customer service feedback dialog and wires up its listeners.
 * The dialog is stored in the static FeedbackDialogHelper.dialog, which the close, exit and send
 * paths later dismiss, so that field must be set before any listener can fire.
 */
package org.cocos2dx.FishingJoy2;

import android.app.AlertDialog;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.cocos2dx.lib.GameContext;

final class CustomerServiceDialogTask implements Runnable
{
	@Override
	public final void run()
	{
	    AlertDialog.Builder builder = new AlertDialog.Builder(GameContext.getActivity());
	    View messageView = View.inflate(GameContext.getActivity(), R.layout.customer_service_edit_view, null);
	    // The dialog is not cancelable, so the back key does not close it directly;
	    // CustomerServiceKeyListener shows a confirmation prompt instead.
	    builder.setCancelable(false);
	    FeedbackDialogHelper.dialog = builder.setView(messageView).create();
	    FeedbackDialogHelper.dialog.setOnKeyListener(new CustomerServiceKeyListener(CustomerServiceDialogTask.this));

	    TextView phoneNumberText = (TextView) messageView.findViewById(R.id.PhoneNum);
	    phoneNumberText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
	    phoneNumberText.setOnClickListener(new PhoneNumClickListener(CustomerServiceDialogTask.this));

	    FeedbackDialogHelper.dialog.show();
	    // -1 is MATCH_PARENT for both width and height, which stretches the dialog to the full
	    // screen.
	    FeedbackDialogHelper.dialog.getWindow().setLayout(-1, -1);

	    // These lookups go through the dialog, so they come after show(), when its content view
	    // has been installed; the phone number view was found earlier through messageView itself.
	    MessageTextWatcher textWatcher = new MessageTextWatcher(CustomerServiceDialogTask.this);
	    ((EditText)FeedbackDialogHelper.dialog.findViewById(R.id.message)).addTextChangedListener(textWatcher);
	    // Fills the character counter once for the initial text, before any edit fires the
	    // watcher.
	    FeedbackDialogHelper.updateCharCount();

	    ((Button) FeedbackDialogHelper.dialog.findViewById(R.id.closeBtn))
	      .setOnClickListener(new CloseButtonListener(CustomerServiceDialogTask.this));
	    ((Button) FeedbackDialogHelper.dialog.findViewById(R.id.submitBtn))
	      .setOnClickListener(new SubmitButtonListener(CustomerServiceDialogTask.this));
	}
}
