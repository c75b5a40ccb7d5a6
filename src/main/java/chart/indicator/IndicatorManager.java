/*
 * Builds drawable indicator objects from the visible child nodes of a chart data set, choosing the
 * classes from each node's indicator_id, and keeps them in one list whose order sets drawing,
 * legend and axis order. Callers fill the list with createIndicators, then push shared values
 * through setOffset, setBounds, setViewingCount, setFirstIndex and setEndIndex, each of which
 * stores the value and copies it into every listed indicator. computeRange merges the indicators'
 * extremes into one padded range and writes it back to each, after which drawIndicators,
 * drawLegend and drawPriceTicks paint the pane. Style and value edits arrive by label, are turned
 * into a type code through IndicatorCodes, and are written to the matching indicators and mirrored
 * into the data set's node attributes. Removal and range callbacks from indicators are passed on
 * to the RemoveListener set on this manager.
 */
package chart.indicator;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.HashMap;

import app.chart.Chart;
import app.chart.LineOptions;
import app.chart.SeriesCollection;
import app.chart.display.AppUtils;
import app.indicator.CandleIndicator;
import app.indicator.ColorBarIndicator;
import app.indicator.ColorLineIndicator;
import app.indicator.FillBarIndicator;
import app.indicator.GradientIndicator;
import app.indicator.IndicatorChartView;
import app.indicator.LineIndicator;
import app.indicator.MarkerLineChart;
import app.indicator.PeakTrendChart;
import app.indicator.PercentIndicator;
import app.indicator.SegmentedRangeChart;
import app.indicator.SimpleBarIndicator;
import app.indicator.TimeChart;
import app.indicator.TrendLineIndicator;
import app.indicator.WideFillIndicator;
import app.indicator2.BollingerBands;
import app.indicator2.BollingerLimit;
import app.indicator2.DistributionIndicator;
import app.indicator2.Envelope;
import app.indicator2.EnvelopeLimit;
import app.indicator2.HeikinAshiOscillator;
import app.indicator2.MovingAverage;
import app.indicator2.MultiPeriodAverage;
import app.indicator2.PivotPoints;
import app.indicator2.RangeIndicator;
import app.indicator2.SarIndicator;
import app.indicator2.ZigZagIndicator;
import app.indicator3.AccumulatedDeltaIndicator;
import app.indicator3.AdvanceDeclineIndicator;
import app.indicator3.BandPercentIndicator;
import app.indicator3.ColoredBarIndicator;
import app.indicator3.CumulativeReturnIndicator;
import app.indicator3.DifferenceRatioIndicator;
import app.indicator3.DifferenceWindowIndicator;
import app.indicator3.DirectionalIndicator;
import app.indicator3.DoubleSmoothedIndicator;
import app.indicator3.DualSeriesDiffIndicator;
import app.indicator3.ForeignInvestorIndicator;
import app.indicator3.IndividualInvestorIndicator;
import app.indicator3.InstitutionIndicator;
import app.indicator3.MacdHistogramIndicator;
import app.indicator3.MomentumPercentIndicator;
import app.indicator3.MomentumRatioIndicator;
import app.indicator3.MovingAverageGapIndicator;
import app.indicator3.MovingAverageIndicator;
import app.indicator3.NetBiasIndicator;
import app.indicator3.PercentChangeIndicator;
import app.indicator3.RateOfChangeIndicator;
import app.indicator3.TrixIndicator;
import app.indicator3.RawCloseIndicator;
import app.indicator3.RawFirstColumnIndicator;
import app.indicator3.RawSecondColumnIndicator;
import app.indicator3.RangeDiffIndicator;
import app.indicator3.RoundedSmoothIndicator;
import app.indicator3.SignalIndicator;
import app.indicator3.SmoothedSeriesIndicator;
import app.indicator3.StochasticIndicator;
import app.indicator3.SumRatioIndicator;
import app.indicator3.TripleRatioIndicator;
import app.indicator3.TypicalPriceDeviationIndicator;
import app.indicator3.TypicalPriceRatioIndicator;
import app.indicator3.UpDownPercentIndicator;
import app.indicator3.UpDownRatioIndicator;
import app.indicator3.UpTickRatioIndicator;
import app.indicator3.WeightedMaIndicator;
import app.indicator3.WilliamsRIndicator;
import app.indicator3.WindowRatioIndicator;
import chart.constants.IndicatorCodes;
import chart.geometry.Bounds;
import chart.store.ChartNode;
import indicator.ChangeIndicator;
import indicator.EscortIndicator;
import indicator.PathIndicator;
import indicator.Precede1Indicator;
import indicator.Precede2Indicator;
import indicator.PriceBaseIndicator;

/**
 * Builds and owns the indicators of one chart pane from the child nodes of a data set. It fans
 * shared state such as offset, bounds, viewing count and first and end index out to them, merges
 * their value ranges, and draws their legend and price axes.
 */
public class IndicatorManager implements BaseIndicator.IndicatorListener, Precede1Indicator.ValueChangeListener {

    /**
     * Receives notices from this manager: onAllRemoved when a removal leaves the list empty or
     * with no drawable indicator, and range changes passed through from indicators. It must be set
     * through setOnIndicatorListRemoveListener before either callback arrives, because both call
     * it directly.
     */
    public interface RemoveListener {
        /**
         * Called by onIndicatorRemoved once the list is empty, or once every indicator still
         * listed has drawEnabled false.
         */
        public void onAllRemoved();

        /**
         * Gets the three values of this manager's own onRangeChanged, passed on unchanged.
         */
        public void onRangeChanged(int minimum, int maximum, int count);
    }

    /**
     * The one paint handed to every indicator at construction; drawLegend changes its style,
     * colour and text size and puts the saved values back before returning.
     */
    public Paint paint;
    public Context context;
    /**
     * Set by createIndicators and refreshFromData. drawLegend, drawPriceTicks and applyLabels read
     * attributes from its parent and grandparent, so those nodes must exist before drawing.
     */
    public ChartNode dataSet;
    /**
     * Start index pushed to each indicator by setFirstIndex; it stays 0 until that setter runs.
     */
    public int firstIndex = 0;
    /**
     * Passed to every indicator through setCount by setEndIndex.
     */
    public int endIndex = 0;
    /**
     * Padded upper bound written by computeRange; it stays at the -1E20 sentinel when no indicator
     * reported a value.
     */
    public double maxValue;
    /**
     * Padded lower bound from computeRange; 1E20 when no indicator reported a value.
     */
    public double minValue;
    public int viewingCount = 0;
    /**
     * Hidden count shared with the indicators by setOffset; createIndicators resets it to 0, and
     * onValueChanged also writes it.
     */
    public int offset = 0;
    /**
     * List order matters: drawIndicators, drawLegend and drawPriceTicks walk it by position,
     * activateFirst and getRegions use position 0, and composite ids in createIndicators add their
     * parts in a fixed order.
     */
    public ArrayList<BaseIndicator> indicators = new ArrayList<BaseIndicator>();
    /**
     * Pane rectangle used for legend placement and layout width; setBounds replaces this reference
     * rather than copying into it.
     */
    public Bounds bounds = new Bounds();
    public RemoveListener removeListener;

