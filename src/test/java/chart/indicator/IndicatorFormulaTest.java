/*
 * Checks the numbers that the chart library's indicators compute on small synthetic bar series
 * against hand-worked values. Each test loads a stored indicator node by key, sometimes overwrites
 * its indicator_index parameters, and builds the indicator. It then passes in a series from bars
 * and reads a column or row of the indicator's data matrix. The @Before step builds an
 * AxChartChannel over the started app, so the library's shared tables exist before any indicator
 * is made. Missing values carry the sentinel -1E20, which several tests assert directly or write
 * into a bar to empty it.
 */
package chart.indicator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;

import app.chart.Chart;
import app.chart.UnitData;
import app.chart.display.SeriesMath;
import app.indicator.WideFillIndicator;
import app.indicator.CandleIndicator;
import app.indicator.MarkerLineChart;
import app.indicator.PeakTrendChart;
import app.indicator.SegmentedRangeChart;
import app.indicator2.MovingAverage;
import app.indicator2.MultiPeriodAverage;
import app.indicator2.SarIndicator;
import app.indicator2.ZigZagIndicator;
import app.indicator3.DifferenceWindowIndicator;
import app.indicator3.DirectionalIndicator;
import app.indicator3.TypicalPriceRatioIndicator;
import app.indicator3.UpDownPercentIndicator;
import app.indicator3.WeightedMaIndicator;
import app.indicator3.WilliamsRIndicator;

import chart.geometry.Bounds;
import chart.storage.ChartStorage;
import chart.store.ChartNode;

import com.mirerix.gphone.activity.MainActivityStartTest;
import com.quarinex.axis.chartsolution.chart.AxChartChannel;

import indicator.ChangeIndicator;
import indicator.EscortIndicator;
import indicator.PathIndicator;
import indicator.Precede1Indicator;
import indicator.Precede2Indicator;
import indicator.PriceBaseIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Indicator formulas of the chart library on known bars. */
@RunWith(RobolectricTestRunner.class)
public class IndicatorFormulaTest {

	/**
	 * Runs before every test, so each one starts from a freshly set-up library.
	 */
	@Before
	public void chartLibrary() {
		// the app as it starts, then the chart control sets up the library's tables, texts and colours
		new AxChartChannel(MainActivityStartTest.start());
	}

	/** Bars whose close is the given value, high/low one above/below, volume 100. */
	static Chart bars(double... closes) {
		// Each unit's values hold open, high, low, close and volume, then two zeros; open and
		// close are both the given close.
		UnitData[] units = new UnitData[closes.length];
		for (int i = 0; i < closes.length; i++) {
			units[i] = new UnitData();
			// Dates follow the bar index so every bar gets its own, and the time is fixed at "0".
			units[i].date = String.format("202401%02d", i + 1);
			units[i].time = "0";
			units[i].values = new double[] { closes[i], closes[i] + 1, closes[i] - 1, closes[i], 100, 0, 0 };
		}
		Chart chart = new Chart();
		chart.getSeries().setUnits(units);
		chart.setComplete(true);
		return chart;
	}

	/**
	 * Whatever the indicator, this starts from the stored SUB_RSI node and overwrites only its
	 * name and parameters, so every other attribute keeps the RSI node's value.
	 */
	static ChartNode node(String name, Number... params) {
		ChartNode node = ChartStorage.getInstance().loadObjects(-1, 30, "SUB_RSI");
		node.putAttribute("indicator_name", name);
		node.putAttribute("indicator_index", new ArrayList<Number>(Arrays.asList(params)));
		return node;
	}

	@Test
	public void movingAverageIsTheMeanOfTheLastCloses() {
		// The stored OVERRAY_MA parameters are used unchanged; the asserts imply a 5-bar mean. Bar
		// 4 gives (1+2+3+4+5)/5 = 3, bar 6 gives (3+4+5+6+7)/5 = 5, and bar 3 has too few bars and
		// stays -1E20.
		MovingAverage ma = new MovingAverage(ChartStorage.getInstance().loadObjects(-1, 30, "OVERRAY_MA"), new Paint(), 0, 0);
		ma.setSeries(bars(1, 2, 3, 4, 5, 6, 7));
		double[] v = ma.getDataMatrix().getColumn(0);
		assertEquals(-1E20, v[3], 0);
		assertEquals(3, v[4], 1e-9);
		assertEquals(5, v[6], 1e-9);
	}

