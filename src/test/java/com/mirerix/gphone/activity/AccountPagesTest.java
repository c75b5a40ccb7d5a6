package com.mirerix.gphone.activity;

import static com.mirerix.gphone.activity.LoginTest.find;
import static com.mirerix.gphone.activity.LoginTest.has;
import static com.mirerix.gphone.activity.LoginTest.logIn;
import static com.mirerix.gphone.activity.LoginTest.text;
import static com.mirerix.gphone.activity.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;

import axis.form.customs.KwWheelPicker;

import com.mirerix.activity.BaseMyApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.TradeServer;

/** Issue 18: the account dialogs a login opens (FBPXS13C on a first connect, KWPXS15C for lsfg). */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {

	@After
	public void stopServer() throws Exception {
		StartApp.stopServer();
	}

	@Test
	public void firstConnectListsTheUsersAccountsAndThePickedOneBecomesTheDefault() throws Exception {
		MainActivity activity = StartApp.launch();
		TradeServer.User user = StartApp.server.user("A123456789");
		user.isact = "Y";
		user.accounts.put("ACCNS", "F0200\tF0200-1234567P      F0200-1234567 王小明\tF0200-7654320C      F0200-7654320 王小明");
		logIn(activity, "A123456789", "1234");
		waitFor(() -> has("FBPXS13C.BtnOK"), "the first connect's dialog");

		assertEquals("王小明", text("FBPXS13C.LblName").trim());
		assertEquals("F0200-7654320 王小明,F0200-1234567 王小明", text("FBPXS13C.LblStock"));
		assertEquals("F0210-7654321 王小明", text("FBPXS13C.LblFuture"));
		assertEquals(0, BaseMyApp.getInstance().getAccountManager().lu_getDefaultIndexwithType("ACCNS"));
		((KwWheelPicker) find("FBPXS13C.Accounts")).select(1);
		StartApp.idle();
		find("FBPXS13C.BtnOK").getView().performClick();
		StartApp.idle();
		assertEquals(1, BaseMyApp.getInstance().getAccountManager().lu_getDefaultIndexwithType("ACCNS"));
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
		assertEquals("A123456789 王小明", text("KWPXS15C.LblUser").trim());
		find("KWPXS15C.BtnOK").getView().performClick();
		StartApp.idle();
		assertEquals(false, has("KWPXS15C.BtnOK"));
	}
}
