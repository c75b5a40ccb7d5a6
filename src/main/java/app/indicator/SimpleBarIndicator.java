/*
 * Feeds a single-parameter LineIndicator with value 3 of each unit from the data set's series. The
 * constructor fetches data names under the group of its type id and readParams names the one
 * parameter. resetState rebuilds the series each time from fresh units, building new UnitData
 * objects that keep date and time but carry only that one value. Nothing here computes colors;
 * drawing and range handling are inherited.
 */
package app.indicator;

import android.graphics.Paint;

import java.util.ArrayList;

import chart.indicator.LineIndicator;
import app.chart.SeriesParameter;
import app.chart.UnitData;
import chart.store.ChartNode;
import chart.store.ChartSettings;
import chart.constants.IndicatorCodes;

public class SimpleBarIndicator extends LineIndicator {
    public SimpleBarIndicator(ChartNode node, Paint paint, int dataIndex, int arrayIndex) {
        super(node, paint, dataIndex, arrayIndex);

        // Group 20 selects the data names under key 20.
        int groupId = getTypeId() - getTypeId() % 10;
        dataTexts = (ArrayList)ChartSettings.getInstance().getNestedValue(
                boardTexts, new String[] {String.valueOf(groupId), "DataText"});

        jisuType = true;

        readParams();
    }

    @Override
    public void initPaint() {
        ArrayList<SeriesParameter> baseParams = new ArrayList<SeriesParameter>();

        SeriesParameter param0 = new SeriesParameter();
        // Only entry 0 of dataTexts is read, so one name is enough.
        param0.name = dataTexts.get(0);
        baseParams.add(param0);

        indicatorData.setParameters(baseParams);
    }

    @Override
    public void resetState() {
        // pull very latest units
        UnitData[] units = dataSet.getSeries().getUnits();
        // Null or empty units both reach loadFromUnits as null.
        if (units == null) {
            units = null;

        } else {
            if (units.length == 0) {
                units = null;

            } else {
                // keep only the close value of each unit
                UnitData[] params = new UnitData[units.length];

                for (int i = 0; i < params.length; i++) {
                    // Each source unit needs at least four values. New UnitData objects are built,
                    // so the source units are not changed.
                    UnitData unit = new UnitData(units[i].values[3]);
                    unit.date = units[i].date;
                    unit.time = units[i].time;

                    params[i] = unit;
                }

                units = params;
            }
        }

        indicatorData.loadFromUnits(units);
    }


    @Override
    public int getTypeId() {
        return IndicatorCodes.MAIN_LINE_CODE;
    }

    @Override
    public String getLabel() {
        String label = (String)config.getAttribute("indicator_label");
        if (label == null || label.equals("null") || label.length() == 0) {
            label = dataSet.getCodeName();
        }

        return label;
    }

    @Override
    public void readParams() {
        // readParams here only names the parameter; unlike the candle indicators it builds no
        // color indexes.
        abstractTick = false;
        initPaint();
    }
}
