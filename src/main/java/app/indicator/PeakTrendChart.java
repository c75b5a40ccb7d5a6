/*
 * Turns column 3 of the series into a chain of up and down segments and labels the chart with the
 * level the current move must cross to turn. Each segment runs from one value to a later one and
 * is dated at the unit where it ends. The constructor reads the text lists, then readParams and
 * initPaint name the two output series. resetState builds the segments and lastExtreme together,
 * updateRange widens the vertical range to both ends of every segment, and getLabel formats
 * lastExtreme. A move against the current trend counts only when it breaks past the oldest of the
 * last three stored pivots, or, with fewer stored, past the extreme end of the last four segments.
 */
package app.indicator;

import android.graphics.Paint;

import app.chart.SeriesParameter;
import app.chart.UnitData;
import chart.indicator.ColumnIndicator;
import chart.store.ChartNode;
import chart.store.ChartSettings;

import java.util.ArrayList;
import chart.constants.IndicatorCodes;

public class PeakTrendChart extends ColumnIndicator{
    /**
     * Set at the end of each full resetState run: while falling it is the level a rise must exceed
     * to turn up, while rising the level a fall must drop below, and 0 when no rise or fall was
     * ever found.
     */
    public double lastExtreme;

    /**
     * Trend states used by resetState; the trend starts flat and, once it leaves, only switches
     * between up and down.
     */
    public final int TREND_UP = 1;
    public final int TREND_FLAT = 0;
    public final int TREND_DOWN = -1;

    public PeakTrendChart(ChartNode node, Paint paint, int dataIndex, int arrayIndex){
        super(node, paint, dataIndex, arrayIndex);
        // Texts are keyed by the type id with its last digit removed, so an id of 57 would read
        // key "50".
        dataTexts = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(this.boardTexts, new String[] { String.valueOf((this.getTypeId() - this.getTypeId() % 10)),"DataText" });
        labelTexts = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(this.boardTexts, new String[] { String.valueOf((this.getTypeId() - this.getTypeId() % 10)),"LabelText" });
        isPrice = true;
        // readParams runs last because initPaint reads dataTexts, which must already be loaded.
        readParams();
    }

    @Override
    public void readParams() {
        jisuType = false;

        initPaint();
    }

    @Override
    public void initPaint() {
        ArrayList<SeriesParameter> seriesArguments = new ArrayList<SeriesParameter>();

        SeriesParameter argument = new SeriesParameter();
        // dataTexts must hold at least two entries, or get throws.
        argument.name = dataTexts.get(0);
        seriesArguments.add(argument);
        argument = new SeriesParameter();
        argument.name = dataTexts.get(1);
        seriesArguments.add(argument);

        indicatorData.setParameters(seriesArguments);
    }

