/*
 * Checks that the login screen's script hands the typed ID and password to AccountManager and
 * records the ticked save-ID check in the Login config. The test uses no H8AppRule and only stops
 * the server after each test.
 */
package com.mirerix.gphone.activity;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import axis.form.objects.axCheck;

import com.mirerix.activity.BaseMyApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login screen's fields reach AccountManager through its script. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

	/**
	 * Runs after every test, failed ones included, so no server is left running for the next test.
	 */
	@After
	public void stopServer() throws Exception {
		StartApp.stopServer();
	}

	@Test
	public void loginButtonHandsTypedIdAndPasswordToLuaLogin() throws Exception {
		MainActivity activity = StartApp.launch();

		// tap the "save ID" check, then type ID and password and tap the login button
		tap(LoginTest.find("KWPXS80M.ChkSave").getView());
		// The tap alone has to tick the check before the login uses it.
		assertEquals(true, ((axCheck) LoginTest.find("KWPXS80M.ChkSave")).lu_getchecked());
		LoginTest.logIn(activity, "A123456789", "secret1");
		// Idling lets the login button's script run before AccountManager is read.
		StartApp.idle();

		assertEquals("A123456789", BaseMyApp.getInstance().getAccountManager().getLoginID());
		assertEquals("secret1", BaseMyApp.getInstance().getAccountManager().getPwd());
		// The config keeps the ticked check as the text "true".
		assertEquals("true", BaseMyApp.getInstance().getConfigManager().GetSystemConfigValue("Login", "LastID_Enable", "", false));
	}

	/**
	 * Sends a down and an up event at (5, 5), 50 ms apart, through the view's touch handling; it
	 * does not idle the looper, so callers idle when they need the result.
	 */
	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}
}
