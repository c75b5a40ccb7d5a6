/*
 * Walks the app through its navigation: the bottom bar, every slide menu entry, Back through the
 * page history, a jump several entries back that restores a value saved with the page, the forced
 * password change on a first login, and the symbol cycle list. A page counts as open when a
 * control of its form is present, and the view manager's current view ID confirms which one.
 * slideMenuTap is also used by the push tests, so its pauses apply there too.
 */
package com.mirerix.gphone.activity;

import static com.mirerix.gphone.activity.LoginTest.find;
import static com.mirerix.gphone.activity.LoginTest.has;
import static com.mirerix.gphone.activity.LoginTest.text;
import static com.mirerix.gphone.activity.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.account.AccountManager;
import com.mirerix.common.lua.LuaViewManager;
import com.mirerix.common.manager.code.unit.SymbUnit;
import com.mirerix.common.manager.view.CycleSymbol;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.Passwords;
import stubs.server.TradeServer;

/** Pages through the bottom bar and the slide menu, history and Back, the first login's password change. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	@Rule
	public final H8AppRule app = new H8AppRule();

	/** Taps a form's button, then waits for the page whose form holds formDotName (page switches lock for 600 ms). */
	static void tapTo(String button, String formDotName) throws Exception {
		// 700 ms outlasts the 600 ms switch lock, so a tap right after the previous page change is
		// not lost.
		Thread.sleep(700);
		find(button).getView().performClick();
		// Waits for the new page instead of checking at once, since the click alone need not have
		// switched it yet.
		waitFor(() -> has(formDotName), formDotName + " after tapping " + button);
	}

	@Test
	public void bottomBarShowsTheSavedMenuBarItemsAndReachesEachPage() throws Exception {
		LoginTest.loggedIn();
		assertEquals("", label("KWPXX30C.BtnBack")); // 99970: icons "00"
		String[] buttons = { "BtnQuote", "Btn2", "Btn3", "Btn4", "Btn5" };
		String[] titles = { "行情", "自選", "證券下單", "期貨下單", "個股" };
		String[] forms = { "KWPSQ00M", "KWPSQ60M", "KWPOD13M", "KWPOD30M", "KWPSQ10M" };
		// The three arrays line up by index: for example Btn5 must read 個股 and lead to KWPSQ10M,
		// the last page opened, whose view ID 1000 is checked at the end.
		for (int i = 0; i < buttons.length; i++) {
			assertEquals(titles[i], label("KWPXX40C." + buttons[i]));
			tapTo("KWPXX40C." + buttons[i], forms[i] + ".LblTitle");
		}
		// the panel bar's ChangeTitle and ChangeIcon procs got the page's menu title and icons ("11")
		assertEquals("個股報價", text("KWPXX30C.Title"));
		assertEquals("選單", label("KWPXX30C.BtnMenu"));
		assertEquals("返回", label("KWPXX30C.BtnBack"));
		assertEquals(1000, BaseMyApp.getInstance().getViewManager().lu_getCurrentViewID());
	}

	/** Opens the slide menu from the bottom bar and taps the page of that title; false when it lists none. */
	static boolean slideMenuTap(String title) throws Exception {
		Thread.sleep(700);
		find("KWPXX40C.BtnMenu").getView().performClick();
		// Both the first entry and the view manager's menu mode (IsMemuMode as named) must hold
		// before the entries are read.
		waitFor(() -> has("KWPXX70F.Btn1") && BaseMyApp.getInstance().getViewManager().IsMemuMode(), "the slide menu");
		// Entries are scanned Btn1, Btn2 and on until one is missing, so a title placed after a
		// gap in the numbering is never found.
		for (int i = 1; has("KWPXX70F.Btn" + i); i++) {
			if (title.equals(label("KWPXX70F.Btn" + i))) {
				Thread.sleep(700);
				find("KWPXX70F.Btn" + i).getView().performClick();
				// Returns right after the tap; callers still wait for the target page's control
				// themselves.
				StartApp.idle();
				return true;
			}
		}
		return false;
	}

	@Test
	public void slideMenuListsEveryPageOfTheMenu() throws Exception {
		LoginTest.loggedIn();
		String[] titles = { "行情", "個股報價", "自選股", "證券下單", "期貨下單", "成交回報", "公告通知", "期貨回報", "複委託回報",
				"初始設定", "登入", "訊息通知", "變更密碼" };
		String[] forms = { "KWPSQ00M", "KWPSQ10M", "KWPSQ60M", "KWPOD13M", "KWPOD30M", "KWPRP32M", "KWPRP31M", "KWPRP33M", "KWPRP62M",
				"KWPXS70M", "KWPXS80M", "KWPXS09M", "KWPXS60M" };
		for (int i = 0; i < titles.length; i++) {
			// The title is the failure message, so a missing menu entry names itself; once each
			// page opens, the menu must have closed.
			assertTrue(titles[i], slideMenuTap(titles[i]));
			String form = forms[i];
			waitFor(() -> has(form + ".LblTitle"), form);
			assertFalse(BaseMyApp.getInstance().getViewManager().IsMemuMode());
		}
	}

	@Test
	public void backReturnsThroughTheHistoryThenAsksBeforeLeaving() throws Exception {
		MainActivity activity = LoginTest.loggedIn();
		tapTo("KWPXX40C.BtnQuote", "KWPSQ00M.LblTitle");
		tapTo("KWPXX40C.Btn5", "KWPSQ10M.LblTitle");
		tapTo("KWPXX40C.Btn2", "KWPSQ60M.LblTitle");

		activity.onBackPressed();
		// Back from KWPSQ60M must show KWPSQ10M again with the page left gone.
		waitFor(() -> has("KWPSQ10M.LblTitle") && !has("KWPSQ60M.LblTitle"), "the page before");
		activity.onBackPressed();
		waitFor(() -> has("KWPSQ00M.LblTitle"), "the first page of the history");
		// With the first page reached no history is left, so the next Back gives the exit prompt
		// instead of a page.
		assertFalse(BaseMyApp.getInstance().getViewManager().getHistoryView().hasHistory());

		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否確定離開?", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void historyJumpGoesBackSeveralPagesWithTheStateSavedForThePage() throws Exception {
		LoginTest.loggedIn();
		tapTo("KWPXX40C.BtnQuote", "KWPSQ00M.LblTitle");
		tapTo("KWPXX40C.Btn5", "KWPSQ10M.LblTitle");
		LuaViewManager vm = LuaViewManager.getInstance();
		tapTo("KWPXX40C.Btn2", "KWPSQ60M.LblTitle");
		vm.lu_addHistoryViewDataByKeywithString("Other_KWPSQ10M_ITEM", "3"); // kept with the page left, 01000
		tapTo("KWPXX40C.Btn3", "KWPOD13M.LblTitle");

		vm.lu_jumpToViewwithindex(1); // history: 50000, 01000, 60000
		waitFor(() -> has("KWPSQ10M.LblTitle") && !has("KWPOD13M.LblTitle"), "the page two steps back");
		// The value saved with entry 01000 is written back to the setup manager when the jump
		// restores that page.
		assertEquals("3", BaseMyApp.getInstance().getSetupManager().getStringForKeywithDefault("Other_KWPSQ10M_ITEM", ""));
		assertEquals(1000, BaseMyApp.getInstance().getViewManager().lu_getCurrentViewID());
		// only 50000 is left before it
		assertEquals(50000, BaseMyApp.getInstance().getViewManager().getHistoryView().getLastHistoryViewData().getMenuItem().getViewID());
	}

	@Test
	public void firstLoginLandsOnThePasswordChangeWhichTheServerTakes() throws Exception {
		MainActivity activity = StartApp.launch();
		// a user whose password the broker issued: the logon says first login (pwch 'Y')
		LoginTest.logIn(activity, Passwords.FIRST_LOGIN_ID, "0000");
		waitFor(() -> has("KWPXS60M.EditOld"), "the password change");
		AccountManager account = BaseMyApp.getInstance().getAccountManager();
		// The account's first-login flag follows the logon's answer until the change is accepted.
		assertEquals(true, account.lu_isFirstLogin());

		set("KWPXS60M.EditOld", "0000");
		set("KWPXS60M.EditNew", "5678");
		set("KWPXS60M.EditAgain", "5679");
		// New and again differ (5678 against 5679), so the form refuses on its own and the message
		// is set by the time performClick returns.
		find("KWPXS60M.BtnOK").getView().performClick();
		assertEquals("新密碼兩次輸入不一致", text("KWPXS60M.LblState"));

		set("KWPXS60M.EditOld", "1111");
		set("KWPXS60M.EditAgain", "5678");
		// The wrong old password 1111 only fails at the server, so the refusal is waited for.
		find("KWPXS60M.BtnOK").getView().performClick();
		waitFor(() -> "舊密碼錯誤".equals(text("KWPXS60M.LblState")), "the server's refusal");

		set("KWPXS60M.EditOld", "0000");
		// With old 0000 and both new fields 5678 the server takes the change: the app opens the
		// quote page, keeps 5678 as the password and clears the flag, and the server's user holds
		// 5678 with pwch N.
		find("KWPXS60M.BtnOK").getView().performClick();
		waitFor(() -> has("KWPSQ00M.LblTitle"), "the quote page after the change");
		assertEquals("5678", account.getPwd());
		assertFalse(account.lu_isFirstLogin());
		TradeServer.User user = StartApp.server.user(Passwords.FIRST_LOGIN_ID);
		assertEquals("5678", user.password);
		assertEquals("N", user.pwch);
	}

	@Test
	public void symbolCyclingWrapsAroundAndInsertsAfterTheCurrent() {
		MainActivityStartTest.start();
		CycleSymbol cycle = (CycleSymbol) LuaViewManager.getInstance().lu_getCycleSymbol();
		// Adds 2330, 2317, 2330 again and 5201; the cursor stays on the first symbol added, 2330.
		cycle.lu_addSymbolwithCodewithName("2330", "台積電", "S");
		cycle.lu_addSymbolwithCodewithName("2317", "鴻海", "S");
		cycle.lu_addSymbolwithCodewithName("2330", "台積電", "S");
		cycle.lu_addSymbolwithCodewithName("5201", "凱衛", "S");
		assertEquals("2330", ((SymbUnit) cycle.lu_getCurrentSymbol()).lu_getCode());
		assertEquals("S", ((SymbUnit) cycle.lu_getCurrentSymbol()).lu_getMarket());
		// Next from 2330 gives 2317, previous returns to 2330, and previous again wraps to the
		// last entry, 5201.
		assertEquals("2317", ((SymbUnit) cycle.lu_goNext()).lu_getCode());
		cycle.lu_goPrevious();
		assertEquals("5201", ((SymbUnit) cycle.lu_goPrevious()).lu_getCode());

		// Inserting while on 5201 puts 1101 after it at the end and moves the cursor there, so
		// next wraps to the first entry, 2330.
		cycle.lu_insertSymbolwithCodewithName("1101", "台泥", "S");
		assertEquals("1101", ((SymbUnit) cycle.lu_getCurrentSymbol()).lu_getCode());
		assertEquals("2330", ((SymbUnit) cycle.lu_goNext()).lu_getCode());
		cycle.lu_insertSymbolwithCodewithName("5201", "凱衛", "S"); // listed already: the cursor goes there
		assertEquals("5201", ((SymbUnit) cycle.lu_getCurrentSymbol()).lu_getCode());
	}

	/** The text a button shows. */
	static String label(String formDotName) throws Exception {
		// Works only for controls whose view is a TextView; any other view throws
		// ClassCastException.
		return ((android.widget.TextView) find(formDotName).getView()).getText().toString();
	}

	private static void set(String formDotName, String value) throws Exception {
		((android.widget.EditText) find(formDotName).getView()).setText(value);
	}
}
