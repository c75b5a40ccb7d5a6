/*
 * Plots a simple moving average of one series column, chosen by the ones digit of
 * "indicator_option". The constructor's resultOffset serves three purposes: it is the array index
 * passed to the base class, the index of this line's period in params, and a shift on the type id.
 * This lets several such lines share one params list.
 */
package app.indicator3;

import android.graphics.Paint;

import app.chart.SeriesParameter;
import app.chart.UnitData;
import app.chart.display.SeriesMath;
import chart.indicator.LineIndicator;
import chart.store.ChartNode;
import chart.store.ChartSettings;

import java.util.ArrayList;
import chart.constants.IndicatorCodes;

public class SmoothedSeriesIndicator extends LineIndicator {
    public int period;
    public int periodOffset;

    public SmoothedSeriesIndicator(ChartNode node, Paint paint, int dataIndex, int resultOffset) {
        super(node, paint, dataIndex, resultOffset);

        this.dataTexts = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(boardTexts,
                new String[] { String.valueOf(this.getTypeId()-(this.getTypeId() % 10)), "DataText" });
        this.periodOffset = resultOffset;
        readParams();
    }
    @Override
    public void initPaint()
    {
        ArrayList<SeriesParameter> params = new ArrayList<>();
        SeriesParameter param = new SeriesParameter();
        param.name = dataTexts.get(0) + "[" + period + "]";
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
        if(units.length == 0) {
            return;
        }
        // Only a zero period is rejected here.
        if(period == 0) {
            return;
        }

        int traceType = config.getAttribute("indicator_option") != null ? ((Number) config.getAttribute("indicator_option")).intValue() : 4;
        // Only the ones digit picks the column, e.g. option 34 uses column 4; an unset option
        // counts as 4.
        traceType = traceType % 10;

        double[] smoothingData = SeriesMath.simpleMovingAverage(dataSet.getSeries().getColumn(traceType), this.period);

        if(smoothingData == null) {
            indicatorData.loadFromUnits(null);
            return;
        }

        indicatorData.setSingleColumn(smoothingData);
    }
    @Override
    public void updateRange() {
        super.updateRange();

        // Drops the lower padding that super.updateRange set.
        this.minPadding = 0.0;
    }
    @Override
    public int getTypeId() {
        // E.g. an offset of 0 gives VOLUME_MA_CODE + 1, and an offset of 1 gives VOLUME_MA_CODE +
        // 2.
        return periodOffset + IndicatorCodes.VOLUME_MA_CODE + 1;
    }

    @Override
    public void readParams() {
        // Reads the period at this line's own offset in params.
        this.period = params.get(this.periodOffset).intValue();

        initPaint();
    }
}
