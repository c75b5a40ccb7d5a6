package com.mirerix.gphone.activity;

import static com.mirerix.gphone.activity.LoginTest.aboveTheBar;
import static com.mirerix.gphone.activity.LoginTest.find;
import static com.mirerix.gphone.activity.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import android.widget.AbsListView;
import android.widget.ListView;

import app.auth.TrLayoutParser;

import axis.form.customs.FBOptions;
import axis.form.customs.FbFivePrice;
import axis.form.customs.FbGridView;
import axis.form.define.AxisForm;
import axis.form.customs.KwInter;
import axis.form.customs.KwNews;
import axis.form.customs.KwOptionsListView;
import axis.form.customs.KwOutPut;
import axis.form.customs.KwPriceVolume;
import axis.form.customs.KwVolumeBar;
import axis.form.objects.grid.AxGrid;

import android.appwidget.AppWidgetManager;

import com.galsaro.securities.R;
import com.galsaro.securities.WidgetProvider;
import com.mirerix.common.MyR;
import com.mirerix.common.manager.setup.SetupManager;
import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.control.PriceVolume.PriceVolumeAdapter;
import com.mirerix.common.lua.LuaArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.YearMonth;

import stubs.server.Market;
import stubs.server.TradeServer;

/** The quote pages (home 50000 quote list, 01000 one symbol's quotes) against the stub server's market. */
@RunWith(RobolectricTestRunner.class)
public class QuotePagesTest {

	@org.junit.Rule
	public final H8AppRule app = new H8AppRule();

	/** Logs in and goes on from the first screen to the home page (50000). */
	static TradeServer home() throws Exception {
		MainActivity activity = StartApp.launch();
		LoginTest.logIn(activity, "A123456789", "1234");
		waitFor(() -> LoginTest.has("KWPXS70M.BtnDone"), "the first screen after login");
		find("KWPXS70M.BtnDone").getView().performClick();
		waitFor(() -> LoginTest.has("KWPSQ00M.QuoteGrid") && find2("KWPSQ00M.QuoteGrid").getRowCount() == 5, "the quote list");
		return StartApp.server;
	}

