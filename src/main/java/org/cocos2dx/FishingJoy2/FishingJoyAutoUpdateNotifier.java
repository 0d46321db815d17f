/*
 * Ties the auto-update flow together. As AutoUpdater.Listener it reacts to version-check and
 * APK-download results by posting dialog tasks to the game's handler. As a BroadcastReceiver it
 * follows the DownloadManager job named by downloadId. Static flags record whether a download is
 * running and whether an update is under way, and isUpdating and isDownloadBusy expose them. A
 * finished download may reach the in-game dialog through onDownloadApkResponse, and it always
 * posts a status-bar notification whose tap opens the APK installer; installApk dismisses that
 * notification before handing off to AutoUpdater.
 */
package org.cocos2dx.FishingJoy2;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import java.io.File;

import org.cocos2dx.lib.AutoUpdater;
import org.cocos2dx.lib.DataStat;
import org.cocos2dx.lib.GameContext;

public class FishingJoyAutoUpdateNotifier extends BroadcastReceiver implements AutoUpdater.Listener {
	/**
	 * DownloadManager id of the tracked job; 0 means none, which cancelDownload and the success
	 * branch of onReceive both rely on.
	 */
	static long downloadId = 0;
	/**
	 * True while the DownloadManager reports the job paused, pending or running; reset on success,
	 * failure or cancel.
	 */
	static boolean downloading = false;

	public static boolean isUpdating() {
		return updating;
	}
	public static boolean isDownloadBusy() {
		// Busy if either this receiver's job or AutoUpdater's own download is active.
		return downloading || AutoUpdater.isDownloading();
	}

	public static String getCheckVersionUrl() {
		String url    = DataStat.buildStatUrl( "v2update" );
        GameContext.log( "FishingJoyAutoUpdateNotifier", "getCheckVersionUrl: " + url);
	    return url;
	}

	public static void cancelDownload() {
		downloading = false;
    	// DownloadManager exists only from API level 9, and an id of 0 means there is no job to
    	// remove; the flag above is cleared either way.
    	if( Build.VERSION.SDK_INT>=9 && 0 != downloadId ) {
    		android.app.DownloadManager dm = (android.app.DownloadManager)GameContext.getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
    		dm.remove( downloadId );
    		downloadId = 0;
    	}
	}

	// Called with the result of the version check.
	@Override
	public void onCheckVersionResponse(int code) {
        GameContext.log( "FishingJoyAutoUpdateNotifier", "onCheckVersionResponse: " + code);
        
        Activity activity = GameContext.getActivity();
        Handler handler   = GameContext.getHandler();
        // Without both an activity and a handler there is nowhere to show a dialog, so the result
        // is dropped.
        if( handler ==null || activity ==null )
            return;
        // A failed check, or a reply lacking a name or download URL, is ignored without touching
        // updating.
        if( code!=0 || AutoUpdater.newVersionName==null || AutoUpdater.newDownloadUrl==null )
            return;
        // An equal or lower version code means no update: server 12 against installed 12 clears
        // updating and shows nothing.
        if( AutoUpdater.newVersionCode <= GameContext.getVersionCode() ) {
        	updating = false;
        	return;
        }
        else {
            GameContext.log( "FishingJoyAutoUpdateNotifier", String.format("New version(%s)(%d) available, url(%s)",
                		                  AutoUpdater.newVersionName, AutoUpdater.newVersionCode, AutoUpdater.newDownloadUrl) );
            // The dialog task runs on the handler's thread, not on the thread that delivered this
            // callback.
            handler.post( new UpdateDialogTask(this, activity) );
        }
	}

	// Called with the result of the APK download.
	@Override
	public void onDownloadApkResponse(int code) {
        GameContext.log( "FishingJoyAutoUpdateNotifier", "onDownloadApkResponse: " + code);
        
        Activity activity = GameContext.getActivity();
        Handler handler   = GameContext.getHandler();
        if( handler ==null || activity ==null )
            return;
        
        Runnable action = null;
        // Any nonzero code goes to the failure task with the code in its message; 0 shows the
        // update dialog.
        if( code != 0 ) {
            action = new UpdateFailedTask(this, "return error code:" + code);
        }
        else {
        	action = new ShowUpdateDialogTask(this);
        }
		handler.post( action );
	}

	static String apkPath = null;

	static void logMessage(String msg) {
		GameContext.log("FishingJoyAutoUpdateNotifier", msg);
	}

