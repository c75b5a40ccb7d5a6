/*
 * Produces a one-column oscillator from each previous bar. A weighted price is built from that
 * bar's open, low, high and close, and then either its high or its low is subtracted. The boolean
 * chosen at construction picks the subtracted price, the header text and the type id. There are no
 * numeric parameters, so readParams only rebuilds the header.
 */
package app.indicator2;

import android.graphics.Paint;

import java.util.ArrayList;

import app.chart.SeriesParameter;
import app.chart.UnitData;
import chart.indicator.LineIndicator;
import chart.store.ChartNode;
import chart.store.ChartSettings;
import chart.constants.IndicatorCodes;

public class HeikinAshiOscillator extends LineIndicator {
    public boolean highDifference;

    @SuppressWarnings("unchecked")
    public HeikinAshiOscillator(ChartNode node, Paint paint, int dataIndex, int arrayIndex, boolean high) {
        super(node, paint, dataIndex, arrayIndex);
        // highDifference is still false here, so getTypeId() gives 2402. Both 2401 and 2402 round to
        // group 2400.
        int groupId = getTypeId() - getTypeId() % 10;
        dataTexts = (ArrayList<String>)ChartSettings.getInstance().getNestedValue(boardTexts,
                new String[] {String.valueOf(groupId), "DataText"});

        // Set after the text lookup and before readParams, so that initPaint sees the chosen side.
        highDifference = high;
        drawEnabled = true;
        readParams();
    }

    @Override
    public void initPaint() {
        String string = (highDifference) ? dataTexts.get(0) : dataTexts.get(1);

        ArrayList<SeriesParameter> headers = new ArrayList<>();
        SeriesParameter header1 = new SeriesParameter();
        header1.name = string;
        headers.add(header1);
        indicatorData.setParameters(headers);
    }

    @Override
    public void resetState() {
        UnitData dataUnits[] = dataSet.getSeries().getUnits();
        indicatorData.loadFromUnits(null);
        if (dataUnits == null) {
            return;
        }
        int count = dataUnits.length;
        if (count == 0) {
            return;
        }

        double series[] = new double[count];
        // Bar 0 has no previous bar and gets the missing marker.
        series[0] = -1e20;
        double haValue, openValue, highValue, lowValue, closeValue;
        // factor is 0.5; the integer division 1 / 2 would give 0, so the cast is needed.
        double factor = (double) 1 / 2;
        // each value is computed from the previous bar
        for (int i = 1; i < count; i++) {
            double[] values = dataSet.getSeries().getUnits()[i - 1].values;
            openValue = values[0];
            lowValue = values[1];
            highValue = values[2];
            closeValue = values[3];
            // The weights follow the bar's direction: a rising bar doubles the low, a falling bar
            // doubles the high and a flat bar doubles the close. E.g. open 10, low 9, high 12 and
            // close 11 is a rising bar, giving 0.5 * (18 + 12 + 11) = 20.5.
            if (closeValue > openValue) {
                haValue = factor * (2 * lowValue + highValue + closeValue);
            } else if (closeValue < openValue) {
                haValue = factor * (2 * highValue + lowValue + closeValue);
            } else {
                haValue = factor * (lowValue + highValue + 2 * closeValue);
            }
            if (highDifference) {
                // Continuing the example, the high side gives 20.5 - 12 = 8.5 and the low side
                // gives 20.5 - 9 = 11.5.
                series[i] = haValue - highValue;
            } else {
                series[i] = haValue - lowValue;
            }
        }

        indicatorData.setSingleColumn(series);
    }

    @Override
    public int getTypeId() {
        // A true flag maps to the upper code and false to the lower one.
        return (highDifference) ? IndicatorCodes.DEMARK_UPPER_CODE : IndicatorCodes.DEMARK_LOWER_CODE;
    }

    @Override
    public void readParams() {
        initPaint();
    }
}