	static AxGrid find2(String name) {
		try {
			return (AxGrid) find(name);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static String cell(Market.Quote q, String s) {
		return s.trim();
	}

	@Test
	public void homeListsTheServersSymbolsFollowsPushesAndATapOpensTheSymbolsPage() throws Exception {
		TradeServer server = home();
		AxGrid grid = find2("KWPSQ00M.QuoteGrid");
		Market.Quote tsmc = server.market.get("2330");
		// column 0 is the push key 21400 that KwInter puts first, then name, last, change, volume
		assertEquals("2330\t台積電\t3585\t0\t0", line(grid, 0));
		assertEquals("TXF", grid.getItemData(4, 0));

		for (int i = 0; i < 3; i++)
			server.market.tick("2330");
		String last = String.format("%.0f", tsmc.last);
		waitFor(() -> ("" + tsmc.volume).equals(grid.getItemData(0, 4)), "the pushed volume in the list");
		assertEquals(last, grid.getItemData(0, 2).substring(1));
		// beside the title, the first row's last price marked by its level code (KwOutPut: 2 up, 3 unchanged, 5 down)
		KwOutPut out = view(BaseMyApp.getInstance().getCurrentActivity().getWindow().getDecorView(), KwOutPut.class);
		String mark = tsmc.last > tsmc.ref ? "▲" : "";
		waitFor(() -> out.m_text_view.getText().toString().equals(mark + last), "the first row's price beside the title");

		symbolPage(1);
		waitFor(() -> "2317 鴻海".equals(LoginTest.text("KWPSQ10M.LblTitle")), "the tapped row's symbol and its name");
	}

	@Test
	public void anUnknownSymbolIsLeftOutOfTheQuoteListAndPushesStillFindTheirRows() throws Exception {
		TradeServer server = home();
		KwInter inter = (KwInter) find("KWPSQ00M.Inter");
		AxGrid grid = find2("KWPSQ00M.QuoteGrid");
		inter.setCodeList(new java.util.ArrayList<String>(java.util.Arrays.asList("9999", "2454", "2317")));
		inter.lu_send();
		// the server has no 9999: its row comes back empty and KwInter drops it (and the code)
		waitFor(() -> grid.getRowCount() == 2 && "2454".equals(grid.getItemData(0, 0)), "the list without 9999");
		Market.Quote q = server.market.get("2317");
		server.market.tick("2317");
		waitFor(() -> ("" + q.volume).equals(grid.getItemData(1, 4)), "the push in the second row");
	}

	@Test
	public void aTappedRowOfTheIndexWidgetOpensThatSymbolsQuotePage() throws Exception {
		home();
		pageChangeAllowed();
		android.content.Context ctx = RuntimeEnvironment.getApplication();
		int widgetId = shadowOf(AppWidgetManager.getInstance(ctx)).createWidget(WidgetProvider.class, MyR.getMyR().getLayout().widget41);
		// the second row of the default list: 櫃買指數 (I 101)
		shadowOf(AppWidgetManager.getInstance(ctx)).getViewFor(widgetId).findViewById(R.id.lbname2).performClick();
		StartApp.idle();
		android.content.Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		((MainActivity) BaseMyApp.getInstance().getCurrentActivity()).onNewIntent(started);
		waitFor(() -> LoginTest.has("KWPSQ10M.LblTitle") && "101 櫃買指數".equals(LoginTest.text("KWPSQ10M.LblTitle")),
				"the quote page of 101");
		FbFivePrice five = (FbFivePrice) find("KWPSQ10M.Five");
		waitFor(() -> levels(five) != null && levels(five)[4] != null, "101's five prices");
	}

	/** From the home page, a tap on the row of the list opens 01000 for that symbol. */
	static void symbolPage(int row) throws Exception {
		pageChangeAllowed();
		tap(find2("KWPSQ00M.QuoteGrid").getView(), row);
		waitFor(() -> LoginTest.has("KWPSQ10M.PV"), "the quote page of the tapped row");
	}

	@Test
	public void fivePricesShowTheServersLevelsAndFollowPushes() throws Exception {
		TradeServer server = home();
		symbolPage(1);
		FbFivePrice five = (FbFivePrice) find("KWPSQ10M.Five");
		Market.Quote q = server.market.get("2317");
		waitFor(() -> levels(five) != null && levels(five)[0] != null, "the five prices");
		// bid 5 to bid 1 then ask 1 to ask 5, each behind its level code; then the ten sizes
		assertEquals("5104.0", levels(five)[4]);
		assertEquals(String.format("%.1f", q.bid(4)), levels(five)[0].substring(1));
		assertEquals("2105.0", levels(five)[5]);
		assertEquals(String.format("%.1f", q.ask(4)), levels(five)[9].substring(1));
		for (int i = 10; i < 20; i++)
			Integer.parseInt(levels(five)[i]);

		server.market.tick("2317");
		waitFor(() -> levels(five)[4].substring(1).equals(String.format("%.1f", q.bid(0))), "the pushed levels");
		assertEquals(String.format("%.1f", q.ask(0)), levels(five)[5].substring(1));
	}

	@Test
	public void aLevelDrawnAgainKeepsItsPrice() throws Exception {
		home();
		symbolPage(1);
		FbFivePrice five = (FbFivePrice) find("KWPSQ10M.Five");
		waitFor(() -> levels(five) != null && levels(five)[4] != null, "the five prices");
		// the vertical layout's left column, top row: bid 1
		View level = ((ViewGroup) ((ViewGroup) five.getView()).getChildAt(0)).getChildAt(0);
		android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 60, android.graphics.Bitmap.Config.ARGB_8888));
		level.draw(canvas);
		level.draw(canvas);
		assertEquals(levels(five)[4], field(level, "mDisplayPrice"));
	}

