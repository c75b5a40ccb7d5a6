/*
 * Builds and posts status-bar notifications that reopen the app's launcher activity carrying the
 * push payload. Both show methods resolve the launcher class from the package manager and build an
 * intent with action Notification_Receive_FB. That intent gets the four NotificationType extras
 * plus any extra pairs, and is wrapped in a PendingIntent keyed by the notification id. A delete
 * intent to NotificationBroadcastReceiver is attached under the same id, and the id's existing
 * notification is cancelled before the new one is posted. showNotification uses the plain builder
 * with defaults taken from the Notice_audio setting, while showNotificationNew posts through a
 * low-importance channel and returns the Notification it built.
 */
package com.mirerix.common.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.galsaro.securities.R;
import com.mirerix.activity.BaseMyApp;
import com.mirerix.activity.NotificationBroadcastReceiver;
import com.mirerix.common.KwLog;
import com.mirerix.common.MyR;
import com.mirerix.common.gcm.GcmCommon;

import java.util.HashMap;


public class KwNotification {
	/**
	 * The enum's name() values are the intent extra keys for the four fixed payload fields.
	 */
	public enum NotificationType {
		ViewId, Tabid, Ticker, Content
	}

	public static String Notification_TYPE = "Notification_TYPE";
	public int Notification_ID_BASE = 10;

	public static String Notification_USER_ID = "Notification_User_ID";

	private Context m_Context = null;

	public KwNotification(Context context) {
		m_Context = context;
	}
	
    /**
     * Reads the GlobalFile preferences through the application context rather than m_Context. The
     * default is returned when the key is absent or the preferences object is null.
     */
    private String getSetting(String key, String defaultValue) {
        Context context = BaseMyApp.getInstance() .getApplicationContext();
        SharedPreferences globalFile_setting = context.getSharedPreferences("GlobalFile", Context.MODE_PRIVATE);
        String result = null;
        if (globalFile_setting != null) {
            result = globalFile_setting.getString(key, defaultValue);
        } else {
            result = defaultValue;
        }
        return result;
    }

