/*
 * Starts or ends foreground mode according to the action of each start intent. FOREGROUND makes a
 * low-importance channel named after the app and posts a notification that reopens MainActivity.
 * BACKGROUND removes that notification and stops the service. Any other action, or a null intent,
 * changes nothing.
 */
package com.mirerix.gphone.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mirerix.common.MyR;

/**
 * Keeps the process in the foreground while the app is in the background
 * (ServiceLifecycleHelper): action FOREGROUND starts the foreground notification, BACKGROUND
 * removes it.
 */
public class ForegroundService extends Service {
	public static final String ACTION_FOREGROUND = "com.mirerix.gphone.activity.ForegroundService.FOREGROUND";
	public static final String ACTION_BACKGROUND = "com.mirerix.gphone.activity.ForegroundService.BACKGROUND";
	private static final String CHANNEL_ID = "ForegroundService";
	private static final int NOTIFICATION_ID = 0x46475356;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent == null ? null : intent.getAction();
		if (ACTION_FOREGROUND.equals(action)) {
			NotificationManager manager = getSystemService(NotificationManager.class);
			String appName = getString(MyR.getMyR().getString().app_name);
			// Creating a channel that already exists does not duplicate it, so repeated FOREGROUND
			// starts are fine.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_LOW));
			Intent main = new Intent(this, MainActivity.class);
			// These flags bring an existing MainActivity to the front instead of stacking a new
			// one.
			main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			Notification notification = new Notification.Builder(this, CHANNEL_ID)
					.setContentTitle(appName)
					.setSmallIcon(getApplicationInfo().icon)
					.setContentIntent(PendingIntent.getActivity(this, 0, main, PendingIntent.FLAG_IMMUTABLE))
					.build();
			startForeground(NOTIFICATION_ID, notification);
		} else if (ACTION_BACKGROUND.equals(action)) {
			// The notification is removed together with foreground mode before the service stops
			// itself.
			stopForeground(STOP_FOREGROUND_REMOVE);
			stopSelf();
		}
		// If the system kills the process, the service is not recreated until it is started again.
		return START_NOT_STICKY;
	}
}