	@Test
	public void rsiIsTheShareOfRisesAndWilliamsRThePlaceInTheRange() {
		UpDownPercentIndicator rsi = new UpDownPercentIndicator(node("SUB_RSI", 4, 9), new Paint(), 0, 0);
		// With period 4, bar 4 looks back over the changes into bars 1..4, each +1. Bar 9 looks
		// back over 15→14→15→14→15, which is -1, +1, -1, +1.
		rsi.setSeries(bars(10, 11, 12, 13, 14, 15, 14, 15, 14, 15));
		double[] v = rsi.getDataMatrix().getColumn(0);
		assertEquals(100, v[4], 1e-9);		// only rises
		assertEquals(50, v[9], 1e-9);		// two rises, two falls of 1
		WilliamsRIndicator wr = new WilliamsRIndicator(node("SUB_WILLIAMSR", 3, 9), new Paint(), 0, 0);
		// The formula puts a close at the high at 0 and a close at the low at -100.
		wr.setSeries(bars(10, 11, 12, 12, 10));
		double[] w = wr.getDataMatrix().getColumn(0);
		// close 12 in a 3-bar range from 10 (low 9) to 13 (high 13): (12-9)/(13-9)*100 - 100
		assertEquals(-25, w[2], 1e-9);
	}

	@Test
	public void moneyFlowWithNoFallingBarIsAHundred() {
		TypicalPriceRatioIndicator mfi = new TypicalPriceRatioIndicator(node("SUB_MFI", 3, 9), new Paint(), 0, 0);
		// Every close rises by 1 and high and low move with it, so the 3-bar window ending at bar
		// 4 holds no falling bar.
		mfi.setSeries(bars(10, 11, 12, 13, 14));
		assertEquals(100, mfi.getDataMatrix().getColumn(0)[4], 1e-9);
	}

	@Test
	public void theKdSmoothingWeightsSumToOne() {
		// Twelve equal inputs with period 9: from index 8 on, a weighted average of a constant
		// stays that constant only if its weights add up to one.
		double[] k = SeriesMath.smoothedMovingAverage(new double[] { 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60 }, 9);
		assertArrayEquals(new double[] { 60, 60, 60, 60 }, Arrays.copyOfRange(k, 8, 12), 1e-9);
		// K = 2/3 of the last K + 1/3 of the new value
		double[] k3 = SeriesMath.smoothedMovingAverage(new double[] { 30, 30, 30, 90 }, 3);
		// Starting from 30, the last step is 2/3 × 30 + 1/3 × 90 = 20 + 30 = 50.
		assertEquals(50, k3[3], 1e-9);
	}

	@Test
	public void candleVolumeSlotsAfterTheBarsTakeTheAverageWidthAfterTheLastBar() {
		// the candle-volume chart: each bar is as wide as its share of the volume, two slots after
		// the bars (a negative hidden count) get the average volume
		WideFillIndicator cv = new WideFillIndicator(ChartStorage.getInstance().loadObjects(-1, 30, "MAIN_CANDLE_VOLUME"), new Paint(), 0, 0);
		// All four bars have volume 100, and the two extra slots take that average too. Six equal
		// slots share the 600-wide range at 100 each, so the last bar starts at 300 and the first
		// extra slot at 400.
		cv.setSeries(bars(10, 11, 12, 13));
		cv.setVisibleRange(new Bounds(0, 0, 600, 100));
		cv.setCount(4);
		cv.setHiddenCount(-2);
		// setLogScale is static, so it is switched back off right after activate to keep it from
		// reaching later tests.
		IndicatorBase.setLogScale(true);
		cv.activate();
		IndicatorBase.setLogScale(false);
		Bounds[] slots = cv.getSharedRanges();
		assertEquals(300, slots[3].left, 1e-9);
		assertEquals(400, slots[4].left, 1e-9);
		assertEquals(100, slots[4].width, 1e-9);
	}

	@Test
	public void multiPeriodAverageRangeSpansTheVisibleBarsOfEveryAverage() {
		// Worked: the last two closes give (19+20)/2 = 19.5, and the six closes 6..11 up to bar 10
		// give 51/6 = 8.5.
		MultiPeriodAverage net = new MultiPeriodAverage(node("OVERRAY_NET", 2, 2, 3), new Paint(), 0, 0);
		net.setSeries(bars(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20));
		// The first visible bar is 10; updateRange then takes the maximum and minimum that the max
		// and min asserts read back.
		net.setFirstIndex(10);
		net.setCount(20);
		net.updateRange();
		assertEquals(19.5, net.getMaxValue(), 1e-9);		// 2-bar average of the last bar
		assertEquals(8.5, net.getMinValue(), 1e-9);		// 6-bar average of bar 10
	}

