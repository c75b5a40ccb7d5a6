/*
 * Computes one envelope line, upper or lower, by scaling each value of an Envelope middle line by
 * one plus or minus percent over 100. It reads the base indicator's column 0, so the Envelope must
 * be computed first, and points the base marks with -1e20 stay missing. The upper flag, set before
 * readParams, chooses the label, the info text, the formula and the type id.
 */
package app.indicator2;

import android.graphics.Paint;

import java.util.ArrayList;

import app.chart.DataMatrix;
import app.chart.SeriesParameter;
import app.chart.UnitData;
import chart.indicator.LineIndicator;
import chart.store.ChartNode;
import chart.store.ChartSettings;
import chart.constants.IndicatorCodes;

public class EnvelopeLimit extends LineIndicator {
    public int period;
    public double percent;
    public Envelope baseIndicator;
    public boolean upper;

    @SuppressWarnings("unchecked")
    public EnvelopeLimit(ChartNode node, Paint paint, int dataIndex, int arrayIndex,
                         Envelope indicator, boolean upp) {
        super(node, paint, dataIndex, arrayIndex);
        // upper is still false here, so getTypeId() gives 3002. Both 3001 and 3002 round to group
        // 3000.
        int groupId = getTypeId() - getTypeId() % 10;
        dataTexts = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(boardTexts,
                new String[]{String.valueOf(groupId), "DataText", "EnvelopeLimit"});

        infoTexts = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(boardTexts,
                new String[]{String.valueOf(groupId), "InforBoardText", "EnvelopeLimit"});

        drawEnabled = true;
        jisuType = true;
        // upper must be set before readParams, because initPaint picks its header from it.
        upper = upp;
        baseIndicator = indicator;
        readParams();
    }

    @Override
    public void initPaint() {
        String string = (upper) ? dataTexts.get(0) : dataTexts.get(1);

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
        if (dataUnits.length == 0) {
            return;
        }
        // A period below 1 or a percent below 1, such as 0.5, leaves the line empty.
        if (period < 1 || percent < 1) {
            return;
        }
        DataMatrix baseDataLoader = baseIndicator.getDataMatrix();
        if (baseDataLoader == null) {
            return;
        }
        double baseIndicatorValues[] = baseDataLoader.getColumn(0);

        if (baseIndicatorValues == null) {
            return;
        }
        int count = baseIndicatorValues.length;
        // Every point starts as the missing marker, so only bars that have a base value are
        // filled.
        double dataSeries[] = new double[count];
        for (int i = 0; i < count; i++) {
            dataSeries[i] = -1e20;
        }

        if (upper) {
            for (int i = 0; i < count; i++) {
                double baseValue = baseIndicatorValues[i];
                if (baseValue != -1e20) {
                    // E.g. base 200 and percent 5 give 200 * 1.05 = 210 here and 200 * 0.95 = 190
                    // in the lower branch.
                    dataSeries[i] = baseValue * (1 + percent / (double) 100);
                }
            }
        } else {
            for (int i = 0; i < count; i++) {
                double baseValue = baseIndicatorValues[i];
                if (baseValue != -1e20) {
                    dataSeries[i] = baseValue * (1 - percent / (double) 100);
                }
            }
        }
        indicatorData.setSingleColumn(dataSeries);
    }

    @Override
    public int getTypeId() {
        // Upper gives the envelope code plus 1 and lower gives plus 2.
        return IndicatorCodes.ENVELOPE_CODE + ((!upper) ? 2 : 1);
    }

    @Override
    public String getLabel() {
        // Info text 0 labels the upper line and info text 1 the lower one.
        return (upper) ? infoTexts.get(0) : infoTexts.get(1);
    }

    @Override
    public void readParams() {
        period = params.get(0).intValue();
        // Parameter 0 is the period and parameter 1 the percent; here the period is only
        // range-checked, because the average itself comes from the base.
        percent = params.get(1).doubleValue();
        initPaint();
    }
}
