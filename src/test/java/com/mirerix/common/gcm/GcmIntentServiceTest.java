package com.mirerix.common.gcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.mirerix.common.notification.KwNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An FCM data message becomes a notification whose tap opens the screen of its message type. */
@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {

	@Test
	public void orderReportMessageOpensTheStockReportScreen() {
		GcmIntentService service = Robolectric.buildService(GcmIntentService.class).create().get();

		Bundle extras = new Bundle();
		extras.putString("google.message_id", "0:1700000000%abc");
		extras.putString("message", "2330 台積電 買進 1張 成交");
		extras.putString("data", "{\"msgtype\":\"SD\"}");
		service.onMessageReceived(new RemoteMessage(extras));

		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(new KwNotification(service).Notification_ID_BASE);
		assertEquals("2330 台積電 買進 1張 成交", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals("Notification_Receive_FB", tap.getAction());
		assertEquals("01320", tap.getStringExtra(KwNotification.NotificationType.ViewId.name()));
		assertEquals(new GcmParserContextFB().ReportTpye_ORDER, tap.getStringExtra(KwNotification.NotificationType.Tabid.name()));
	}
}
