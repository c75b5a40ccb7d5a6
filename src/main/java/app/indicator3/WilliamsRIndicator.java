/*
 * Computes a line where each point places the close, column 3, between the highest column 1 and
 * the lowest column 2 of the last period bars. The result is scaled to run from -100 at the low to
 * 0 at the high. readParams reads the period and rebuilds the label, and resetState recomputes
 * every point.
 */
package app.indicator3;

import android.graphics.Paint;

import app.chart.SeriesParameter;
import app.chart.UnitData;
import chart.indicator.LineIndicator;
import chart.store.ChartNode;
import chart.store.ChartSettings;

import java.util.ArrayList;
import chart.constants.IndicatorCodes;

public class WilliamsRIndicator extends LineIndicator {
    public int period;

    public WilliamsRIndicator(ChartNode node, Paint paint, int dataIndex, int arrayIndex) {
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
        int count = units.length;
        if(count == 0) {
            return;
        }
        // A period below 1 leaves the indicator empty.
        if(period < 1) {
            return;
        }

        double[] r = new double[count];
        // Slots before index period - 1 keep -1E20.
        for(int i = 0;i < r.length;i++) {
            r[i] = -1E20;
        }

        double max;
        double min;
        // The first full window ends at index period - 1.
        for(int i = period - 1;i < count;i++) {
            // These are the starting bounds for the scan and are reset for each window.
            max = -999999999.0;
            min = 999999999.0;
            for(int j = 0;j < period;j++) {
                max = Math.max(units[i-j].values[1], max);
                min = Math.min(units[i-j].values[2], min);
            }
            // A flat window, where high equals low, gives -100 instead of dividing by zero.
            if(max == min) {
                r[i] = -100.0;
            }
            else {
                // E.g. high 110, low 90 and close 105 give (15 / 20 * 100) - 100 = -25.
                r[i] = ((units[i].values[3] - min) / (max - min) * 100.0) - 100.0;
            }
        }

        indicatorData.setSingleColumn(r);
    }
    @Override
    public int getTypeId() {
        return IndicatorCodes.WILLIAMSR_CODE;
    }

    @Override
    public void readParams() {
        // The period is params index 0; initPaint then puts it in the label.
        this.period = params.get(0).intValue();

        initPaint();
    }
}
