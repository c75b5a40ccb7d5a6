/*
 * Drives the building-blocks page, reached through menu number 7000 after a login, and checks that
 * each custom control reports to the page script. Most assertions poll event(), which reads the
 * label where the script writes each event as a word followed by its detail. Each helper does one
 * job: forms counts open instances of a form, assertAbove checks that an overlay draws over its
 * siblings, tap sends a touch down and up, and findWheel digs a WheelView out of a control's view
 * tree. Each test starts a server through its login, and the @After hook stops it.
 */
package com.mirerix.gphone.activity;

import static com.mirerix.gphone.activity.LoginTest.find;
import static com.mirerix.gphone.activity.LoginTest.has;
import static com.mirerix.gphone.activity.LoginTest.logIn;
import static com.mirerix.gphone.activity.LoginTest.text;
import static com.mirerix.gphone.activity.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import axis.common.fmProperties;
import axis.form.customs.FbButton;
import axis.form.customs.FbCalendar;
import axis.form.customs.FbPliipingView;
import axis.form.customs.KwHelpImage;
import axis.form.customs.KwUtility;
import axis.form.customs.KwViewPager;
import axis.form.customs.wheel.WheelView;

import com.galsaro.securities.custom.calender.CalendarView;
import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.lua.LuaArray;
import com.mirerix.common.manager.code.unit.SymbUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** The building-blocks page (07000, KWPBB00M) from the started, logged-in app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h548dp-xhdpi")
public class BuildingBlocksTest {

	/**
	 * Each test's login starts a server; stopping it here keeps it from running into the next
	 * test.
	 */
	@After
	public void stopServer() throws Exception {
		StartApp.stopServer();
	}

	private static MainActivity openPage() throws Exception {
		// LoginTest.openPage opens page 7000 and waits for the event label. The idle call then
		// lets the page's load work finish.
		MainActivity activity = LoginTest.openPage(7000, "KWPBB00M.LblEvent");
		StartApp.idle();
		return activity;
	}

	/**
	 * The script writes each event here, for example "check true" or "tab KWPBB02F". Tests poll
	 * this label until the expected text appears.
	 */
	private static String event() {
		return text("KWPBB00M.LblEvent");
	}