    /**
     * Only keeps the two references; the list stays empty until createIndicators runs. drawLegend
     * casts context to Activity, so it must be one for the legend to draw.
     */
    public IndicatorManager(Paint paint, Context context) {
        this.paint = paint;
        this.context = context;
    }

    /**
     * Walks the data set's children in order and, for each visible child that has an indicator_id,
     * builds one or more indicators picked by that id and appends them through addIndicator. The
     * list is never cleared here, so a second call appends a second set beside the first. The
     * unchecked cast reads indicator_array as a list of maps; when the attribute is absent an
     * empty list stands in, so loops that make one indicator per entry make none.
     */
    @SuppressWarnings("unchecked")
    public void createIndicators(ChartNode dataSet) {

        // The data set is hidden while indicators are rebuilt, and offset restarts at 0.
        dataSet.setVisible(false);
        this.dataSet = dataSet;
        offset = 0;

        int count = this.dataSet.getChildCount();

        for (int i = 0; i < count; i++) {

            ChartNode node = dataSet.getChild(i);
            // Hidden children give no indicator, so positions in the indicator list stop matching
            // child positions from here on.
            if (!node.isVisible())
                continue;

            BaseIndicator indicator = null;
            ArrayList<HashMap<String, Object>> indicatorDataArray = (ArrayList<HashMap<String, Object>>) node.getAttribute("indicator_array");

            if (indicatorDataArray == null) {
                indicatorDataArray = new ArrayList<HashMap<String, Object>>();
            }

            // A child without indicator_id gives nothing; the branch is skipped entirely.
            if (node.getAttribute("indicator_id") != null) {
                int indicatorID = ((Number) node.getAttribute("indicator_id")).intValue();

                // Ids that make a single indicator only assign it and fall through to the shared
                // addIndicator after the chain; ids that make several add them inside the branch
                // and continue.
                if (indicatorID == 10) {
                    indicator = new FillBarIndicator(node, paint, 0, 0);
                } else if (indicatorID == 30) {
                    indicator = new ColorLineIndicator(node, paint, 0, 0);
                } else if (indicatorID == 20) {
                    indicator = new SimpleBarIndicator(node, paint, 0, 0);
                } else if (indicatorID == 100) {
                    indicator = new SegmentedRangeChart(node, paint, 0, 0);
                } else if (indicatorID == 110) {
                    indicator = new PeakTrendChart(node, paint, 0, 0);
                } else if (indicatorID == 120) {
                    indicator = new MarkerLineChart(node, paint, 0, 0);
                } else if (indicatorID == 130) {
                    indicator = new TrendLineIndicator(node, paint, 0, 0);
                } else if (indicatorID == 140) {
                    indicator = new CandleIndicator(node, paint, 0, 0);
                } else if (indicatorID == 40) {
                    indicator = new GradientIndicator(node, paint, 0, 0);
                } else if (indicatorID == 50) {
                    indicator = new LineIndicator(node, paint, 0, 0);
                } else if (indicatorID == 70) {
                    indicator = new ColorBarIndicator(node, paint, 0, 0);
                } else if (indicatorID == 60) {
                    indicator = new WideFillIndicator(node, paint, 0, 0);
                } else if (indicatorID == 700) {
                    indicator = new IndicatorChartView(node, paint, 0, 0);
                } else if (indicatorID == 710) {
                    indicator = new TimeChart(node, paint, 0, 0);
                } else if (indicatorID == 2000) {

                    // One MovingAverage per indicator_array entry, the entry position as the last
                    // argument: three entries give three lines, an empty array gives none.
                    for (int j = 0; j < indicatorDataArray.size(); j++) {
                        indicator = new MovingAverage(node, paint, 0, j);
                        addIndicator(indicator);
                    }

                    continue;
                } else if (indicatorID == 1010) {
                    indicator = new DistributionIndicator(node, paint, 0, 0);
                } else if (indicatorID == 2300) {

                    // indicator_option picks the price chart type passed to the precede, daily and
                    // path series; when the attribute is absent the type is 0.
                    int priceChartType = 0;
                    if (node.getAttribute("indicator_option") != null) {
                        priceChartType = ((Number) node.getAttribute("indicator_option")).intValue();
                    }

                    // The six series of this id take last arguments 0 to 5; the constructors of
                    // the change series need the other five, so those are built first.
                    PriceBaseIndicator priceBase = new PriceBaseIndicator(node, paint, 0, 0);
                    EscortIndicator escort = new EscortIndicator(node, paint, 0, 2);
                    Precede2Indicator daily = new Precede2Indicator(node, paint, 0, 4, priceChartType);
                    PathIndicator path = new PathIndicator(node, paint, 0, 5, priceChartType);

                    // The precede series gets this manager as its ValueChangeListener, so a value
                    // change there moves offset through onValueChanged.
                    Precede1Indicator precede = new Precede1Indicator(node, paint, 0, 3, this, priceChartType);
                    // ChangeIndicator receives references to the other five series. It is added
                    // first, so it sits ahead of them in the list and is drawn and listed before
                    // them.
                    ChangeIndicator change = new ChangeIndicator(node, paint, 0, 1, priceBase, precede, daily, escort, path);

                    addIndicator(change);
                    addIndicator(priceBase);
                    addIndicator(escort);
                    addIndicator(precede);
                    addIndicator(daily);

                    // path goes through the shared addIndicator after the chain, making it the
                    // sixth and last entry of this group.
                    indicator = path;
                } else if (indicatorID == 3100) {
                    indicator = new BollingerBands(node, paint, 0, 0);
                    // Both limits take the bands object, true for the upper and false for the
                    // lower, and are added after it, so the list holds bands, upper, lower.
                    BaseIndicator upper = new BollingerLimit(node, paint, 0, 1, (BollingerBands) indicator, true);
                    BaseIndicator lower = new BollingerLimit(node, paint, 0, 2, (BollingerBands) indicator, false);


                    addIndicator(indicator);
                    addIndicator(upper);
                    addIndicator(lower);
                    continue;
                } else if (indicatorID == 3000) {
                    indicator = new Envelope(node, paint, 0, 0);
                    // Same three-part layout as the Bollinger id: envelope first, then its upper
                    // and lower limit built on it.
                    BaseIndicator upper = new EnvelopeLimit(node, paint, 0, 1, (Envelope) indicator, true);
                    BaseIndicator lower = new EnvelopeLimit(node, paint, 0, 2, (Envelope) indicator, false);

                    addIndicator(indicator);
                    addIndicator(upper);
                    addIndicator(lower);
                    continue;
                } else if (indicatorID / 100 * 100 == 900) {
                    int dataIndex = ((Number) node.getAttribute("indicataor_data_index")).intValue();
                    indicator = new PercentIndicator(node, paint, dataIndex, 0, dataSet.getChildCount());

                } else if (indicatorID == 3200) {
                    // Five PivotPoints built on one node; their last arguments run 0, 1, 3, 2, 4
                    // in the order they are added, so series 3 sits before series 2 in the list.
                    indicator = new PivotPoints(node, paint, 0, 0);
                    BaseIndicator pivot2 = new PivotPoints(node, paint, 0, 1);
                    BaseIndicator pivot3 = new PivotPoints(node, paint, 0, 3);
                    BaseIndicator pivot4 = new PivotPoints(node, paint, 0, 2);
                    BaseIndicator pivot5 = new PivotPoints(node, paint, 0, 4);

                    addIndicator(indicator);
                    addIndicator(pivot2);
                    addIndicator(pivot3);
                    addIndicator(pivot4);
                    addIndicator(pivot5);
                    continue;
                } else if (indicatorID == 2100) {
                    indicator = new SarIndicator(node, paint, 0, 0);
                } else if (indicatorID == 2200) {
                    indicator = new MultiPeriodAverage(node, paint, 0, 0);
                } else if (indicatorID == 3300) {
                    // Two RangeIndicators over one node, the first with the flag true and the
                    // second with false.
                    indicator = new RangeIndicator(node, paint, 0, 0, true);
                    BaseIndicator secondLine = new RangeIndicator(node, paint, 0, 1, false);

                    addIndicator(indicator);
                    addIndicator(secondLine);
                    continue;
                } else if (indicatorID == 2400) {
                    // Two oscillator lines over one node, flagged true and false like the range
                    // pair above.
                    indicator = new HeikinAshiOscillator(node, paint, 0, 0, true);
                    BaseIndicator secondLine = new HeikinAshiOscillator(node, paint, 0, 1, false);

                    addIndicator(indicator);
                    addIndicator(secondLine);
                    continue;
                } else if (indicatorID == 2500) {
                    indicator = new ZigZagIndicator(node, paint, 0, 0);
                } else if (indicatorID == 4000) {
                    // Source-plus-average pattern used by many ids below: the source is always
                    // added, and a MovingAverageIndicator over it follows only when
                    // indicator_array has two or more entries. The average takes the last entry,
                    // so three entries give entry index 2; with one entry only the source appears.
                    DoubleSmoothedIndicator source = new DoubleSmoothedIndicator(node, paint, 0, 0);
                    addIndicator(source);

                    if (indicatorDataArray.size() < 2) {
                        continue;
                    }

                    indicator = new MovingAverageIndicator(node, paint, 0, indicatorDataArray.size() - 1, source);
                    addIndicator(indicator);
                    continue;
                } else if (indicatorID == 4010) {
                    indicator = new MacdHistogramIndicator(node, paint, 0, 0);
                } else if (indicatorID == 4020) {
                    // Same source-then-average rule as id 4000, with the up/down percent series as
                    // source.
                    UpDownPercentIndicator source = new UpDownPercentIndicator(node, paint, 0, 0);
                    addIndicator(source);

                    if (indicatorDataArray.size() < 2) {
                        continue;
                    }

                    indicator = new MovingAverageIndicator(node, paint, 0, indicatorDataArray.size() - 1, source);
                    addIndicator(indicator);
                    continue;
                } else if (indicatorID == 4030) {
                    TypicalPriceDeviationIndicator source = new TypicalPriceDeviationIndicator(node, paint, 0, 0);
                    addIndicator(source);

                    if (indicatorDataArray.size() < 2) {
                        continue;
                    }

                    indicator = new MovingAverageIndicator(node, paint, 0, indicatorDataArray.size() - 1, source);
                    addIndicator(indicator);
                    continue;
                } else if (indicatorID == 4040) {
                    TrixIndicator source = new TrixIndicator(node, paint, 0, 0);
                    addIndicator(source);

                    if (indicatorDataArray.size() < 2) {
                        continue;
                    }

                    indicator = new MovingAverageIndicator(node, paint, 0, indicatorDataArray.size() - 1, source);
                    addIndicator(indicator);
                    continue;
                } else if (indicatorID == 4090) {
                    AccumulatedDeltaIndicator source = new AccumulatedDeltaIndicator(node, paint, 0, 0);
                    addIndicator(source);

                    if (indicatorDataArray.size() < 2) {
                        continue;
                    }

                    indicator = new MovingAverageIndicator(node, paint, 0, indicatorDataArray.size() - 1, source);
                    addIndicator(indicator);
                    continue;
                } else if (indicatorID == 6000) {

                    // A bar series with -1 as its entry argument is added first, ahead of one
                    // SmoothedSeriesIndicator per indicator_array entry.
                    BaseIndicator columnOne = new ColoredBarIndicator(node, paint, 0, -1);
                    addIndicator(columnOne);

                    for (int j = 0; j < indicatorDataArray.size(); j++) {
                        indicator = new SmoothedSeriesIndicator(node, paint, 0, j);
                        addIndicator(indicator);
                    }

                    continue;
                } else if (indicatorID == 6010) {
                    // Like id 6000 but without the leading bar series; an empty array gives
                    // nothing.
                    for (int j = 0; j < indicatorDataArray.size(); j++) {
                        indicator = new SmoothedSeriesIndicator(node, paint, 0, j);
                        addIndicator(indicator);
                    }
                    continue;
                } else if (indicatorID == 4080) {
                    indicator = new RoundedSmoothIndicator(node, paint, 0, 0);
                } else if (indicatorID == 4070) {
                    indicator = new DirectionalIndicator(node, paint, 0, 0);
                } else if (indicatorID == 6200) {
                    AdvanceDeclineIndicator source = new AdvanceDeclineIndicator(node, paint, 0, 0);
                    addIndicator(source);

                    if (indicatorDataArray.size() < 2) {
                        continue;
                    }

                    indicator = new MovingAverageIndicator(node, paint, 0, indicatorDataArray.size() - 1, source);
                    addIndicator(indicator);
                    continue;
                } else if (indicatorID == 6240) {
                    SumRatioIndicator source = new SumRatioIndicator(node, paint, 0, 0);
                    addIndicator(source);

                    if (indicatorDataArray.size() < 2) {
                        continue;
                    }

                    indicator = new MovingAverageIndicator(node, paint, 0, indicatorDataArray.size() - 1, source);
                    addIndicator(indicator);
                    continue;
                } else if (indicatorID == 6210) {
                    TypicalPriceRatioIndicator source = new TypicalPriceRatioIndicator(node, paint, 0, 0);
                    addIndicator(source);

                    if (indicatorDataArray.size() < 2) {
                        continue;
                    }

                    indicator = new MovingAverageIndicator(node, paint, 0, indicatorDataArray.size() - 1, source);
                    addIndicator(indicator);
                    continue;
                } else if (indicatorID == 6230) {
                    MovingAverageGapIndicator source = new MovingAverageGapIndicator(node, paint, 0, 0);
                    addIndicator(source);

                    if (indicatorDataArray.size() < 2) {
                        continue;
                    }

                    indicator = new MovingAverageIndicator(node, paint, 0, indicatorDataArray.size() - 1, source);
                    addIndicator(indicator);
                    continue;
                } else if (indicatorID == 6220) {
                    UpDownRatioIndicator source = new UpDownRatioIndicator(node, paint, 0, 0);
                    addIndicator(source);

                    if (indicatorDataArray.size() < 2) {
                        continue;
                    }

                    indicator = new MovingAverageIndicator(node, paint, 0, indicatorDataArray.size() - 1, source);
                    addIndicator(indicator);
                    continue;
                } else if (indicatorID == 5100) {
                    BandPercentIndicator source = new BandPercentIndicator(node, paint, 0, 0);
                    addIndicator(source);

                    if (indicatorDataArray.size() < 2) {
                        continue;
                    }

                    indicator = new MovingAverageIndicator(node, paint, 0, indicatorDataArray.size() - 1, source);
                    addIndicator(indicator);
                    continue;
                } else if (indicatorID == 5110) {
                    WeightedMaIndicator source = new WeightedMaIndicator(node, paint, 0, 0);
                    addIndicator(source);

                    if (indicatorDataArray.size() < 2) {
                        continue;
                    }

                    indicator = new MovingAverageIndicator(node, paint, 0, indicatorDataArray.size() - 1, source);
                    addIndicator(indicator);
                    continue;
                } else if (indicatorID == 5140) {
                    RangeDiffIndicator source = new RangeDiffIndicator(node, paint, 0, 0);
                    addIndicator(source);

                    if (indicatorDataArray.size() < 2) {
                        continue;
                    }

                    indicator = new MovingAverageIndicator(node, paint, 0, indicatorDataArray.size() - 1, source);
                    addIndicator(indicator);
                    continue;
                } else if (indicatorID == 5150) {
                    MomentumPercentIndicator source = new MomentumPercentIndicator(node, paint, 0, 0);
                    addIndicator(source);

                    if (indicatorDataArray.size() < 2) {
                        continue;
                    }

                    indicator = new MovingAverageIndicator(node, paint, 0, indicatorDataArray.size() - 1, source);
                    addIndicator(indicator);
                    continue;
                } else if (indicatorID == 5000) {
                    // One NetBiasIndicator per indicator_array entry and no averaging line.
                    for (int j = 0; j < indicatorDataArray.size(); j++) {
                        indicator = new NetBiasIndicator(node, paint, 0, j);
                        addIndicator(indicator);
                    }

                    continue;
                } else if (indicatorID == 5170) {
                    DifferenceWindowIndicator source = new DifferenceWindowIndicator(node, paint, 0, 0);
                    addIndicator(source);

                    if (indicatorDataArray.size() < 2) {
                        continue;
                    }

                    indicator = new MovingAverageIndicator(node, paint, 0, indicatorDataArray.size() - 1, source);
                    addIndicator(indicator);
                    continue;
                } else if (indicatorID == 5160) {
                    RateOfChangeIndicator source = new RateOfChangeIndicator(node, paint, 0, 0);
                    addIndicator(source);

                    if (indicatorDataArray.size() < 2) {
                        continue;
                    }

                    indicator = new MovingAverageIndicator(node, paint, 0, indicatorDataArray.size() - 1, source);

                    addIndicator(indicator);
                    continue;
                } else if (indicatorID == 5190) {
                    indicator = new TripleRatioIndicator(node, paint, 0, 0);
                } else if (indicatorID == 5130) {
                    WilliamsRIndicator source = new WilliamsRIndicator(node, paint, 0, 0);
                    addIndicator(source);

                    if (indicatorDataArray.size() < 2) {
                        continue;
                    }

                    indicator = new MovingAverageIndicator(node, paint, 0, indicatorDataArray.size() - 1, source);

                    addIndicator(indicator);
                    continue;
                } else if (indicatorID == 5210) {
                    StochasticIndicator source = new StochasticIndicator(node, paint, 0, 0);
                    addIndicator(source);

                    if (indicatorDataArray.size() < 2) {
                        continue;
                    }

                    // Same two-entry rule, but the line built over the stochastic source is a
                    // SignalIndicator rather than a MovingAverageIndicator.
                    indicator = new SignalIndicator(node, paint, 0, indicatorDataArray.size() - 1, source);
                    addIndicator(indicator);
                    continue;
                } else if (indicatorID == 4050) {
                    // Both inputs are built first because the difference series takes them; the
                    // difference is then added ahead of them in the list. Both pass true, while id
                    // 4060 passes false and adds no difference series.
                    MomentumRatioIndicator first = new MomentumRatioIndicator(node, paint, 0, 0, true);
                    MomentumRatioIndicator sub2 = new MomentumRatioIndicator(node, paint, 0, 1, true);

                    addIndicator(new DualSeriesDiffIndicator(node, paint, 0, 2, first, sub2));
                    addIndicator(first);
                    addIndicator(sub2);
                    continue;
                } else if (indicatorID == 4060) {
                    indicator = new MomentumRatioIndicator(node, paint, 0, 0, false);
                    BaseIndicator sub2 = new MomentumRatioIndicator(node, paint, 0, 1, false);

                    addIndicator(indicator);
                    addIndicator(sub2);
                    continue;
                } else if (indicatorID == 7000) {
                    UpTickRatioIndicator source = new UpTickRatioIndicator(node, paint, 0, 0);
                    addIndicator(source);

                    if (indicatorDataArray.size() < 2) {
                        continue;
                    }

                    indicator = new MovingAverageIndicator(node, paint, 0, indicatorDataArray.size() - 1, source);
                    addIndicator(indicator);
                    continue;
                } else if (indicatorID == 9010) {

                    // Counts indicators already in the list whose type id is above 9000, from this
                    // or earlier children, and passes that count as the third constructor
                    // argument. The first such indicator gets 0 and one built after it gets 1.
                    int existingCount = 0;
                    for (int j = 0; j < indicators.size(); j++) {
                        if (indicators.get(j).getTypeId() > 9000) {
                            existingCount++;
                        }
                    }

                    int option = 0;
                    if (node.getAttribute("indicator_option") != null) {
                        option = ((Number) node.getAttribute("indicator_option")).intValue();
                    }

                    // Option 0 picks the raw close series and option 1 the individual investor
                    // series; the option defaults to 0 when the attribute is absent.
                    if (option == 0) {
                        indicator = new RawCloseIndicator(node, paint, existingCount, 0);
                    } else if (option == 1) {
                        indicator = new IndividualInvestorIndicator(node, paint, existingCount, 0);
                    }
                } else if (indicatorID == 9020) {
                    int existingCount = 0;
                    for (int j = 0; j < indicators.size(); j++) {
                        if (indicators.get(j).getTypeId() > 9000) {
                            existingCount++;
                        }
                    }

                    int option = 0;
                    if (node.getAttribute("indicator_option") != null) {
                        option = ((Number) node.getAttribute("indicator_option")).intValue();
                    }

                    // Option 0 picks the first raw column and option 1 the foreign investor
                    // series.
                    if (option == 0) {
                        indicator = new RawFirstColumnIndicator(node, paint, existingCount, 0);
                    } else if (option == 1) {
                        indicator = new ForeignInvestorIndicator(node, paint, existingCount, 0);
                    }
                } else if (indicatorID == 9030) {
                    int existingCount = 0;
                    for (int j = 0; j < indicators.size(); j++) {
                        if (indicators.get(j).getTypeId() > 9000) {
                            existingCount++;
                        }
                    }

                    int option = 0;
                    if (node.getAttribute("indicator_option") != null) {
                        option = ((Number) node.getAttribute("indicator_option")).intValue();
                    }

                    // Option 0 picks the second raw column and option 1 the institution series.
                    if (option == 0) {
                        indicator = new RawSecondColumnIndicator(node, paint, existingCount, 0);
                    } else if (option == 1) {
                        indicator = new InstitutionIndicator(node, paint, existingCount, 0);
                    }
                } else if (indicatorID == 5120) {
                    // Two WindowRatioIndicators over one node with entries 0 and 1, added in that
                    // order.
                    indicator = new WindowRatioIndicator(node, paint, 0, 0);
                    BaseIndicator sub2 = new WindowRatioIndicator(node, paint, 0, 1);

                    addIndicator(indicator);
                    addIndicator(sub2);
                    continue;
                } else if (indicatorID == 7010) {
                    CumulativeReturnIndicator source = new CumulativeReturnIndicator(node, paint, 0, 0);
                    addIndicator(source);

                    if (indicatorDataArray.size() < 2) {
                        continue;
                    }

                    // For ids 7010, 4100 and 5180 the average is not added inside the branch; it
                    // falls through to the shared addIndicator after the chain, with the same
                    // two-entry rule for the source.
                    indicator = new MovingAverageIndicator(node, paint, 0, indicatorDataArray.size() - 1, source);
                } else if (indicatorID == 4100) {
                    DifferenceRatioIndicator source = new DifferenceRatioIndicator(node, paint, 0, 0);
                    addIndicator(source);

                    if (indicatorDataArray.size() < 2) {
                        continue;
                    }

                    indicator = new MovingAverageIndicator(node, paint, 0, indicatorDataArray.size() - 1, source);
                } else if (indicatorID == 5180) {
                    PercentChangeIndicator source = new PercentChangeIndicator(node, paint, 0, 0);
                    addIndicator(source);

                    if (indicatorDataArray.size() < 2) {
                        continue;
                    }

                    indicator = new MovingAverageIndicator(node, paint, 0, indicatorDataArray.size() - 1, source);
                } else {
                    // An unrecognised id makes no indicator; its node stays where it is.
                    continue;
                }

                // Reached by every single-indicator id and by the three source-plus-average ids
                // that defer their average to this call.
                addIndicator(indicator);

            }
        }
    }

