/*
 * Plots one line from SeriesMath.movingAverageDifference over the close column, using two periods
 * read from params. readParams reads the periods and then rebuilds the label, and resetState
 * recomputes the line from the current units.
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

public class DoubleSmoothedIndicator extends LineIndicator {
    public int secondPeriod;
    public int firstPeriod;

    public DoubleSmoothedIndicator(ChartNode node, Paint paint, int dataIndex, int arrayIndex) {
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
        // The label lists the first period and then the second, e.g. text[12, 26].
        param.name = dataTexts.get(0) + "[" + firstPeriod + ", " + secondPeriod + "]";
        params.add(param);

        indicatorData.setParameters(params);
    }
    @Override
    public void resetState() {
        UnitData[] units = dataSet.getSeries().getUnits();

        // Clears old values so every early return leaves nothing drawn.
        indicatorData.loadFromUnits(null);

        if(units == null) {
            return;
        }
        if(units.length == 0) {
            return;
        }

        // If either period is below 1, the indicator stays empty.
        if(secondPeriod < 1 || firstPeriod < 1) {
            return;
        }

        // close price series
        double[] smoothingData = SeriesMath.movingAverageDifference(dataSet.getSeries().getColumn(3), secondPeriod, firstPeriod);

        indicatorData.setSingleColumn(smoothingData);
    }


    @Override
    public int getTypeId() {
        return IndicatorCodes.MACD_CODE;
    }

    @Override
    public void readParams() {
        // Index 1 feeds secondPeriod and index 0 feeds firstPeriod. Both must be set before
        // initPaint, because it builds the label from them.
        this.secondPeriod = params.get(1).intValue();
        this.firstPeriod = params.get(0).intValue();

        initPaint();
    }
}