    /**
     * Uses the notification id as the request code, so each id gets its own delete broadcast.
     * FLAG_CANCEL_CURRENT replaces any earlier pending intent with that id.
     */
    public PendingIntent getDeleteIntent(int id) {
        KwLog.d("casey..", this, "getDeleteIntent");
        Intent intent = new Intent(m_Context, NotificationBroadcastReceiver.class);
        intent.setAction("Notification_Cancelled_FB");
        return PendingIntent.getBroadcast(m_Context, id,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }
	
	/**
	 * viewId must not be null because equals is called on it, and an empty viewId posts nothing.
	 * Failures inside the try block are printed and not rethrown.
	 */
	public void showNotification(int id, String viewId, String tabid,
			String ticker, String content, HashMap<String, String> others) {

		KwLog.d("casey..", this, "sendNotification " + id + " ; " + viewId
				+ " ; " + tabid + " ; " + ticker + " ; " + content);

		if (viewId.equals("")) {
			KwLog.d("casey..", this,
					"showNotification has null value so do nothing");
			return;
		}

		// get package LAUNCHER_ACTIVITY.name
		String package_name = this.m_Context.getPackageName();
		PackageManager pkgManager = m_Context.getPackageManager();
		Intent launch_activity = pkgManager
				.getLaunchIntentForPackage(package_name);
		KwLog.d("casey..", this, "showNotification :"
				+ launch_activity.getComponent().getClassName());
		String class_name = launch_activity.getComponent().getClassName();

		try {
			Class<?> mainClass = Class.forName(class_name);

			Intent intent = new Intent(this.m_Context, mainClass);
			intent.setAction("Notification_Receive_FB");
			intent.putExtra(NotificationType.ViewId.name(), viewId);
			intent.putExtra(NotificationType.Tabid.name(), tabid);
			intent.putExtra(NotificationType.Ticker.name(), ticker);
			intent.putExtra(NotificationType.Content.name(), content);
				
			// Extra pairs are added after the fixed ones, so a key such as ViewId in others
			// overwrites the viewId argument.
			if (others != null && others.size()>0) {
				for (String key : others.keySet()) {
					KwLog.d("casey..", this,
							"showNotification other key:" + key + " ; "
									+ others.get(key));
					intent.putExtra(key, others.get(key));
				}
			}
			// With CLEAR_TOP and SINGLE_TOP, an existing instance of the launcher activity
			// receives the intent instead of a new instance being started.
			intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
					| android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// UPDATE_CURRENT with request code id means a second notification with the same id
			// reuses the pending intent but carries the new extras.
			PendingIntent pIntent = PendingIntent.getActivity(
					this.m_Context, id, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			Resources res = m_Context.getResources();
			MyR.getMyR().getDrawable();
			Bitmap background = BitmapFactory.decodeResource(res, R.drawable.ic_notice);
			// On API 11 and above, the icon is scaled to the system's large-icon size.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				int height = (int) res.getDimension(android.R.dimen.notification_large_icon_height);
				int width = (int) res.getDimension(android.R.dimen.notification_large_icon_width);
				background = Bitmap.createScaledBitmap(background, width, height, false);
			}
			MyR.getMyR().getString();
			CharSequence contentTitle = m_Context.getResources().getText(R.string.app_name);

			int notificationNumber = GcmCommon.getPrefNotificationNumber();
            // The stored value is parsed as setDefaults flags, and the default 0 requests no
            // default sound, vibration or lights. A non-numeric value throws
            // NumberFormatException, which is caught below, so nothing is posted.
            int notice_audio_type_pos = Integer.parseInt(getSetting("Notice_audio", "0"));

			Notification noti = new Notification.Builder(m_Context)
												.setContentTitle(contentTitle)
												.setSmallIcon(R.drawable.ic_notice)
												.setLargeIcon(background)
												.setAutoCancel(true)
												.setTicker(ticker)
												.setContentIntent(pIntent)
												.setContentText(content)
												.setNumber(notificationNumber)
												.setDeleteIntent(getDeleteIntent(id))
												.setDefaults(notice_audio_type_pos)
					            	            .build();
			// Below API 11 the count is written straight into the number field.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			    noti.number = notificationNumber;
			}
			
			NotificationManager manager = (NotificationManager) m_Context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Cancelling first means a notification with the same id is removed and posted anew,
			// not updated in place.
			manager.cancel(id);
			manager.notify(id, noti);
			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Follows the same steps as showNotification but works mostly through the context argument,
	 * while the PendingIntent and channel name come from m_Context. It returns null for an empty
	 * viewId or after a caught exception.
	 */
	public Notification showNotificationNew(Context context, int id, String viewId, String tabid,
			String ticker, String content, HashMap<String, String> others) {
		Notification noti = null;

		KwLog.d("casey..", this, "sendNotification " + id + " ; " + viewId
				+ " ; " + tabid + " ; " + ticker + " ; " + content);

		if (viewId.equals("")) {
			KwLog.d("casey..", this,
					"showNotification has null value so do nothing");
			return noti;
		}

		// get package LAUNCHER_ACTIVITY.name
		String package_name = context.getPackageName();
		PackageManager pkgManager = context.getPackageManager();
		Intent launch_activity = pkgManager
				.getLaunchIntentForPackage(package_name);
		KwLog.d("casey..", this, "showNotification :"
				+ launch_activity.getComponent().getClassName());
		String class_name = launch_activity.getComponent().getClassName();

		try {
			Class<?> mainClass = Class.forName(class_name);

			Intent intent = new Intent(context,
					mainClass);
			intent.setAction("Notification_Receive_FB");
			intent.putExtra(NotificationType.ViewId.name(), viewId);
			intent.putExtra(NotificationType.Tabid.name(), tabid);
			intent.putExtra(NotificationType.Ticker.name(), ticker);
			intent.putExtra(NotificationType.Content.name(), content);
			
			if (others != null && others.size()>0) {
				for (String key : others.keySet()) {
					KwLog.d("casey..", this,
							"showNotification other key:" + key + " ; "
									+ others.get(key));
					intent.putExtra(key, others.get(key));
				}
			}
			intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
					| android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pIntent = PendingIntent.getActivity(
					this.m_Context, id, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			Resources res = context.getResources();
			MyR.getMyR().getDrawable();
			MyR.getMyR().getDrawable();
			Bitmap background = BitmapFactory.decodeResource(res,
					R.drawable.ic_launcher);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				int height = (int) res
						.getDimension(android.R.dimen.notification_large_icon_height);
				int width = (int) res
						.getDimension(android.R.dimen.notification_large_icon_width);
				background = Bitmap.createScaledBitmap(background, width,
						height, false);
			}

			MyR.getMyR().getString();
			CharSequence contentTitle = context.getResources().getText(R.string.app_name);

			int notificationNumber = GcmCommon.getPrefNotificationNumber();

			{
				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(id);
				
				MyR.getMyR().getString();
				CharSequence name = m_Context.getResources().getText(R.string.notice_name);
				// The channel id is fixed, so every call registers the same channel, and channel
				// settings such as importance apply to all notifications posted here.
				NotificationChannel channel = new NotificationChannel("my_channel_01", name, NotificationManager.IMPORTANCE_LOW);
				notificationManager.createNotificationChannel(channel);

				Notification.Builder builder = new Notification.Builder(context, "my_channel_01");			

			    // This builder sets no ticker, number or defaults, so ticker reaches only the log
			    // and the intent extras. notificationNumber is used only in the pre-API-11 branch
			    // below.
			    builder.setContentTitle(contentTitle)
			        .setSmallIcon(R.drawable.ic_notice)
			        .setLargeIcon(background)
			        .setAutoCancel(true)
					.setColor(0xFF00C4FF)
			        .setContentIntent(pIntent)
			        .setContentText(content)
					.setDeleteIntent(getDeleteIntent(id))
					.setShowWhen(true);

				noti = builder.build();
			}
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			    noti.number = notificationNumber;
			}
			
			// No cancel is needed here because the same id was already cancelled before the
			// channel was set up.
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.notify(id, noti);
			return noti;
			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;

	}
	
	
}
