/*
 * Tests offline push from a launched app against the stub server's push part: login registers the
 * device, the push settings page sends and reads back its flags, and messages delivered as FCM
 * intents post notification 10, whose content intent, passed to onNewIntent as a tap would pass
 * it, opens the page for the message type and shows the board's text. Legacy GCM broadcasts and
 * the unread count kept in the Notification_Number preferences are checked too. tapPush runs the
 * whole flow for one message type.
 */
package com.mirerix.gphone.activity;

import static com.mirerix.gphone.activity.LoginTest.find;
import static com.mirerix.gphone.activity.LoginTest.has;
import static com.mirerix.gphone.activity.LoginTest.logIn;
import static com.mirerix.gphone.activity.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import axis.form.objects.axCheck;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.gcm.GcmIntentService;
import com.mirerix.common.gcm.OfflinePushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import stubs.server.Push;

/** Offline push from the started app: registration, settings, push messages and notification taps. */
@RunWith(RobolectricTestRunner.class)
public class OfflinePushTest {

	private static final String USER = "A123456789";

	@org.junit.Rule
	public final H8AppRule app = new H8AppRule();

	@Test
	public void loginRegistersTheTokenAndTheSettingsPageFlagsRoundTrip() throws Exception {
		MainActivity activity = StartApp.launch();
		logIn(activity, USER, "1234");
		// Registration reaches the server only after login completes, so the test waits for the
		// device record.
		waitFor(() -> StartApp.server.push.device(USER) != null, "the push registration (pimoregx)");
		Push.Device device = StartApp.server.push.device(USER);
		Context app = RuntimeEnvironment.getApplication();
		OfflinePushManager push = BaseMyApp.getInstance().getOfflinePushManager();
		// The registration array holds the token at index 1 and the device ID at index 2, and both
		// must match what the server got; the fills flag drpt starts at 0.
		assertEquals(push.getRegistrationId(app)[1], device.token);
		assertTrue(device.token.contains(":"));
		assertEquals(push.getRegistrationId(app)[2], device.udid);
		assertEquals("0", device.drpt);

		// the settings page from the slide menu: the fills flag on, saved
		waitFor(() -> has("KWPXS70M.LblText"), "the first screen after login");
		NavigationTest.slideMenuTap("推播設定");
		waitFor(() -> has("KWPPU81M.BtnSave"), "the push settings page");
		((axCheck) find("KWPPU81M.ChkDrpt")).lu_setchecked(true);
		find("KWPPU81M.BtnSave").getView().performClick();
		waitFor(() -> "1".equals(device.drpt), "the flags on the server (pimoparm)");
		// The locally kept setting must reach 1 as well.
		waitFor(() -> "1".equals(BaseMyApp.getInstance().getSetupManager().getStringForKeywithDefaultwithSave("Notice_Offline_Push_Drpt", "0", false)),
				"the flags saved on the server's 0000");
		assertEquals("0", device.orpt);

		// the page opened again shows the flags the server took
		BaseMyApp.getInstance().getViewManager().changeMainView(50000);
		waitFor(() -> !has("KWPPU81M.BtnSave"), "the quote page");
		BaseMyApp.getInstance().getViewManager().changeMainView(8100);
		waitFor(() -> has("KWPPU81M.ChkDrpt"), "the push settings page");
		assertTrue(((axCheck) find("KWPPU81M.ChkDrpt")).lu_getchecked());
		assertTrue(!((axCheck) find("KWPPU81M.ChkOrpt")).lu_getchecked());
	}

	@Test
	public void tappedAnnouncementOpens01310ShowingItsTextFromTheBoard() throws Exception {
		// Message type A opens view 1310 (KWPRP31M); type SS below opens 1092 (KWPXS09M).
		tapPush("A", "本公司12/20起調整手續費", "KWPRP31M.LblTitle", 1310);
	}

	@Test
	public void tappedMessageOpens01092ShowingItsTextFromTheBoard() throws Exception {
		tapPush("SS", "您的憑證將於30日後到期", "KWPXS09M.LblTitle", 1092);
	}

