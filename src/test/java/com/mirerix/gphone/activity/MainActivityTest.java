/*
 * Checks MainActivity's own reactions: a timeout shows a retry dialog naming its source, the
 * window's FLAG_SECURE follows the Login/SCREENCUT system setting, and Back with an empty history
 * asks before leaving. Each test starts a fresh activity through MainActivityStartTest.start().
 */
package com.mirerix.gphone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.lua.LuaArray;
import com.mirerix.common.manager.config.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Timeouts, the screenshot switch and the Back key at the top of the history. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void timeoutShowsRetryDialogNamingTheSource() {
		MainActivity activity = MainActivityStartTest.start();

		// The source string appears in brackets at the end of the dialog message, as the assertion
		// below shows.
		activity.handleTimeout(0, "HeartBeat");

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("網路逾時無回應[HeartBeat]", shadowOf(dialog).getMessage().toString());
		assertEquals("重新查詢", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void aRetryDialogLeftWithItsScreenDoesNotSilenceTheNextOne() {
		// the retry dialog is left unanswered, and the screen is finished with it
		MainActivity first = MainActivityStartTest.start();
		first.handleTimeout(0, "HeartBeat");
		first.finish();
		// Clears Robolectric's record of the latest dialog, so the next assertion can only see a
		// dialog shown for the second activity.
		ShadowAlertDialog.reset();
		MainActivity activity = MainActivityStartTest.start();

		activity.handleTimeout(0, "HeartBeat");

		assertEquals("網路逾時無回應[HeartBeat]", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void screenshotsAreBlockedUntilConfigAllowsThem() {
		MainActivity activity = MainActivityStartTest.start();
		// System.xml: Login/SCREENCUT=false
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

		ConfigManager config = BaseMyApp.getInstance().getConfigManager();
		config.SetSystemConfigValue("Login", "SCREENCUT", "true", false);
		LuaArray changed = new LuaArray();
		changed.lu_add("SCREENCUT");
		// The notification names the changed key, and the flag is read right after this call
		// returns, so the window must be updated during it.
		config.lu_NotifyConfigChange(changed);

		assertFalse((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
	}

	@Test
	public void backWithNoHistoryAsksBeforeLeaving() {
		MainActivity activity = MainActivityStartTest.start();

		activity.onBackPressed();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否確定離開?", shadowOf(dialog).getMessage().toString());
	}
}
