/*
 * Computes the middle envelope line as a simple moving average of column 3 over period, and
 * formats its header and info-board labels from texts stored in ChartSettings. Both text lists are
 * loaded in the constructor before readParams, which calls initPaint. The multiplier only appears
 * in labels, while EnvelopeLimit scales this line up and down by a percentage.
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

public class Envelope extends LineIndicator {
    public int period;
    public double multiplier;

    @SuppressWarnings("unchecked")
    public Envelope(ChartNode node, Paint paint, int dataIndex, int arrayIndex) {
        super(node, paint, dataIndex, arrayIndex);
        // Rounds the type id down to its group of ten, which keys both text lists.
        int groupId = getTypeId() - getTypeId() % 10;
        dataTexts = (ArrayList<String>)ChartSettings.getInstance().getNestedValue(boardTexts,
                new String[] {String.valueOf(groupId), "DataText", "Envelope"});

        infoTexts = (ArrayList<String>)ChartSettings.getInstance().getNestedValue(boardTexts,
                new String[] {String.valueOf(groupId), "InforBoardText", "Envelope"});

        drawEnabled = true;
        jisuType = true;
        readParams();
    }

    @Override
    public void initPaint() {
        ArrayList<SeriesParameter> headers = new ArrayList<>();
        SeriesParameter header1 = new SeriesParameter();
        // %.01f prints the multiplier with one decimal, e.g. 2.5 as 2.5 and 3 as 3.0.
        header1.name = String.format("%s[%s:%d, %s:%.01f] %s",
                dataTexts.get(0),
                dataTexts.get(1), period,
                dataTexts.get(2), multiplier,
                dataTexts.get(3));
        headers.add(header1);
        indicatorData.setParameters(headers);
    }

    @Override
    public void resetState() {
        UnitData dataUnits[] = dataSet.getSeries().getUnits();
        // Clearing first means each early return below leaves an empty result rather than the
        // values from an earlier run.
        indicatorData.loadFromUnits(null);
        if (dataUnits == null) {
            return;
        }
        if (dataUnits.length == 0) {
            indicatorData.loadFromUnits(null);
            return;
        }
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
        return IndicatorCodes.ENVELOPE_CODE;
    }

    @Override
    public String[] getValueNames() {
        // Uses the info texts loaded once in the constructor, with the period and the one-decimal
        // multiplier placed between them.
        String string = String.format("%s[%d, %.01f] %s",
                infoTexts.get(0),
                period, multiplier,
                infoTexts.get(1));
        return new String[]{string};
    }

    @Override
    public void readParams() {
        period = params.get(0).intValue();
        // Parameter 0 is the period and parameter 1 the multiplier.
        multiplier = params.get(1).doubleValue();
        initPaint();
    }
}
