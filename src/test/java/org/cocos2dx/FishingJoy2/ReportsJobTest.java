/*
 * Tests the reports that run on background threads: the launch report with its activation check,
 * the device info confirm, the install, update and session statistics, the payment order keys, and
 * the SIM limit check. The tests steer the reporters by registering failing or limiting replies on
 * the local servers. They also read or reset the reporters' private static fields through
 * reflection. Each test then awaits the preferences or database rows that those threads write.
 * GameServers.start brings back the normal replies after each forced failure.
 */
package org.cocos2dx.FishingJoy2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;

import org.cocos2dx.lib.DataStat;
import org.cocos2dx.lib.DatabaseManager;
import org.cocos2dx.lib.KeyStore;
import org.cocos2dx.lib.StatBlacklist;
import org.junit.Test;

import standin.GameServers;
import standin.LocalHosts;

/** The reports the native game starts: launch and device info, the statistics, the payment blacklist. */
public class ReportsJobTest extends GameHost {
    /**
     * The subscriber id set on the shadow TelephonyManager before the game starts; the blacklist
     * rows are looked up by it.
     */
    private static final String IMSI = "460021234567890";

    /**
     * Sets a private static field by name; a renamed field makes getDeclaredField throw
     * NoSuchFieldException.
     */
    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static Object getStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * Returns true while any ActivationCheckThread is alive. await uses it to wait for the check
     * to end, because a refused activation leaves no other trace.
     */
    private static boolean checking() {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof ActivationCheckThread);
    }

    /** The activation answer is a licence check: the server activates no copy, and a badly signed yes is ignored. */
    @Test
    public void launchReportLeavesTheGameNotActivatedAndDeviceInfoIsConfirmed() throws Exception {
        startGame();
        StatReporter.reportLaunch();
        await("the activation check", () -> !checking());
        LocalHosts.register("stat.example", exchange -> LocalHosts.reply(exchange, 200,
                "{\"status\":\"ok\",\"data\":{\"status\":1,\"sign\":\"00000000\"}}", "UTF-8"));
        StatReporter.reportLaunch();
        await("the activation check", () -> !checking());
        // Neither the default answer nor the badly signed one may reach the native game as an
        // activation.
        assertFalse(nativeCalls().contains("nativeSetGameActived"));

        GameServers.start();
        SharedPreferences events = app.getSharedPreferences("EventPreference", 0);
        StatsReporter.reportDeviceInfo();
        // The signed confirm parameters are stored before the send begins, so they can be read
        // right after the call returns.
        assertTrue(events.getString("ConfirmPara", "").contains("&sign="));
        // ConfirmPara is emptied once the server has confirmed the report.
        await("the device report", () -> events.getString("ConfirmPara", null).isEmpty());
    }

    @Test
    public void statisticsReachTheServerAndPaymentKeysAreKeptUntilConfirmed() throws Exception {
        startGame();
        SharedPreferences stat = app.getSharedPreferences("StatPreference", 0);
        DataStat.recordFirstLaunch();
        // firstOpenTime is written synchronously, while isNewUser turns false only after the
        // install report has gone out.
        assertNotNull(stat.getString("firstOpenTime", null));
        await("the install report", () -> !stat.getBoolean("isNewUser", true));

        DataStat.checkVersionUpdate();
        // The stored VersionCode already matches the app's value of 1. Lowering it to 0 makes the
        // next check see an update and report it, which writes 1 back.
        assertEquals(1, stat.getInt("VersionCode", -1));
        stat.edit().putInt("VersionCode", 0).commit();
        DataStat.checkVersionUpdate();
        await("the update report", () -> stat.getInt("VersionCode", -1) == 1);

        SharedPreferences sessions = app.getSharedPreferences("sessionsInfo", 0);
        String today = DataStat.getDateString();
        DataStat.refreshSession();
        DataStat.updatePlayTime();
        // Sessions are stored per date as fields joined by "&". The second field is 2 after
        // refreshSession and updatePlayTime, and it drops to 1 once the upload succeeds.
        assertEquals("2", sessions.getString(today, "").split("&")[1]);
        DataStat.uploadSessions();
        // The default "&0&" keeps split("&")[1] valid while the entry is missing.
        await("the session upload", () -> "1".equals(sessions.getString(today, "&0&").split("&")[1]));

        // Clearing savedKey lets the await see the key that the order request writes.
        setStatic(KeyStore.class, "savedKey", null);
        DataStat.submitPrepareKey("order-7");
        await("the order key", () -> {
            try {
                return getStatic(KeyStore.class, "savedKey") != null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The saved key must parse as an integer; otherwise parseInt throws and the test fails.
        Integer.parseInt((String) getStatic(KeyStore.class, "savedKey"));

        SharedPreferences iap = app.getSharedPreferences("iapRreference", 0);
        // While the analytics host answers 503, the confirm key cannot be sent and is kept under
        // confirmKey.
        LocalHosts.register("analytics.example", exchange -> LocalHosts.reply(exchange, 503, "busy", "UTF-8"));
        DataStat.submitConfirmKey("order-7-paid");
        await("the kept confirm key", () -> "order-7-paid".equals(iap.getString("confirmKey", "")));
        GameServers.start();
        DataStat.checkConfirmKey();
        // checkConfirmKey empties the key at once. The sleep and idle that follow give its request
        // time to finish, and the key must not be written back.
        assertEquals("", iap.getString("confirmKey", null));
        Thread.sleep(500);
        idle();
        assertEquals("a confirmed key is not kept again", "", iap.getString("confirmKey", null));
    }

    @Test
    public void limitCheckPutsTheSimOnTheBlacklistAndTakesItOff() throws Exception {
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSubscriberId(IMSI);
        startGame();
        String count = "select count(*) from userBlackList where imsi=?";
        DatabaseManager db = DatabaseManager.getInstance(); // open before the check's thread uses it
        GameServers.registerLimited(IMSI);
        StatBlacklist.requestLimitCheck();
        await("the blacklist row", () -> db.queryCount(count, new String[] { IMSI }) == 1);
        // Both statuses are reset to 0 before the checks, whose answers must then follow the
        // blacklist row: true while it exists, false once it is removed.
        setStatic(StatBlacklist.class, "blacklistStatus", 0);
        setStatic(StatBlacklist.class, "limitStatus", 0);
        assertTrue(StatBlacklist.isBlacklisted());
        assertTrue(StatBlacklist.isLimited("46000;46002"));

        GameServers.start();
        StatBlacklist.requestLimitCheck();
        await("the row removed", () -> db.queryCount(count, new String[] { IMSI }) == 0);
        setStatic(StatBlacklist.class, "blacklistStatus", 0);
        setStatic(StatBlacklist.class, "limitStatus", 0);
        assertFalse(StatBlacklist.isBlacklisted());
        assertFalse(StatBlacklist.isLimited("46000;46002"));
    }
}
