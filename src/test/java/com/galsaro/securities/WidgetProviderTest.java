/*
 * Tests the index widget against a stub TradeServer over HTTP. The widget is placed through
 * Robolectric's AppWidgetManager shadow, and the test polls the widget's live view, idling the
 * main looper between checks, until a row shows the expected text. Refresh broadcasts, a real
 * button click and a theme change each lead to a new fetch. A third test calls
 * WidgetSettings.parseQuoteResponse and changeColor directly on fixed-width replies, with no
 * widget placed.
 */
package com.galsaro.securities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mirerix.common.MyR;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

import stubs.server.ServerSetting;
import stubs.server.TradeServer;

/** The 4x1 index widget: three quotes of the widget index list from the stub server's HTTP quotes. */
@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {

	private TradeServer server;

	@Before
	public void startServer() throws Exception {
		server = new TradeServer(null).start(0);
		ServerSetting.pointAppAt(RuntimeEnvironment.getApplication(), server);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Set by each test that places a widget; view() and text() read that widget.
	 */
	private int widgetId;

	private String text(int id) {
		return ((TextView) view().findViewById(id)).getText().toString();
	}

	private View view() {
		// The view is looked up anew on each call, so text() reflects updates that arrived after
		// the widget was placed.
		return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(widgetId);
	}

	/** Lets the quote thread answer, then runs the handler it posted to. */
	private void awaitRow(int id, String expected) throws InterruptedException {
		// Each pass sleeps so the quote thread can work, then idles the main looper so the views
		// it posted are applied. After 10 seconds it gives up silently and leaves the failure to
		// the caller's asserts.
		long end = System.currentTimeMillis() + 10000;
		while (!expected.equals(text(id)) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void placedWidgetShowsTheServersQuotesOfTheIndexListAndRefreshFetchesAgain() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		widgetId = shadowOf(AppWidgetManager.getInstance(ctx))
				.createWidget(WidgetProvider.class, MyR.getMyR().getLayout().widget41);
		// The test waits on the third row's name, and the asserts that follow read rows 1 to 3
		// from the same reply.
		awaitRow(R.id.lbname3, "富邦金");

		// the default index list: two indexes and a stock
		assertEquals("加權指數", text(R.id.lbname1));
		assertEquals("17500.12", text(R.id.lbcurr1));
		assertEquals("櫃買指數", text(R.id.lbname2));
		// The stub server's third quote starts with no change, shown as 0.00(0.00).
		assertEquals("0.00(0.00)", text(R.id.lbrate3));

		// the server's price moves; the refresh button fetches it
		server.market.get("2881").last = 73.1;
		shadowOf(AppWidgetManager.getInstance(ctx)).getAppWidgetProviderFor(widgetId)
				.onReceive(ctx, new Intent(WidgetProvider.refreshItemAction));
		awaitRow(R.id.lbcurr3, "73.10");
		// Worked: a change of 6.6 on a base of 73.1 - 6.6 = 66.5 is 6.6 / 66.5 = 9.92%, and the
		// rise is drawn red.
		assertEquals("6.60(9.92)", text(R.id.lbrate3));
		assertEquals(Color.RED, ((TextView) view().findViewById(R.id.lbcurr3)).getCurrentTextColor());

		// the light theme of the widget settings: dark names
		RuntimeEnvironment.getApplication().getSharedPreferences("GlobalFile", Context.MODE_PRIVATE).edit()
				.putString("WIDGET_SETTING_theme", "1").commit();
		// The theme only reaches the views through a new update, so a refresh is sent. The loop
		// polls the name colour because the text itself does not change.
		shadowOf(AppWidgetManager.getInstance(ctx)).getAppWidgetProviderFor(widgetId)
				.onReceive(ctx, new Intent(WidgetProvider.refreshItemAction));
		long end = System.currentTimeMillis() + 10000;
		while (((TextView) view().findViewById(R.id.lbname1)).getCurrentTextColor() != Color.BLACK
				&& System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Color.BLACK, ((TextView) view().findViewById(R.id.lbname1)).getCurrentTextColor());
	}

	@Test
	public void refreshButtonStillWorksAfterTheQuotesCame() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// the home screen builds the views anew on every full update
		shadowOf(AppWidgetManager.getInstance(ctx)).setAlwaysRecreateViewsDuringUpdate(true);
		widgetId = shadowOf(AppWidgetManager.getInstance(ctx))
				.createWidget(WidgetProvider.class, MyR.getMyR().getLayout().widget41);
		awaitRow(R.id.lbname3, "富邦金");

		server.market.get("2881").last = 73.1;
		// The click goes to the button in the views rebuilt by the last full update, so it works
		// only if that update attached the refresh action again.
		view().findViewById(R.id.btn_refresh).performClick();
		awaitRow(R.id.lbcurr3, "73.10");
		assertEquals("73.10", text(R.id.lbcurr3));
	}

	@Test
	public void replyWithoutARecordCountGivesNoRowsAndEachRecordKeepsItsStateFlag() {
		// The header is 4+20+15+10+90 = 139 characters wide; the text after it, here "  x ", has
		// no record count, so no rows come back.
		String header = String.format("%-4s%-20s%-15s%-10s%-90s", "0000", "", "093000", "", "");
		assertNull(WidgetSettings.parseQuoteResponse(header + "  x "));

		// One record is 12+24+8+8+1+10+10+10+8+10 = 101 characters wide; the count "0002" and two
		// copies of the record give two rows.
		String row = String.format("%-12s%-24s%-8s%-8s%-1s%-10s%-10s%-10s%-8s%-10s", "2330", "TSMC", "4+5.00", "0.86",
				"S", "1590.00", "590.00", "580.00", "1000", "585.00");
		ArrayList<HashMap<String, String>> rows = WidgetSettings.parseQuoteResponse(header + "0002" + row + row);
		assertEquals(2, rows.size());
		assertEquals("TSMC", rows.get(1).get("cname").trim());
		// curr is taken from the sixth field, "1590.00", not from the last one, "585.00".
		assertEquals("1590.00", rows.get(1).get("curr").trim());
		// the first character is the price state: 1 limit up (red), 4 limit down (green), other text neutral
		assertEquals(Color.RED, WidgetSettings.changeColor("1590.00", 0));
		assertEquals(0xff009000, WidgetSettings.changeColor("4+5.00", 1));
		assertEquals(Color.BLACK, WidgetSettings.changeColor("X", 1));
	}
}
