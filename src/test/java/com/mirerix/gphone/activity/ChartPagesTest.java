/*
 * Robolectric tests that drive the day-chart page (04100) and the candle-chart page (04200) of a
 * logged-in app against the stub server's market. Each test calls open, which logs in, seeds the
 * symbol history and switches the main view, then polls the chart objects through waitFor until
 * the server's replies are loaded. The market quotes in StartApp.server are shared with the
 * charts: a test reads or ticks a quote and then waits for the chart to show the same value. The
 * helpers main, size and lastClose read chart state without failing while it is still empty, so
 * the waitFor conditions can be polled before data arrives.
 */
package com.mirerix.gphone.activity;

import static com.mirerix.gphone.activity.LoginTest.contract;
import static com.mirerix.gphone.activity.LoginTest.find;
import static com.mirerix.gphone.activity.LoginTest.has;
import static com.mirerix.gphone.activity.LoginTest.logIn;
import static com.mirerix.gphone.activity.LoginTest.text;
import static com.mirerix.gphone.activity.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import axis.form.customs.KwDailyChart;

import com.galsaro.securities.custom.chart.FbChart;
import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.manager.code.unit.SymbUnit;
import com.mirerix.common.control.kwdailychart.DailyChartObject;
import com.mirerix.common.control.kwdailychart.data_model.DailyCandleData;
import com.mirerix.common.control.kwdailychart.data_model.MarketInfo;
import com.mirerix.common.control.kwdailychart.data_model.SymbolObject;
import com.mirerix.common.control.kwdailychart.graphic_object.indicator.IndicatorDailyClose;
import com.mirerix.common.control.kwdailychart.graphic_object.indicator.IndicatorDailyLineUSA;
import com.mirerix.common.control.kwdailychart.view.ChartInfoBoardView;
import com.mirerix.common.control.kwdailychart.view.ChartSettingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubs.server.Market;

