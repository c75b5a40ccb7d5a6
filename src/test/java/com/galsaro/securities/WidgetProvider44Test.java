package com.galsaro.securities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The portfolio grid widget: the system's update (or the next-portfolio button) makes
 * WidgetProvider44 fetch quotes for the current watch-list folder over HTTP, and
 * QuoteWidgetFactory turns the reply into the grid rows.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetProvider44Test {

	private static final Charset BIG5 = Charset.forName("Big5");
	private final List<String> queries = Collections.synchronizedList(new ArrayList<String>());
	private HttpServer quotes;
	private String savedFormat;

	/** Fixed-width reply as piboquot describes it: a 143-byte header, then 101-byte records. */
	private static byte[] reply(String[][] rows) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		field(out, "0000", 4);
		field(out, "", 20);
		field(out, "093000", 15);
		field(out, "", 10);
		field(out, "", 90);
		field(out, String.format("%04d", rows.length), 4);
		for (String[] r : rows) {
			field(out, r[0], 12); // symb
			field(out, r[1], 24); // name
			field(out, r[2], 8); // diff
			field(out, r[3], 8); // rate
			field(out, "S", 1); // market
			field(out, r[4], 10); // curr
			field(out, r[4].substring(1), 10); // high
			field(out, r[4].substring(1), 10); // lowx
			field(out, "1000", 8); // volx
			field(out, r[4].substring(1), 10); // basp
		}
		return out.toByteArray();
	}

	private static void field(ByteArrayOutputStream out, String text, int len) {
		byte[] b = text.getBytes(BIG5);
		for (int i = 0; i < len; i++) {
			out.write(i < b.length ? b[i] : ' ');
		}
	}

	@Before
	public void startQuoteServer() throws Exception {
		quotes = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		quotes.createContext("/hts/quotation.aspx", exchange -> {
			String q = exchange.getRequestURI().getQuery();
			queries.add(q);
			byte[] body = q.contains("symb0=2330")
					? reply(new String[][] { { "2330", "台積電", "+5.00", "0.86", "+585.00" },
							{ "2303", "聯電", "-0.40", "-0.82", "-48.10" } })
					: reply(new String[][] { { "0050", "元大台灣50", "0.00", "0.00", "0132.50" } });
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		quotes.start();
		savedFormat = WidgetSettings.quoteUrlFormat;
		WidgetSettings.quoteUrlFormat = "http://127.0.0.1:" + quotes.getAddress().getPort()
				+ "/hts/quotation.aspx?count=%d&%s";
		WidgetProvider44.cachedQuotes = null;

		// two watch-list folders as PortfolioManager saves them for the widget
		SharedPreferences.Editor e = RuntimeEnvironment.getApplication()
				.getSharedPreferences("GlobalFile", Context.MODE_PRIVATE).edit();
		e.putString("WATCH_PORTFOLIO_TOTAL", "2");
		e.putString("WATCH_PORTFOLIO_CUR", "0");
		e.putString("WATCH_PORTFOLIO_FOLDER0", "2330\tS;2303\tS");
		e.putString("WATCH_PORTFOLIO_FOLDERNAME0", "自選一");
		e.putString("WATCH_PORTFOLIO_FOLDER1", "0050\tS");
		e.putString("WATCH_PORTFOLIO_FOLDERNAME1", "自選二");
		e.commit();
	}

	@After
	public void stopQuoteServer() {
		WidgetSettings.quoteUrlFormat = savedFormat;
		quotes.stop(0);
	}

	private void awaitQuotes(int fetches) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while ((queries.size() < fetches || WidgetProvider44.cachedQuotes == null)
				&& System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private TextView row(QuoteWidgetFactory factory, int position, int id) {
		View v = factory.getViewAt(position).apply(RuntimeEnvironment.getApplication(),
				new FrameLayout(RuntimeEnvironment.getApplication()));
		return (TextView) v.findViewById(id);
	}

	@Test
	public void placedWidgetShowsTheCurrentFolderAndNextButtonMovesOn() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		int widgetId = shadowOf(AppWidgetManager.getInstance(ctx))
				.createWidget(WidgetProvider44.class, MyR.getMyR().getLayout().widget44);
		awaitQuotes(1);

		assertEquals("count=2&market0=S&symb0=2330&market1=S&symb1=2303", queries.get(0));

		QuoteWidgetFactory factory = new QuoteWidgetFactory(ctx, new Intent());
		factory.onDataSetChanged();
		assertEquals(2, factory.getCount());
		assertEquals("台積電", row(factory, 0, MyR.getMyR().getID().lbname).getText().toString());
		TextView up = row(factory, 0, MyR.getMyR().getID().lbcurr);
		assertEquals("585.00", up.getText().toString());
		assertEquals(Color.RED, up.getCurrentTextColor());
		assertEquals("5.00(0.86)", row(factory, 0, MyR.getMyR().getID().lbrate).getText().toString());
		TextView down = row(factory, 1, MyR.getMyR().getID().lbcurr);
		assertEquals("48.10", down.getText().toString());
		assertEquals(0xff00a200, down.getCurrentTextColor());

		// the header of the placed widget names the folder
		View widget = shadowOf(AppWidgetManager.getInstance(ctx)).getViewFor(widgetId);
		assertNotNull(widget);
		assertEquals("自選一", ((TextView) widget.findViewById(MyR.getMyR().getID().widget44_prof)).getText().toString());

		// the next-portfolio button: folder 1 becomes current and its quotes are fetched
		WidgetProvider44.cachedQuotes = null;
		shadowOf(AppWidgetManager.getInstance(ctx)).getAppWidgetProviderFor(widgetId)
				.onReceive(ctx, new Intent(WidgetProvider44.nextPortfolioAction));
		awaitQuotes(2);
		assertEquals("count=1&market0=S&symb0=0050", queries.get(1));
		assertEquals(1, WidgetSettings.getCurrentPortfolio());
		factory.onDataSetChanged();
		assertEquals(1, factory.getCount());
		assertEquals("132.50", row(factory, 0, MyR.getMyR().getID().lbcurr).getText().toString());
	}
}
