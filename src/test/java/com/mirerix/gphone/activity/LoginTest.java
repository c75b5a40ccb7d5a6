package com.mirerix.gphone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import axis.form.define.AxisForm;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.AdjustTime;
import com.mirerix.common.lua.LuaArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.server.ServerSetting;
import stubs.server.TradeServer;
import stubs.server.UserData;

/** Log in from the login screen against the stub trading server started in-process. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@org.junit.Rule
	public final H8AppRule app = new H8AppRule();

	@Test
	public void typedIdAndPasswordLogInToTheFirstScreenWithAccountsAndServerTime() throws Exception {
		MainActivity activity = StartApp.launch();
		TradeServer server = StartApp.server;
		logIn(activity, "A123456789", "1234");

		// LoginCompleteState opens 99970 (first launch of the install) once both sessions are logged on
		waitFor(() -> has("KWPXS70M.LblText"), "the first screen after login");
		assertTrue(server.log().toString(), server.log().containsAll(java.util.Arrays.asList(
				"Q clhovers", "Q cihogkgc", "L A123456789 ok 0", "L A123456789 ok 1", "Q plhorpts")));
		// account data of the login reply, asked for with event 136
		LuaArray accounts = (LuaArray) BaseMyApp.getInstance().getAccountManager().lu_getOrderAccountswithType("ACCNS");
		assertEquals("1234567", accounts.lu_get(0));
		// server time (pibohtbt) taken by AdjustTime
		String today = ZonedDateTime.now(ZoneId.of("Asia/Taipei")).format(DateTimeFormatter.ofPattern("yyyyMMdd"));
		waitFor(() -> today.equals(AdjustTime.getInstance().getServerDate()), "the server date");
		// the QUOTE logon was built from the TRADE login reply (axLogin.setLogin → LOGIN_OINFO)
		assertEquals("王小明", BaseMyApp.getInstance().getAccountManager().lu_getLoginName().trim());
	}

	@Test
	public void wrongPasswordShowsTheServersRefusalAndARetryLogsIn() throws Exception {
		MainActivity activity = StartApp.launch();
		logIn(activity, "A123456789", "9999");

		// the logon refusal reaches the login screen's dec_onLogInError; the user stays on the login screen
		waitFor(() -> "密碼錯誤，請重新輸入".equals(text("KWPXS80M.LblState")), "the refusal on the login screen");
		assertTrue(StartApp.server.log().contains("L A123456789 refused"));
		assertTrue(has("KWPXS80M.BtnLogin"));
		assertTrue(!StartApp.server.log().contains("Q plhorpts"));

		// typed again with the right password, the login goes through
		logIn(activity, "A123456789", "1234");
		waitFor(() -> has("KWPXS70M.LblText"), "the first screen after login");
	}

	@Test
	public void serverDroppingTheSessionsGivesAReconnectAndANewLogon() throws Exception {
		MainActivity activity = StartApp.launch();
		long tapped = System.currentTimeMillis();
		logIn(activity, "A123456789", "1234");
		waitFor(() -> has("KWPXS70M.LblText"), "the first screen after login");

		// ConnectManager takes one reconnect per 5 s (ActionLock); the login tap took the first
		Thread.sleep(Math.max(0, 5500 - (System.currentTimeMillis() - tapped)));
		StartApp.server.dropClients();
		waitFor(() -> count("L A123456789 ok 1") == 2 && count("Q plhorpts") == 2, "a new logon after the drop");
		// the app takes the plhorpts reply (login complete, then the server time is asked again)
		waitFor(() -> count("Q pibohtbt") == 2, "the second login's completion");
		assertEquals(1, count("Q cihogkgc")); // the certificate check only runs on the first connect
	}

	private static int count(String line) {
		int n = 0;
		for (String s : StartApp.server.log())
			if (s.equals(line))
				n++;
		return n;
	}

	@Test
	public void higherMinorVersionOffersTheUpdateAndCancelGoesOn() throws Exception {
		MainActivity activity = StartApp.launch();
		StartApp.server.versionMinor = 1; // app versionName 1.0.0
		logIn(activity, "A123456789", "1234");

		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, "the update dialog");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("已有最新版本,可至Play商店下載", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> has("KWPXS70M.LblText"), "the first screen after login");
	}

	@Test
	public void noServerGivesTheConnectFailDialog() throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		String ip = "127.0.0.1:" + port;
		MainActivity activity = StartApp.launch();
		StartApp.server.stop();
		ServerSetting.write(RuntimeEnvironment.getApplication(), "TRADE:" + ip + ":0;QUOTE:" + ip + ":1;ASSET:" + ip + ":-1");
		logIn(activity, "A123456789", "1234");

		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), "the connect-fail dialog");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("無法連線伺服器主機，請檢查網路設定"));
		assertEquals("重連", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertEquals("離開", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void unansweredScreenTrGivesTheTimeoutDialog() throws Exception {
		MainActivity activity = StartApp.launch();
		logIn(activity, "A123456789", "1234");
		waitFor(() -> has("KWPXS70M.LblText"), "the first screen after login");

		BaseMyApp.getInstance().getViewManager().sendTR("zzunknwn", new byte[] { 'x' }, 1, 4, 0, null);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("網路逾時無回應"),
				"the timeout dialog");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("略過", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
	}

	// ---------------------------------------------------------------------------------------------

	/** Logs the known user in and waits for the first page after login (99970 on a new install). */
	static MainActivity loggedIn() throws Exception {
		MainActivity activity = StartApp.launch();
		logIn(activity, "A123456789", "1234");
		waitFor(() -> has("KWPXS70M.LblText"), "the first screen after login");
		return activity;
	}

	/** Logs in and opens the page of viewId as its menu line does; waits until its object probe is there. */
	static MainActivity openPage(int viewId, String probe) throws Exception {
		MainActivity activity = loggedIn();
		BaseMyApp.getInstance().getViewManager().changeMainView(viewId);
		waitFor(() -> has(probe), "page " + viewId);
		return activity;
	}

	/** Types the ID and password into the login screen and taps its login button. */
	static void logIn(MainActivity activity, String id, String pwd) throws Exception {
		java.util.List<EditText> edits = new java.util.ArrayList<EditText>();
		edits(activity.getWindow().getDecorView(), edits);
		for (EditText e : edits) {
			boolean password = (e.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) == InputType.TYPE_TEXT_VARIATION_PASSWORD;
			e.setText(password ? pwd : id);
		}
		find("KWPXS80M.BtnLogin").getView().performClick();
	}

	/** Lets the main looper and the sockets run until cond holds (at most about 20 seconds). */
	static void waitFor(BooleanSupplier cond, String what) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (cond.getAsBoolean())
				return;
			Thread.sleep(30);
		}
		throw new AssertionError("no " + what + "; screen:\n" + StartApp.describe((MainActivity) BaseMyApp.getInstance().getCurrentActivity())
				+ "\nserver: " + (StartApp.server == null ? "" : StartApp.server.log()));
	}

	static boolean has(String formDotName) {
		try {
			find(formDotName);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	static String text(String formDotName) {
		try {
			return StartApp.text(find(formDotName));
		} catch (Throwable e) {
			return null;
		}
	}

	static AxisForm find(String formDotName) throws Exception {
		for (Map.Entry<String, AxisForm> e : StartApp.engine().getFormObjects().entrySet())
			if (e.getKey().endsWith(" " + formDotName))
				return e.getValue();
		throw new AssertionError("no object " + formDotName);
	}

	/** Screen pixels from the view's bottom down to the bottom bar's top; negative when the view runs under the bar. */
	static int aboveTheBar(View v) throws Exception {
		int[] at = new int[2], bar = new int[2];
		v.getLocationOnScreen(at);
		find("KWPXX40C.Bar").getView().getLocationOnScreen(bar);
		return bar[1] - at[1] - v.getHeight();
	}

	/** The text of a form object shown by axTextView (axLabel, axOutput) ends inside its view, after its left inset, as it is drawn. */
	static void assertWhole(AxisForm object) throws Exception {
		View v = object.getView();
		Field paint = v.getClass().getDeclaredField("m_paint"), insets = v.getClass().getDeclaredField("m_insets");
		paint.setAccessible(true);
		insets.setAccessible(true);
		String shown = StartApp.text(object);
		float width = ((Paint) paint.get(v)).measureText(shown);
		assertTrue(shown + " " + width, ((Rect) insets.get(v)).left + width <= v.getWidth());
	}

	/** comm's contract (TXF ...) of the month months after the server's current one: month letter A-L, year digit. */
	static String contract(String comm, int months) {
		java.time.YearMonth m = UserData.thisMonth().plusMonths(months);
		return comm + (char) ('A' + m.getMonthValue() - 1) + m.getYear() % 10;
	}

	private static void edits(View v, java.util.List<EditText> out) {
		if (v instanceof EditText)
			out.add((EditText) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				edits(((ViewGroup) v).getChildAt(i), out);
	}
}