	@Test
	public void slowKIsTheSimpleAverageOfTheRawK() {
		ChartNode node = ChartStorage.getInstance().loadObjects(-1, 30, "SUB_SSLOW");
		node.putAttribute("indicator_index", new ArrayList<Number>(Arrays.asList(3, 3)));
		WeightedMaIndicator k = new WeightedMaIndicator(node, new Paint(), 0, 0);
		// Only the parameters are replaced here; the stored SUB_SSLOW name stays. Bar 4 has close
		// 12 in the range 10..14, giving 50. Bar 5 has 14 in 11..15, giving 75. Bar 6 has 16 in
		// 11..17, giving 5/6.
		k.setSeries(bars(10, 12, 11, 13, 12, 14, 16));
		// raw %K over 3 bars from bar 4 on: 50, 75, 83.33
		assertEquals((50 + 75 + 250 / 3.0) / 3, k.getDataMatrix().getColumn(0)[6], 1e-9);
	}

	@Test
	public void reverseIsPositiveOnRisingClosesAndNegativeOnFallingOnes() {
		// Closes that rise by 1 over a 3-bar window give the +100 bound, and the mirrored falling
		// series gives -100.
		DirectionalIndicator up = new DirectionalIndicator(node("SUB_REVERSE", 3), new Paint(), 0, 0);
		up.setSeries(bars(10, 11, 12, 13, 14));
		assertEquals(100, up.getDataMatrix().getColumn(0)[4], 1e-9);
		DirectionalIndicator down = new DirectionalIndicator(node("SUB_REVERSE", 3), new Paint(), 0, 0);
		down.setSeries(bars(14, 13, 12, 11, 10));
		assertEquals(-100, down.getDataMatrix().getColumn(0)[4], 1e-9);
	}

	@Test
	public void sonarMomentumIsMissingUntilTheLongerWindow() {
		// Bars 3 and 4 have enough history for the 3-bar window but not for the 5-bar one, so both
		// must stay -1E20.
		DifferenceWindowIndicator sonar = new DifferenceWindowIndicator(node("SUB_SONAMOMENTUM", 3, 5, 9), new Paint(), 0, 0);
		sonar.setSeries(bars(10, 11, 12, 13, 14, 15, 16, 17));
		double[] v = sonar.getDataMatrix().getColumn(0);
		assertEquals(-1E20, v[3], 0);
		assertEquals(-1E20, v[4], 0);
	}

	@Test
	public void pointAndFigureOfACloseSeriesThatNeverReversesIsOneColumn() {
		ChartNode node = ChartStorage.getInstance().loadObjects(-1, 30, "MAIN_PNF");
		// A listener whose callbacks do nothing is attached before setSeries.
		SegmentedRangeChart pnf = new SegmentedRangeChart(node, new Paint(), 0, 0);
		pnf.attachTo(new BaseIndicator.IndicatorListener() {
			public void onIndicatorRemoved(BaseIndicator indicator) {}
			public void onRangeChanged(int iSIndex, int iEIndex, int nCount) {}
			public void onUpdate() {}
		});
		// Closes climb by 2 with no pullback, so every bar joins one column whose second value is
		// the top close, 30.
		pnf.setSeries(bars(10, 12, 14, 16, 18, 20, 22, 24, 26, 28, 30));
		double[][] columns = pnf.getDataMatrix().getValues();
		assertEquals(1, columns.length);
		assertEquals(30, columns[0][1], 1e-9);
	}

	@Test
	public void kagiAfterAnEmptyBarStillTurns() {
		ChartNode node = ChartStorage.getInstance().loadObjects(-1, 30, "MAIN_KAGI");
		node.putAttribute("indicator_index", new ArrayList<Number>(Arrays.asList(0.02)));
		CandleIndicator kagi = new CandleIndicator(node, new Paint(), 0, 0);
		kagi.attachTo(new BaseIndicator.IndicatorListener() {
			public void onIndicatorRemoved(BaseIndicator indicator) {}
			public void onRangeChanged(int iSIndex, int iEIndex, int nCount) {}
			public void onUpdate() {}
		});
		Chart chart = bars(0, 10, 20, 15, 25);
		// Every price and volume field of bar 0 is set to -1E20, making it an empty bar ahead of
		// the real ones.
		chart.getSeries().getUnits()[0].values = new double[] { -1E20, -1E20, -1E20, -1E20, -1E20, 0, 0 };
		kagi.setSeries(chart);
		// up to 20, down to 15, up to 25
		assertEquals(3, kagi.getDataMatrix().rowCount());
	}