	public static void installApk(Context context, String apkFilePath) {
	    GameContext.log("FishingJoyAutoUpdateNotifier", "doInstallAction, apkFilePath: " + apkFilePath);
	    GameContext.log("FishingJoyAutoUpdateNotifier", "cancelInstallNotification");
		NotificationManager mNotificationMgr =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Must match the id that onReceive uses in notify, so that the pending-install
		// notification is the one cancelled.
		int notifyID =31415926;
		mNotificationMgr.cancel(notifyID);
		AutoUpdater.installApk( context, apkFilePath );
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		GameContext.log("FishingJoyAutoUpdateNotifier", "DownloadReceiver.onReceive: " + action);
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)
				|| DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
			DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			// Queries the stored downloadId rather than the id carried by the broadcast, so any
			// completion or click broadcast re-reads this app's own job.
			Cursor c = dm.query(new DownloadManager.Query().setFilterById( downloadId ));
			if (c != null && c.getCount() > 0) {
				// A tap on the running download's notification is treated as a request to cancel
				// it.
				if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
					// do cancel
					GameContext.log("FishingJoyAutoUpdateNotifier", "DownloadManager.ACTION_NOTIFICATION_CLICKED, do cancel download.");
					cancelDownload();
				} else {
				    // Logs the job's columns before acting; only COLUMN_STATUS decides the branch
				    // below.
				    c.moveToFirst();
				    GameContext.log("FishingJoyAutoUpdateNotifier", "Column_id : "
				            + c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID)));
				    GameContext.log("FishingJoyAutoUpdateNotifier", "Column_bytes_downloaded so far : "
				            + c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)));
				    GameContext.log("FishingJoyAutoUpdateNotifier", "Column last modified timestamp : "
				            + c.getLong(c.getColumnIndex(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP)));
				    GameContext.log("FishingJoyAutoUpdateNotifier", "Column local uri : "
				            + c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
				    int Column_Status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
				    GameContext.log("FishingJoyAutoUpdateNotifier", "Column status : " + Column_Status);
				    GameContext.log("FishingJoyAutoUpdateNotifier", "Column reason : "
				            + c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON)));
				    switch (Column_Status) {
				   case DownloadManager.STATUS_PAUSED:
				        downloading = true;
				        GameContext.log("FishingJoyAutoUpdateNotifier", "Download paused");
				        break;
				   case DownloadManager.STATUS_PENDING:
				        downloading = true;
				        GameContext.log("FishingJoyAutoUpdateNotifier", "Download pending");
				        break;
				   case DownloadManager.STATUS_RUNNING:
				        downloading = true;
				        GameContext.log("FishingJoyAutoUpdateNotifier", "Download in progress!");
				        break;
				   case DownloadManager.STATUS_SUCCESSFUL:
				        downloading = false;
				        GameContext.log("FishingJoyAutoUpdateNotifier", "Download successful!");
                        // Zeroed so that a later cancelDownload does not try to remove the
                        // finished job.
                        downloadId = 0;

                        Activity activity = GameContext.getActivity();
				        // With an activity present the in-game dialog is posted as well; the
				        // notification below is built either way.
				        if( null != activity ) {
				            onDownloadApkResponse(0);
				        }
                        GameContext.log("FishingJoyAutoUpdateNotifier", "receive response when app not running!");
                        try {
                            apkPath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            // DownloadManager reports a file URI; stripping the scheme leaves a
                            // plain path for File.
                            if( apkPath.startsWith("file://") ) {
                                apkPath = apkPath.substring("file://".length());
                            }
                            GameContext.log("FishingJoyAutoUpdateNotifier", "pause new apk file path from Cursor:" + apkPath);

                            File file = new File(apkPath);
                            // If the file is missing, no notification is posted; a null local URI
                            // throws inside this try and is only printed.
                            if (file.exists()) {
                                GameContext.log("FishingJoyAutoUpdateNotifier", "Create pendingIndent");
                                Intent mIntent = new Intent();
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mIntent.setAction(android.content.Intent.ACTION_VIEW);
                                mIntent.setDataAndType(
                                        Uri.fromFile(file),
                                        "application/vnd.android.package-archive");
                                // A tap opens the installer on the APK through an ACTION_VIEW
                                // intent with the package-archive MIME type.
                                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, mIntent, 0);
                                String contentTitle = context.getResources().getString(R.string.app_name);
                                String tickerText = context.getResources().getString(R.string.strPreInstallMessage);
                                GameContext.log("FishingJoyAutoUpdateNotifier", "Create Notification:" + contentTitle + " text:" + tickerText);
                                long timeStamp = System.currentTimeMillis();
                                Notification notification = new Notification(R.drawable.icon, tickerText, timeStamp);
                                notification.defaults |= Notification.DEFAULT_SOUND;
                                notification.defaults |= Notification.DEFAULT_VIBRATE;
                                // Auto-cancel removes the notification after a tap; installApk
                                // cancels the same id before installing.
                                notification.flags    |= Notification.FLAG_AUTO_CANCEL;
                                
                                notification.setLatestEventInfo(context, contentTitle, tickerText, contentIntent);
                                GameContext.log("FishingJoyAutoUpdateNotifier", "Push notification");
                                NotificationManager notificationMgr =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                                notificationMgr.notify(31415926, notification);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
				        break;
				   case DownloadManager.STATUS_FAILED:
				        downloading = false;
				        GameContext.log("FishingJoyAutoUpdateNotifier", "Download failed");
				        break;
				   default:
					   GameContext.log("FishingJoyAutoUpdateNotifier", "Unknown status id: " + Column_Status);
				        break;
				    }
				}
			}
			else {
				// No row for the stored id, for example after it was zeroed or removed, leaves all
				// flags as they are.
				GameContext.log("FishingJoyAutoUpdateNotifier", "DownloadReceiver.onReceive cann't find download query");
			}
		}
		else {
			GameContext.log("FishingJoyAutoUpdateNotifier", "DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action) = " + (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) );
			GameContext.log("FishingJoyAutoUpdateNotifier", "DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action) = " + (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) );
		}
	}

	/**
	 * Cleared when the server offers no newer version; read through isUpdating.
	 */
	public static boolean updating = false;
}
