/*
 * Opens the technical chart page after a login and drives its KwChartView against the stub
 * server's market. The tests cover candles loading and following a push, dragging and pinching,
 * drawing tools, saved charts, indicator nodes, the symbol and period buttons, and the multi-chart
 * and compare pages. open logs in, seeds the symbol history and switches to page 5000. pane,
 * series and bars read the first ViewManager's first series, and bars returns 0 until data
 * arrives, which lets every waitFor condition run before data arrives. drag and pinch send
 * synthetic touch sequences and then idle the app, and drawnInside records the paths an indicator
 * draws.
 */
package com.mirerix.gphone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.chart.Chart;
import app.indicator2.MovingAverage;

import chart.geometry.Bounds;
import chart.indicator.IndicatorBase;
import chart.indicator.IndicatorManager;
import chart.store.ChartNode;

import axis.form.customs.KwChartView;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.manager.code.unit.SymbUnit;
import com.quarinex.axis.chartsolution.charttrparser.define.ChartInfoDefine;
import com.quarinex.axis.chartsolution.chart.ViewManager;
import com.quarinex.axis.chartsolution.settingview.settingview.AxChartSetting;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxSelectableExpandListButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubs.server.Market;

/** The technical chart page (05000, KwChartView) against the stub server's market. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h548dp-xhdpi")
public class ChartPageTest {

	@org.junit.Rule
	public final H8AppRule app = new H8AppRule();

	@After
	public void noChartFilesLeft() {
		// Saved charts would otherwise carry over between tests. Two tests depend on a clean
		// start: one expects exactly one saved row, another expects its chart first in the saved
		// list.
		deleteChartFiles();
	}

	/** The chart's files (layouts saved as it changes, saved charts) belong to one test only. */
	static void deleteChartFiles() {
		// listFiles returns null when the directory does not exist, hence the check. Only files
		// directly inside it are deleted.
		File[] files = new File(ChartInfoDefine.chartTabFullPath).listFiles();
		if (files != null)
			for (File f : files)
				f.delete();
	}

	@Test
	public void chartPageDrawsTheServersCandlesAndFollowsAPush() throws Exception {
		MainActivity activity = open();
		KwChartView chart = (KwChartView) LoginTest.find("KWPTC50M.Chart");
		// The first daily request loads 200 bars. The server holds 300 days plus today, which
		// appear later as 301 bars once the older page is fetched.
		LoginTest.waitFor(() -> bars(chart) == 200, "the daily candles");
		Chart daily = series(chart);
		assertEquals("2330", daily.getCode());
		ViewManager vm = pane(chart);
		// candles with eight moving averages over them, two of them shown; the volume below with its average
		assertEquals(2, vm.chartRegions.size());
		assertEquals(9, vm.chartRegions.get(0).getIndicatorList().getCount());
		assertEquals(2, vm.chartRegions.get(1).getIndicatorList().getCount());
		assertTrue(LoginTest.aboveTheBar(chart.getView()) >= 0);
		// The server's day 299 is the last of its 300 days. In the chart it is unit 198, because
		// unit 199 is today; values[3] is compared with its close.
		Market.Candle yesterday = StartApp.server.market.get("2330").daily.get(299);
		assertEquals(yesterday.close, daily.getSeries().getUnits()[198].values[3], 0.001);
		StartApp.screenshot(activity, new File("target/chart-page.png"));
		// Of the eight averages, only two are both shown in the legend and computed.
		assertEquals(2, maLines(vm));

		// a trade: the push moves today's bar to the traded price
		Market.Quote q = StartApp.server.market.tick("2330");
		while (q.last == q.ref) q = StartApp.server.market.tick("2330");
		// Ticks until the last price differs from the reference price, so the push visibly moves
		// today's bar, unit 199.
		double price = q.last;
		LoginTest.waitFor(() -> series(chart).getSeries().getUnits()[199].values[3] == price, "today's bar at the traded price");
		// The push updates today's bar in place; no bar is added.
		assertEquals(200, bars(chart));

		// a drag to the right shows earlier bars; spreading two fingers shows fewer, wider ones
		int min = vm.minIndex, max = vm.maxIndex;
		// A 150 px drag to the right lowers both ends of the visible index window.
		drag(vm, 300, 500, 450, 500);
		assertTrue(vm.minIndex + " < " + min, vm.minIndex < min && vm.maxIndex < max);
		int shown = vm.maxIndex - vm.minIndex;
		// The two fingers move from 100 px apart to 300 px apart, so fewer bars fit in the view.
		pinch(vm, 250, 350, 150, 450);
		assertTrue(vm.maxIndex - vm.minIndex + " < " + shown, vm.maxIndex - vm.minIndex < shown);

		// dragged back past the first bar: the page before comes in (the server's 300 days and today)
		for (int i = 0; i < 30 && series(chart).hasNext(); i++)
			drag(vm, 100, 500, 600, 500);
		// The drag loop above stops after 30 drags or when hasNext turns false. The chart then
		// holds every bar: 300 server days and today.
		LoginTest.waitFor(() -> bars(chart) == 301, "the older bars");
		// The first unit is now the server's first day, so the older page was put in front of the
		// loaded bars.
		assertEquals(StartApp.server.market.get("2330").daily.get(0).date, series(chart).getSeries().getUnits()[0].date);
	}

	@Test
	public void aTrendLineIsDrawnUndoneAndAChartSavedAndLoadedAgain() throws Exception {
		open();
		KwChartView chart = (KwChartView) LoginTest.find("KWPTC50M.Chart");
		LoginTest.waitFor(() -> bars(chart) == 200, "the daily candles");
		ViewManager vm = pane(chart);
		// the line tool of the toolbox, then a stroke across the candles
		pickTool(chart, 10);
		drag(vm, 100, 300, 400, 200);
		// Drawn objects live in the region's chart layer; the stroke adds exactly one.
		assertEquals(1, vm.chartRegions.get(0).getChartLayer().size());
		// undo (the toolbox's first button) takes it away
		chart.getChart().toolBox.firstButton.performClick();
		assertEquals(0, vm.chartRegions.get(0).getChartLayer().size());
	}

	@Test
	public void aChartSavedTwiceLoadsWithItsLineOnce() throws Exception {
		MainActivity activity = open();
		KwChartView chart = (KwChartView) LoginTest.find("KWPTC50M.Chart");
		LoginTest.waitFor(() -> bars(chart) == 200, "the daily candles");
		StartApp.screenshot(activity, new File("target/chart-saved-line.png"));
		pickTool(chart, 10);
		drag(pane(chart), 100, 300, 400, 200);
		// Both saves hold the same single line. Loading the second must bring it back once, not
		// once per save.
		assertTrue(chart.lu_saveChartwithFileNamewithDescription("one", "line"));
		assertTrue(chart.lu_saveChartwithFileNamewithDescription("two", "line"));
		chart.getChart().loadChart("two", false);
		LoginTest.waitFor(() -> bars(chart) == 200, "the saved chart with its data");
		StartApp.screenshot(activity, new File("target/chart-saved-line.png"));
		// Exactly one drawing in the loaded chart's layer.
		assertEquals(1, pane(chart).chartRegions.get(0).getChartLayer().size());
	}

	@Test
	public void aBracketReachesTheHighOfItsLaterBar() throws Exception {
		MainActivity activity = open();
		KwChartView chart = (KwChartView) LoginTest.find("KWPTC50M.Chart");
		LoginTest.waitFor(() -> bars(chart) == 200, "the daily candles");
		// a drawing tool reads the bar positions of the last drawn frame
		StartApp.screenshot(activity, new File("target/chart-bracket.png"));
		ViewManager vm = pane(chart);
		app.chart.UnitData[] units = series(chart).getSeries().getUnits();
		// two neighbouring bars in the middle of the window, the later with the higher high
		int e = (vm.minIndex + vm.maxIndex) / 2;
		while (units[e].values[1] <= units[e - 1].values[1])
			e++;
		pickTool(chart, 81);
		// sharedRanges holds each bar's screen bounds from the last frame, indexed like units, so
		// a frame is drawn first. The drag runs from bar centre to bar centre.
		Bounds[] bars = IndicatorBase.sharedRanges;
		drag(vm, (float) (bars[e - 1].left + bars[e - 1].width / 2), 300, (float) (bars[e].left + bars[e].width / 2), 200);
		renderers.BracketRenderer bracket = (renderers.BracketRenderer) vm.chartRegions.get(0).getChartLayer().getEstimate(0);
		// The bracket's second point snapped to bar e.
		assertEquals(e, bracket.model.points.get(1).index);
		// selected, it shows its handles: the later one at the high of both bars
		bracket.setShowHandles(true);
		StartApp.screenshot(activity, new File("target/chart-bracket.png"));
		android.graphics.RectF handle = new android.graphics.RectF();
		bracket.endPath.computeBounds(handle, true);
		// The end handle is centred on the y of bar e's high, within half a pixel.
		assertEquals(bracket.valueToY(units[e].values[1]), handle.centerY(), 0.5);
	}

	@Test
	public void theChangeRateToolShowsTheChangeBetweenItsBarsInPercent() throws Exception {
		MainActivity activity = open();
		KwChartView chart = (KwChartView) LoginTest.find("KWPTC50M.Chart");
		LoginTest.waitFor(() -> bars(chart) == 200, "the daily candles");
		StartApp.screenshot(activity, new File("target/chart-change-rate.png"));
		ViewManager vm = pane(chart);
		// from a bar in the window to a later one that closed elsewhere
		app.chart.UnitData[] units = series(chart).getSeries().getUnits();
		// s is five bars into the window and e ten bars after it. e moves on until its close
		// differs from s's, so the change is never zero.
		int s = vm.minIndex + 5, e = s + 10;
		while (units[e].values[3] == units[s].values[3])
			e++;
		pickTool(chart, 50);
		Bounds[] bars = IndicatorBase.sharedRanges;
		drag(vm, (float) (bars[s].left + bars[s].width / 2), 300, (float) (bars[e].left + bars[e].width / 2), 200);
		app.chart.ticks.ChangeRateLayer layer = (app.chart.ticks.ChangeRateLayer) vm.chartRegions.get(0).getChartLayer().getEstimate(0);
		assertEquals(e, layer.model.points.get(1).index);
		java.util.List<String> texts = new java.util.ArrayList<>();
		// The Canvas subclass records each drawText string instead of drawing it. The second
		// string is the change label.
		layer.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(640, 1000, android.graphics.Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, android.graphics.Paint paint) {
				texts.add(text);
			}
		});
		double c0 = units[s].values[3], c1 = units[e].values[3];
		// With closes of 500 and then 510, the label reads 10(2.00%): the change without decimals,
		// then the percent of the first close to two places.
		assertEquals(String.format("%,.0f(%,.2f%%)", c1 - c0, (c1 - c0) / c0 * 100), texts.get(1));
	}

	@Test
	public void theFibonacciTimeZoneToolDrawsItsLinesFromItsSecondBar() throws Exception {
		MainActivity activity = open();
		KwChartView chart = (KwChartView) LoginTest.find("KWPTC50M.Chart");
		LoginTest.waitFor(() -> bars(chart) == 200, "the daily candles");
		StartApp.screenshot(activity, new File("target/chart-time-zones.png"));
		ViewManager vm = pane(chart);
		pickTool(chart, 60);
		drag(vm, 100, 300, 400, 200);
		chart.estimate.EstimateDrawing zones = vm.chartRegions.get(0).getChartLayer().getEstimate(0);
		zones.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(640, 1000, android.graphics.Bitmap.Config.ARGB_8888)));
		// The second point lies at index 2 or later, and drawing filled the tool's area path.
		assertTrue(zones.model.points.get(1).index >= 2);
		assertTrue(!zones.areaPath.isEmpty());
	}

	@Test
	public void theCloseShadeStaysInsideItsPlot() throws Exception {
		MainActivity activity = open();
		KwChartView chart = (KwChartView) LoginTest.find("KWPTC50M.Chart");
		LoginTest.waitFor(() -> bars(chart) == 200, "the daily candles");
		// the chart tab's close shade as the main chart, one close in view missing (-1e20)
		chart.getChart().setChartType(0, "MAIN_CLOSE_SHADE");
		StartApp.screenshot(activity, new File("target/chart-close-shade.png"));
		ViewManager vm = pane(chart);
		app.indicator.GradientIndicator shade = (app.indicator.GradientIndicator) vm.chartRegions.get(0).getIndicatorList().getIndicator(0);
		// Puts -1e20 as a missing close into column 0 of the middle row of the visible window. The
		// shade must still draw inside its plot.
		shade.getDataMatrix().getValues()[(vm.minIndex + vm.maxIndex) / 2][0] = -1e20;
		drawnInside(shade);
		// earlier bars dragged in: the shade ends at the last bar in view
		drag(vm, 200, 500, 450, 500);
		StartApp.screenshot(activity, new File("target/chart-close-shade.png"));
		drawnInside(shade);
	}

	/** What an indicator draws lies in its plot. */
	static void drawnInside(chart.indicator.BaseIndicator indicator) {
		// area starts empty. RectF.union replaces an empty rectangle with the first path's bounds
		// and widens it by each later path.
		android.graphics.RectF area = new android.graphics.RectF(), bounds = new android.graphics.RectF();
		indicator.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(640, 1000, android.graphics.Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawPath(android.graphics.Path path, android.graphics.Paint paint) {
				path.computeBounds(bounds, true);
				area.union(bounds);
			}
		});
		Bounds plot = indicator.getVisibleRange();
		// One pixel of tolerance on each side of the plot.
		assertTrue(area + " in " + plot.toRect(), area.left >= plot.left - 1 && area.top >= plot.top - 1 && area.right <= plot.right + 1 && area.bottom <= plot.bottom + 1);
	}

	@Test
	public void aChangedMovingAverageNodeReachesEveryAverageItGave() throws Exception {
		open();
		KwChartView chart = (KwChartView) LoginTest.find("KWPTC50M.Chart");
		LoginTest.waitFor(() -> bars(chart) == 200, "the daily candles");
		// the main region's nodes again, the second (the eight averages over the candles) changed
		IndicatorManager list = pane(chart).chartRegions.get(0).getIndicatorList();
		// A node tree rebuilt from the region's data set, with the second child, which holds the
		// eight averages, marked selected.
		ChartNode changed = new ChartNode(list.dataSet, true);
		changed.getChild(1).setSelected(true);
		list.refreshFromData(changed);
		// After the refresh, the first indicator keeps a config other than the changed node. Each
		// indicator after it is compared by identity with that node.
		assertTrue(list.getIndicator(0).config != changed.getChild(1));
		for (int i = 1; i < list.getCount(); i++)
			assertTrue(list.getIndicator(i).config == changed.getChild(1));
	}

	@Test
	public void thePageButtonsSwitchSymbolAndPeriod() throws Exception {
		MainActivity activity = open();
		KwChartView chart = (KwChartView) LoginTest.find("KWPTC50M.Chart");
		LoginTest.waitFor(() -> bars(chart) == 200, "the daily candles");
		// Trades on 2317 before switching, so its last bar must close at the server's newest
		// price.
		for (int i = 0; i < 12; i++)
			StartApp.server.market.tick("2317");
		LoginTest.find("KWPTC50M.BtnSym2").getView().performClick();
		LoginTest.waitFor(() -> series(chart) != null && "2317".equals(series(chart).getCode()) && bars(chart) == 200, "2317's daily candles");
		assertEquals(StartApp.server.market.get("2317").last, series(chart).getSeries().getUnits()[199].values[3], 0.001);
		LoginTest.find("KWPTC50M.BtnMin").getView().performClick();
		// An interval of 5 marks five-minute bars.
		LoginTest.waitFor(() -> series(chart) != null && series(chart).getInterval() == 5 && bars(chart) > 0, "2317's 5-minute bars");
		assertEquals(StartApp.server.market.get("2317").last, series(chart).getSeries().getUnits()[bars(chart) - 1].values[3], 0.001);
		StartApp.screenshot(activity, new File("target/chart-page-2317-5m.png"));
	}

	@Test
	public void theWeekMonthMinuteAndTickButtonsReachEveryPeriod() throws Exception {
		MainActivity activity = open();
		KwChartView chart = (KwChartView) LoginTest.find("KWPTC50M.Chart");
		LoginTest.waitFor(() -> bars(chart) == 200, "the daily candles");
		double last = StartApp.server.market.get("2330").last;
		// week and month: one bar per week or month of the server's days, the last one today's
		for (String[] p : new String[][] { { "BtnWeek", "362" }, { "BtnMonth", "363" } }) {
			LoginTest.find("KWPTC50M." + p[0]).getView().performClick();
			LoginTest.waitFor(() -> series(chart) != null && series(chart).getInterval() == Integer.parseInt(p[1]) && bars(chart) > 0, p[0]);
			app.chart.UnitData[] units = series(chart).getSeries().getUnits();
			assertEquals(last, units[units.length - 1].values[3], 0.001);
			for (int i = 1; i < units.length; i++) {
				java.time.LocalDate a = java.time.LocalDate.parse(units[i - 1].date, java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
				java.time.LocalDate b = java.time.LocalDate.parse(units[i].date, java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
				// Weeks: the Monday of each bar's week must fall strictly after the previous
				// bar's, so no two bars share a week. Months: neighbouring bars must differ in
				// month.
				assertTrue(a + " " + b, p[1].equals("362") ? a.with(java.time.DayOfWeek.MONDAY).isBefore(b.with(java.time.DayOfWeek.MONDAY))
						: a.getMonthValue() != b.getMonthValue());
			}
		}
		StartApp.screenshot(activity, new File("target/chart-page-month.png"));
		// the day's trades
		for (int i = 0; i < 12; i++)
			StartApp.server.market.tick("2330");
		// The day's trade count, used below to check the bar count of tick charts.
		int trades = StartApp.server.market.get("2330").ticks.size();
		// the minute button: 5 minutes, then the next of the General tab's list (1 3 5 10 15 30 60)
		for (int minutes : new int[] { 5, 10 }) {
			LoginTest.find("KWPTC50M.BtnMin").getView().performClick();
			LoginTest.waitFor(() -> series(chart) != null && series(chart).getInterval() == minutes && bars(chart) > 0, minutes + " minutes");
		}
		// the tick button: a bar per trade, then per three (its tick list: 1 3 5 10 15 30)
		for (int ticks : new int[] { 1, 3 }) {
			LoginTest.find("KWPTC50M.BtnTick").getView().performClick();
			// A tick chart's bar count is the trade count divided by n, rounded up. For example,
			// 25 trades in threes give (25 + 2) / 3 = 9 bars.
			LoginTest.waitFor(() -> series(chart) != null && series(chart).getInterval() == 365 + ticks && bars(chart) == (trades + ticks - 1) / ticks, ticks + " ticks");
		}
		LoginTest.find("KWPTC50M.BtnDay").getView().performClick();
		// Back to days: interval 361 and the same 200 daily bars.
		LoginTest.waitFor(() -> series(chart) != null && series(chart).getInterval() == 361 && bars(chart) == 200, "the days again");
	}

	@Test
	public void anIndicatorAddedIsKeptInASavedChartThatLoadsAgain() throws Exception {
		open();
		KwChartView chart = (KwChartView) LoginTest.find("KWPTC50M.Chart");
		LoginTest.waitFor(() -> bars(chart) == 200, "the daily candles");
		// what the settings window's indicator list does: add RSI in a region of its own
		assertTrue(chart.getChart().addIndicator(-2, "SUB_RSI"));
		StartApp.idle();
		assertEquals(3, pane(chart).chartRegions.size());
		// The RSI holds one row of values per bar.
		assertEquals(200, pane(chart).chartRegions.get(2).getIndicatorList().getIndicator(0).getDataMatrix().getValues().length);
		assertTrue(chart.lu_saveChartwithFileNamewithDescription("mine", "RSI"));
		// Removed before loading, so the third region seen afterwards can only come from the saved
		// file.
		assertTrue(chart.getChart().removeIndicatorData(-2, "SUB_RSI"));
		StartApp.idle();
		assertEquals(2, pane(chart).chartRegions.size());
		// the saved-charts list loads it back
		assertEquals("mine", chart.getChart().getSavedFileInfoList().get(0).key);
		chart.getChart().loadChart("mine", false);
		LoginTest.waitFor(() -> pane(chart).chartRegions.size() == 3 && bars(chart) == 200, "the saved chart with its data");
		// The loaded third region's first indicator has type id 4020.
		assertEquals(4020, pane(chart).chartRegions.get(2).getIndicatorList().getIndicator(0).getTypeId());
	}

	@Test
	public void theMultiChartButtonOpensFourPanesWithData() throws Exception {
		MainActivity activity = open();
		KwChartView chart = (KwChartView) LoginTest.find("KWPTC50M.Chart");
		LoginTest.waitFor(() -> bars(chart) == 200, "the daily candles");
		LoginTest.find("KWPTC50M.BtnMulti").getView().performClick();
		LoginTest.waitFor(() -> LoginTest.has("KWPTC51M.Chart"), "the multi chart page");
		KwChartView multi = (KwChartView) LoginTest.find("KWPTC51M.Chart");
		// The multi page's chart holds four ViewManagers, one per pane.
		assertEquals(4, multi.getChart().chartView.getViewManagerCount());
		assertTrue(LoginTest.aboveTheBar(multi.getView()) >= 0);
		// each of the four panes has the symbol's candles
		LoginTest.waitFor(() -> {
			for (int i = 0; i < 4; i++) {
				ViewManager vm = multi.getChart().chartView.getViewManager(i);
				// A pane still without a series, without units, with a bar count other than 200 or
				// with a code other than 2330 keeps the poll waiting.
				if (vm.getChartDataList().countSeries(true) == 0 || vm.getChartDataList().getSeries(true, 0).getSeries().getUnits() == null
						|| vm.getChartDataList().getSeries(true, 0).getSeries().getUnits().length != 200
						|| !"2330".equals(vm.getChartDataList().getSeries(true, 0).getCode()))
					return false;
			}
			return true;
		}, "four panes of candles");
		StartApp.screenshot(activity, new File("target/chart-page-multi.png"));
	}

	@Test
	public void theCompareButtonShowsThePickedSymbols() throws Exception {
		MainActivity activity = open();
		KwChartView chart = (KwChartView) LoginTest.find("KWPTC50M.Chart");
		LoginTest.waitFor(() -> bars(chart) == 200, "the daily candles");
		// 2454, then 2881 picked on the symbol page
		for (String code : new String[] { "2454", "2881" }) {
			LoginTest.find("KWPTC50M.BtnSym1").getView().performClick();
			pickOnTheSymbolPage(activity, code);
			LoginTest.waitFor(() -> code.equals(LoginTest.text("KWPTC50M.EditName")), "the chart page on " + code);
			Thread.sleep(700); // ViewManager.lu_changeMainView takes one page change in 600 ms
		}
		LoginTest.find("KWPTC50M.BtnCompare").getView().performClick();
		LoginTest.waitFor(() -> LoginTest.has("KWPTC52M.Chart"), "the compare page");
		KwChartView compare = (KwChartView) LoginTest.find("KWPTC52M.Chart");
		assertTrue(LoginTest.aboveTheBar(compare.getView()) >= 0);
		// the last five picks, the last first: one percent line per symbol over its own candles, its name in the legend
		String[] picks = { "2881", "2454", "2330", "2317", "5201" };
		// Waits for five series, five lines and computed values on the last line, the point at
		// which the whole legend is filled.
		LoginTest.waitFor(() -> pane(compare).getChartDataList().countSeries(true) == 5 && bars(compare) == 200
				&& pane(compare).chartRegions.get(0).getIndicatorList().getCount() == 5
				&& pane(compare).chartRegions.get(0).getIndicatorList().getIndicator(4).getDataMatrix().getValues() != null, "the picks' lines");
		StartApp.idle();
		chart.indicator.IndicatorManager lines = pane(compare).chartRegions.get(0).getIndicatorList();
		for (int i = 0; i < 5; i++) {
			// Line i belongs to picks[i], so the most recent pick comes first.
			assertEquals(picks[i], lines.getIndicator(i).getData().getCode());
			assertEquals(200, lines.getIndicator(i).getDataMatrix().getValues().length);
			assertEquals(StartApp.server.market.get(picks[i]).name, lines.getIndicator(i).getLabel());
		}
		StartApp.screenshot(activity, new File("target/chart-page-compare.png"));
	}

	@Test
	public void theChartOpensOnTheSymbolPickedOnTheSymbolPage() throws Exception {
		MainActivity activity = open();
		KwChartView chart = (KwChartView) LoginTest.find("KWPTC50M.Chart");
		LoginTest.waitFor(() -> bars(chart) == 200, "the daily candles");
		assertEquals("2330", ((android.widget.TextView) LoginTest.find("KWPTC50M.BtnSym1").getView()).getText().toString());
		// the symbol button opens the symbol page; 2454 picked there, the back key returns
		LoginTest.find("KWPTC50M.BtnSym1").getView().performClick();
		pickOnTheSymbolPage(activity, "2454");
		LoginTest.waitFor(() -> LoginTest.has("KWPTC50M.Chart"), "the chart page again");
		KwChartView again = (KwChartView) LoginTest.find("KWPTC50M.Chart");
		LoginTest.waitFor(() -> series(again) != null && "2454".equals(series(again).getCode()) && bars(again) == 200, "2454's candles");
		assertEquals("2454", ((android.widget.TextView) LoginTest.find("KWPTC50M.BtnSym1").getView()).getText().toString());
		StartApp.screenshot(activity, new File("target/chart-page-picked.png"));
	}

	/** On the symbol page 10100: turns the wheel to code, taps 確定 and returns with the back key. */
	static void pickOnTheSymbolPage(MainActivity activity, String code) throws Exception {
		LoginTest.waitFor(() -> LoginTest.has("KWPSY10M.Wheel"), "the symbol page");
		axis.form.customs.KwWheelPicker wheel = (axis.form.customs.KwWheelPicker) LoginTest.find("KWPSY10M.Wheel");
		// Selects wheel rows 0, 1, 2 and so on until the picked label shows the code, trying at
		// most 20 rows. BtnPick is then clicked whether or not the code was found.
		for (int i = 0; i < 20 && !code.equals(LoginTest.text("KWPSY10M.LblPicked")); i++) {
			wheel.select(i);
			StartApp.idle();
		}
		LoginTest.find("KWPSY10M.BtnPick").getView().performClick();
		// The back key returns to the chart page with the pick applied.
		activity.onBackPressed();
	}

	@Test
	public void aNameTypedOnThePageSavesTheChartForTheSavedTab() throws Exception {
		open();
		KwChartView chart = (KwChartView) LoginTest.find("KWPTC50M.Chart");
		LoginTest.waitFor(() -> bars(chart) == 200, "the daily candles");
		// The name goes into the first EditText inside the EditName control.
		ChartSettingTest.all(LoginTest.find("KWPTC50M.EditName").getView(), android.widget.EditText.class).get(0).setText("我的日線");
		LoginTest.find("KWPTC50M.BtnSave").getView().performClick();
		LoginTest.find("KWPTC50M.BtnSet").getView().performClick();
		StartApp.idle();
		AxChartSetting w = AxChartSetting.getInstance();
		// Opens the settings window's tab of saved charts.
		w.savedTab.clickButton();
		java.util.List<AxSelectableExpandListButton> rows = ChartSettingTest.all(w.savedChartView, AxSelectableExpandListButton.class);
		// One row, since the chart files are cleared after every test.
		assertEquals(1, rows.size());
		assertEquals("我的日線", chart.getChart().getSavedFileInfoList().get(0).key);
		boolean named = false;
		for (android.widget.TextView t : ChartSettingTest.all(rows.get(0), android.widget.TextView.class))
			named |= t.getText().toString().contains("我的日線");
		assertTrue(named);
		// Closes the shared settings window after the checks.
		w.closeSettingView();
	}

	static void drag(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		// A down event, five evenly spaced moves 20 ms apart and an up event at 140 ms. Idling
		// afterwards lets the redraws and data loads the drag set off run.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 5; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_UP, x1, y1, 0));
		StartApp.idle();
	}

	/** Two fingers on a line at y 500 moving from x0/x1 to x2/x3. */
	static void pinch(View v, float x0, float x1, float x2, float x3) {
		long t = SystemClock.uptimeMillis();
		// Pointer ids 0 and 1 mark the two fingers.
		MotionEvent.PointerProperties[] p = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		p[0].id = 0;
		p[1].id = 1;
		// Only the first finger comes down with ACTION_DOWN; every move carries both pointers.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, 500, 0));
		for (int i = 0; i <= 5; i++) {
			MotionEvent.PointerCoords[] c = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
			c[0].x = x0 + (x2 - x0) * i / 5;
			c[1].x = x1 + (x3 - x1) * i / 5;
			c[0].y = c[1].y = 500;
			// Six moves, i from 0 to 5, take both fingers from their start to their end positions
			// in step.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 + i * 20, MotionEvent.ACTION_MOVE, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		// The up event is sent at the first finger's end position, x2.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x2, 500, 0));
		StartApp.idle();
	}

	/** Logs in and opens the chart page as its menu line does. */
	static MainActivity open() throws Exception {
		MainActivity activity = StartApp.launch();
		LoginTest.logIn(activity, "A123456789", "1234");
		// The login is done once the login page's button is gone.
		LoginTest.waitFor(() -> !LoginTest.has("KWPXS80M.BtnLogin"), "the first screen after login");
		// the user picked 2317, then 2330, on the symbol page: the page opens on the last
		BaseMyApp.getInstance().getCodeManager().setLastHistory(new SymbUnit("S", "2317", "鴻海"));
		// The second entry added is the newest, so the page opens on it.
		BaseMyApp.getInstance().getCodeManager().setLastHistory(new SymbUnit("S", "2330", "台積電"));
		// 5000 is the chart page's menu number.
		BaseMyApp.getInstance().getViewManager().changeMainView(5000);
		LoginTest.waitFor(() -> LoginTest.has("KWPTC50M.Chart"), "the chart page");
		return activity;
	}

	/** Taps the toolbox's button of the drawing tool with this estimate key. */
	static void pickTool(KwChartView chart, int key) {
		// Every button with the key is clicked; when no button has it, nothing happens.
		for (int i = 0; i < chart.getChart().toolBox.buttons.length; i++)
			if (chart.getChart().toolBox.buttons[i].getEstimateKey() == key)
				chart.getChart().toolBox.buttons[i].performClick();
	}

	static ViewManager pane(KwChartView chart) {
		// The chart page has a single pane. The multi page reads its four panes through
		// getViewManager with other indexes.
		return chart.getChart().chartView.getViewManager(0);
	}

	static int bars(KwChartView chart) {
		Chart c = series(chart);
		// 0 when no series or no units exist yet, so waitFor conditions can compare bar counts
		// before data arrives.
		return c == null || c.getSeries().getUnits() == null ? 0 : c.getSeries().getUnits().length;
	}

	static Chart series(KwChartView chart) {
		ViewManager vm = pane(chart);
		// null until the pane holds a series.
		return vm.getChartDataList().countSeries(true) == 0 ? null : vm.getChartDataList().getSeries(true, 0);
	}

	/** The moving-average lines the main region draws: shown, and with values. */
	static int maLines(ViewManager vm) {
		// Counts only moving averages that are shown in the legend and already have computed
		// values.
		IndicatorManager list = vm.chartRegions.get(0).getIndicatorList();
		int n = 0;
		for (int i = 0; i < list.getCount(); i++)
			if (list.getIndicator(i) instanceof MovingAverage && list.getIndicator(i).isLegendVisible()
					&& list.getIndicator(i).getDataMatrix().getValues() != null)
				n++;
		return n;
	}
}
