/*
 * Turns each alarm broadcast into a status-bar notification that starts the game's main activity
 * when tapped. The intent's action is only logged. Every alarm posts the same title and text under
 * notification id 1, so a new one replaces any still shown.
 */
package org.cocos2dx.FishingJoy2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.cocos2dx.lib.GameContext;

/**
 * Fired by the alarms FishingJoyActivity.pushNotification sets ("onlystart" and "startandhint"):
 * posts a notification that opens the game.
 */
public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		GameContext.log("AlarmReceiver", "onReceive: " + intent.getAction());
		Intent startIntent = new Intent(context, FishingJoy2.class);
		// A receiver's context has no task of its own, so the started activity needs NEW_TASK.
		startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, startIntent, 0);
		String title = context.getResources().getString(R.string.app_name);
		String text = context.getResources().getString(R.string.strNotificationMessage);
		Notification notification = new Notification(R.drawable.icon, text, System.currentTimeMillis());
		// The notification goes away once the player taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.setLatestEventInfo(context, title, text, contentIntent);
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, notification);
	}
}
