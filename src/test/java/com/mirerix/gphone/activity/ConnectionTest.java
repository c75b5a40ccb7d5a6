/*
 * Drives the launched, logged-in app against the in-process trading server to check connection
 * upkeep: the server's time reply feeding CommonLib's date and time helpers, the heartbeat reply
 * landing in the setup keys, and a new login after the network drops, after a pause and resume,
 * and after a code update notice. network() switches Robolectric's active network and tells the
 * app by broadcast, and count() counts exact lines in the server log, so two "Q plhorpts" lines
 * mean a second login. Waiting and logging in go through LoginTest's helpers.
 */
package com.mirerix.gphone.activity;

import static com.mirerix.gphone.activity.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.commonlib.CommonLib;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import stubs.server.TradeServer;

/** Connection upkeep: server time for the time helpers, reconnects on network change and resume, code update. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

	@Rule
	public final H8AppRule app = new H8AppRule();

	/**
	 * Reads the whole log at the moment of the call and counts only lines equal to the given one,
	 * so a line with extra text is not counted.
	 */
	private static int count(String line) {
		int n = 0;
		for (String s : StartApp.server.log())
			if (s.equals(line))
				n++;
		return n;
	}

	/**
	 * Passing false leaves no active network at all; true installs a connected Wi-Fi network.
	 */
	private static void network(boolean up) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI"); // as the system names it
		shadowOf(cm).setActiveNetworkInfo(up ? wifi : null);
		// Changing the shadow alone notifies nobody, so the connectivity broadcast is what makes
		// the app react, and the idle lets that reaction run before the caller goes on.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		StartApp.idle();
	}

	@Test
	public void serverTimeOffsetIsWhatTheTimeHelpersShow() throws Exception {
		MainActivity activity = StartApp.launch();
		// the server's clock says 12:00:00 whatever the local clock says
		StartApp.server.handle("pibohtbt", (s, b) -> Arrays.copyOf(TradeServer.record(new String[] { "10", "20260105", "120000" }, 4, 8, 6), 101));
		// The handler is set before logging in, so the time request the login sends gets the fixed
		// reply.
		LoginTest.logIn(activity, "A123456789", "1234");
		// With empty tags the date helper gives the plain digits, for example "20260105".
		waitFor(() -> "20260105".equals(CommonLib.getYYMMDDwithYtagMtagDtag("", "", "")), "the server date");
		// startsWith allows for seconds passing after the reply; the message argument is the
		// helper's actual output, so a failure shows it.
		assertTrue(CommonLib.getHHMMSSwithHtagMtagStag(":", ":", ""), CommonLib.getHHMMSSwithHtagMtagStag(":", ":", "").startsWith("12:0:0"));
	}

	@Test
	public void theHeartbeatFromLoginKeepsWhatTheServerAnswers() throws Exception {
		LoginTest.loggedIn();
		// each reply field goes to the setup key of its name (Hsec: the server's interval, 10 s)
		waitFor(() -> "10".equals(BaseMyApp.getInstance().getSetupManager().getStringForKeywithDefault("Hsec", "").trim()), "the heartbeat's reply");
	}

	@Test
	public void networkLossOffersAReconnectThatLogsOnAgain() throws Exception {
		LoginTest.loggedIn();
		network(false);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("無法連線伺服器主機，請檢查網路設定", shadowOf(dialog).getMessage().toString());

		// The network comes back before the reconnect button is tapped, so the reconnect it starts
		// has a network to use.
		network(true);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// One plhorpts line is from the first login, so a count of 2 means the reconnect logged on
		// again.
		waitFor(() -> count("Q plhorpts") == 2, "a second login");
	}

	@Test
	public void resumingAfterANetworkLossReconnects() throws Exception {
		MainActivity activity = LoginTest.loggedIn();
		network(false);
		network(true);
		Thread.sleep(5500); // ConnectManager takes one reconnect per 5 s (ActionLock); the login tap took the first
		// A pause followed by a resume keeps the lifecycle order; the resume is what triggers the
		// reconnect checked below.
		activity.onPause();
		activity.onResume();
		waitFor(() -> count("Q plhorpts") == 2, "a second login");
	}

	@Test
	public void codeUpdateNoticeReconnectsOnConfirm() throws Exception {
		LoginTest.loggedIn();
		Thread.sleep(5500); // one reconnect per 5 s, as above
		// The server pushes a message; the wait below recognises the notice it leads to by its
		// text alone.
		StartApp.server.dialog(-108);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "商品代碼更新通知,系統將重新連線下載商品資料".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()),
				"the code update notice");
		// Confirming the notice is what starts the reconnect and the second login.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> count("Q plhorpts") == 2, "a second login");
	}
}
