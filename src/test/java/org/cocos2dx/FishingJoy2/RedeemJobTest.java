/*
 * Exercises redeem codes against the redeem server. A code registered with GameServers is entered
 * in the dialog, and the outcome shows in three places: the native line, the toast and the
 * per-code status kept in the RedeemCode preferences. codeStatus reads that status and gives 1
 * when the code has no entry. The tests expect 3 after a grant or after the server's "used" reply,
 * and 2 after a refused reward.
 */
package org.cocos2dx.FishingJoy2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GameServers;
import standin.LocalHosts;

/** Redeem codes: the dialog, the server's signed reward, codes used once, replies that fail the checks. */
public class RedeemJobTest extends GameHost {

    private int codeStatus(String code) {
        return app.getSharedPreferences("RedeemCode", 0).getInt(code, 1);
    }

    @Test
    public void redeemDialogGrantsTheCodesCoinsAndMarksItUsed() throws Exception {
        GameServers.registerRedeemCode("FISH500", 500, 0);
        startGame();
        RedeemWrapper.showRedeemDialog();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's custom view is a container, and its first child is the code field.
        EditText field = (EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        field.setText("FISH500");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The grant reaches the native game from a request thread, so the test waits for it with
        // await.
        await("the reward", () -> nativeCalls().contains("native: nativeRedeemSuccess 500 true"));
        assertEquals(String.format(app.getString(R.string.strRedeemSuccessFmt), 500), ShadowToast.getTextOfLatestToast());
        await("the used mark", () -> codeStatus("FISH500") == 3);

        // This device refuses the code itself now; another device is refused by the server.
        RedeemWrapper.redeem("FISH500");
        idle();
        assertEquals(app.getString(R.string.strCodeUsed), ShadowToast.getTextOfLatestToast());
        assertTrue(nativeCalls().contains("native: nativeRedeemFailed"));
        // Clearing the preferences removes the local used mark, so only the server can refuse the
        // code, as it would on another device.
        app.getSharedPreferences("RedeemCode", 0).edit().clear().commit();
        ShadowToast.reset();
        RedeemWrapper.redeem("FISH500");
        await("the server's refusal", () -> app.getString(R.string.strCodeUsed).equals(ShadowToast.getTextOfLatestToast()));
        // A refusal from the server also writes the used mark locally.
        assertEquals(3, codeStatus("FISH500"));
    }

    @Test
    public void unknownEmptyAndForgedRewardsFail() throws Exception {
        startGame();
        // An empty code fails without waiting for the server, so a single idle is enough.
        RedeemWrapper.redeem("");
        idle();
        assertTrue(nativeCalls().contains("native: nativeRedeemFailed"));

        RedeemWrapper.redeem("NOSUCHCODE");
        await("the refusal", () -> app.getString(R.string.strRedeemFailed).equals(ShadowToast.getTextOfLatestToast()));

        // A reward signed for another request's timestamp is not granted.
        LocalHosts.register("redeem.example", exchange -> LocalHosts.reply(exchange, 200,
                "{\"result\":{\"status\":\"ok\",\"info\":{\"coin\":500,\"gold\":0},\"sign\":\""
                        + RedeemWrapper.computeHash("500,0,1") + "\"}}", "UTF-8"));
        ShadowToast.reset();
        RedeemWrapper.redeem("FORGED");
        await("the refusal", () -> app.getString(R.string.strRedeemFailed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(nativeCalls().contains("nativeRedeemSuccess"));
        // A refused reward leaves status 2 for the code, not the used mark 3.
        assertEquals(2, codeStatus("FORGED"));
    }
}