	@Test
	public void ilmokCloudWithPeriodsOfOneTakesTheWholeLongWindow() {
		ChartNode node = ChartStorage.getInstance().loadObjects(-1, 30, "OVERRAY_ILMOK");
		// All four short periods are 1 and the long one is 3.
		node.putAttribute("indicator_index", new ArrayList<Number>(Arrays.asList(1, 1, 1, 1, 3)));
		Paint paint = new Paint();
		Precede1Indicator precede1 = new Precede1Indicator(node, paint, 0, 3, null, 0);
		Precede2Indicator precede2 = new Precede2Indicator(node, paint, 0, 4, 0);
		ChangeIndicator change = new ChangeIndicator(node, paint, 0, 1, new PriceBaseIndicator(node, paint, 0, 0),
				precede1, precede2, new EscortIndicator(node, paint, 0, 2),
				new PathIndicator(node, paint, 0, 5, 0));
		// setSeries is called only on the change line, yet the asserts read precede1 and precede2,
		// which were handed to it. Worked for leading span 1: both 1-bar lines at bar 2 are
		// (31+29)/2 = 30, so their midpoint is 30.
		change.setSeries(bars(10, 20, 30, 40));
		// leading span 2, labelled with the long period: 3-bar midpoint of bars 0..2 (high 31,
		// low 9), moved one bar forward
		assertEquals(20, precede2.getDataMatrix().getColumn(0)[3], 1e-9);
		// leading span 1: midpoint of the 1-bar change and base lines of bar 2, moved one bar
		assertEquals(30, precede1.getDataMatrix().getColumn(0)[3], 1e-9);
	}

	@Test
	public void parabolicOnRisingClosesStartsBelowThePrice() {
		ChartNode node = ChartStorage.getInstance().loadObjects(-1, 30, "OVERRAY_PARABOLIC_SAR");
		node.putAttribute("indicator_index", new ArrayList<Number>(Arrays.asList(0.2, 0.02)));
		SarIndicator sar = new SarIndicator(node, new Paint(), 0, 0);
		sar.setSeries(bars(10, 11, 12, 13, 14));
		// lowest low before the deciding bar is 9 (high 11): 9 + (11 - 9) * 0.02
		assertEquals(9.04, sar.getDataMatrix().getColumn(0)[1], 1e-9);
	}

	@Test
	public void zigZagTurnsOnClosesNotOpens() {
		ChartNode node = ChartStorage.getInstance().loadObjects(-1, 30, "OVERRAY_ZIGZAG");
		node.putAttribute("indicator_index", new ArrayList<Number>(Arrays.asList(0.05)));
		ZigZagIndicator zigzag = new ZigZagIndicator(node, new Paint(), 0, 0);
		Chart chart = bars(100, 101, 110, 100);
		// The open of bar 1 is 120, 20% above 100. A pivot found on opens would land on bar 1, so
		// a first pivot of 110 at bar 2 shows that only closes count.
		chart.getSeries().getUnits()[1].values[0] = 120;	// opens 5% up, closes at 101
		zigzag.setSeries(chart);
		// the first close 5% away from 100 is 110 at bar 2: the first pivot
		assertArrayEquals(new double[] { 110, 2 }, zigzag.getDataMatrix().getValues()[0], 1e-9);
	}

	/**
	 * One shared listener with empty callbacks, for the charts below that need one attached.
	 */
	static final BaseIndicator.IndicatorListener QUIET = new BaseIndicator.IndicatorListener() {
		public void onIndicatorRemoved(BaseIndicator indicator) {}
		public void onRangeChanged(int iSIndex, int iEIndex, int nCount) {}
		public void onUpdate() {}
	};

	@Test
	public void renkoAfterAnEmptyBarStillBuildsBricks() {
		MarkerLineChart renko = new MarkerLineChart(ChartStorage.getInstance().loadObjects(-1, 30, "MAIN_RENKO"), new Paint(), 0, 0);
		renko.attachTo(QUIET);
		Chart chart = bars(0, 100, 110, 120, 130);
		chart.getSeries().getUnits()[0].values = new double[] { -1E20, -1E20, -1E20, -1E20, -1E20, 0, 0 };
		// setSeries runs twice, the second time after setCount(5), so the brick must still come
		// out of the second pass over a series whose first bar is empty.
		renko.setSeries(chart);
		// the chart shows the five bars, then the quote is refreshed
		renko.setCount(5);
		// Worked: the empty bar is skipped, so the lows and highs give the range 99..131. A brick
		// is 2% of 32, which is 0.64, so the first brick tops out at 100.64.
		renko.setSeries(chart);
		// bricks are 2% of the range 99..131: the first one runs from 100 up to 100.64
		assertEquals(100.64, renko.getDataMatrix().getValues()[0][0], 1e-9);
	}

	@Test
	public void threeLineBreakOfFallingClosesShowsTheLevelAnUpTurnMustCross() {
		PeakTrendChart breaks = new PeakTrendChart(ChartStorage.getInstance().loadObjects(-1, 30, "MAIN_SAMSUN"), new Paint(), 0, 0);
		breaks.attachTo(QUIET);
		// Five closes falling by 1 make four down lines, and the label shows the turn level with
		// two decimals.
		breaks.setSeries(bars(20, 19, 18, 17, 16));
		// four falling lines: an up turn must pass the top of the third-last, 19
		assertTrue(breaks.getLabel().endsWith("[19.00]"));
	}
}