	@Test
	public void anUnknownSymbolsPageShowsBlankLevelsAndAnEmptyTable() throws Exception {
		home();
		SetupManager setup = BaseMyApp.getInstance().getSetupManager();	// as a tapped row leaves it
		setup.lu_setKeywithString("Other_KWPSQ00M_ITEM", "0");
		setup.lu_setKeywithArray("Other_KWPSQ00M_SYMBOL", new LuaArray(java.util.Arrays.asList("9999")));
		setup.lu_setKeywithArray("Other_KWPSQ00M_MARKET", new LuaArray(java.util.Arrays.asList("S")));
		FbFivePrice five = (FbFivePrice) page(1000, "KWPSQ10M.Five");
		waitFor(() -> levels(five)[19] != null, "the answer for 9999");
		for (int i = 0; i < 10; i++) {
			assertEquals("", levels(five)[i]);
			assertEquals("0", levels(five)[i + 10]);
		}
		KwPriceVolume pv = (KwPriceVolume) find("KWPSQ10M.PV");
		waitFor(() -> pv.m_basp == 0f, "the table's answer");
		assertEquals(0, adapter(pv).getCount());
		assertEquals("9999 ", LoginTest.text("KWPSQ10M.LblTitle"));
	}

	@Test
	public void priceVolumeTableShowsTheDaysVolumeByPriceAddsPushesAndSortsByTheTappedHeader() throws Exception {
		TradeServer server = home();
		Market.Quote q = server.market.get("2317");
		for (int i = 0; i < 6; i++)
			server.market.tick("2317");
		symbolPage(1);
		KwPriceVolume pv = (KwPriceVolume) find("KWPSQ10M.PV");
		waitFor(() -> pv.convertView != null && adapter(pv).getCount() > 0, "the price/volume table");
		PriceVolumeAdapter a = adapter(pv);
		assertEquals(q.volume, total(a));
		assertTrue(aboveTheBar(pv.getView()) >= 0);
		assertEquals(104.5f, a.BasePrice, 0.001f);
		// sorted by price, highest first
		for (int i = 1; i < a.getCount(); i++)
			assertTrue(a.Prctblst.get(i - 1).Price > a.Prctblst.get(i).Price);

		server.market.tick("2317");
		waitFor(() -> total(a) == q.volume, "the pushed trade in the table");

		pv.convertView.findViewById(R.id.tv_vol).performClick();
		for (int i = 1; i < a.getCount(); i++)
			assertTrue(a.Prctblst.get(i - 1).Volume >= a.Prctblst.get(i).Volume);
		pv.convertView.findViewById(R.id.tv_vol).performClick();	// the same header again: lowest first
		for (int i = 1; i < a.getCount(); i++)
			assertTrue(a.Prctblst.get(i - 1).Volume <= a.Prctblst.get(i).Volume);
	}

	private static PriceVolumeAdapter adapter(KwPriceVolume pv) {
		return (PriceVolumeAdapter) ((ListView) pv.convertView.findViewById(R.id.lv_prctb)).getAdapter();
	}

	private static long total(PriceVolumeAdapter a) {
		long n = 0;
		for (KwPriceVolume.PriceVolumeNode node : a.Prctblst)
			n += node.Volume;
		return n;
	}

	@Test
	public void volumeBarShowsTheShareTradedAtTheAskFromPushes() throws Exception {
		TradeServer server = home();
		symbolPage(2);
		KwVolumeBar bar = (KwVolumeBar) find("KWPSQ10M.VBar");
		assertEquals(50, bar.percent);	// lu_SetBar("", "") before any push
		Market.Quote q = server.market.get("2454");
		long atAsk = 0, atBid = 0;
		Double prev = null;
		for (int i = 0; i < 8; i++) {
			server.market.tick("2454");
			if (prev != null && q.last < prev)
				atBid += q.lastSize;
			else
				atAsk += q.lastSize;
			prev = q.last;
		}
		int share = (int) (atAsk * 100 / (atAsk + atBid));
		waitFor(() -> bar.percent == share, "the pushed buy share " + share);
	}

	@Test
	public void volumeBarShowsTheShareOfLargeVolumes() throws Exception {
		home();
		symbolPage(2);
		KwVolumeBar bar = (KwVolumeBar) find("KWPSQ10M.VBar");
		bar.lu_SetBar("30000000", "10000000");
		assertEquals(75, bar.percent);
	}

