/*
 * Plots, as columns, the percent gap between a short and a long simple moving average of column 4
 * of the units. readParams reads both periods from params and rebuilds the label. resetState
 * builds both averages over the same input and turns each index pair into a percentage of the
 * short average.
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

public class MovingAverageGapIndicator extends ColumnIndicator {
    public int shortPeriod;
    public int longPeriod;

    public MovingAverageGapIndicator(ChartNode node, Paint paint, int dataIndex, int arrayIndex) {
        super(node, paint, dataIndex, arrayIndex);

        this.dataTexts = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(boardTexts,
                new String[] { String.valueOf(this.getTypeId()-(this.getTypeId() % 10)), "DataText" });
        this.jisuType = true;

        readParams();
    }
    @Override
    public void initPaint()
    {
        ArrayList<SeriesParameter> params = new ArrayList<>();
        SeriesParameter param = new SeriesParameter();
        param.name = String.format("%s[%d, %d]", dataTexts.get(0), shortPeriod, longPeriod);
        params.add(param);

        indicatorData.setParameters(params);
    }
    @Override
    public void resetState() {
        UnitData[] datas = dataSet.getSeries().getUnits();
        indicatorData.loadFromUnits(null);

        if(datas == null) {
            return;
        }
        int count = datas.length;
        if(count == 0) {
            return;
        }
        // If either period is below 1, the indicator stays empty after the clear above.
        if(shortPeriod >= 1 && longPeriod >= 1) {
            double[] target = new double[count];
            for(int i = 0;i < target.length;i++) {
                target[i] = datas[i].values[4];
            }

            // Both averages run over the same target, so their entries line up by index.
            double[] shortMA = SeriesMath.simpleMovingAverage(target, this.shortPeriod);
            if(shortMA == null) {
                return;
            }
            double[] longMA = SeriesMath.simpleMovingAverage(target, this.longPeriod);
            if(longMA == null) {
                return;
            }

            double[] result = new double[count];
            // E.g. a short average of 110 and a long average of 100 give (110 - 100) * 100 / 110 ≈
            // 9.09. A short average of 0 makes the ratio NaN or infinite, and that slot becomes 0.
            for(int i = 0;i < result.length;i++) {
                // 등락률 = (단기이평 - 장기이평)*100/단기이평
                if(!Double.isNaN((shortMA[i] - longMA[i]) * 100.0 / shortMA[i]) && !Double.isInfinite((shortMA[i] - longMA[i]) * 100.0 / shortMA[i])) {
                    // Averages at or beyond ±1E20 are treated as having no value and give 0 rather
                    // than a huge percentage.
                    if(shortMA[i] <= -1E20 || longMA[i] <= -1E20 || shortMA[i] >= 1E20 || longMA[i] >= 1E20) {
                        result[i] = 0;
                        continue;
                    }
                    result[i] = (shortMA[i] - longMA[i]) * 100.0 / shortMA[i];
                }
                else {
                    result[i] = 0;
                }
            }

            indicatorData.setSingleColumn(result);
        }
    }
    @Override
    public int getTypeId() {
        return IndicatorCodes.VOLUME_OSC_CODE;
    }

    @Override
    public void readParams() {
        // Index 0 is the short period and index 1 is the long one; initPaint then shows them in
        // that order.
        this.shortPeriod = params.get(0).intValue();
        this.longPeriod = params.get(1).intValue();

        initPaint();
    }
}
