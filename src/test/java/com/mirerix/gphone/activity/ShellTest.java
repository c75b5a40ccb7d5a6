/*
 * Each test starts the app with MainActivityStartTest.start, StartApp.launch or
 * LoginTest.loggedIn, drives one activity callback or proc, idles the main looper so posted work
 * runs, and then inspects Robolectric shadows: requested permissions, started activities and
 * services, window flags, dialogs and form texts. The exit test takes down the shared StartApp
 * server itself and stops the process-killer thread in a finally block, so later tests start with
 * neither.
 */
package com.mirerix.gphone.activity;

import static com.mirerix.gphone.activity.LoginTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.WindowManager;

import axis.common.AxisColor;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.lua.LuaArray;
import com.mirerix.common.manager.config.ConfigManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/** The shell's own jobs: permissions, voice input, screen light, palette, services, root warning, procs. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

	@Rule
	public final H8AppRule app = new H8AppRule();

	@Test
	public void refusedPermissionsExplainAndLeave() {
		MainActivity activity = MainActivityStartTest.start();
		String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		assertTrue(Arrays.asList(asked).contains("android.permission.READ_PHONE_STATE"));

		// The grant results are -1 (denied) for storage and 0 (granted) for the other two; one
		// refusal is enough to bring up the explanation dialog, whose positive button reads 離開.
		activity.onRequestPermissionsResult(1002, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE",
				"android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE" }, new int[] { -1, 0, 0 });
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("未允許存取儲存空間"));
		assertEquals("離開", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void spokenTextGoesToTheProcTheScriptNamed() throws Exception {
		MainActivity activity = StartApp.launch();
		activity.startVoiceInput("ChangeTitle"); // procs of view index 0, the panel bar
		// The recognizer is started for a result, so the reply is handed back through
		// receiveResult with the same intent.
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("android.speech.action.RECOGNIZE_SPEECH", asked.intent.getAction());
		assertEquals("zh_TW", asked.intent.getStringExtra("android.speech.extra.LANGUAGE"));

		// Two candidates are given to show that only the first one reaches the title.
		ArrayList<String> heard = new ArrayList<String>(Arrays.asList("台積電", "台中店"));
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("android.speech.extra.RESULTS", heard));
		StartApp.idle();
		assertEquals("台積電", text("KWPXX30C.Title"));
	}

	@Test
	public void procsReachTheCurrentPageAndTheBars() throws Exception {
		StartApp.launch();
		// A proc sent by name reaches the current page's form (the login state label); sent to
		// index 0 it reaches the panel bar, the same index startVoiceInput uses.
		BaseMyApp.getInstance().getViewManager().triggerRunProc("dec_UpdateState", "連線中");
		// Procs run as posted work, so the looper must idle before the label changes.
		StartApp.idle();
		assertEquals("連線中", text("KWPXS80M.LblState"));
		BaseMyApp.getInstance().getViewManager().triggerRunProc(0, "ChangeTitle", "標題");
		StartApp.idle();
		assertEquals("標題", text("KWPXX30C.Title"));
	}

	@Test
	public void screenLightSettingKeepsTheScreenOnWhileShown() throws Exception {
		MainActivity activity = MainActivityStartTest.start();
		ConfigManager config = BaseMyApp.getInstance().getConfigManager();
		// The flag is checked only after lu_NotifyConfigChange names LightScreen as changed.
		config.SetSystemConfigValue("Login", "LightScreen", "true", false);
		LuaArray changed = new LuaArray();
		changed.lu_add("LightScreen");
		config.lu_NotifyConfigChange(changed);
		assertTrue(keptOn(activity));

		// The flag is cleared while paused and set again on resume, so the screen is kept on only
		// while the app is shown.
		activity.onPause();
		assertFalse(keptOn(activity));
		activity.onResume();
		assertTrue(keptOn(activity));
	}

	private static boolean keptOn(Activity activity) {
		// Only the FLAG_KEEP_SCREEN_ON bit is tested, so other window flags do not change the
		// result.
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	@Test
	public void paletteOfTheConfiguredThemeColoursTheScreens() throws Exception {
		// Login brings the palette; the assertion below masks the colour to 32 bits so the opaque
		// 0xFF alpha compares as an unsigned value, not as a negative one.
		LoginTest.loggedIn();
		// System.xml Display/Theme = Black; PALETTE.INI came with the resource download: [Black] 131=1C2A3A
		assertEquals(0xFF1C2A3AL, AxisColor.getColor(131L) & 0xFFFFFFFFL);
	}

	@Test
	public void noticeServiceIsBoundAndTheForegroundServiceRunsInTheBackground() throws Exception {
		MainActivity activity = MainActivityStartTest.start();
		// The helper's service field is non-null once the notice service connection has been made
		// during start.
		assertNotNull(((ServiceLifecycleHelper) activity.lifecycleHelper).service);
		// Clearing the started services first makes the next two getNextStartedService calls
		// return exactly the pause and resume intents, in that order.
		shadowOf(activity.getApplication()).clearStartedServices();

		activity.onPause();
		Intent foreground = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(ForegroundService.ACTION_FOREGROUND, foreground.getAction());
		activity.onResume();
		Intent background = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(ForegroundService.ACTION_BACKGROUND, background.getAction());

		// the service those intents start: a foreground notification while in the background, none after
		ForegroundService service = Robolectric.buildService(ForegroundService.class, foreground).create().startCommand(0, 1).get();
		// The foreground intent makes the service post a notification titled 證券; the background
		// intent then ends foreground mode.
		assertEquals("證券", shadowOf(shadowOf(service).getLastForegroundNotification()).getContentTitle());
		service.onStartCommand(background, 0, 2);
		assertTrue(shadowOf(service).isForegroundStopped());
	}

	@Test
	public void rootedDeviceIsWarnedOf() {
		// Build.TAGS is static, so it is saved here and restored in finally; otherwise test-keys
		// would carry over into later tests.
		String tags = Build.TAGS;
		ReflectionHelpers.setStaticField(Build.class, "TAGS", "test-keys");
		try {
			MainActivityStartTest.start();
		} finally {
			ReflectionHelpers.setStaticField(Build.class, "TAGS", tags);
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("偵測到此裝置已被破解(Root)，使用本程式可能有安全風險。", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void leavingFromTheExitDialogShutsTheAppDown() throws Exception {
		MainActivity activity = LoginTest.loggedIn();
		ServiceLifecycleHelper helper = (ServiceLifecycleHelper) activity.lifecycleHelper;
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否確定離開?", shadowOf(dialog).getMessage().toString());
		try {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The shutdown runs partly as posted work, so the looper is idled before its results
			// are checked.
			StartApp.idle();
			assertTrue(activity.isFinishing());
			assertTrue(shadowOf(activity.getApplication()).getUnboundServiceConnections().contains(helper.serviceConnection));
			assertEquals(ForegroundService.class.getName(), shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
			// The shutdown clears the app's managers.
			assertEquals(null, BaseMyApp.getInstance().managers);
			assertNotNull(killer());
		} finally {
			// the killer polls until the system takes the process, which no test run does
			Thread t = killer();
			if (t != null)
				t.stop();
			StartApp.server.stop(); // the engine closed its sessions itself
			// Nulling the shared server makes a later StartApp.stopServer return at once instead
			// of stopping the server a second time.
			StartApp.server = null;
		}
	}

	private static Thread killer() {
		// The thread is found among all live threads by its name; the result is null when no such
		// thread is running.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("Process Killer"))
				return t;
		return null;
	}
}
