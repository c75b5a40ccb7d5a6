/*
 * Plots a histogram of a difference line minus its own signal line. The difference line is
 * SeriesMath.movingAverageDifference of the close column with the slow and fast periods. The
 * signal line is an exponential or weighted average of it, chosen once at construction from the
 * node's "indicator_weighted_ma" attribute. readParams reads the three periods and rebuilds the
 * label.
 */
package app.indicator3;

import android.graphics.Paint;

import app.chart.SeriesParameter;
import app.chart.UnitData;
import app.chart.display.SeriesMath;
import chart.indicator.ColumnIndicator;
import chart.store.ChartNode;
import chart.store.ChartSettings;

import java.util.ArrayList;
import chart.constants.IndicatorCodes;

public class MacdHistogramIndicator extends ColumnIndicator {
    public int slowPeriod;
    public int fastPeriod;
    public int signalPeriod;
    /**
     * Set once in the constructor; a missing attribute means the exponential average is used.
     */
    public boolean isWeightedMA;

    public MacdHistogramIndicator(ChartNode node, Paint paint, int dataIndex, int arrayIndex) {
        super(node, paint, dataIndex, arrayIndex);

        this.dataTexts = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(boardTexts,
                new String[] { String.valueOf(this.getTypeId()-(this.getTypeId() % 10)), "DataText" });
        this.jisuType = true;

        this.isPrice = true;
        // The cast assumes the attribute, when present, holds a Boolean.
        this.isWeightedMA = node.getAttribute("indicator_weighted_ma") != null ? (Boolean) node.getAttribute("indicator_weighted_ma") : false;

        readParams();
    }
    @Override
    public void initPaint()
    {
        ArrayList<SeriesParameter> params = new ArrayList<>();
        SeriesParameter param = new SeriesParameter();
        // The label order is fast, slow, signal, e.g. text[12, 26, 9].
        param.name = String.format("%s[%d, %d, %d]", dataTexts.get(0), fastPeriod, slowPeriod, signalPeriod);
        params.add(param);

        indicatorData.setParameters(params);
    }
    @Override
    public void resetState() {
        UnitData[] units = dataSet.getSeries().getUnits();
        indicatorData.loadFromUnits(null);

        if(units == null) {
            return;
        }
        int count = units.length;
        if(count == 0) {
            return;
        }
        // Only the slow and fast periods are checked here.
        if(slowPeriod < 1 || fastPeriod < 1) {
            return;
        }

        double[] r = new double[count];

        // close price series
        double[] source = dataSet.getSeries().getColumn(3);
        if(source == null) {
            return;
        }
        // The signal line below is computed from this difference line, not from the close column.
        source = SeriesMath.movingAverageDifference(source, slowPeriod, fastPeriod);
        if(source == null) {
            return;
        }
        double[] _lineSource = null;
        if(!this.isWeightedMA) {
            _lineSource = SeriesMath.exponentialMovingAverage(source, signalPeriod);
        }
        else {
            _lineSource = SeriesMath.weightedMovingAverage(source, signalPeriod);
        }
        if(_lineSource == null) {
            return;
        }

        // Both input arrays are indexed up to count, so each must have at least as many entries as
        // there are units.
        for(int i = 0;i < count;i++) {
            // A -1E20 in either input is copied through instead of being subtracted, e.g. 1.5 and
            // 1.2 give 0.3, but a signal of -1E20 gives -1E20.
            if(source[i] == -1E20 || _lineSource[i] == -1E20) {
                r[i] = -1E20;
            }
            else {
                r[i] = source[i] - _lineSource[i];
            }
        }

        indicatorData.setSingleColumn(r);
    }
    @Override
    public int getTypeId() {
        return IndicatorCodes.MACD_OSC_CODE;
    }

    @Override
    public void readParams() {
        // Index 0 is fast, 1 is slow and 2 is signal.
        this.slowPeriod = params.get(1).intValue();
        this.fastPeriod = params.get(0).intValue();
        this.signalPeriod = params.get(2).intValue();

        initPaint();
    }
}