    /**
     * Stores the offset and hands it to each listed indicator as its hidden count.
     */
    public void setOffset(int offset) {
        this.offset = offset;
        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(i).setHiddenCount(this.offset);
        }
    }

    /**
     * Looks up the type code for label and matches indicators by tens: type ids are cut to a
     * multiple of ten, so 4051 and 4052 both take values sent for code 4050. The same list is then
     * stored as indicator_index on each child whose own id rounds to that code.
     */
    public void updateValues(String label, ArrayList<Number> values) {
        int indicatortypeID = IndicatorCodes.getInstance().getCode(label);

        for (int i = 0; i < indicators.size(); i++) {
            int id = indicators.get(i).getTypeId() / 10 * 10;

            if (id == indicatortypeID) {
                indicators.get(i).setValues(values);
            }
        }

        for (int i = 0; i < this.dataSet.getChildCount(); i++) {

            ChartNode oldNode = this.dataSet.getChild(i);
            // Every child, hidden ones included, must carry indicator_id here, because its value
            // is unboxed directly.
            int oldIndicatorID = ((Number) oldNode.getAttribute("indicator_id")).intValue() / 10 * 10;

            if (indicatortypeID == oldIndicatorID) {
                oldNode.putAttribute("indicator_index", values);
            }

        }

    }

    /**
     * Unlike updateValues, indicators are matched on the exact type code with no rounding to tens.
     * The settings are applied to those indicators and then mirrored into the data set's
     * attributes under the same six keys.
     */
    @SuppressWarnings("unchecked")
    public void updateStyle(String label, LineOptions settings) {
        int indicatortypeID = IndicatorCodes.getInstance().getCode(label);

        for (int i = 0; i < indicators.size(); i++) {
            if (indicators.get(i).getTypeId() == indicatortypeID) {
                indicators.get(i).applySettings(settings);
            }
        }

        for (int i = 0; i < this.dataSet.getChildCount(); i++) {

            ChartNode node = this.dataSet.getChild(i);
            ArrayList<HashMap<String, Object>> oldIndicatorDataArray = (ArrayList<HashMap<String, Object>>) node.getAttribute("indicator_array");

            // A child with a non-empty indicator_array has its matching entries updated and its
            // own attributes left as they are; only a child with no entries is matched on its own
            // indicator_id.
            if (oldIndicatorDataArray != null && oldIndicatorDataArray.size() != 0) {
                for (int j = 0; j < oldIndicatorDataArray.size(); j++) {

                    HashMap<String, Object> hashArray = oldIndicatorDataArray.get(j);
                    // Each entry of indicator_array must hold indicator_id, as it is unboxed
                    // directly.
                    int id = ((Number) hashArray.get("indicator_id")).intValue();

                    if (indicatortypeID == id) {
                        hashArray.put("indicator_label", settings.label);
                        hashArray.put("indicator_visible", settings.visible);
                        hashArray.put("indicator_line_width", settings.width);
                        hashArray.put("indicator_option", settings.optionIndex);
                        hashArray.put("indicator_custom_color", settings.colors);
                        hashArray.put("indicator_line_dash_option", settings.dashPattern);
                    }

                }
            }
            else if (indicatortypeID == ((Number) node.getAttribute("indicator_id")).intValue()) {
                node.putAttribute("indicator_label", settings.label);
                node.putAttribute("indicator_visible", settings.visible);
                node.putAttribute("indicator_line_width", settings.width);
                node.putAttribute("indicator_option", settings.optionIndex);
                node.putAttribute("indicator_custom_color", settings.colors);
                node.putAttribute("indicator_line_dash_option", settings.dashPattern);
            }

        }
    }

    /**
     * Keeps the new bounds for legend placement and hands the same object to each indicator as its
     * visible range.
     */
    public void setBounds(Bounds bounds) {
        this.bounds = bounds;
        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(i).setVisibleRange(this.bounds);
        }
    }

    /**
     * Passes the bounds to each indicator as its full range without storing them here, so
     * getBounds still returns what setBounds last set.
     */
    public void propagateBounds(Bounds bounds) {
        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(i).setFullRange(bounds);
        }
    }

    /**
     * Stores the count and copies it into each listed indicator.
     */
    public void setViewingCount(int viewingCount) {
        this.viewingCount = viewingCount;
        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(i).setViewingCount(this.viewingCount);
        }
    }

    /**
     * Counts every listed indicator, including ones with drawing disabled.
     */
    public int getCount() {
        return indicators.size();
    }

    /**
     * Rebinds to the given data set and clears its selected flag, then hands each child that
     * AppUtils.selectedInTree accepts to the indicators of its type group through
     * setConfigAndDisable.
     */
    public void refreshFromData(ChartNode dataSet) {
        dataSet.setSelected(false);
        this.dataSet = dataSet;

        for (int i = 0; i < dataSet.getChildCount(); i++) {
            // A changed child node goes to every indicator of its type, as updateValues pairs
            // them: one node may give several indicators and an invisible one none, so indicator
            // and node positions differ.
            ChartNode node = dataSet.getChild(i);

            if (!AppUtils.selectedInTree(node))
                continue;

            // Rounded to tens as in updateValues: a child with id 4051 reaches every indicator
            // whose id lies from 4050 to 4059.
            int id = ((Number) node.getAttribute("indicator_id")).intValue() / 10 * 10;
            for (int j = 0; j < indicators.size(); j++) {
                if (indicators.get(j).getTypeId() / 10 * 10 == id)
                    indicators.get(j).setConfigAndDisable(node);
            }
        }

    }

    @Override
    public void onRangeChanged(int minimum, int maximum, int count) {
        // Requires removeListener to be set before any indicator reports a range change.
        removeListener.onRangeChanged(minimum, maximum, count);
    }

    /**
     * Drops the indicator, then notifies the listener when the list is empty or when every
     * remaining indicator has drawEnabled false; while at least one drawable indicator remains
     * nothing is sent.
     */
    @Override
    public void onIndicatorRemoved(BaseIndicator indicator) {
        indicators.remove(indicator);
        int count = 0;

        if (indicators.size() == 0) {
            removeListener.onAllRemoved();
        } else {
            for (int i = 0; i < indicators.size(); i++) {
                if (indicators.get(i).drawEnabled) {
                    count++;
                }
            }

            if (count == 0) {
                removeListener.onAllRemoved();
            }
        }
    }

    @Override
    public void onUpdate() {
    }

    @Override
    public void onValueChanged(int offset) {
        // Only this manager's offset changes here. Unlike setOffset, nothing is pushed to the
        // indicators.
        this.offset = offset;
    }

    /**
     * Final, so subclasses cannot change how indicators are registered, and every path in
     * createIndicators goes through it. attachTo receives this manager before the indicator joins
     * the list.
     */
    public final void addIndicator(BaseIndicator indicator) {
        indicator.attachTo(this);
        this.indicators.add(indicator);
    }

    /**
     * Asks each indicator to reset its own state; the list and this manager's fields are left
     * untouched.
     */
    public void reset() {
        for (BaseIndicator indicator : indicators) {
            indicator.resetState();
        }
    }

    /**
     * Lets each indicator refresh its range, keeps the largest maximum and smallest minimum,
     * widens both by padding fractions and writes the result back to every indicator, so all share
     * one vertical scale.
     */
    public void computeRange() {
        // Sentinels meaning no value yet; an indicator that reports them changes nothing in the
        // merge.
        maxValue = -1E20;
        minValue = 1E20;

        // Log scaling is switched off at the start of every pass.
        IndicatorBase.setLogScale(false);
        // Padding starts at 1, a whole span, and can only shrink: the smallest fraction among the
        // indicators counted wins.
        double maxPadding = 1;
        double minPadding = 1;

        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(i).updateRange();

            this.maxValue = Math.max(this.maxValue, indicators.get(i).getMaxValue());
            this.minValue = Math.min(this.minValue, indicators.get(i).getMinValue());

            // Padding is collected only once both extremes hold real values, so indicators met
            // while either is still a sentinel add no padding.
            if ((this.maxValue != -1E20) && (this.minValue != 1E20)) {
                maxPadding = Math.min(maxPadding, indicators.get(i).getMaxPadding());
                minPadding = Math.min(minPadding, indicators.get(i).getMinPadding());
            }
        }

        if ((this.minValue != 1E20) && (this.maxValue != -1E20)) {
            // With min 10, max 20 and both paddings 0.1, the minimum becomes 10 - 10 * 0.1 = 9,
            // and the maximum is widened by the span from that new minimum, 20 + 11 * 0.1 = 21.1.
            this.minValue -= (this.maxValue - this.minValue) * minPadding;
            this.maxValue += (this.maxValue - this.minValue) * maxPadding;
        }

        // Runs even when no indicator reported values, in which case each receives the sentinel
        // pair.
        for (BaseIndicator indicator : indicators) {
            indicator.setMaxValue(this.maxValue);
            indicator.setMinValue(this.minValue);
        }

    }

    /**
     * Activates only the indicator at position 0; an empty list does nothing.
     */
    public void activateFirst() {
        if (indicators.size() == 0) {
            return;
        }

        indicators.get(0).activate();
    }

    public void drawIndicators(Canvas canvas) {

        // the first type 1010 indicator is drawn before all others
        for (BaseIndicator indicator : indicators) {
            if (indicator.getTypeId() != 1010) {
                continue;
            }

            indicator.draw(canvas);
            break;
        }

        // Draws all the rest in list order, so later entries paint over earlier ones; any type
        // 1010 indicator after the first is skipped by both loops.
        for (BaseIndicator indicator : indicators) {
            if (indicator.getTypeId() == 1010) {
                continue;
            }

            indicator.draw(canvas);
        }

    }

    /**
     * Writes one coloured label per indicator at the top left of bounds, stacked one per row for
     * the 900 family and flowed left to right with wrapping otherwise. It needs an Activity as
     * context, the legend font size on the grandparent node, and series parameters on the first
     * indicator's data; without those parameters nothing is drawn.
     */
    public void drawLegend(Canvas canvas) {
        if (indicators.size() == 0) {
            return;
        }

        if (indicators.get(0).getData().getSeries().getParameters() == null) {
            return;
        }

        int color = paint.getColor();
        Typeface typeface = paint.getTypeface();
        float size = paint.getTextSize();
        Paint.Style style = paint.getStyle();

        // The stored legend size is scaled by screen density, so 12 at density 2.0 gives a 24
        // pixel text size.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int legendSize = ((Number) dataSet.getParent().getParent().getAttribute("view_manager_legend_font_size")).intValue();
        int fontSize = (int) (legendSize * metrics.density);

        paint.setTextSize(fontSize);

        // Row height from font metrics: ascent is negative, so ascent -22.3 and descent 5.1 round
        // up to -22 and 6, giving a height of 28.
        int height = Math.abs((int) Math.ceil(paint.ascent()) - (int) Math.ceil(paint.descent()));
        int originX = (int) (bounds.left + 5);
        // The first row starts 5 pixels in from the left edge and half a row height below the top.
        int originY = (int) (bounds.top + height / 2);

        Rect boxBounds = new Rect(originX, originY, originX + 10, originY + 10);
        float rowTop = boxBounds.top;

        boolean largeText = false;

        // The family of the first indicator alone decides the layout for the whole legend.
        if (indicators.get(0).getTypeId() / 100 * 100 == 900)
            largeText = true;

        int right = originX;

        for (int i = 0; i < indicators.size(); i++) {

            int tempColor;
            BaseIndicator tempIndicator = indicators.get(i);
            tempColor = tempIndicator.getColor();

            // Entries with colour 0, a null or empty label, or legend visibility off are left out
            // and take no space.
            if (tempColor == 0) {
                continue;
            }

            if (tempIndicator.getLabel() == null) {
                continue;
            }

            if (tempIndicator.getLabel().length() == 0) {
                continue;
            }

            if (!tempIndicator.isLegendVisible()) {
                continue;
            }

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(tempColor);

            String label = tempIndicator.getLabel();

            if (dataSet.getParent().getAttribute("chart_region_added") != null) {
                boolean regionAdded = (Boolean) dataSet.getParent().getAttribute("chart_region_added");

                if (regionAdded) {
                    // chart_region_id is stored as text and parsed here, so it must be numeric.
                    // Region 2 gives 1 + 40 = 41 leading spaces, pushing the label to the right.
                    int region = Integer.parseInt((String) dataSet.getParent().getAttribute("chart_region_id"));
                    String spaces = " ";

                    for (int j = 0; j < region * 20; j++) {
                        spaces += " ";
                    }

                    label = spaces + label;
                }
            }

            if (largeText) {
                // Stacked layout: each label starts 10 pixels from the left, is prefixed with a
                // filled square, and the next row sits 1.3 heights lower, 36.4 pixels for a height
                // of 28.
                boxBounds.offsetTo((int) (this.bounds.left + 10), (int) rowTop);
                canvas.drawText("■" + label, boxBounds.left, boxBounds.bottom, paint);
                rowTop += height * 1.3;
            } else {

                // Flow layout: the measured width decides wrapping, while the StaticLayout built
                // next does the actual drawing.
                int textWidth = (int) Math.ceil(paint.measureText(label));
                canvas.save();

                TextPaint draw = new TextPaint();
                draw.set(paint);

                // The layout is limited to the pane width less 5, so a label longer than that
                // wraps inside the layout and raises its line count.
                StaticLayout layout = new StaticLayout(label, 0, label.length(), draw, (int) this.bounds.width - 5, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);

                // A label that would reach the right edge moves to a new row 1.3 heights lower and
                // restarts at originX, unless it is already first on its row, in which case it
                // stays and relies on the layout to wrap.
                if (right + (textWidth + 10) >= this.bounds.right) {
                    if (right != originX) {
                        rowTop += height * 1.3;
                        boxBounds.offsetTo((int) (this.bounds.left + 5), (int) rowTop);

                        right = originX;
                    }
                } else {
                    boxBounds.offsetTo(right, (int) rowTop);
                }

                // The canvas is moved to the label's position because StaticLayout draws from the
                // origin; the save and restore around it undo the move.
                canvas.translate(right, rowTop);
                layout.draw(canvas);

                canvas.restore();

                int lineCount = layout.getLineCount();

                // A label that wrapped onto several lines pushes later rows down by the extra
                // lines, 1.3 heights each.
                if (lineCount > 1) {
                    rowTop += height * 1.3 * (lineCount - 1);
                }

                // The next label starts after this one plus a 10 pixel gap.
                right += (textWidth + 10);
            }

        }

        // Restores the style, text size, typeface and colour saved at entry, because the paint
        // is shared with other drawing.
        paint.setStyle(style);
        paint.setTextSize(size);
        paint.setTypeface(typeface);
        paint.setColor(color);

    }

    /**
     * For the 900 family every indicator draws layer 0 and then axis 0. Otherwise one indicator
     * draws the price axes, on side 0 when right ticks are on and no region is added, and on side
     * 1 in the cases below. Both tick flags must be present on the grandparent node as Booleans,
     * as they are unboxed directly.
     */
    public void drawPriceTicks(Canvas canvas) {
        if (indicators.size() == 0) {
            return;
        }

        if (indicators.get(0).getTypeId() / 100 * 100 == 900) {

            // All layers are drawn before any axis, so the axes paint over every layer.
            for (int j = 0; j < indicators.size(); j++) {
                indicators.get(j).drawLayer(canvas, 0, true);
            }

            for (int j = 0; j < indicators.size(); j++) {
                indicators.get(j).drawAxis(canvas, 0);
            }

            return;
        }

        if (indicators.size() == 0) {
            return;
        }

        boolean leftTicks = (Boolean) dataSet.getParent().getParent().getAttribute("view_manager_left_price_tick_width");
        boolean rightTicks = (Boolean) dataSet.getParent().getParent().getAttribute("view_manager_right_price_tick_width");

        // A missing chart_region_added counts as no region.
        boolean regionAdded;
        if (dataSet.getParent().getAttribute("chart_region_added") == null) {
            regionAdded = false;
        } else {
            regionAdded = (Boolean) dataSet.getParent().getAttribute("chart_region_added");
        }

        // first indicator whose type id lies outside 1000..3999
        int route;

        // Walks past indicators whose type id lies in 1000..3999, so the axis is drawn by the
        // first indicator outside that band. Without such an indicator, no axis is drawn.
        for (route = 0; route < indicators.size(); route++) {
            int id = indicators.get(route).getTypeId();

            if (id < 1000 || id >= 4000) {
                break;
            }
        }

        if (route == indicators.size()) {
            return;
        }

        // Side 0 is drawn only for right ticks without an added region.
        if (rightTicks && !regionAdded) {
            indicators.get(route).drawLayer(canvas, 0, true);
            indicators.get(route).drawAxis(canvas, 0);
        }

        // With both sides on, side 1 is drawn only for an added region and with false as the third
        // argument; without a region only side 0 was drawn above.
        if (rightTicks && leftTicks) {

            if (!regionAdded) {
                return;
            }

            indicators.get(route).drawLayer(canvas, 1, false);

        } else if (!rightTicks && leftTicks) {
            // Left ticks alone draw side 1 with true as the third argument.
            indicators.get(route).drawLayer(canvas, 1, true);
        } else {
            // Right ticks alone, or neither, draw nothing more; right ticks alone with a region
            // added draw no axis at all.
            return;
        }

        indicators.get(route).drawAxis(canvas, 1);

    }

    /**
     * Positions follow the list; an index out of range throws IndexOutOfBoundsException.
     */
    public BaseIndicator getIndicator(int index) {
        return indicators.get(index);
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getFirstIndex() {
        return firstIndex;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Gives -1 when the indicator is not in the list.
     */
    public int indexOf(BaseIndicator indicator) {
        return indicators.indexOf(indicator);
    }

    public double getMaxValue() {
        return maxValue;
    }

    /**
     * The shared ranges come from the first indicator only; an empty list gives null.
     */
    public Bounds[] getRegions() {
        if (indicators.size() == 0) {
            return null;
        } else {
            return indicators.get(0).getSharedRanges();
        }
    }

    public double getMinValue() {
        return minValue;
    }

    public void setOnIndicatorListRemoveListener(RemoveListener listener) {
        this.removeListener = listener;
    }

    public Bounds getBounds() {
        return bounds;
    }

    public int getViewingCount() {
        return viewingCount;
    }

    public void applyLabels(SeriesCollection series) {
        // String.valueOf turns a missing region id into the text null; it is parsed only when
        // chart_region_added is true, so the id must then be numeric.
        String region = String.valueOf(dataSet.getParent().getAttribute("chart_region_id"));
        boolean regionAdded = false;

        if (dataSet.getParent().getAttribute("chart_region_added") != null) {
            regionAdded = (Boolean) dataSet.getParent().getAttribute("chart_region_added");
        }

        for (BaseIndicator indicator : indicators) {
            Chart chart = indicator.getData();

            int index = chart.getDataIndex();
            boolean complete = chart.isComplete();

            // With a region added, every indicator uses series index region id - 1, so "3" gives
            // 2. Otherwise the chart's data index is the index, and types 4051 and 4052 get no
            // series.
            if (regionAdded) {
                index = Integer.parseInt(region) - 1;
            } else {
                if (indicator.getTypeId() == 4051 || indicator.getTypeId() == 4052) {
                    continue;
                }
            }

            // The complete flag and the chosen index select the series from the collection, which
            // the indicator then keeps.
            indicator.setSeries(series.getSeries(complete, index));
        }
    }

    /**
     * Removes without notifying the listener, unlike onIndicatorRemoved, so onAllRemoved is not
     * sent even when the list empties.
     */
    public void removeIndicator(BaseIndicator indicator) {
        indicators.remove(indicator);
    }

    /**
     * Removes by list position; later indicators shift down by one.
     */
    public void removeIndicatorAt(int index) {
        indicators.remove(index);
    }

    /**
     * Stores the end index and hands it to each indicator as its count.
     */
    public void setEndIndex(int value) {
        this.endIndex = value;
        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(i).setCount(this.endIndex);
        }
    }

    /**
     * Stores the first index and copies it into each listed indicator.
     */
    public void setFirstIndex(int value) {
        this.firstIndex = value;
        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(i).setFirstIndex(this.firstIndex);
        }
    }

}