    @Override
    public void resetState() {
        ArrayList<UnitData> resultData = new ArrayList<UnitData>();

        // Each early exit passes null to loadFromUnits instead of leaving the previous result in
        // place.
        UnitData[] sourceChainData = dataSet.getSeries().getUnits();
        if (sourceChainData == null) {
            indicatorData.loadFromUnits(null);
            return;
        }
        final int seriesCount = sourceChainData.length;
        if (seriesCount == 0) {
            indicatorData.loadFromUnits(null);
            return;
        }

        // At least two values from the first valid one are needed: with 10 units and k at 8 there
        // is one step to compare, with k at 9 there is none.
        int k = firstValidIndex(dataSet.getSeries().getColumn(3));
        if (k > seriesCount - 2) {indicatorData.loadFromUnits(null);return;}
        if (k > seriesCount - 2) {indicatorData.loadFromUnits(null);return;}

        // Each array is a three-slot window: slots fill in order, then shift left so index 0 is
        // the oldest of the three newest pivots.
        double[] ss = new double[3];   //只存前3条SellBuy线
        double[] bs = new double[3];  //只存前3条BuySell线
        // p0 is the value each new close is compared with, and p the start of the newest
        // same-direction segment; a rejected reversal leaves p0 untouched, so later values still
        // compare with the last accepted extreme.
        double p0 = sourceChainData[k].values[3];
        double p = 0;
        int trend = TREND_FLAT;
        int sn = 0;
        int bn = 0;
        double lowerBound = 0;
        double upperBound = 0;

        // For values 10, 11, 12, 11.5 from k, two rises add segments 10→11 and 11→12 and store 10
        // and 11 in bs; the fall to 11.5 is tested against the lowest end of those segments, 10,
        // fails and adds nothing, leaving p0 at 12 and lastExtreme at 10.
        for (int i = k + 1; i < seriesCount; ++i) {
            double close = sourceChainData[i].values[3];
            int comp = compare(p0, close);
            switch (comp) {
                case 0:
                    p0 = close;
                    break;

                case 1: //BuySell
                    if (trend == TREND_DOWN) {
                        // 下跌趋势中，只有突破近期高点才转为上涨
                        // With fewer than three stored pivots, the bound is the highest end of
                        // the last four segments, or -1E20 when there are none.
                        upperBound = sn == 3 ? ss[0] : segmentBound(resultData, true);
                        if (upperBound < close) {
                            // The turning segment starts at p rather than p0, so it reaches back
                            // over the newest same-direction segment, and that start becomes the
                            // only stored rise pivot.
                            resultData.add(createSegment(sourceChainData[i].date, sourceChainData[i].time, p, close));
                            bs[0] = p;
                            p0 = close;
                            trend = TREND_UP;
                            bn = 1;
                        }
                    } else {
                        // bn == 3 means the window is full, so the oldest pivot is dropped and p0
                        // goes in the last slot.
                        if (bn == 3) {
                            bs[0] = bs[1];
                            bs[1] = bs[2];
                            bs[2] = p0;
                        } else {
                            bs[bn++] = p0;
                        }

                        // p records this segment's start so that a later turn can begin from it.
                        p = p0;
                        resultData.add(createSegment(sourceChainData[i].date, sourceChainData[i].time, p0, close));
                        p0 = close;

                        trend = TREND_UP;
                    }
                    break;

                case -1: //SellBuy
                    if (trend == TREND_UP) {
                        // 上涨趋势中，只有跌破近期低点才转为下跌
                        // This mirrors the upward case: the lowest end of the last four
                        // segments, or 1E20 when there are none.
                        lowerBound = bn == 3 ? bs[0] : segmentBound(resultData, false);
                        // Mirrors the rise case: the turning segment starts at p and sn resets to
                        // 1 with that start as the only stored fall pivot.
                        if (lowerBound > close) {
                            resultData.add(createSegment(sourceChainData[i].date, sourceChainData[i].time, p, close));
                            ss[0] = p;
                            p0 = close;
                            trend = TREND_DOWN;
                            sn = 1;
                        }
                    } else {
                        if (sn == 3) {
                            ss[0] = ss[1];
                            ss[1] = ss[2];
                            ss[2] = p0;
                        } else {
                            ss[sn++] = p0;
                        }

                        resultData.add(createSegment(sourceChainData[i].date, sourceChainData[i].time, p0, close));
                        p = p0;
                        p0 = close;

                        trend = TREND_DOWN;
                    }
                    break;
            }
        }
        // The label shows the level a turn must cross, taken from the segments as they stand at
        // the end.
        if (trend == TREND_DOWN)
            lastExtreme = sn == 3 ? ss[0] : segmentBound(resultData, true);
        else if (trend == TREND_UP)
            lastExtreme = bn == 3 ? bs[0] : segmentBound(resultData, false);
        else
            lastExtreme = lowerBound;

        // Each segment becomes one unit with two values, start and end; the listener then gets the
        // segment count as both range arguments.
        indicatorData.loadFromUnits(resultData.toArray(new UnitData[0]));

        listener.onRangeChanged(0, resultData.size(), resultData.size());
    }
    @Override
    public void updateRange() {
        super.updateRange();

        // Values are null after an empty reset; otherwise both ends of every segment widen
        // maxValue and minValue as super.updateRange left them.
        double[][] values = indicatorData.getValues();
        if (values == null)
            return;

        for (int i = 0; i < values.length; ++i) {
            double segMax = Math.max(values[i][0], values[i][1]);
            double segMin = Math.min(values[i][0], values[i][1]);

            maxValue = Math.max(maxValue, segMax);
            minValue = Math.min(minValue, segMin);
        }
    }

    @Override
    public int getTypeId(){
        return IndicatorCodes.MAIN_SAMSUN_CODE;
    }

    /**
     * values[0] is where the segment starts and values[1] where it ends, matching the two series
     * named in initPaint.
     */
    public final UnitData createSegment(String date, String time, double from, double to) {
        UnitData segment = new UnitData();
        segment.values = new double[2];
        segment.values[0] = from;
        segment.values[1] = to;

        segment.date = date;
        segment.time = time;

        return segment;
    }
    /**
     * Returns 1 when next is greater, which is the opposite sign of a usual comparator. NaN on
     * either side gives 0.
     */
    public final int compare(double prev, double next) {
        if (prev > next)
            return -1;
        else if (prev < next)
            return 1;
        else
            return 0;
    }

    /**
     * The highest end (highest true) or the lowest end of the last four segments.
     */
    private double segmentBound(ArrayList<UnitData> segments, boolean highest) {
        // j != -1 stops the backward walk at index 0 when fewer than four segments exist, and for
        // an empty list the loop does not run.
        int last = segments.size() - 1;
        double bound = highest ? -1E20 : 1E20;
        for (int j = last; j != -1 && j >= last - 3; j--) {
            double[] v = segments.get(j).values;
            bound = highest ? Math.max(bound, Math.max(v[0], v[1])) : Math.min(bound, Math.min(v[0], v[1]));
        }
        return bound;
    }

    @Override
    public String getLabel(){
        // getValueFormat supplies the number format; the result is a leading space, the first
        // label text and the value in brackets.
        String strNom = String.format(getValueFormat(), lastExtreme);
        return String.format(" %s[%s]", labelTexts.get(0),strNom);

    }
}
