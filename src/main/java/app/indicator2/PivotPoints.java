/*
 * Computes one pivot line per bar from the previous bar's values at indexes 1, 2 and 3, using one
 * of five formulas chosen by pivotType. The constructor's offset argument becomes pivotType, which
 * also selects the label from the info texts and shifts the type id. readParams has no numbers to
 * read and only rebuilds the header.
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

public class PivotPoints extends LineIndicator {
    public static final int STANDARD = 0;
    public static final int FIBONACCI = 1;
    public static final int WOODIE = 2;
    public static final int CAMARILLA = 3;
    public static final int DEMARK = 4;

    public int pivotType;

    @SuppressWarnings("unchecked")
    public PivotPoints(ChartNode node, Paint paint, int dataIndex, int offset) {
        super(node, paint, dataIndex, offset);
        // pivotType is still 0 here, so getTypeId() gives 3200 for every type.
        int groupId = getTypeId() - getTypeId() % 10;
        infoTexts = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(boardTexts,
                new String[]{String.valueOf(groupId), "InforBoardText"});

        // pivotType is set after the text lookup and before readParams, because initPaint reads
        // the label at this index.
        pivotType = offset;
        drawEnabled = true;
        readParams();
    }

    @Override
    public void initPaint() {
        ArrayList<SeriesParameter> headers = new ArrayList<>();
        SeriesParameter header1 = new SeriesParameter();
        header1.name = getCurrentText();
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

        // each value is computed from the previous bar
        double series[] = new double[count];
        // Bar 0 has no previous bar and gets the missing marker; any pivotType outside 0 to 4
        // leaves the remaining bars at 0.0.
        series[0] = -1e20;
        if (pivotType == STANDARD) {
            for (int i = 1; i < count; i++) {
                // The base pivot is the mean of the three values, e.g. values 9, 12 and 11 at
                // indexes 1, 2 and 3 give 32 / 3 ≈ 10.67.
                series[i] = (dataUnits[i - 1].values[3] + dataUnits[i - 1].values[1] + dataUnits[i - 1].values[2]) / (double) 3;
            }
        } else if (pivotType == FIBONACCI) {
            for (int i = 1; i < count; i++) {
                // Twice the pivot minus value 2, e.g. 21.33 - 12 = 9.33 with the numbers above.
                series[i] = (dataUnits[i - 1].values[3] + dataUnits[i - 1].values[1] + dataUnits[i - 1].values[2]) * (double) 2 / (double) 3 - dataUnits[i - 1].values[2];
            }
        } else if (pivotType == CAMARILLA) {
            for (int i = 1; i < count; i++) {
                // Twice the pivot minus value 1, e.g. 21.33 - 9 = 12.33.
                series[i] = (dataUnits[i - 1].values[3] + dataUnits[i - 1].values[1] + dataUnits[i - 1].values[2]) * (double) 2 / (double) 3 - dataUnits[i - 1].values[1];
            }
        } else if (pivotType == WOODIE) {
            for (int i = 1; i < count; i++) {
                // The pivot plus value 1 minus value 2, e.g. 10.67 + 9 - 12 = 7.67.
                series[i] = (dataUnits[i - 1].values[3] + dataUnits[i - 1].values[1] + dataUnits[i - 1].values[2]) / (double) 3 + dataUnits[i - 1].values[1] - dataUnits[i - 1].values[2];
            }
        } else if (pivotType == DEMARK) {
            for (int i = 1; i < count; i++) {
                // The pivot minus value 1 plus value 2, e.g. 10.67 - 9 + 12 = 13.67.
                series[i] = (dataUnits[i - 1].values[3] + dataUnits[i - 1].values[1] + dataUnits[i - 1].values[2]) / (double) 3 - dataUnits[i - 1].values[1] + dataUnits[i - 1].values[2];
            }
        }
        indicatorData.setSingleColumn(series);
    }

    @Override
    public int getTypeId() {
        // E.g. pivotType 3 gives the pivot code plus 3.
        return pivotType + IndicatorCodes.PIVOT_CODE;
    }

    @Override
    public String getLabel() {
        // The info text list needs one entry per pivot type, since it is indexed by pivotType.
        return infoTexts.get(pivotType);
    }

    @Override
    public void readParams() {
        initPaint();
    }

    public final String getCurrentText() {
        // Returns the same text as getLabel, and initPaint uses it as the header name.
        return infoTexts.get(pivotType);
    }
}
