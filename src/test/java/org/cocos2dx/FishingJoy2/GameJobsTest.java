/*
 * Checks the small services the running game offers its native side. Each test calls a static
 * entry point directly and then inspects Robolectric's shadows: scheduled alarms and posted
 * notifications, the loading overlay and the toast, the exit call, the banner and more-games ads,
 * and the launcher shortcut broadcast. Every test starts the game first, because the entry points
 * act on the running activity. Results that arrive on the UI thread are read only after idle.
 */
package org.cocos2dx.FishingJoy2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Calendar;
import java.util.List;

import org.cocos2dx.lib.AdManager;
import org.cocos2dx.lib.MoreGameWrapper;
import org.cocos2dx.lib.PBMoreGameAdapter;
import org.cocos2dx.lib.ShortCutHelper;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import com.punchbox.view.RecommendedView;

/** The small jobs the native game asks of the running game: notifications, loading, exit, ads, shortcut. */
public class GameJobsTest extends GameHost {

    /**
     * Looks up the shadow of the app's AlarmManager again on every call, so it always reflects the
     * current alarms.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void pushNotificationAlarmPostsTheGamesNotificationAndCancelRemovesIt() throws Exception {
        startGame();
        FishingJoyActivity.pushNotification(false, 600);
        FishingJoyActivity.pushNotification(true, 1200);
        // Two pushes leave two alarms, so neither replaces the other.
        assertEquals(2, alarms().getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);

        // Sending the alarm's PendingIntent by hand has the same effect as the alarm going off;
        // idle then runs whatever that send started on the UI thread.
        alarm.operation.send();
        idle();
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // Only the alarm that was sent has posted; the other one is still waiting.
        assertEquals(1, posted.size());
        assertEquals(R.drawable.icon, posted.get(0).icon);
        assertEquals(app.getString(R.string.app_name), posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        // Tapping the notification must open FishingJoy2 again.
        assertEquals(FishingJoy2.class.getName(), opens.getComponent().getClassName());

        // After cancelNotification no alarm at all is left scheduled.
        FishingJoyActivity.cancelNotification();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    /** An alarm due between 23:00 and 07:59 is moved to the morning; hour 8 and the day stay. */
    @Test
    public void quietHoursShiftTheAlarm() throws Exception {
        startGame();
        // Each row holds the hour, the minute and the expected shift. 23:40 moves nine hours later
        // to 08:40 and 02:15 moves six hours later to 08:15, while 08:30 and 12:30 keep their
        // time.
        int[][] cases = { { 23, 40, 9 }, { 2, 15, 6 }, { 8, 30, 0 }, { 12, 30, 0 } }; // hour, minute, shift in hours
        for (int[] c : cases) {
            long now = System.currentTimeMillis();
            Calendar due = Calendar.getInstance();
            due.setTimeInMillis(now);
            due.set(Calendar.HOUR_OF_DAY, c[0]);
            due.set(Calendar.MINUTE, c[1]);
            // A time that is not at least a minute ahead moves to tomorrow, so the delay is always
            // positive and the clock cannot pass it while the test runs.
            if (due.getTimeInMillis() <= now + 60000) {
                due.add(Calendar.DAY_OF_MONTH, 1);
            }
            // The delay is in whole seconds, as pushNotification takes it. Truncating it loses
            // less than a second, which the 1000 ms tolerance absorbs.
            int delay = (int) ((due.getTimeInMillis() - now) / 1000);
            FishingJoyActivity.pushNotification(true, delay);
            // The expected trigger is now plus the delay plus the shift. For 02:15 the delay
            // reaches 02:15, and six more hours give 08:15.
            long expected = now + delay * 1000L + c[2] * 3600000L;
            long actual = alarms().peekNextScheduledAlarm().triggerAtTime;
            assertTrue(c[0] + ":" + c[1] + " moved to " + actual + ", expected " + expected, Math.abs(actual - expected) < 1000);
        }
    }

    @Test
    public void loadingOverlayNetworkToastAndExit() throws Exception {
        FishingJoy2 activity = startGame();
        // The overlay is looked up once, because the same view must switch between VISIBLE and
        // GONE.
        View overlay = activity.findViewById(R.id.LoadingLayout);
        FishingJoyActivity.showLoadingAnimation();
        idle();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The fish image's frame animation must be running while the overlay shows.
        assertTrue(((AnimationDrawable) ((ImageView) activity.findViewById(R.id.Fish)).getDrawable()).isRunning());
        FishingJoyActivity.hideLoadingAnimation();
        idle();
        assertEquals(View.GONE, overlay.getVisibility());

        FishingJoyActivity.notifyNetworkUnavailable();
        idle();
        assertEquals(app.getString(R.string.strNetworkUnReachable), ShadowToast.getTextOfLatestToast());

        FishingJoyActivity.queryExitGame();
        // queryExitGame is confirmed by the line the native game prints for nativeExitGame.
        assertTrue(nativeCalls().contains("native: nativeExitGame"));
    }

    @Test
    public void bannerAndMoreGamesTellTheNativeGame() throws Exception {
        startGame();
        AdManager.addFixedAd();
        idle();
        assertTrue(nativeCalls().contains("native: nativeAdViewWillShow"));
        AdManager.removeFixedAd();
        idle();
        assertTrue(nativeCalls().contains("native: nativeAdViewWillHide"));

        PBMoreGameAdapter.register();
        MoreGameWrapper.showMoreGame();
        idle();
        View page = findRecommended((ViewGroup) game.get().getWindow().getDecorView());
        // Nothing is reported as closed before the click, so the line seen after it comes from the
        // click.
        assertFalse(nativeCalls().contains("nativeMoreGameViewClosed"));
        page.performClick();
        assertTrue(nativeCalls().contains("native: nativeMoreGameViewClosed"));
    }

    /**
     * Searches the view tree depth first and returns the first RecommendedView it meets, or null
     * when there is none.
     */
    private static View findRecommended(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View found = child instanceof RecommendedView ? child
                    : child instanceof ViewGroup ? findRecommended((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void shortcutIsAskedForOnce() throws Exception {
        startGame();
        ShortCutHelper.createShortCut();
        // Stopping and restarting the activity must not send a second request, and the loop counts
        // every install broadcast sent so far.
        game.pause().stop();
        game.start();
        int asked = 0;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                asked++;
                // Every request must name the app and launch FishingJoy2.
                assertEquals(app.getString(R.string.app_name), sent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
                Intent launch = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                assertEquals(FishingJoy2.class.getName(), launch.getComponent().getClassName());
            }
        }
        assertEquals(1, asked);
    }
}