	@Test
	public void announcementTappedWhile01310IsOpenShowsItsOwnText() throws Exception {
		MainActivity activity = tapPush("A", "本公司12/20起調整手續費", "KWPRP31M.LblTitle", 1310);
		Notification n = deliver(StartApp.server.push.message(USER, "A", "12/25系統維護暫停服務"));
		// Tapped while 1310 is already open; the dialog must carry the second message's text, not
		// the one shown by tapPush.
		activity.onNewIntent(shadowOf(n.contentIntent).getSavedIntent());
		waitFor(() -> "12/25系統維護暫停服務".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().trim()),
				"the second announcement's text (pimorack)");
	}

	/** Logs in, pushes a message of the kind, taps its notification: the page opens and shows the board's text. Gives the activity. */
	private static MainActivity tapPush(String msgtype, String text, String probe, int viewId) throws Exception {
		MainActivity activity = StartApp.launch();
		logIn(activity, USER, "1234");
		waitFor(() -> StartApp.server.push.device(USER) != null, "the push registration (pimoregx)");
		waitFor(() -> has("KWPXS70M.LblText"), "the first screen after login");
		StartApp.server.push.device(USER).bull = "1";

		// The server builds the message's data map for the user and type, and deliver hands it to
		// the FCM service.
		Notification n = deliver(StartApp.server.push.message(USER, msgtype, text));
		// Passing the saved intent of the notification's PendingIntent to onNewIntent stands for a
		// tap while the activity runs.
		activity.onNewIntent(shadowOf(n.contentIntent).getSavedIntent());
		waitFor(() -> has(probe), "the page the push opens");
		assertEquals(viewId, BaseMyApp.getInstance().getViewManager().lu_getCurrentViewID());
		// The board text arrives after the page opens, so the test waits for any dialog before
		// comparing; trim drops surrounding padding.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, "the board's text (pimorack)");
		assertEquals(text, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().trim());
		return activity;
	}

	@Test
	public void pushShowsItsNotificationAndItsTapOpensThePage() throws Exception {
		MainActivity activity = StartApp.launch();
		logIn(activity, USER, "1234");
		waitFor(() -> StartApp.server.push.device(USER) != null, "the push registration (pimoregx)");
		waitFor(() -> has("KWPXS70M.LblText"), "the first screen after login");
		// The server's fills flag is turned on for this device before the fill message is sent.
		StartApp.server.push.device(USER).drpt = "1";

		Notification n = deliver(StartApp.server.push.message(USER, "SD", "2330 台積電 買進 1張 成交"));
		assertEquals("2330 台積電 買進 1張 成交", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("my_channel_01", n.getChannelId());

		activity.onNewIntent(shadowOf(n.contentIntent).getSavedIntent());
		waitFor(() -> has("KWPRP32M.LblTitle"), "the fill report page");
		assertEquals(1320, BaseMyApp.getInstance().getViewManager().lu_getCurrentViewID());
	}

	@Test
	public void tapBeforeLoginOpensThePageOnceLoggedInAndDismissClearsTheCount() throws Exception {
		MainActivity activity = StartApp.launch();
		Context app = RuntimeEnvironment.getApplication();
		// a push for a fills report (registration of an earlier run: the message is Google's to deliver)
		Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// Built by hand with a fixed message ID; the data extra's JSON gives the message type SD.
		receive.putExtra("google.message_id", "0:1");
		receive.putExtra("message", "2330 台積電 賣出 1張 成交");
		receive.putExtra("data", "{\"msgtype\":\"SD\"}");
		Notification n = deliver(receive);
		assertEquals(1, count(app));
		// The same push as a legacy broadcast with its own msgId raises the count to 2, so both
		// paths add to one counter.
		legacy(new Intent(receive).putExtra("msgId", "0:2"));
		assertEquals(2, count(app));
		// Fetched again after the broadcast so the delete and content intents used below come from
		// the notification now posted under ID 10.
		n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10);

		// dismissing the notification clears the count (NotificationBroadcastReceiver)
		n.deleteIntent.send();
		StartApp.idle();
		assertEquals(0, count(app));

		// tapped on the login screen: kept until the login completes, then that page opens
		activity.onNewIntent(shadowOf(n.contentIntent).getSavedIntent());
		assertTrue(has("KWPXS80M.BtnLogin"));
		logIn(activity, USER, "1234");
		waitFor(() -> has("KWPRP32M.LblTitle"), "the fill report page after login");
	}

	@Test
	public void legacyBoardPushShowsItsTextInADialogWhenTapped() throws Exception {
		MainActivity activity = StartApp.launch();
		Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE");
		receive.putExtra("msgId", "B7");
		receive.putExtra("message", "本公司明日系統維護");
		receive.putExtra("data", "{\"msgtype\":\"B\"}");
		legacy(receive);

		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(manager).getNotification(10);
		assertEquals("B", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("msgtype"));
		activity.onNewIntent(shadowOf(n.contentIntent).getSavedIntent());
		StartApp.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("本公司明日系統維護", shadowOf(dialog).getMessage().toString());
	}

	/** Hands a push to the FCM service as Android does, and gives the notification it shows. */
	private static Notification deliver(Map<String, String> data) {
		Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// FCM's id is Google's, one per delivery (the service drops an id it has seen)
		receive.putExtra("google.message_id", "0:" + System.nanoTime());
		// Every entry of the data map becomes a string extra next to the message ID.
		for (Map.Entry<String, String> e : data.entrySet())
			receive.putExtra(e.getKey(), e.getValue());
		return deliver(receive);
	}

	private static Notification deliver(Intent receive) {
		// A new service per delivery, with handleIntent called directly; the result is whatever
		// notification is posted under ID 10 when it returns, or null if none.
		GcmIntentService service = Robolectric.buildService(GcmIntentService.class).create().get();
		service.handleIntent(receive);
		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(10);
	}

	/** The legacy GCM broadcast (GcmBroadcastReceiver), sent to the app's package as GCM sends it. */
	private static void legacy(Intent receive) {
		// A copy with the category added, so the caller's intent is unchanged; idle then lets the
		// receiver run.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(receive).addCategory("com.galsaro.securities"));
		StartApp.idle();
	}

	private static int count(Context app) {
		return app.getSharedPreferences("Notification_Number", Context.MODE_PRIVATE).getInt("NOTIFICATION_MESSAGENUMBER", 0);
	}
}
