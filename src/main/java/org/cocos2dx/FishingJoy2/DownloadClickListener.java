/*
 * Starts downloading the new APK when the player accepts the update dialog. It reads the address
 * from AutoUpdater.newDownloadUrl and refuses while FishingJoyAutoUpdateNotifier.isDownloadBusy()
 * is true. It records the target file in apkPath and, on newer platforms, the DownloadManager id
 * in downloadId. Older platforms download through AutoUpdater.downloadApk into the external
 * storage root; newer ones enqueue the request with the system DownloadManager.
 */
package org.cocos2dx.FishingJoy2;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

import org.cocos2dx.lib.AutoUpdater;
import org.cocos2dx.lib.GameContext;

final class DownloadClickListener implements DialogInterface.OnClickListener
{
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
        FishingJoyAutoUpdateNotifier.logMessage("User clicked for downloadApk.");
        // Without a URL nothing is downloaded and no toast is shown; the attempt is only logged.
        if (AutoUpdater.newDownloadUrl == null)
        {
        	FishingJoyAutoUpdateNotifier.logMessage("Can't get the AutoUpdater.newDownloadUrl");
        }
        else
        {
            if (FishingJoyAutoUpdateNotifier.isDownloadBusy())
            {
            	Toast.makeText(GameContext.getActivity(), R.string.strPostReDownloadMessage, Toast.LENGTH_SHORT).show();
            }
            else
            {
	            // DownloadManager exists from API level 9, so earlier devices write the file to
	            // the external storage root through AutoUpdater instead.
	            if (Build.VERSION.SDK_INT < 9)
	            {
	              File externalStorageDir = new File(Environment.getExternalStorageDirectory(), "FishingJoy.apk");
	              FishingJoyAutoUpdateNotifier.apkPath = externalStorageDir.getPath();
	              AutoUpdater.downloadApk(externalStorageDir);
	            }
	            else
	            {
	              try
	              {
	                File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
	                if (!downloadDir.exists())
	                {
	                  // If the public Downloads folder cannot be created, the method returns
	                  // before it sets the downloading flag or shows any toast.
	                  if (!downloadDir.mkdir())
	                  {
	                    FishingJoyAutoUpdateNotifier.logMessage("Cann't create DIRECTORY_DOWNLOADS on external storage!!");
	                    return;
	                  }
	                }
	                // The flag is set before enqueueing; the catch below clears it again if any
	                // later step throws.
	                FishingJoyAutoUpdateNotifier.downloading = true;
	                File externalStorageDir = new File(downloadDir, "FishingJoy.apk");
	                // A leftover file with the same name is removed first, so the path recorded in
	                // apkPath refers to this download.
	                if (externalStorageDir.exists()) {
	                	externalStorageDir.delete();
	                }
	                FishingJoyAutoUpdateNotifier.apkPath = externalStorageDir.getPath();
	                FishingJoyAutoUpdateNotifier.logMessage("downloadApk by DownloadManager from:" + AutoUpdater.newDownloadUrl + " to:" + externalStorageDir.getPath());
	                DownloadManager dm = (DownloadManager)activity.getSystemService(Context.DOWNLOAD_SERVICE);
	                // The request allows Wi-Fi and mobile networks but not roaming, and it saves
	                // to the same Downloads file name that was stored in apkPath.
	                DownloadManager.Request req = new DownloadManager.Request(Uri.parse(AutoUpdater.newDownloadUrl)).setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false).setTitle(GameContext.getActivity().getString(R.string.strDMDownloadloadMessage)).setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "FishingJoy.apk");
	                
	                // The returned id identifies this request in the DownloadManager queue.
	                FishingJoyAutoUpdateNotifier.downloadId = dm.enqueue(req);
	              }
	              catch (Exception e)
	              {
	            	FishingJoyAutoUpdateNotifier.downloading = false;
	                e.printStackTrace();
	              }
	            }
	            // This toast is reached after either branch, including when the try block threw.
	            Toast.makeText(GameContext.getActivity(), R.string.strPostDownloadMessage, Toast.LENGTH_SHORT).show();
            }
        }
	}
	
	final UpdateDialogTask owner;
	private final Activity activity;
	DownloadClickListener(UpdateDialogTask owner, Activity activity)
	{
		this.owner = owner;
		this.activity = activity;
	}
}
