/*
 * Computes the middle Bollinger line as a simple moving average of column 3 of the chart series
 * over period. It also builds the header and info-board labels from text lists held in
 * ChartSettings. The constructor loads the data texts before readParams, because readParams ends
 * in initPaint, which formats those texts. resetState then fills the single output column from
 * which BollingerLimit reads its base values.
 */
package app.indicator2;

import android.graphics.Paint;

import java.util.ArrayList;

import app.chart.SeriesParameter;
import app.chart.UnitData;
import app.chart.display.SeriesMath;
import chart.indicator.LineIndicator;
import chart.store.ChartNode;
import chart.store.ChartSettings;
import chart.constants.IndicatorCodes;

public class BollingerBands extends LineIndicator {
    public int period;
    public double deviation;

    @SuppressWarnings("unchecked")
    public BollingerBands(ChartNode node, Paint paint, int dataIndex, int arrayIndex) {
        super(node, paint, dataIndex, arrayIndex);
        // Rounds the type id down to its group of ten, e.g. 3105 - 5 = 3100, and uses the result
        // as the key for this indicator's texts.
        int groupId = getTypeId() - getTypeId() % 10;
        dataTexts = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(
                boardTexts, new String[]{String.valueOf(groupId), "DataText", "Bollinger"});

        drawEnabled = true;
        jisuType = true;
        readParams();
    }

    @Override
    public void initPaint() {
        ArrayList<SeriesParameter> headers = new ArrayList<>();
        SeriesParameter header1 = new SeriesParameter();
        // The text list needs at least four entries, and the deviation is printed with no
        // decimals, so a deviation of 2.0 appears as 2.
        header1.name = String.format("%s[%s:%d, %s:%.0f] %s",
                dataTexts.get(0),
                dataTexts.get(1), period,
                dataTexts.get(2), deviation,
                dataTexts.get(3));
        headers.add(header1);
        indicatorData.setParameters(headers);
    }

    @Override
    public void resetState() {
        UnitData dataUnits[] = dataSet.getSeries().getUnits();
        if (dataUnits == null) {
            indicatorData.loadFromUnits(null);
            return;
        }
        if (dataUnits.length == 0) {
            indicatorData.loadFromUnits(null);
            return;
        }
        // A period of 0 clears the output instead of asking for a zero-length average; null or
        // empty units are cleared the same way.
        if (period == 0) {
            indicatorData.loadFromUnits(null);
            return;
        }
        double closeSeries[] = dataSet.getSeries().getColumn(3);
        double[] series = SeriesMath.simpleMovingAverage(closeSeries, period);
        indicatorData.setSingleColumn(series);
    }

    @Override
    public int getTypeId() {
        return IndicatorCodes.BOLLINGER_CODE;
    }

    @SuppressWarnings("unchecked")
    @Override
    public String[] getValueNames() {
        // The info texts are fetched again on every call, under the group's InforBoardText key,
        // rather than kept from the constructor.
        int groupId = getTypeId() - getTypeId() % 10;
        infoTexts = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(boardTexts,
                new String[]{String.valueOf(groupId), "InforBoardText"});

        String string = String.format("%s[%d, %.0f] %s",
                infoTexts.get(0),
                period, deviation,
                infoTexts.get(1));
        return new String[]{string};
    }

    @Override
    public void readParams() {
        // Parameter 0 is the period and parameter 1 the deviation, read as a float and widened to
        // double; here the deviation only appears in labels.
        period = params.get(0).intValue();
        deviation = (double) params.get(1).floatValue();
        initPaint();
    }
}
