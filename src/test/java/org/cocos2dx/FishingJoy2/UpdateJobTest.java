/*
 * Drives the self-update flow end to end. A newer version registered with GameServers makes the
 * started game show an offer dialog, and accepting it queues a DownloadManager request. The test
 * does the transfer itself and then broadcasts completion. Completion posts a notification and an
 * install dialog. Accepting that dialog starts a package viewer on the downloaded file and removes
 * the notification.
 */
package org.cocos2dx.FishingJoy2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import standin.GameServers;

/** The update: the start's version check offers the newer version, the download manager fetches it, the user installs it. */
public class UpdateJobTest extends GameHost {

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        // These bytes are compared later with the file fetched from the request's URI, to prove
        // the download carries exactly the registered package.
        byte[] apk = "new version's package".getBytes("UTF-8");
        GameServers.registerUpdate(2, "1.1", "Bigger fish", apk);
        startGame();
        // The offer appears only after the start's version check has answered, so the test waits
        // for the dialog instead of reading it at once.
        await("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.strNewVersionMessage), shadowOf(offer).getTitle().toString());
        assertEquals("Bigger fish", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // The request is looked up by the id the notifier keeps in its static downloadId, so this
        // works only after the positive click above has queued it.
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(FishingJoyAutoUpdateNotifier.downloadId));
        File apkFile = new File(request.getDestination().getPath());
        assertEquals("FishingJoy.apk", apkFile.getName());
        // What the download manager does: fetch the APK from the update host into the file.
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.copy(in, apkFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        assertArrayEquals(apk, Files.readAllBytes(apkFile.toPath()));
        // The status is set before the completion broadcast goes out, so the broadcast finds the
        // download already finished successfully.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Clearing the latest dialog means getLatestAlertDialog below returns the install dialog
        // and not the offer that is still recorded.
        ShadowAlertDialog.reset();
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        idle();

        // The notification with id 31415926 must exist once the download completes, and it is
        // checked again after the install click, where it must be gone.
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(31415926));
        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.strPreInstallMessage), shadowOf(install).getTitle().toString());
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The install click starts an activity. It must be an ACTION_VIEW on the APK's path with
        // the Android package-archive MIME type, which is the form a package installer answers.
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(apkFile.getPath(), installer.getData().getPath());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(31415926));
    }
}