/** The day chart (04100) and the simple chart (04200) pages against the stub server's market. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h548dp-xhdpi")
public class ChartPagesTest {

	@org.junit.Rule
	public final H8AppRule app = new H8AppRule();

	@Test
	public void dayChartLoadsAStockAndAFutureFollowsPushesAndTheSessionPanelChangesTheRequest() throws Exception {
		MainActivity activity = open(4100, "KWPCH41M.Chart");
		// The DailyChartObject sits somewhere inside the control's view, so child searches the
		// whole subtree for it.
		DailyChartObject chart = child((ViewGroup) find("KWPCH41M.Chart").getView(), DailyChartObject.class);

		// the page loads 2330: the day's minutes up to now (or the whole session), drawn
		waitFor(() -> main(chart, "2330") != null && main(chart, "2330").getCandleData().size() > 0, "2330's minutes");
		Market.Quote q = StartApp.server.market.get("2330");
		// Both values are read from the data center after 2330's minutes have loaded; 270 is the
		// session length the market information reports for this stock.
		assertEquals("台積電", chart.m_dataCenter.getMainSymbolName());
		assertEquals(270, chart.m_dataCenter.getChartMarketInformation().getMinutesInTotal());
		follows(chart, "2330");
		// The line indicator is the default; BtnType swaps it for the close-line indicator, and
		// the test waits because the swap is not checked synchronously.
		assertTrue(chart.m_chartView.getMainIndicator() instanceof IndicatorDailyLineUSA);
		find("KWPCH41M.BtnType").getView().performClick();
		waitFor(() -> chart.m_chartView.getMainIndicator() instanceof IndicatorDailyClose, "the close line");
		StartApp.idle();
		StartApp.screenshot(activity, new File("target/chart-day-2330.png"));

		// the future: a whole day of more than 900 minutes comes in two requests (mktt 3, then 2)
		find("KWPCH41M.BtnFuture").getView().performClick();
		// A first candle stamped "150000" is taken as the sign that the second request's minutes
		// were merged in front of the first.
		waitFor(() -> main(chart, "TXF") != null && main(chart, "TXF").getCandleData().get(0).getTime().equals("150000"),
				"TXF's minutes from the day's start");
		assertEquals(1365, chart.m_dataCenter.getChartMarketInformation().getMinutesInTotal());
		List<DailyCandleData> day = main(chart, "TXF").getCandleData();
		// The merged day must not hold more candles than the 1365 minutes the market information
		// allows.
		assertTrue(day.size() + " minutes", day.size() > 0 && day.size() <= 1365);
		// Only neighbours are compared, so this catches a minute repeated back to back, as
		// overlapping replies would produce.
		for (int i = 1; i < day.size(); i++)
			assertTrue("minute order at " + i, !day.get(i).getTime().equals(day.get(i - 1).getTime()));
		follows(chart, "TXF");

		// a tap on the chart of a future opens the session panel; 一般盤 asks for the regular session
		tap(chart.m_chartView);
		// The tap adds the session panel somewhere under the chart, so it is found by type and not
		// by id.
		ChartSettingView panel = child(chart, ChartSettingView.class);
		// The button tagged 0 is the regular-session choice.
		View regular = panel.findViewWithTag(0);
		regular.performClick();
		// The total drops from 1365 to 300 only after the new request's reply is loaded.
		waitFor(() -> chart.m_dataCenter.getChartMarketInformation().getMinutesInTotal() == 300, "the regular session");
		// The choice is persisted as "0" under ChartSetting/mktt, and the panel is removed once a
		// session is chosen.
		assertEquals("0", BaseMyApp.getInstance().getConfigManager().GetSystemConfigValue("ChartSetting", "mktt", "3", false));
		assertEquals(null, child(chart, ChartSettingView.class));

		// compare with MXF, then the cross line's information board
		find("KWPCH41M.BtnCompare").getView().performClick();
		waitFor(() -> chart.m_dataCenter.getAssistSymbol("MXF") != null, "the compare symbol");
		find("KWPCH41M.BtnCross").getView().performClick();
		ChartInfoBoardView board = child(chart, ChartInfoBoardView.class);
		assertTrue(board != null);
		// The map is also used as the failure message, so a failing assertion prints every key the
		// board received.
		HashMap<String, String> info = chart.lastTickInfoForInfoView(board);
		assertEquals(info.toString(), "小台指", chart.m_dataCenter.getAssistSymbol("MXF").getName());
		// The "Assist Price Close" key shows that the compare symbol's minute is merged into the
		// board's data.
		assertTrue(info.toString(), info.containsKey("Assist Price Close"));

		StartApp.idle();
		StartApp.screenshot(activity, new File("target/chart-day-TXF.png"));
	}

	@Test
	public void crossLineShownBeforeTheCompareSymbolsAnswerAndItsBoardKeepTheMainMinutes() throws Exception {
		open(4100, "KWPCH41M.Chart");
		DailyChartObject chart = child((ViewGroup) find("KWPCH41M.Chart").getView(), DailyChartObject.class);
		waitFor(() -> main(chart, "2330") != null && main(chart, "2330").getCandleData().size() > 0, "2330's minutes");
		// the cross line is asked for while the compare symbol's answer is still on its way
		find("KWPCH41M.BtnCompare").getView().performClick();
		find("KWPCH41M.BtnCross").getView().performClick();
		// For a stock the compare symbol is "#001"; for a future it is MXF.
		waitFor(() -> chart.m_dataCenter.getAssistSymbol("#001") != null, "the compare index");
		ChartInfoBoardView board = child(chart, ChartInfoBoardView.class);
		assertTrue(board != null);
		// the board reads the minute under the cross line of both symbols
		chart.infoView(board, new PointF(10, 10));
		assertTrue(main(chart, "2330").getCandleData().size() > 0);
	}

	@Test
	public void dayChartOfOddLotsAsksCiboloopAndFollowsOddLotPushes() throws Exception {
		open(4100, "KWPCH41M.Chart");
		// The control is cast so the test can call its load method directly with a market code.
		KwDailyChart control = (KwDailyChart) find("KWPCH41M.Chart");
		DailyChartObject chart = child((ViewGroup) control.getView(), DailyChartObject.class);
		waitFor(() -> main(chart, "2330") != null, "2330's minutes");
		// The market code "so" selects odd lots; the wait checks both the server log and the
		// market type, because 2330 stays the main symbol throughout.
		control.lu_loadChartWithSymbolinMarket("2330", "so");
		waitFor(() -> StartApp.server.log().contains("Q ciboloop") && main(chart, "2330") != null
				&& main(chart, "2330").getMarketInformation().getMarketType() == MarketInfo.MARKET_TYPE.STOCKODD, "the odd-lot minutes");
		follows(chart, "2330");
	}

	@Test
	public void simpleChartLoadsCandlesAndNetBuysOfAStockAndAFutureAndAppendsPushes() throws Exception {
		MainActivity activity = open(4200, "KWPCH42M.Chart");
		// On this page the control's own view is the FbChart, so no search is needed.
		FbChart chart = (FbChart) find("KWPCH42M.Chart").getView();

		// request 100 (candles) and, from its reply, request 101 (net buys)
		waitFor(() -> size(chart, "price") > 0 && size(chart, "8801") > 0, "2330's candles and net buys");
		// The volume series must hold one row for each price row.
		assertEquals(size(chart, "price"), size(chart, "vol"));
		// lastClose returns the close column as the server wrote it, so it is compared as a string
		// formatted by price.
		assertEquals(lastClose(chart), price(StartApp.server.market.get("2330")));
		StartApp.idle();
		StartApp.screenshot(activity, new File("target/chart-simple-2330.png"));
		// tick returns the updated quote, and the wait passes only when the last candle closes at
		// that pushed price.
		Market.Quote q = StartApp.server.market.tick("2330");
		waitFor(() -> lastClose(chart).equals(price(q)), "the pushed price on the last candle");

		find("KWPCH42M.BtnFuture").getView().performClick();
		Market.Quote txf = StartApp.server.market.get("TXF");
		waitFor(() -> size(chart, "price") > 0 && lastClose(chart).equals(price(txf)) && size(chart, "8801") > 0, "TXF's candles");
		StartApp.server.market.tick("TXF");
		waitFor(() -> lastClose(chart).equals(price(txf)), "the future's push");
		StartApp.idle();
		StartApp.screenshot(activity, new File("target/chart-simple-TXF.png"));

		// the volume section hides and shows again
		find("KWPCH42M.BtnVolume").getView().performClick();
		// The first click leaves the volume section visible and the second hides it.
		assertTrue(chart.getSectionByName("vol").visible);
		find("KWPCH42M.BtnVolume").getView().performClick();
		assertTrue(!chart.getSectionByName("vol").visible);
	}

	@Test
	public void candlesInAPaneWhoseTopIsBelowItsLeftStartAtTheLeftOfThePane() throws Exception {
		open(4200, "KWPCH42M.Chart");
		FbChart chart = (FbChart) find("KWPCH42M.Chart").getView();
		waitFor(() -> size(chart, "price") > 0, "2330's candles");
		// the panes laid out 60 px below the chart's top, none at its left
		chart.paddingValues = new ArrayList<>(List.of("60", "0", "0", "0"));
		// The layout is marked stale before onDraw is called directly, so the new padding is used.
		chart.layoutValid = false;
		// An ARGB_8888 bitmap keeps exact pixel colours, so the two candle colours can be matched
		// exactly.
		Bitmap bitmap = Bitmap.createBitmap(chart.bounds.width(), chart.bounds.height(), Bitmap.Config.ARGB_8888);
		chart.onDraw(new Canvas(bitmap));
		// the leftmost candle body below the legend lies in the first bar's slot
		Rect pane = chart.getSectionByName("price").bounds;
		// pane.right is the starting value; if no candle pixel is found, left stays there and the
		// range check fails.
		int left = pane.right;
		// Rows start three text heights below the pane's top so that legend pixels are not taken
		// as candles.
		for (int y = pane.top + 3 * chart.textSize; y < pane.bottom; y++)
			for (int x = 0; x < pane.right; x++)
				if (bitmap.getPixel(x, y) == Color.rgb(230, 0, 0) || bitmap.getPixel(x, y) == Color.rgb(0, 160, 0))
					left = Math.min(left, x);
		// The first bar's slot starts after the pane's text width; for example, with pane.left 0,
		// textWidth 40 and barWidth 8, left must lie in [40, 48].
		float slot = pane.left + chart.getSectionByName("price").textWidth;
		assertTrue(left + " in [" + slot + ", " + (slot + chart.barWidth) + "]", slot <= left && left <= slot + chart.barWidth);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aGapRowFirstInViewIsPassedOverWhenTheCandlesAreRanged() throws Exception {
		open(4200, "KWPCH42M.Chart");
		FbChart chart = (FbChart) find("KWPCH42M.Chart").getView();
		waitFor(() -> size(chart, "price") > 0, "2330's candles");
		Canvas canvas = new Canvas(Bitmap.createBitmap(chart.bounds.width(), chart.bounds.height(), Bitmap.Config.ARGB_8888));
		chart.onDraw(canvas);
		// the first row in view a gap (a null row, as the candle series allows)
		ArrayList<ArrayList<String>> rows = (ArrayList<ArrayList<String>>) chart.seriesList.get(0).get("data");
		// The next row is captured before its neighbour is cleared, so its values can be checked
		// afterwards.
		ArrayList<String> next = rows.get(chart.visibleStart + 1);
		rows.set(chart.visibleStart, null);
		chart.onDraw(canvas);
		app.chart.series.ValueAxis axis = chart.getSectionByName("price").axes.get(0);
		// The axis range must still cover columns 3 and 2 of the next row, which shows that the
		// ranging continued past the null row instead of stopping there.
		assertTrue(axis.min <= Float.parseFloat(next.get(3)) && Float.parseFloat(next.get(2)) <= axis.max);
	}

	@Test
	public void bothChartPagesOpenOnTheStockPickedOnTheSymbolPage() throws Exception {
		MainActivity activity = open(4100, "KWPCH41M.Chart");
		DailyChartObject chart = child((ViewGroup) find("KWPCH41M.Chart").getView(), DailyChartObject.class);
		waitFor(() -> main(chart, "2330") != null, "2330's minutes");
		// 選擇商品 opens the symbol page; 2454 picked there, the back key returns
		find("KWPCH41M.BtnPick").getView().performClick();
		// The symbol page is driven by a helper from another test class, and the back key returns
		// to 04100.
		ChartPageTest.pickOnTheSymbolPage(activity, "2454");
		waitFor(() -> has("KWPCH41M.Chart"), "the day chart again");
		// The chart is looked up again because the page is shown anew after the symbol page.
		DailyChartObject again = child((ViewGroup) find("KWPCH41M.Chart").getView(), DailyChartObject.class);
		waitFor(() -> main(again, "2454") != null && main(again, "2454").getCandleData().size() > 0, "2454's minutes");
		assertEquals("聯發科", ((android.widget.TextView) find("KWPCH41M.BtnStock").getView()).getText().toString());
		// the candles page shows it too
		BaseMyApp.getInstance().getViewManager().changeMainView(4200);
		waitFor(() -> has("KWPCH42M.Chart"), "the candles page");
		FbChart candles = (FbChart) find("KWPCH42M.Chart").getView();
		waitFor(() -> size(candles, "price") > 0 && lastClose(candles).equals(price(StartApp.server.market.get("2454"))), "2454's candles");
	}

	@Test
	public void bothChartPagesChartAFuturePickedOnTheSymbolPage() throws Exception {
		MainActivity activity = open(4100, "KWPCH41M.Chart");
		// 選擇商品, the 期貨 market, whose 近月 and 次月 are this month's and the next (the server's month table);
		// the 近月 picked there; back on 04100 its button charts it
		find("KWPCH41M.BtnPick").getView().performClick();
		waitFor(() -> has("KWPSY10M.BtnF"), "the symbol page");
		find("KWPSY10M.BtnF").getView().performClick();
		// contract gives the code of the month at the given offset from the server's month table:
		// 0 for the near month and 1 for the next.
		String near = contract("TXF", 0);
		assertEquals("TXF 臺股期貨,MXF 小型臺指;近月 " + near + ";次月 " + contract("TXF", 1), text("KWPSY10M.LblInfo"));
		ChartPageTest.pickOnTheSymbolPage(activity, near);
		waitFor(() -> has("KWPCH41M.Chart"), "the day chart again");
		// After the pick, the future button charts the picked near-month code, so the main symbol
		// is expected to be near.
		find("KWPCH41M.BtnFuture").getView().performClick();
		DailyChartObject chart = child((ViewGroup) find("KWPCH41M.Chart").getView(), DailyChartObject.class);
		waitFor(() -> main(chart, near) != null && main(chart, near).getCandleData().size() > 0, near + "'s minutes");
		tap(chart.m_chartView);
		// A tap on a future's chart opens the session panel, as in the first test.
		assertTrue(child(chart, ChartSettingView.class) != null);
		// and on the candles page
		BaseMyApp.getInstance().getViewManager().changeMainView(4200);
		waitFor(() -> has("KWPCH42M.Chart"), "the candles page");
		find("KWPCH42M.BtnFuture").getView().performClick();
		FbChart candles = (FbChart) find("KWPCH42M.Chart").getView();
		waitFor(() -> size(candles, "price") > 0 && lastClose(candles).equals(price(StartApp.server.market.get("TXF"))), near + "'s candles");
	}

	// ---------------------------------------------------------------------------------------------

	/** Logs in, the user having picked 2317 and then 2330 (stocks) and TXF (futures) on the symbol page, and opens the page. */
	private static MainActivity open(int viewId, String probe) throws Exception {
		// Each step below changes shared app state, and the order matters: 2330 is set after 2317,
		// so it is the latest stock, and TXF is the latest future.
		MainActivity activity = LoginTest.loggedIn();
		BaseMyApp.getInstance().getCodeManager().setLastHistory(new SymbUnit("S", "2317", "鴻海"));
		BaseMyApp.getInstance().getCodeManager().setLastHistory(new SymbUnit("S", "2330", "台積電"));
		BaseMyApp.getInstance().getCodeManager().setLastHistory(new SymbUnit("F", "TXF", "台指期"));
		BaseMyApp.getInstance().getViewManager().changeMainView(viewId);
		// Waits until the probe control exists, that is, until the page has been built.
		waitFor(() -> has(probe), "page " + viewId);
		return activity;
	}

	/** A tick of symbol reaches the chart: its last candle closes at the new price and the day's volume grows. */
	private static void follows(DailyChartObject chart, String symbol) throws Exception {
		// Volume is used as the signal because a tick may leave the price unchanged, while the
		// summed day volume must grow.
		long before = volume(main(chart, symbol));
		Market.Quote q = StartApp.server.market.tick(symbol);
		waitFor(() -> volume(main(chart, symbol)) > before, symbol + "'s push");
		DailyCandleData last = main(chart, symbol).getLastTickCandleData();
		// The tolerance absorbs the float conversion of the quote's last price.
		assertEquals((float) q.last, last.getClosePrice(), 0.001f);
	}

	private static SymbolObject main(DailyChartObject chart, String symbol) {
		SymbolObject s = chart.m_dataCenter.getMainSymbol();
		// Returns null until the main symbol is the requested one, so a waitFor condition stays
		// false while the symbol is switching; callers test for null before using the result.
		return s != null && symbol.equals(s.getSymbol()) ? s : null;
	}

	private static long volume(SymbolObject s) {
		// Sums the volume over every candle of the day; an empty day gives 0.
		long v = 0;
		for (DailyCandleData c : s.getCandleData())
			v += c.getVolume();
		return v;
	}

	@SuppressWarnings("unchecked")
	private static int size(FbChart chart, String series) {
		// findFirst().get() throws NoSuchElementException when no series has that name, so only
		// existing series names may be passed.
		HashMap<String, Object> s = chart.seriesList.stream().filter(m -> series.equals(m.get("name"))).findFirst().get();
		// A series with no data yet counts as 0 rows, which keeps polling conditions false instead
		// of failing.
		return s.get("data") == null ? 0 : ((ArrayList<Object>) s.get("data")).size();
	}

	@SuppressWarnings("unchecked")
	private static String lastClose(FbChart chart) {
		ArrayList<ArrayList<String>> data = (ArrayList<ArrayList<String>>) chart.seriesList.get(0).get("data");
		// Column 1 of the last row is the close; an empty string when there are no rows never
		// equals a formatted price, so the waits keep polling.
		return data == null || data.isEmpty() ? "" : data.get(data.size() - 1).get(1);
	}

	/** The price as the server writes it (the symbol's tick decimals). */
	private static String price(Market.Quote q) {
		// The number of decimals is the scale of the tick size: 0.05 gives 2, 0.5 gives 1, 1.0
		// gives 0, and 10 strips to 1E+1 with scale -1, which the max clamps to 0.
		int digits = Math.max(0, java.math.BigDecimal.valueOf(q.tickSize).stripTrailingZeros().scale());
		return String.format("%." + digits + "f", q.last);
	}

	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// Down and up at the same point (40, 40), with the up 50 ms later, make a short tap rather
		// than a drag or long press.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 40, 40, 0));
	}

	/**
	 * Depth-first, in child order, returning the first match; a matching ViewGroup is returned
	 * before its children are searched, and null is returned when nothing matches.
	 */
	private static <T> T child(ViewGroup g, Class<T> type) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			if (type.isInstance(v))
				return type.cast(v);
			if (v instanceof ViewGroup) {
				T t = child((ViewGroup) v, type);
				if (t != null)
					return t;
			}
		}
		return null;
	}
}
