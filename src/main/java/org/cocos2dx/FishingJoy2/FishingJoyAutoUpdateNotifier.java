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

import org.cocos2dx.lib.be;

public class FishingJoyAutoUpdateNotifier extends BroadcastReceiver implements org.cocos2dx.lib.i {
	static long downloadId = 0;
	static boolean downloading = false;

	public static boolean isUpdating() {
		return updating;
	}
	public static boolean isDownloadBusy() {
		return downloading || org.cocos2dx.lib.f.a();
	}

	public static String getCheckVersionUrl() {
		String url    = org.cocos2dx.lib.u.a( "v2update" );
        be.a( "FishingJoyAutoUpdateNotifier", "getCheckVersionUrl: " + url);
	    return url;
	}

	public static void cancelDownload() {
		downloading = false;
    	if( Build.VERSION.SDK_INT>=9 && 0 != downloadId ) {
    		android.app.DownloadManager dm = (android.app.DownloadManager)be.b().getSystemService(Context.DOWNLOAD_SERVICE);
    		dm.remove( downloadId );
    		downloadId = 0;
    	}
	}

	// Called with the result of the version check.
	@Override
	public void a(int code) {
        be.a( "FishingJoyAutoUpdateNotifier", "onCheckVersionResponse: " + code);
        
        Activity activity = be.b();
        Handler handler   = be.d();
        if( handler ==null || activity ==null )
            return;
        if( code!=0 || org.cocos2dx.lib.f.a==null || org.cocos2dx.lib.f.c==null )
            return;
        if( org.cocos2dx.lib.f.b <= be.i() ) {
        	updating = false;
        	return;
        }
        else {
            be.a( "FishingJoyAutoUpdateNotifier", String.format("New version(%s)(%d) available, url(%s)",
                		                  org.cocos2dx.lib.f.a, org.cocos2dx.lib.f.b, org.cocos2dx.lib.f.c) );
            handler.post( new UpdateDialogTask(this, activity) );
        }
	}

	// Called with the result of the APK download.
	@Override
	public void b(int code) {
        be.a( "FishingJoyAutoUpdateNotifier", "onDownloadApkResponse: " + code);
        
        Activity activity = be.b();
        Handler handler   = be.d();
        if( handler ==null || activity ==null )
            return;
        
        Runnable action = null;
        if( code != 0 ) {
            action = new UpdateFailedTask(this, "return error code:" + code);
        }
        else {
        	action = new ShowUpdateDialogTask(this);
        }
		handler.post( action );
	}

	static String apkPath = null;

	public static void installApk(Context context, String apkFilePath) {
	    be.a("FishingJoyAutoUpdateNotifier", "doInstallAction, apkFilePath: " + apkFilePath);
	    be.a("FishingJoyAutoUpdateNotifier", "cancelInstallNotification");
		NotificationManager mNotificationMgr =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		int notifyID =31415926;
		mNotificationMgr.cancel(notifyID);
		org.cocos2dx.lib.f.a( context, apkPath );
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		be.a("FishingJoyAutoUpdateNotifier", "DownloadReceiver.onReceive: " + action);
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)
				|| DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
			DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			Cursor c = dm.query(new DownloadManager.Query().setFilterById( downloadId ));
			if (c != null && c.getCount() > 0) {
				if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
					// do cancel
					be.a("FishingJoyAutoUpdateNotifier", "DownloadManager.ACTION_NOTIFICATION_CLICKED, do cancel download.");
					cancelDownload();
				} else {
				    c.moveToFirst();
				    be.a("FishingJoyAutoUpdateNotifier", "Column_id : "
				            + c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID)));
				    be.a("FishingJoyAutoUpdateNotifier", "Column_bytes_downloaded so far : "
				            + c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)));
				    be.a("FishingJoyAutoUpdateNotifier", "Column last modified timestamp : "
				            + c.getLong(c.getColumnIndex(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP)));
				    be.a("FishingJoyAutoUpdateNotifier", "Column local uri : "
				            + c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
				    int Column_Status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
				    be.a("FishingJoyAutoUpdateNotifier", "Column status : " + Column_Status);
				    be.a("FishingJoyAutoUpdateNotifier", "Column reason : "
				            + c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON)));
				    switch (Column_Status) {
				   case DownloadManager.STATUS_PAUSED:
				        downloading = true;
				        be.a("FishingJoyAutoUpdateNotifier", "Download paused");
				        break;
				   case DownloadManager.STATUS_PENDING:
				        downloading = true;
				        be.a("FishingJoyAutoUpdateNotifier", "Download pending");
				        break;
				   case DownloadManager.STATUS_RUNNING:
				        downloading = true;
				        be.a("FishingJoyAutoUpdateNotifier", "Download in progress!");
				        break;
				   case DownloadManager.STATUS_SUCCESSFUL:
				        downloading = false;
				        be.a("FishingJoyAutoUpdateNotifier", "Download successful!");
                        downloadId = 0;

                        Activity activity = be.b();
				        if( null != activity ) {
				            b(0);
				        }
                        be.a("FishingJoyAutoUpdateNotifier", "receive response when app not running!");
                        try {
                            apkPath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            if( apkPath.startsWith("file://") ) {
                                apkPath = apkPath.substring("file://".length());
                            }
                            be.a("FishingJoyAutoUpdateNotifier", "pause new apk file path from Cursor:" + apkPath);

                            File file = new File(apkPath);
                            if (file.exists()) {
                                be.a("FishingJoyAutoUpdateNotifier", "Create pendingIndent");
                                Intent mIntent = new Intent();
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mIntent.setAction(android.content.Intent.ACTION_VIEW);
                                mIntent.setDataAndType(
                                        Uri.fromFile(file),
                                        "application/vnd.android.package-archive");
                                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, mIntent, 0);
                                String contentTitle = context.getResources().getString(R.string.app_name);
                                String tickerText = context.getResources().getString(R.string.strPreInstallMessage);
                                be.a("FishingJoyAutoUpdateNotifier", "Create Notification:" + contentTitle + " text:" + tickerText);
                                long timeStamp = System.currentTimeMillis();
                                Notification notification = new Notification(R.drawable.icon, tickerText, timeStamp);
                                notification.defaults |= Notification.DEFAULT_SOUND;
                                notification.defaults |= Notification.DEFAULT_VIBRATE;
                                notification.flags    |= Notification.FLAG_AUTO_CANCEL;
                                
                                notification.setLatestEventInfo(context, contentTitle, tickerText, contentIntent);
                                be.a("FishingJoyAutoUpdateNotifier", "Push notification");
                                NotificationManager notificationMgr =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                                notificationMgr.notify(31415926, notification);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
				        break;
				   case DownloadManager.STATUS_FAILED:
				        downloading = false;
				        be.a("FishingJoyAutoUpdateNotifier", "Download failed");
				        break;
				   default:
					   be.a("FishingJoyAutoUpdateNotifier", "Unknown status id: " + Column_Status);
				        break;
				    }
				}
			}
			else {
				be.a("FishingJoyAutoUpdateNotifier", "DownloadReceiver.onReceive cann't find download query");
			}
		}
		else {
			be.a("FishingJoyAutoUpdateNotifier", "DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action) = " + (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) );
			be.a("FishingJoyAutoUpdateNotifier", "DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action) = " + (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) );
		}
	}

	public static boolean updating = false;
}