	@Test
	public void buttonsOpenAMovableWindowAndShareTheTypedText() throws Exception {
		MainActivity activity = openPage();
		FbButton window = (FbButton) find("KWPBB00M.BtnWindow");
		// the image's pressed state (btn_share_dn.png) is another drawable than the normal one
		View b = window.getView();
		// getCurrent returns the drawable for the current state. After setState with pressed it
		// must be another object, which shows the background switches images by state.
		android.graphics.drawable.Drawable normal = b.getBackground().getCurrent();
		b.getBackground().setState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled });
		assertNotSame(normal, b.getBackground().getCurrent());

		b.performClick();
		waitFor(() -> "window".equals(event()), "the window event");
		assertTrue(window.lu_isMovableViewShow());
		waitFor(() -> forms("KWPBB01F.LblSub") == 3, "the window's sub-form (beside the two pagers' pages)");
		// The page's last child is the overlay the window added. It must still draw above
		// everything while the share button is pressed and raised.
		ViewGroup page = (ViewGroup) b.getParent();
		View share = find("KWPBB00M.BtnShare").getView();
		share.setPressed(true);	// a pressed Material button rises highest
		StartApp.idle();
		assertAbove(page.getChildAt(page.getChildCount() - 1), page);
		// Released again, so the pressed state plays no part in the share click below.
		share.setPressed(false);

		((EditText) find("KWPBB00M.TxtInput").getView()).setText("hello");
		find("KWPBB00M.BtnShare").getView().performClick();
		waitFor(() -> "share hello".equals(event()), "the share event");
		// Sharing starts a chooser intent. The typed text travels in the intent wrapped under
		// EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("hello", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void checkTabAndCalendarReportTheirChoiceToTheScript() throws Exception {
		openPage();
		View check = find("KWPBB00M.ChkOpt").getView();
		// A real down/up pair at (50, 30) rather than performClick, so the check box toggles
		// through its touch handling.
		long t = SystemClock.uptimeMillis();
		check.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 30, 0));
		check.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 30, 0));
		waitFor(() -> "check true".equals(event()), "the check event");

		ViewGroup tabs = (ViewGroup) find("KWPBB00M.TabBar").getView();
		((RadioButton) tabs.getChildAt(1)).performClick();
		waitFor(() -> "tab KWPBB02F".equals(event()), "the tab event");

		// set to another day of this month, the date button opens the month grid and today's cell picks today
		FbCalendar calendar = (FbCalendar) find("KWPBB00M.CalDate");
		Calendar now = Calendar.getInstance(Locale.TAIWAN);
		// other is a neighbouring day in the same month: the next day when today is before the
		// 28th, otherwise the day before (today 30 gives 29). The grid therefore opens on this
		// month with a selected date that is not today.
		int day = now.get(Calendar.DAY_OF_MONTH), other = day < 28 ? day + 1 : day - 1;
		// Formats this year and month followed by the two-digit other day, giving yyyyMMdd.
		calendar.lu_setDate(String.format(Locale.US, "%1$tY%1$tm%2$02d", now, other));
		Button date = (Button) calendar.getView();
		date.performClick();
		ViewGroup parent = (ViewGroup) date.getParent();
		// Clicking the date button adds the month grid as the parent's last child.
		CalendarView grid = (CalendarView) parent.getChildAt(parent.getChildCount() - 1);
		// Gives the grid explicit bounds, so its day cells have positions to tap.
		grid.layout(0, 0, 446, 400);
		assertAbove(grid, parent);
		// Finds the selected cell's flat index, seven cells per row, then shifts it by day - other
		// to reach today. For example, a selection at index 20 on the 16th with today the 15th
		// gives index 19, row 2 column 5.
		int at = 0;
		while (grid.dayCells[at / 7][at % 7] != grid.selectedCell)
			at++;
		at += day - other;
		android.graphics.Rect today = grid.dayCells[at / 7][at % 7].getBounds();
		tap(grid, today.centerX(), today.centerY());
		// The script reports a picked date as yyyyMMdd, so tapping today's cell must report
		// today's date.
		String expected = new SimpleDateFormat("yyyyMMdd", Locale.TAIWAN).format(new Date());
		waitFor(() -> ("date " + expected).equals(event()), "the date event");
		// Picking a day closes the grid: it is no longer a child of the parent.
		assertEquals(-1, parent.indexOfChild(grid));
	}

	@Test
	public void lastMonthsGridPicksADayOfThisMonthFromItsLastRow() throws Exception {
		openPage();
		FbCalendar calendar = (FbCalendar) find("KWPBB00M.CalDate");
		Calendar last = Calendar.getInstance(Locale.TAIWAN);
		// Moves to the 1st before stepping back a month, so the day always exists in the earlier
		// month; from the 31st, for example, a month with 30 days would roll over.
		last.set(Calendar.DAY_OF_MONTH, 1);
		last.add(Calendar.MONTH, -1);
		calendar.lu_setDate(new SimpleDateFormat("yyyyMMdd", Locale.TAIWAN).format(last.getTime()));
		Button date = (Button) calendar.getView();
		date.performClick();
		ViewGroup parent = (ViewGroup) date.getParent();
		CalendarView grid = (CalendarView) parent.getChildAt(parent.getChildCount() - 1);
		grid.layout(0, 0, 446, 400);
		// the grid's last cell is always a day of the following month, this month here
		android.graphics.Rect cell = grid.dayCells[5][6].getBounds();
		// The expected date is this month with the day number shown in the tapped cell.
		Calendar expect = Calendar.getInstance(Locale.TAIWAN);
		expect.set(Calendar.DAY_OF_MONTH, grid.dayCells[5][6].getDay());
		tap(grid, cell.centerX(), cell.centerY());
		String expected = new SimpleDateFormat("yyyyMMdd", Locale.TAIWAN).format(expect.getTime());
		waitFor(() -> ("date " + expected).equals(event()), "the date event");
	}

	@Test
	public void wheelTurnedByADragSelectsTheNextItem() throws Exception {
		openPage();
		WheelView wheel = findWheel(find("KWPBB00M.Wheel").getView());
		// The wheel shows five rows, so a row is a fifth of its height.
		int row = wheel.getHeight() / 5;
		assertEquals(2, wheel.getCurrentItem());	// the middle of 1..5
		long t = SystemClock.uptimeMillis();
		// Dragging up one row, from the fourth row to the third, turns the wheel one step. Item 2
		// becomes item 3, whose value in 1..5 is 4.
		wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 3 * row, 0));
		wheel.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 2 * row, 0));
		wheel.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 2 * row, 0));
		waitFor(() -> "wheel 4".equals(event()), "the wheel event");
	}

	@Test
	public void timerFiresItsProcAfterItsInterval() throws Exception {
		openPage();
		// Nothing is tapped: the page's timer fires by itself and its proc writes "timer".
		waitFor(() -> "timer".equals(event()), "the timer's proc");
	}

	@Test
	public void pagersSwipeToTheirSecondPageAndImagesFollow() throws Exception {
		MainActivity activity = openPage();
		// The help image has loaded its bitmap by the time the page has opened.
		assertNotNull(((KwHelpImage) find("KWPBB00M.Help")).m_bm);
		KwViewPager pager = (KwViewPager) find("KWPBB00M.Pager");
		pager.lu_moveToIndex(1);
		waitFor(() -> "page 1".equals(event()), "the pager's page event");
		assertEquals(1, pager.lu_getCurrentIndex());

		FbPliipingView pliip = (FbPliipingView) find("KWPBB00M.Pliip");
		ViewGroup sub = (ViewGroup) pliip.getView();
		// The pager holds exactly one child view, the pages container that receives the swipe.
		assertEquals(1, sub.getChildCount());	// the pager is built from MapNames
		View pages = sub.getChildAt(0);
		// A 600 x 130 frame, so the swipe's x positions fall inside the pages view.
		pages.layout(0, 0, 600, 130);
		long t = SystemClock.uptimeMillis();
		// A leftward swipe from x 500 to x 50: nine moves 50 px apart, 10 ms apart, then the up
		// event. It moves the pager to page 1.
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 60, 0));
		for (int x = 450; x >= 50; x -= 50)
			pages.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, x, 60, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 50, 60, 0));
		waitFor(() -> "pliip 1".equals(event()), "the swipe's change event");
		assertEquals(1, pliip.lu_getViewNumber());

		// a pager whose data names no maps yet (the script may set them later) is still made
		FbPliipingView bare = new FbPliipingView(activity, new fmProperties.foLayoutProperties(), new Rect(0, 0, 600, 130));
		// Lets queued work finish before the children are counted.
		StartApp.idle();
		assertEquals(1, ((ViewGroup) bare.getView()).getChildCount());
	}

	@Test
	public void utilityKeepsHistoryAndStorageAndStartsCallsAndApps() throws Exception {
		MainActivity activity = openPage();
		KwUtility util = (KwUtility) find("KWPBB00M.KwUtility1");
		// Stores a symbol as market S's last history entry and reads it back as a SymbUnit.
		util.lu_setLastHistoryByMarketwithSymbwithName("S", "2330", "台積電");
		assertEquals("2330", ((SymbUnit) util.lu_getLastHistory("S")).getCode());
		LuaArray keep = new LuaArray();
		keep.lu_add("a");
		keep.lu_add("b");
		// lu_setArray stores a LuaArray under a key. Reading it back and asking for index 1 gives
		// "b", the second element, so the indices start at 0.
		assertTrue(util.lu_setArray("kept", keep));
		assertEquals("b", ((LuaArray) util.lu_getArray("kept")).lu_get(1));
		// The expected value is the standard MD5 digest of "abc". It is compared in lower case, so
		// either case from lu_getMD5 passes.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", util.lu_getMD5("abc").toLowerCase());
		// The utility hands out the app's own CAManager instance, not a new one.
		assertSame(BaseMyApp.getInstance().getCAManager(), util.lu_getCAManager());
		// a market with no price table (emerging, 'E') keeps the price as given
		assertEquals("500", util.lu_getPricebySymbolinMarketfromtowithTargetPricewithDecimalPlaceswithAspect("2330", "E", "", "", "500", "0", "Up"));

		// a phone call asks first, then dials
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		// The arguments are the number, the dialog title and the message. CALL_PHONE is granted
		// just above, and ACTION_CALL with the tel: URI starts only after the dialog's positive
		// button.
		util.lu_setPhoneCall("0212345678", "撥號", "撥打客服?");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("撥打客服?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StartApp.idle();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0212345678", call.getDataString());

		// an app that is not installed is looked up in the store
		util.lu_startApp("Other", "com.example.other", "");
		// The package is not installed in the test app, so the started intent is the store's
		// details page for that package id.
		assertEquals("market://details?id=com.example.other", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	/**
	 * Counts the engine's form objects whose key ends with a space and the form.name, so each open
	 * instance of that form counts once. Exceptions become an AssertionError, so the lambdas
	 * passed to waitFor need not declare them.
	 */
	private static int forms(String formDotName) {
		try {
			int n = 0;
			for (String key : StartApp.engine().getFormObjects().keySet())
				if (key.endsWith(" " + formDotName))
					n++;
			return n;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The overlay draws above every other view of the page: children draw by Z, those of one Z in order. */
	private static void assertAbove(View overlay, ViewGroup page) {
		// at is the overlay's own index. Every other child must have a lower Z, or the same Z and
		// an earlier index, since children with equal Z draw in index order.
		int at = page.indexOfChild(overlay);
		for (int i = 0; i < page.getChildCount(); i++) {
			float z = page.getChildAt(i).getZ();
			assertTrue(page.getChildAt(i) + " at z " + z, overlay.getZ() > z || (overlay.getZ() == z && at > i) || i == at);
		}
	}

	/**
	 * A down and an up at one point 50 ms apart, sent straight to onTouchEvent rather than
	 * dispatched through the parent.
	 */
	private static void tap(View v, int x, int y) {
		long t = SystemClock.uptimeMillis();
		v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Depth-first search of the view tree. Returns the first WheelView found, or null when there
	 * is none.
	 */
	private static WheelView findWheel(View v) {
		if (v instanceof WheelView)
			return (WheelView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WheelView w = findWheel(((ViewGroup) v).getChildAt(i));
				if (w != null)
					return w;
			}
		return null;
	}
}