	@Test
	public void gridPageListsSymbolsInSubFormsFollowsPushesAndPagesTheMarketList() throws Exception {
		TradeServer server = home();
		pageChangeAllowed();
		BaseMyApp.getInstance().getViewManager().lu_changeMainView(2000);	// as the slide menu does
		waitFor(() -> LoginTest.has("KWPSQ20M.Market") && grid("Watch").lu_count() == 5 && grid("Market").lu_count() == 6,
				"the two lists");
		FbGridView watch = grid("Watch"), list = grid("Market");
		assertEquals("台積電", watch.lu_getdata("402", 0));
		assertEquals("TXF", watch.lu_getdata("400", 4));
		assertEquals("2454", list.lu_getdata("400", 2));
		// each visible row is a KWPSQ21C form whose out<column> objects show it
		waitFor(() -> outputs("KWPSQ21C.out402").contains("台積電"), "the cell forms");

		Market.Quote q = server.market.get("2317");
		server.market.tick("2317");
		waitFor(() -> ("" + q.volume).equals(watch.lu_getdata("133", 1)) && ("" + q.volume).equals(list.lu_getdata("133", 1)),
				"the pushed volume in both lists");

		// a drag to the end of the first page (6 of the 13 stocks, more than the list down to the bottom bar shows): the next page
		fillsThePage(list);
		dragUp(list);
		waitFor(() -> list.lu_count() == 6 && "2308".equals(list.lu_getdata("400", 0)) && "2891".equals(list.lu_getdata("400", 5)),
				"the second page");
	}

	@Test
	public void formatRequestListAddsTheNextPageWhenScrolledToItsEnd() throws Exception {
		TradeServer server = home();
		FbGridView stocks = (FbGridView) page(2010, "KWPSQ22M.Stocks");
		waitFor(() -> stocks.lu_count() == 12, "the first page");
		assertEquals("鴻海", stocks.lu_getdata("402", 1));

		fillsThePage(stocks);
		dragUp(stocks);
		waitFor(() -> stocks.lu_count() == 13 && "2002".equals(stocks.lu_getdata("400", 12)), "the second page added");
		assertEquals("31015", stocks.lu_getdata("124", 2));
		assertEquals("2330", stocks.lu_getdata("400", 0));
		// the last page: no more requests
		int asked = count(server, "Q CIBOSLST");
		dragUp(stocks);
		StartApp.idle();
		assertEquals(asked, count(server, "Q CIBOSLST"));
	}

	@Test
	public void aLayoutWithoutOptionLoadedAfterAResetSendsWithoutOptions() {
		// FbGridView.lu_send2FormatHeader resets the shared parser, loads the TR's layout and sends with getOptions
		TrLayoutParser parser = new TrLayoutParser() {
			@Override
			public byte[] readLayoutFile(Context context, String filePath) {
				return ("TR=" + filePath + (filePath.equals("SIGNED") ? "\nOPTION=CA,ENC\n" : "\n")).getBytes(StandardCharsets.UTF_8);
			}
		};
		parser.loadLayout("SIGNED");
		assertEquals(3, parser.getOptions());
		parser.reset();
		parser.loadLayout("PLAIN");
		assertEquals(0, parser.getOptions());
	}

	/** The list reaches down to the bottom bar (less than a row above it) and holds more rows than it shows. */
	private static void fillsThePage(FbGridView grid) throws Exception {
		StartApp.idle();
		AbsListView v = (AbsListView) grid.mView;
		int gap = aboveTheBar(v);
		assertTrue("gap " + gap, gap >= 0 && gap < v.getChildAt(0).getHeight());
		assertTrue(v.getLastVisiblePosition() < v.getCount() - 1);
	}

	/** A user's drag up to the end of the list (AbsListView.scrollListBy, as a drag scrolls it). */
	private static void dragUp(FbGridView grid) {
		AbsListView v = (AbsListView) grid.mView;
		for (int i = 0; i < 10 && v.canScrollList(1); i++) {
			v.scrollListBy(v.getHeight() / 2);
			StartApp.idle();
		}
		assertEquals(v.getCount() - 1, v.getLastVisiblePosition());
	}

	private static int count(TradeServer server, String line) {
		int n = 0;
		for (String s : server.log())
			if (s.equals(line))
				n++;
		return n;
	}

