/*
 * Holds the host setup that every test class shares, plus two runnable programs that print what
 * the user would see. hostPart grants the manifest's permissions, reports OpenGL ES 2.0 to the
 * activity manager and starts the local servers. game runs FishingJoy2 through its lifecycle and
 * lists its root views; payment walks through the payment plugin's screens. The static helpers
 * drive the main looper in real time while background threads work, find views by type and print
 * the visible texts; other tests reuse them too.
 */
package org.cocos2dx.FishingJoy2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calmeto.android.biz.plugin.activity.GuiderActivity;
import com.calmeto.android.common.view.LoadingDialog;
import com.calmeto.android.plugin.YeepaySDK;
import com.calmeto.android.plugin.template.SDKSingleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import standin.pay.PayServer;

import standin.GameServers;
import standin.LocalHosts;
import standin.TwitterApi;

/**
 * The start example: does the host's part (permissions, OpenGL ES 2.0, the server stand-ins) and
 * prints what is on screen. Run one program with mvn -q test -Dtest=Launch#game (or #payment).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Before
    public void host() throws Exception {
        // Sends Robolectric's log output to standard out, so the log appears among the printed
        // screens.
        ShadowLog.stream = System.out;
        hostPart();
    }

    /** The host's part of a start: permissions, OpenGL ES 2.0 and the server stand-ins. */
    static Application hostPart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // requestedPermissions is null when the manifest requests none.
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        ConfigurationInfo gl = new ConfigurationInfo();
        // reqGlEsVersion packs the major version into the upper 16 bits and the minor version into
        // the lower 16, so 0x20000 is 2.0.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        LocalHosts.start();
        TwitterApi.register();
        // The job tests call GameServers.start to bring back the normal replies after registering
        // a failing one, so calling it here lets every test begin with those replies.
        GameServers.start();
        return app;
    }

    /** The game: FishingJoy2 from create to destroy, as the launcher starts it and the user leaves it. */
    @Test
    public void game() {
        // The lifecycle steps are called one at a time up to window focus, a step that setup,
        // which ends at visible, leaves out.
        ActivityController<FishingJoy2> game = Robolectric.buildActivity(FishingJoy2.class).create().start().resume()
                .visible().windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        screen(game.get());
        ViewGroup content = (ViewGroup) game.get().findViewById(android.R.id.content);
        // The first child of android.R.id.content is the root of the layout the activity set.
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            View view = root.getChildAt(i);
            // getResourceEntryName needs every direct child to have an id; a child without one
            // would make it throw.
            System.out.println("  " + game.get().getResources().getResourceEntryName(view.getId()) + " ("
                    + view.getClass().getSimpleName() + ")" + (view.getVisibility() == View.VISIBLE ? "" : " hidden"));
        }
        game.pause().stop();
        game.get().finish();
        game.destroy();
    }

    /**
     * The payment plugin's merchant demo: enters a customer number and an amount, presses pay, and
     * follows the plugin (GuiderActivity, then SDKSingleActivity) to its home page.
     */
    @Test
    public void payment() throws Exception {
        PayServer.start();
        YeepaySDK merchant = orderForm("10012345678", "1.00");
        screen(merchant);
        // The first button in layout order is pressed as the pay button.
        views(merchant.getWindow().getDecorView(), Button.class).get(0).performClick();
        // The intent the merchant started is passed to GuiderActivity, so the guider is built with
        // that intent's extras.
        GuiderActivity guider = Robolectric.buildActivity(GuiderActivity.class, nextStarted(merchant)).setup().get();
        screen(guider);
        Intent home = nextStarted(guider);
        screen(guider);
        // home is null when the guider showed a dialog, finished, or let 30 s pass without
        // starting the plugin; the run then ends at the guider's screen.
        if (home == null) {
            return;
        }
        SDKSingleActivity plugin = Robolectric.buildActivity(SDKSingleActivity.class, home).setup().get();
        // One second of real time gives the plugin's background requests time to return and update
        // its screen.
        idle(1000);
        screen(plugin);
    }

    /** Starts the merchant demo and fills in its customer number and amount. */
    public static YeepaySDK orderForm(String customerNumber, String amount) {
        YeepaySDK merchant = Robolectric.buildActivity(YeepaySDK.class).setup().get();
        List<View> fields = views(merchant.getWindow().getDecorView(), EditText.class);
        ((EditText) fields.get(0)).setText(customerNumber);
        ((EditText) fields.get(1)).setText(amount);
        return merchant;
    }

    /**
     * Runs the main looper (and so the results of background tasks) until the activity has started
     * another one, finishes or shows a dialog that waits for the user, or 30 s pass; returns the
     * started intent (null if none).
     */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        // The loop is bounded by wall-clock time, because the background tasks run on real
        // threads.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end;) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (next != null || activity.isFinishing()
                    || (dialog != null && dialog.isShowing() && !(dialog instanceof LoadingDialog))) {
                return next;
            }
            idle(50);
        }
        return null;
    }

    /** Runs the main looper now and again for the given real time (background tasks go on meanwhile). */
    public static void idle(long millis) throws InterruptedException {
        // Idles at least once even for 0 ms, then every 20 ms until the time is up.
        for (long end = System.currentTimeMillis() + millis; ; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() >= end) {
                return;
            }
        }
    }

    /** The views of that type under the root, in layout order. */
    public static List<View> views(View root, Class<? extends View> type) {
        List<View> found = new ArrayList<View>();
        if (type.isInstance(root)) {
            found.add(root);
        }
        // Children are visited in index order after the root itself, which gives layout order.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** Prints the title and every visible text, button and field of the activity's window, and of its dialog. */
    static void screen(Activity activity) {
        System.out.println("=== screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  --- dialog:");
            print(dialog.getWindow().getDecorView(), "    ");
        }
    }

    private static void print(View view, String indent) {
        // A hidden view hides its whole subtree, so nothing under it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews, so this single check prints them too; empty texts
        // are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
