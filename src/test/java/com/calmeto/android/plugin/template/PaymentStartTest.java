/*
 * Checks how GuiderActivity starts a payment from the merchant demo's order. A valid order leads
 * to the plugin's home page, a malformed one finishes the activity with a code naming the bad
 * extra, and orders or versions the server turns down get a YeepayAlertDialog instead of a plugin
 * page. Each test builds its order through the demo form and may change its extras before building
 * GuiderActivity, and PayServer is reset first so that no server state carries over between tests.
 */
package com.calmeto.android.plugin.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeto.android.biz.plugin.activity.GuiderActivity;
import com.calmeto.android.common.view.YeepayAlertDialog;
import com.calmeto.android.plugin.YeepaySDK;
import com.calmeto.android.plugin.module.NoAccountView;

import org.cocos2dx.FishingJoy2.Launch;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import standin.pay.PayServer;

/**
 * The merchant demo hands its order to GuiderActivity, which checks it, talks to the payment
 * server and opens the plugin's home page; the orders it refuses and the version it blocks.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentStartTest {

    @Before
    public void server() throws Exception {
        PayServer.start();
        PayServer.reset();
    }

    /** The order the demo sends to GuiderActivity when pay is pressed. */
    private static Intent order(String customerNumber, String amount) {
        YeepaySDK merchant = Launch.orderForm(customerNumber, amount);
        Launch.views(merchant.getWindow().getDecorView(), Button.class).get(0).performClick();
        // The shadow records the intent the pay button started.
        return shadowOf(merchant).getNextStartedActivity();
    }

    @Test
    public void merchantDemoOpensTheHomePageOfADeviceWithoutAccount() throws Exception {
        GuiderActivity guider = Robolectric.buildActivity(GuiderActivity.class, order("10012345678", "1.00")).setup().get();
        Intent home = Launch.nextStarted(guider);
        assertNotNull(home);
        SDKSingleActivity plugin = Robolectric.buildActivity(SDKSingleActivity.class, home).setup().get();
        // No member is bound to this device after the reset, so the home page is the one without
        // account.
        assertTrue(plugin.mModule instanceof NoAccountView);
        assertTrue(texts(plugin.getWindow().getDecorView()).contains("应付金额：1.00 元"));
    }

    @Test
    public void refusedOrdersFinishWithTheirCode() {
        // 41 characters long; with five more, 46, it serves as the overlong product name.
        String long41 = "12345678901234567890123456789012345678901";
        // Each row changes one extra of a valid order; a null name removes every extra, giving
        // code 101.
        Object[][] rows = { // extra, value (null: left out), result code
                { "customerNumber", null, 111 }, { "customerNumber", long41, 112 },
                { "amount", null, 121 }, { "amount", "1.0", 122 }, { "amount", "1.000", 123 },
                { "productName", null, 131 }, { "productName", long41 + "12345", 132 },
                { "requestId", null, 141 }, { "time", null, 161 }, { "hmac", null, 171 },
                { null, null, 101 } };
        Intent valid = order("10012345678", "1.00");
        for (Object[] row : rows) {
            // A fresh copy for each row, so every row starts from the valid order and changes only
            // one thing.
            Intent intent = new Intent(valid);
            if (row[0] == null) {
                // The cast picks the Bundle overload of replaceExtras, which clears all extras.
                intent.replaceExtras((Bundle) null);
            } else if (row[1] == null) {
                intent.removeExtra((String) row[0]);
            } else {
                intent.putExtra((String) row[0], (String) row[1]);
            }
            GuiderActivity guider = Robolectric.buildActivity(GuiderActivity.class, intent).setup().get();
            // Refused orders finish during setup; the row's name and value label any failure.
            assertTrue(row[0] + "=" + row[1], guider.isFinishing());
            assertEquals(row[0] + "=" + row[1], row[2], shadowOf(guider).getResultCode());
        }
    }

    @Test
    public void aVersionTheServerStoppedGetsABlockingDialog() throws Exception {
        ActivityController<GuiderActivity> controller = Robolectric.buildActivity(GuiderActivity.class,
                order("10012345678", "1.00"));
        // Set through reflection before setup, which runs onCreate, so GuiderActivity has it when
        // its checks run.
        Field version = GuiderActivity.class.getDeclaredField("mVersion"); // an older plugin build
        version.setAccessible(true);
        version.set(controller.get(), "1.2.0");
        GuiderActivity guider = controller.setup().get();
        // No plugin page is started while the dialog blocks the flow.
        assertNull(Launch.nextStarted(guider));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof YeepayAlertDialog && dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("银行卡支付服务"));
        // The activity stays open behind the dialog instead of returning a code.
        assertFalse(guider.isFinishing());
    }

    /** An order whose hmac the server refuses gets the retry dialog; its cancel mark hands back code 1. */
    @Test
    public void anOrderTheServerRefusesCanBeCancelled() throws Exception {
        Intent order = order("10012345678", "1.00");
        // A present but wrong hmac passes the local checks, which refuse only a missing one with
        // 171, and is refused by the server.
        order.putExtra("hmac", "0");
        GuiderActivity guider = Robolectric.buildActivity(GuiderActivity.class, order).setup().get();
        assertNull(Launch.nextStarted(guider));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof YeepayAlertDialog && dialog.isShowing());
        Launch.views(dialog.getWindow().getDecorView(), ImageView.class).get(0).performClick(); // the cancel mark
        assertTrue(guider.isFinishing());
        // 1 is the code the merchant gets for an unpaid order.
        assertEquals(1, shadowOf(guider).getResultCode());
    }

    private static String texts(View root) {
        StringBuilder out = new StringBuilder();
        // Unlike the other test's texts helper, every TextView counts, shown or not.
        for (View view : Launch.views(root, TextView.class)) {
            out.append(((TextView) view).getText()).append('\n');
        }
        return out.toString();
    }
}
