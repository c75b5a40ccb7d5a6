package app.indicator3;

import android.graphics.Paint;

import app.chart.SeriesParameter;
import app.chart.UnitData;
import app.chart.display.SeriesMath;
import chart.indicator.LineIndicator;
import chart.store.ChartNode;
import chart.store.ChartSettings;

import java.util.ArrayList;

/**
 * Simple moving average of the market series picked by the last digit of indicator_option, default
 * 4.
 */
public class SmoothedSeriesIndicator extends LineIndicator {
    public int period;
    public int periodOffset;

    public SmoothedSeriesIndicator(ChartNode param, Paint paint, int source, int resultOffset) {
        super(param, paint, source, resultOffset);

        // periodOffset is still 0 here, so getCode gives 6011 and the key is "6010". Any offset up
        // to 8 yields the same key.
        this.labels = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(settings,
                new String[] { String.valueOf(this.getCode()-(this.getCode() % 10)), "DataText" });
        // resultOffset picks both the period parameter and the code. Worked: offset 1 reads
        // paramValues[1] and gives code 6012.
        this.periodOffset = resultOffset;
        reload();
    }
    @Override
    public void initPaint()
    {
        ArrayList<SeriesParameter> params = new ArrayList<>();
        SeriesParameter param = new SeriesParameter();
        param.name = labels.get(0) + "[" + period + "]";
        params.add(param);

        matrix.setParameters(params);
    }
    @Override
    public void resetState() {
        UnitData[] units = market.current().getUnits();
        matrix.loadFromUnits(null);

        if(units == null) {
            return;
        }
        if(units.length == 0) {
            return;
        }
        if(period == 0) {
            return;
        }

        int traceType = node.getAttribute("indicator_option") != null ? ((Number) node.getAttribute("indicator_option")).intValue() : 4;
        traceType = traceType % 10;

        double[] smoothingData = SeriesMath.simpleMovingAverage(market.current().getSeries(traceType), this.period);

        // A null average clears the matrix, leaving no line.
        if(smoothingData == null) {
            matrix.loadFromUnits(null);
            return;
        }

        matrix.setSingleColumn(smoothingData);
    }
    @Override
    public void updateRange() {
        super.updateRange();

        // The offset is forced to zero after the base range update.
        this.offset = 0.0;
    }
    @Override
    public int getCode() {
        return periodOffset + 6010 + 1;
    }

    @Override
    public void reload() {
        this.period = ((Number) paramValues.get(this.periodOffset)).intValue();

        initPaint();
    }
}
