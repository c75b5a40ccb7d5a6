package com.mirerix.gphone.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import axis.core.define.AxisWizard;
import axis.core.wizard.axWizard;
import axis.form.define.AxisForm;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.wizard.KwWizard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;

import stubs.server.ServerSetting;
import stubs.server.TradeServer;

/**
 * The start: builds and launches the real MyApp + MainActivity under Robolectric, lets the main
 * looper run, prints what the screen shows (engine objects by form and name, and the texts of the
 * views) and saves a screenshot to target/start-screen.png.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h548dp-xhdpi")	// 640 x 1096 px, the forms' design size
public class StartApp {

	@Test
	public void start() throws Exception {
		MainActivity activity = launch();
		String screen = describe(activity);
		System.out.println(screen);
		File png = screenshot(activity, new File("target/start-screen.png"));
		System.out.println("screenshot: " + png.getAbsolutePath());

		// the main screen's bars and the login form, drawn from the form files
		assertTrue(screen, screen.contains("KWPXX30C.Title"));
		assertTrue(screen, screen.contains("KWPXX40C.BtnQuote"));
		assertTrue(screen, screen.contains("KWPXS80M.EditID"));
		assertTrue(screen, screen.contains("KWPXS80M.EditPwd"));
		assertTrue(screen, screen.contains("KWPXS80M.ChkSave"));
		assertTrue(screen, screen.contains("KWPXS80M.BtnLogin"));

		// -Dstart.login=ID/password: log in against the stub server as a user would, then show that screen
		String login = System.getProperty("start.login");
		if (login != null && login.contains("/")) {
			int slash = login.indexOf('/');
			LoginTest.logIn(activity, login.substring(0, slash), login.substring(slash + 1));
			// the chain runs until a new screen replaces the login form (or the form shows why not)
			for (int i = 0; i < 300 && LoginTest.has("KWPXS80M.BtnLogin"); i++) {
				Thread.sleep(30);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			}
			System.out.println(describe(activity));
			android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing())
				System.out.println("dialog: " + shadowOf(dialog).getMessage());
			System.out.println("server: " + server.log());
			System.out.println("screenshot: " + screenshot(activity, new File("target/start-login.png")).getAbsolutePath());
			// -Dstart.view=ViewID (e.g. 05000, the chart page): then open that page as its menu line does
			String view = System.getProperty("start.view");
			if (view != null && view.length() > 0) {
				BaseMyApp.getInstance().getViewManager().changeMainView(Integer.parseInt(view));
				for (int i = 0; i < 100; i++) {
					Thread.sleep(30);
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				}
				System.out.println(describe(activity));
				System.out.println("screenshot: " + screenshot(activity, new File("target/start-view.png")).getAbsolutePath());
			}
		}
	}

	/** MyApp + MainActivity started as Android would (MainActivityStartTest.start), then the looper idled. */
	public static MainActivity launch() {
		startServer(RuntimeEnvironment.getApplication());
		// the user allows the phone-state permission the app asks for (device ID, push registration)
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		MainActivity activity = MainActivityStartTest.start();
		// the web controls' pages: the System config WebLink/home, pointed at the stub server's web pages
		BaseMyApp.getInstance().getConfigManager().SetSystemConfigValue("WebLink", "home", server.web.url(), false);
		idle();
		return activity;
	}

	/** The stub trading/quote/asset server the start runs in-process (stubs/server), null before launch. */
	public static TradeServer server;

	/**
	 * Starts the stub server on an ephemeral loopback port, with the app's forms, menu, palette and code tables as the
	 * resource set its asset server sends, and points the app's server setting (APP_ENV) at it, so a user of
	 * the start can log in (e.g. A123456789 / 1234).
	 */
	public static TradeServer startServer(Application app) {
		try {
			server = new TradeServer(null).start(0);
			server.serve("form", new File("src/main/assets/form"));
			server.serve("tab/axis.menu", new File("src/main/assets/tab/axis.menu"));
			server.serve("PALETTE.INI", new File("src/main/assets/PALETTE.INI"));
			server.userData.serveCodeFiles(new File("src/main/assets"));
			ServerSetting.pointAppAt(app, server);
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Stops the stub server, first silencing the engine so its closed sessions reach no later test,
	 * and releasing the heartbeat, whose polling thread would otherwise send through later tests' apps.
	 */
	public static void stopServer() throws Exception {
		if (server == null)
			return;
		try {
			if (BaseMyApp.getInstance().getConnectManager() != null)
				BaseMyApp.getInstance().getConnectManager().createHeartBeat().release();
			Field f = AxisWizard.class.getDeclaredField("net");
			f.setAccessible(true);
			axWizard net = (axWizard) f.get(engine());
			net.setOnWizardEventListener(null);
			net.close();
		} finally {
			server.stop();
			server = null;
		}
	}

	/** Runs the main looper, including what is posted with a delay of up to two seconds. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** The screen engine behind BaseMyApp's KwWizard. */
	public static AxisWizard engine() throws Exception {
		KwWizard wizard = BaseMyApp.getInstance().getWizard();
		Field f = KwWizard.class.getDeclaredField("m_pWizard");
		f.setAccessible(true);
		return (AxisWizard) f.get(wizard);
	}

	/** Engine objects (view key, form.name, class, text) and the texts of the views on screen. */
	public static String describe(MainActivity activity) throws Exception {
		StringBuilder sb = new StringBuilder("== objects\n");
		for (Map.Entry<String, AxisForm> e : engine().getFormObjects().entrySet()) {
			sb.append(e.getKey()).append(" (").append(e.getValue().getClass().getSimpleName()).append(")");
			String text = text(e.getValue());
			if (text != null && text.length() > 0)
				sb.append(" \"").append(text).append('"');
			sb.append('\n');
		}
		sb.append("== texts\n");
		texts(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	/** lu_gettext() of an object that has it, else getData(). */
	static String text(AxisForm obj) {
		try {
			Method m = obj.getClass().getMethod("lu_gettext");
			Object v = m.invoke(obj);
			return v == null ? null : v.toString();
		} catch (Exception e) {
			return obj.getData();
		}
	}

	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(v.getClass().getSimpleName()).append(" \"").append(((TextView) v).getText()).append("\"\n");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), sb);
	}

	public static File screenshot(MainActivity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
