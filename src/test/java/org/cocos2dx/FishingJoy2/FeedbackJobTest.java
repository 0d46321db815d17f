/*
 * Drives the feedback form from end to end on top of GameHost. Each test starts the game, opens
 * the form through FeedbackDialogHelper, fills in both fields, presses submit and then runs the UI
 * thread until the game shows an alert in answer. The @Before resets FeedbackDialogHelper's static
 * state so that no test inherits an earlier send. The second test depends on that state building
 * up inside one test: its last submit comes right after a failed attempt and expects to be held
 * back.
 */
package org.cocos2dx.FishingJoy2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.GameServers;
import standin.LocalHosts;

/** The feedback form: the dialog, its checks, the POST and its answer, the customer service call. */
public class FeedbackJobTest extends GameHost {

    @Before
    public void noEarlierFeedback() throws Exception {
        // lastSendTime is private and static, so reflection writes -1 to it; this lets the first
        // submit of every test be sent rather than held back by the wait between sends.
        Field lastSendTime = FeedbackDialogHelper.class.getDeclaredField("lastSendTime");
        lastSendTime.setAccessible(true);
        lastSendTime.set(null, -1L);
        FeedbackDialogHelper.resetFeedback();
        // This flag is static like lastSendTime, so it would otherwise carry over between tests in
        // the same JVM.
        FeedbackDialogHelper.sending = false;
    }

    private Dialog open() {
        FeedbackDialogHelper.showFeedbackDialog();
        // Idling first lets anything showFeedbackDialog posted to the UI thread run before the
        // static dialog field is read.
        idle();
        return FeedbackDialogHelper.dialog;
    }

    /** Fills the form, presses submit and returns the message the game shows once the answer is in. */
    private String submit(Dialog form, String contact, String message) throws Exception {
        // Clearing the shadow's record of alerts makes the await below wait for an alert raised by
        // this submit, not one left from an earlier call.
        ShadowAlertDialog.reset();
        ((EditText) form.findViewById(R.id.contact)).setText(contact);
        ((EditText) form.findViewById(R.id.message)).setText(message);
        form.findViewById(R.id.submitBtn).performClick();
        // The answer can come from a request thread, so await idles the UI thread up to 200 times
        // with 25 ms sleeps, about 5 s, until an alert exists.
        await("the game's message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private String text(int id) {
        return app.getString(id);
    }

    @Test
    public void feedbackIsSentAndTheFormCanBeOpenedAgain() throws Exception {
        startGame();
        Dialog form = open();
        assertTrue(form.isShowing());
        // Nothing has been typed yet, so the counter shows the full limit of 140 formatted into
        // the limit string.
        assertEquals(String.format(text(R.string.strCustomerServiceTextLimit), 140),
                ((android.widget.TextView) form.findViewById(R.id.textLeft)).getText().toString());
        assertEquals(text(R.string.strCustomerServiceSendSuccess), submit(form, "player@fish.example", "The golden shark never shows up"));
        idle();
        assertFalse(form.isShowing());
        // After a successful send the same form must be able to open again.
        assertTrue(open().isShowing());

        FeedbackDialogHelper.callCustomerService();
        Intent dial = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void contactLengthFailureAndWaitBetweenSends() throws Exception {
        startGame();
        Dialog form = open();
        // Both checks answer before anything is sent: first the contact "call me" is refused, then
        // the five-letter message "Shark" fails the minimum length.
        assertEquals(text(R.string.strCustomerServiceCollectContact), submit(form, "call me", "The golden shark never shows up"));
        assertEquals(text(R.string.strCustomerServiceTextAtLeast), submit(form, "010-62345678", "Shark"));

        // A handler that replies 503 makes the POST fail, and the form stays open so the player
        // can try again.
        LocalHosts.register("stat.example", exchange -> LocalHosts.reply(exchange, 503, "busy", "UTF-8"));
        assertEquals(text(R.string.strCustomerServiceSendFaild), submit(form, "13812345678", "The golden shark never shows up"));
        assertTrue(form.isShowing());
        // GameServers.start brings back the normal replies, yet the next submit is expected to be
        // held back by the wait between sends, because an attempt was just made.
        GameServers.start();
        assertEquals(text(R.string.strCustomerServiceSubmitLater), submit(form, "13812345678", "The golden shark never shows up"));
    }
}
