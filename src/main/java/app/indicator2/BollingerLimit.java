/*
 * Computes one Bollinger band line, upper or lower, by shifting each value of a BollingerBands
 * middle line by deviation times the standard deviation of column 3 over period. The band is built
 * from the base's column 0, so the base indicator's data must be computed before this resetState
 * runs. Values the base marks with the -1e20 sentinel stay missing in the band. The upper flag
 * picks the label, the sign and the type id.
 */
package app.indicator2;

import android.graphics.Paint;

import java.util.ArrayList;

import app.chart.DataMatrix;
import app.chart.SeriesParameter;
import app.chart.UnitData;
import app.chart.display.SeriesMath;
import chart.indicator.LineIndicator;
import chart.store.ChartNode;
import chart.store.ChartSettings;
import chart.constants.IndicatorCodes;

public class BollingerLimit extends LineIndicator {
    public int period;
    public float deviation;
    public BollingerBands baseIndicator;
    public boolean upper;

    @SuppressWarnings("unchecked")
    public BollingerLimit(ChartNode node, Paint paint, int dataIndex, int arrayIndex,
                          BollingerBands indicator, boolean upp) {
        super(node, paint, dataIndex, arrayIndex);
        // upper is still false when this runs, so getTypeId() gives 3102. Both 3101 and 3102 round
        // down to group 3100.
        int groupId = getTypeId() - getTypeId() % 10;
        dataTexts = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(boardTexts,
                new String[]{String.valueOf(groupId), "DataText", "BollingerLimit"});

        upper = upp;
        baseIndicator = indicator;
        drawEnabled = true;
        readParams();
    }

    @Override
    public void initPaint() {
        // Entry 0 of the data texts names the upper line and entry 1 the lower one.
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
        if (period == 0) {
            return;
        }
        // Without base data there is nothing to offset, so the output stays cleared by the step
        // above.
        DataMatrix baseDataLoader = baseIndicator.getDataMatrix();
        if (baseDataLoader == null) {
            return;
        }
        double baseIndicatorValues[] = baseDataLoader.getColumn(0);
        if (baseIndicatorValues == null) {
            return;
        }
        // The band is as long as the base column, and the standard deviation series is read at the
        // same indexes, so it must be at least this long.
        int count = baseIndicatorValues.length;
        double dataSeries[] = new double[count];
        // Every point starts as missing, so bars for which the base has no value are not drawn.
        for (int i = 0; i < count; i++) {
            dataSeries[i] = -1e20;
        }

        double closeSeries[] = dataSet.getSeries().getColumn(3);
        double[] standardDevSeries = SeriesMath.standardDeviation(closeSeries, period);
        if (upper) {
            for (int i = 0; i < count; i++) {
                double baseValue = baseIndicatorValues[i];
                if (baseValue != -1e20) {
                    // E.g. base 100, deviation 2 and standard deviation 1.5 give 100 + 2 * 1.5 =
                    // 103 here and 97 in the lower branch.
                    dataSeries[i] = (baseValue) + deviation * standardDevSeries[i];
                }
            }
        } else {
            for (int i = 0; i < count; i++) {
                double baseValue = baseIndicatorValues[i];
                if (baseValue != -1e20) {
                    dataSeries[i] = baseValue - deviation * standardDevSeries[i];
                }
            }
        }

        indicatorData.setSingleColumn(dataSeries);
    }

    @Override
    public int getTypeId() {
        // Upper lines get the base code plus 1 and lower lines plus 2, so both share the group of
        // ten used for the text lookup.
        return IndicatorCodes.BOLLINGER_CODE + ((!upper) ? 2 : 1);
    }

    @Override
    public void readParams() {
        period = params.get(0).intValue();
        // The deviation stays a float and is widened when it is multiplied by the double standard
        // deviation.
        deviation = params.get(1).floatValue();
        initPaint();
    }
}