	private static FbGridView grid(String name) {
		try {
			return (FbGridView) find("KWPSQ20M." + name);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The texts of the objects form.name of the page's sub-forms (one per row). */
	private static java.util.List<String> outputs(String name) {
		java.util.List<String> texts = new java.util.ArrayList<String>();
		try {
			for (java.util.Map.Entry<String, AxisForm> e : StartApp.engine().getFormObjects().entrySet())
				if (e.getKey().endsWith(name))
					texts.add(e.getValue().getData());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return texts;
	}

	@Test
	public void optionsListShowsThisMonthsSeriesAroundTheFutureAndFollowsPushes() throws Exception {
		TradeServer server = home();
		KwOptionsListView opt = (KwOptionsListView) page(2100, "KWPSQ30M.Opt");
		waitFor(() -> opt.lu_getStrikePrice(0) != null && ((LuaArray) opt.lu_getGridDataArrayatColumn(9)).lu_size() == 5,
				"the T-quote");
		// strikes 100 apart around TXF (17480), the one at the money starred; column 6 the call's last price
		assertEquals("17300", ((LuaArray) opt.lu_getStrikePrice(0)).lu_get(0).trim());
		assertEquals("★17500", ((LuaArray) opt.lu_getGridDataArrayatColumn(9)).lu_get(2));
		Market.Quote call = server.market.get(option(17500, true));
		assertEquals(call.code.substring(0, 8), "TXO17500");
		waitFor(() -> lastOf(opt, 6, 2).equals(price(call)), "the call's last price");

		for (int i = 0; i < 3; i++)
			server.market.tick(call.code);
		waitFor(() -> lastOf(opt, 6, 2).equals(price(call)) && lastOf(opt, 3, 2).equals("" + call.volume), "the pushed call");
		// the rows show the prices (last, ask and bid of each side) unsigned
		StartApp.idle();
		java.util.List<String> shown = texts(opt.getView(), new java.util.ArrayList<String>());
		assertTrue(shown.toString(), shown.contains(String.format("%.1f", call.ask(0))) && shown.contains(String.format("%.1f", call.bid(0))));
		assertTrue(aboveTheBar(opt.getView()) >= 0);
	}

	/** The texts of the output objects (axOutput's view) under v, trimmed, each also as text#aarrggbb (its colour). */
	private static java.util.List<String> texts(View v, java.util.List<String> into) throws Exception {
		if (v.getClass().getName().equals("axis.form.objects.axTextView")) {
			java.lang.reflect.Method m = v.getClass().getDeclaredMethod("getText"), c = v.getClass().getDeclaredMethod("getTextARGB");
			m.setAccessible(true);
			c.setAccessible(true);
			String t = ((String) m.invoke(v)).trim();
			into.add(t);
			into.add(t + "#" + Integer.toHexString((Integer) c.invoke(v)));
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), into);
		return into;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w320dp-h548dp-xhdpi")	// the forms' design size, as the start shows them
	public void gridCellsShowASignedFiveDigitPriceWhole() throws Exception {
		home();
		page(2000, "KWPSQ20M.Market");
		waitFor(() -> outputs("KWPSQ21C.out124").size() > 0, "the cell forms");
		AxisForm cell = null;
		for (java.util.Map.Entry<String, AxisForm> e : StartApp.engine().getFormObjects().entrySet())
			if (e.getKey().endsWith("KWPSQ21C.out124"))
				cell = e.getValue();
		cell.setData("2135.45", true);	// 0050 up
		assertEquals("+135.45", cell.getData());
		LoginTest.assertWhole(cell);
	}

	@Test
	public void fbOptionsListLaidOutByItsTrlayoutFollowsPushesOfThePutSide() throws Exception {
		TradeServer server = home();
		FBOptions opt = (FBOptions) page(2200, "KWPSQ31M.Opt");
		waitFor(() -> opt.lu_getStrikePrice(0) != null && ((LuaArray) opt.lu_getGridDataArrayatColumn(9)).lu_size() == 5,
				"the T-quote");
		assertEquals("17700", ((LuaArray) opt.lu_getGridDataArrayatColumn(9)).lu_get(4));
		Market.Quote put = server.market.get(option(17700, false));
		// columns as the trlayout lists them: 13 the put's last price, 16 its volume
		assertEquals(price(put), lastOf(opt, 13, 4));
		// its ask (up) and bid (down) show unsigned, in their level's colour
		StartApp.idle();
		java.util.List<String> shown = texts(opt.getView(), new java.util.ArrayList<String>());
		assertTrue(shown.toString(), shown.contains(String.format("%.1f#ffe53935", put.ask(0))) && shown.contains(String.format("%.1f#ff43a047", put.bid(0))));
		assertTrue(aboveTheBar(opt.getView()) >= 0);

		for (int i = 0; i < 3; i++)
			server.market.tick(put.code);
		waitFor(() -> lastOf(opt, 13, 4).equals(price(put)) && lastOf(opt, 16, 4).equals("" + put.volume), "the pushed put");
	}

	@Test
	public void newsPageShowsTheServersDailyReportAndSwipesThroughItsItems() throws Exception {
		TradeServer server = home();
		server.market.tick("2330");
		Market.Quote tsmc = server.market.get("2330");
		KwNews news = (KwNews) page(2300, "KWPSQ40M.News");
		KwNews.MyWebView web = view(news.getView(), KwNews.MyWebView.class);
		waitFor(() -> html(web).contains("台股個股收盤"), "the first report item");
		assertTrue(html(web), html(web).contains("2330 台積電 " + String.format("%.0f", tsmc.last)));
		assertTrue(html(web), html(web).contains("0050 元大台灣50 135.20 0.00 (0.00%) 0"));
		assertTrue(aboveTheBar(news.getView()) >= 0);

		swipe(web, -400);	// to the left: the next item
		waitFor(() -> html(web).contains("大盤指數") && html(web).contains("#001 加權指數 17500.12"), "the second item");
		swipe(web, 400);
		waitFor(() -> html(web).contains("台股個股收盤"), "the first item again");
		for (int i = 0; i < 3; i++)
			swipe(web, -400);
		waitFor(() -> html(web).contains("(無內文)"), "the placeholder of an item the server does not have");
	}

	private static String html(WebView web) {
		ShadowWebView.LoadDataWithBaseURL d = shadowOf(web).getLastLoadDataWithBaseURL();
		return d == null ? "" : d.data;
	}

	/** A horizontal fling of dx pixels, as the report's gesture detector gets it. */
	private static void swipe(KwNews.MyWebView web, float dx) {
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300 + dx, 300, 0);
		web.sogl.onFling(down, up, dx * 10, 0);
	}

	@SuppressWarnings("unchecked")
	static <T> T view(View v, Class<T> type) {
		if (type.isInstance(v))
			return (T) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = view(((ViewGroup) v).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The option code of this month's series: TXO, strike, month letter (calls A-L, puts M-X), year digit. */
	private static String option(int strike, boolean call) {
		YearMonth m = YearMonth.now();
		return "TXO" + strike + (char) ((call ? 'A' : 'M') + m.getMonthValue() - 1) + (m.getYear() % 10);
	}

	/** A price as the server sends it: its level code, then the number (one decimal for options). */
	private static String price(Market.Quote q) {
		return String.format("%.1f", q.last);
	}

	private static String lastOf(Object opt, int col, int row) {
		String v = ((LuaArray) ((com.mirerix.common.lua.LuaOptions) opt).lu_getGridDataArrayatColumn(col)).lu_get(row);
		return v.length() > 0 && col != 3 && col != 16 ? v.substring(1) : v;
	}

	/** Opens the page of viewID as the slide menu does and waits for its object. */
	private static AxisForm page(int viewID, String object) throws Exception {
		pageChangeAllowed();
		BaseMyApp.getInstance().getViewManager().lu_changeMainView(viewID);
		waitFor(() -> LoginTest.has(object), "page " + viewID);
		return find(object);
	}

	private static String[] levels(FbFivePrice five) {
		return (String[]) field(five, "mRTSdata");
	}

	/** A private field of the control, read as the view holds it. */
	private static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static String line(AxGrid grid, int row) {
		StringBuilder sb = new StringBuilder();
		for (int c = 0; c < grid.getColCount(); c++)
			sb.append(c > 0 ? "\t" : "").append(grid.getItemData(row, c));
		return sb.toString();
	}

	/** ViewManager takes one page change per 600 ms (ActionLock, on the wall clock). */
	static void pageChangeAllowed() throws Exception {
		Thread.sleep(800);
	}

	/** A tap in the middle of data row `row` (the title row is above the data). */
	static void tap(View v, int row) {
		float h = axis.common.AxisLayout.sharedLayout().convertToHeight(80);
		float y = h * (row + 1) + h / 2;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
	}
}
