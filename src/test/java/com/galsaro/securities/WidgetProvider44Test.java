/*
 * Runs the watch-list grid widget against a stub TradeServer over HTTP. Before each test the
 * server starts, the app is pointed at it, and two watch-list folders are saved in the GlobalFile
 * preferences. The widget is placed through Robolectric's AppWidgetManager shadow, and awaitQuotes
 * waits for the static WidgetProvider44.cachedQuotes to fill and drains the main looper. Rows are
 * then read by inflating a QuoteWidgetFactory's views. Clearing cachedQuotes before each button
 * broadcast is what lets awaitQuotes tell a new reply from the previous one.
 */
package com.galsaro.securities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mirerix.common.MyR;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ServerSetting;
import stubs.server.TradeServer;

/**
 * The watch-list grid widget: the system's update (or a folder button) makes WidgetProvider44 fetch
 * the current folder's quotes from the stub server's HTTP quotes, and QuoteWidgetFactory turns the
 * reply into the grid rows.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetProvider44Test {

	private TradeServer server;

	@Before
	public void startServer() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		server = new TradeServer(null).start(0);
		ServerSetting.pointAppAt(ctx, server);
		// cachedQuotes is static, so it is cleared here; otherwise a reply left over from an
		// earlier test would end the first awaitQuotes at once.
		WidgetProvider44.cachedQuotes = null;
		// two watch-list folders as PortfolioManager saves them for the widget
		SharedPreferences.Editor e = ctx.getSharedPreferences("GlobalFile", Context.MODE_PRIVATE).edit();
		// Each folder entry is a code, a tab and "S", ended by a semicolon; the count and current
		// index are stored as strings.
		e.putString("WATCH_PORTFOLIO_TOTAL", "2");
		e.putString("WATCH_PORTFOLIO_CUR", "0");
		e.putString("WATCH_PORTFOLIO_FOLDER0", "2330\tS;2317\tS;");
		e.putString("WATCH_PORTFOLIO_FOLDERNAME0", "自選一");
		e.putString("WATCH_PORTFOLIO_FOLDER1", "0050\tS;");
		e.putString("WATCH_PORTFOLIO_FOLDERNAME1", "自選二");
		// commit writes synchronously, so the folders are in place before the widget's first read.
		e.commit();
	}

	@After
	public void stopServer() {
		// JUnit runs this after each test whether it passed or failed, so no server outlives its
		// test.
		server.stop();
	}

	/** Waits for the quote thread's reply, then runs what it posted. */
	static void awaitQuotes() throws InterruptedException {
		// Polls for up to 10 seconds; on timeout it falls through, and the asserts then fail
		// instead of the test hanging.
		long end = System.currentTimeMillis() + 10000;
		while (WidgetProvider44.cachedQuotes == null && System.currentTimeMillis() < end) Thread.sleep(20);
		// The extra 100 ms gives the quote thread time to post what it does after filling the
		// cache, and idle() runs those posts on the main looper.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Applies the factory's RemoteViews for one row to a throwaway FrameLayout parent and returns
	 * one of its TextViews.
	 */
	static TextView row(QuoteWidgetFactory factory, int position, int id) {
		View v = factory.getViewAt(position).apply(RuntimeEnvironment.getApplication(),
				new FrameLayout(RuntimeEnvironment.getApplication()));
		return (TextView) v.findViewById(id);
	}

	@Test
	public void placedWidgetShowsTheServersQuotesOfTheCurrentFolderAndTheButtonsMoveAndRefresh() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		server.market.get("2317").last = 100.0; // down 4.5 from 104.5
		// Placing the widget sends the update that starts the fetch for the current folder, 0.
		int widgetId = shadowOf(AppWidgetManager.getInstance(ctx))
				.createWidget(WidgetProvider44.class, MyR.getMyR().getLayout().widget44);
		awaitQuotes();

		QuoteWidgetFactory factory = new QuoteWidgetFactory(ctx, new Intent());
		// After every fetch this runs before any row is read, so the rows come from the latest
		// quotes.
		factory.onDataSetChanged();
		assertEquals(2, factory.getCount());
		assertEquals("台積電", row(factory, 0, MyR.getMyR().getID().lbname).getText().toString());
		assertEquals("585.00", row(factory, 0, MyR.getMyR().getID().lbcurr).getText().toString());
		TextView down = row(factory, 1, MyR.getMyR().getID().lbcurr);
		assertEquals("100.00", down.getText().toString());
		assertEquals(0xff00a200, down.getCurrentTextColor());
		// Worked: 100 against 104.5 is a fall of 4.5, and 4.5 / 104.5 = 4.31%, shown as a plain
		// change with the signed rate in brackets.
		assertEquals("4.50(-4.31)", row(factory, 1, MyR.getMyR().getID().lbrate).getText().toString());
		View widget = shadowOf(AppWidgetManager.getInstance(ctx)).getViewFor(widgetId);
		assertEquals("自選一", ((TextView) widget.findViewById(MyR.getMyR().getID().widget44_prof)).getText().toString());

		// the next-folder button: folder 1 becomes current and its quotes are fetched
		WidgetProvider44.cachedQuotes = null;
		// Calling onReceive with the button's action stands in for the button's broadcast, moving
		// the current folder from 0 to 1.
		shadowOf(AppWidgetManager.getInstance(ctx)).getAppWidgetProviderFor(widgetId)
				.onReceive(ctx, new Intent(WidgetProvider44.nextPortfolioAction));
		awaitQuotes();
		// The current folder is read back through WidgetSettings, the same place the provider
		// keeps it.
		assertEquals(1, WidgetSettings.getCurrentPortfolio());
		factory.onDataSetChanged();
		assertEquals(1, factory.getCount());
		assertEquals("元大台灣50", row(factory, 0, MyR.getMyR().getID().lbname).getText().toString());
		assertEquals("自選二", ((TextView) widget.findViewById(MyR.getMyR().getID().widget44_prof)).getText().toString());

		// the server's price moves; the refresh button fetches it
		server.market.get("0050").last = 140.0;
		WidgetProvider44.cachedQuotes = null;
		// The refresh action reloads the same folder, so the row now shows the server's new last
		// price.
		shadowOf(AppWidgetManager.getInstance(ctx)).getAppWidgetProviderFor(widgetId)
				.onReceive(ctx, new Intent(WidgetProvider44.refreshItemAction));
		awaitQuotes();
		factory.onDataSetChanged();
		TextView up = row(factory, 0, MyR.getMyR().getID().lbcurr);
		assertEquals("140.00", up.getText().toString());
		assertEquals(Color.RED, up.getCurrentTextColor());

		// the previous-folder button wraps back to folder 0
		WidgetProvider44.cachedQuotes = null;
		shadowOf(AppWidgetManager.getInstance(ctx)).getAppWidgetProviderFor(widgetId)
				.onReceive(ctx, new Intent(WidgetProvider44.prevPortfolioAction));
		awaitQuotes();
		assertEquals(0, WidgetSettings.getCurrentPortfolio());
	}
}
