/*
 * Logs in against the stub TradeServer through StartApp and LoginTest's helpers, and checks the
 * account dialog that each login path opens. On a first connect the dialog lists the user's
 * accounts, and the account picked on its wheel becomes the ACCNS default. A user flagged lsfg
 * gets a dialog that stays up until its OK button is clicked. pixel renders the whole window into
 * a bitmap, so a test can see what the dialog covers.
 */
package com.mirerix.gphone.activity;

import static com.mirerix.gphone.activity.LoginTest.find;
import static com.mirerix.gphone.activity.LoginTest.has;
import static com.mirerix.gphone.activity.LoginTest.logIn;
import static com.mirerix.gphone.activity.LoginTest.text;
import static com.mirerix.gphone.activity.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import axis.form.customs.KwWheelPicker;

import com.mirerix.activity.BaseMyApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.TradeServer;

/** The account dialogs a login opens (FBPXS13C on a first connect, KWPXS15C for lsfg). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h548dp-xhdpi")	// 640 x 1096 px, the forms' design size
public class AccountPagesTest {

	/**
	 * Each test starts a server through StartApp.launch; stopping it here lets the next test
	 * launch its own.
	 */
	@After
	public void stopServer() throws Exception {
		StartApp.stopServer();
	}

	/** A pixel of the screen as drawn (design units are pixels at this size). */
	private static int pixel(MainActivity activity, int x, int y) throws Exception {
		// Runs pending UI work first, so the bitmap shows the dialog as laid out rather than the
		// screen before it appeared.
		StartApp.idle();
		View root = activity.getWindow().getDecorView();
		// Under the configured qualifiers the decor view is 640 px wide, so the x values the tests
		// probe are pixel positions in the design's units.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap.getPixel(x, y);
	}

	@Test
	public void firstConnectListsTheUsersAccountsAndThePickedOneBecomesTheDefault() throws Exception {
		MainActivity activity = StartApp.launch();
		TradeServer.User user = StartApp.server.user("A123456789");
		user.isact = "Y";
		// The ACCNS entry is tab-separated. LblStock below shows the two account texts in the
		// reverse of their order here.
		user.accounts.put("ACCNS", "F0200\tF0200-1234567P      F0200-1234567 王小明\tF0200-7654320C      F0200-7654320 王小明");
		logIn(activity, "A123456789", "1234");
		waitFor(() -> has("FBPXS13C.BtnOK"), "the first connect's dialog");
		// the dialog's own background covers the page behind: the title bar shows nowhere through it
		assertEquals(Color.BLACK, pixel(activity, 630, 10));

		assertEquals("王小明", text("FBPXS13C.LblName").trim());
		assertEquals("F0200-7654320 王小明,F0200-1234567 王小明", text("FBPXS13C.LblStock"));
		assertEquals("F0210-7654321 王小明", text("FBPXS13C.LblFuture"));
		// Before the pick the default ACCNS index is 0. Selecting wheel row 1 and confirming must
		// move it to 1.
		assertEquals(0, BaseMyApp.getInstance().getAccountManager().lu_getDefaultIndexwithType("ACCNS"));
		((KwWheelPicker) find("FBPXS13C.Accounts")).select(1);
		// Lets the wheel's selection settle before OK reads it.
		StartApp.idle();
		find("FBPXS13C.BtnOK").getView().performClick();
		StartApp.idle();
		assertEquals(1, BaseMyApp.getInstance().getAccountManager().lu_getDefaultIndexwithType("ACCNS"));
		// Once confirmed, the dialog's button can no longer be found among the form's objects.
		assertEquals(false, has("FBPXS13C.BtnOK"));
	}

	@Test
	public void lsfgLoginShowsItsDialogUntilConfirmed() throws Exception {
		MainActivity activity = StartApp.launch();
		StartApp.server.user("A123456789").lsfg = "Y";
		// the install's first-launch setup (99970) was done before
		BaseMyApp.getInstance().getSetupManager().lu_setKeywithStringwithSave("CONNECT_FIRST_LAUNCH", "false", true);
		logIn(activity, "A123456789", "1234");
		waitFor(() -> has("KWPXS15C.BtnOK"), "the lsfg dialog");
		// The same covered-title-bar check as on a first connect, probed at x 525.
		assertEquals(Color.BLACK, pixel(activity, 525, 10));
		assertEquals("A123456789 王小明", text("KWPXS15C.LblUser").trim());
		find("KWPXS15C.BtnOK").getView().performClick();
		StartApp.idle();
		// The dialog stays open until its own OK is clicked, then its button can no longer be
		// found.
		assertEquals(false, has("KWPXS15C.BtnOK"));
	}
}
