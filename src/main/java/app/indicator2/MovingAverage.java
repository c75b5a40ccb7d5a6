/*
 * Computes one simple moving average of column 3 and labels it with its period. The offset given
 * at construction is passed to the base class. It also selects which entry of params holds the
 * period and shifts the type id.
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

public class MovingAverage extends LineIndicator {
    public int period;
    public int offset;

    @SuppressWarnings("unchecked")
    public MovingAverage(ChartNode node, Paint paint, int dataIndex, int offset) {
        super(node, paint, dataIndex, offset);
        // this.offset is still 0 here, so getTypeId() gives 2001 and the group is always 2000.
        int groupId = getTypeId() - getTypeId()%10;
        dataTexts = (ArrayList<String>)ChartSettings.getInstance().getNestedValue(boardTexts,
                new String[] {String.valueOf(groupId), "DataText"});
        // Set before readParams, because the period is read from params at this index.
        this.offset = offset;
        drawEnabled = true;
        readParams();
    }

    @Override
    public void initPaint() {
        ArrayList<SeriesParameter> headers = new ArrayList<>();
        SeriesParameter header1 = new SeriesParameter();
        header1.name = dataTexts.get(0) + "[" + period + "]";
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
            indicatorData.loadFromUnits(null);
            return;
        }
        // A zero period clears the line, and a null average result also leaves it cleared.
        if (period == 0) {
            indicatorData.loadFromUnits(null);
            return;
        }
        double closeSeries[] = dataSet.getSeries().getColumn(3);
        double[] series = SeriesMath.simpleMovingAverage(closeSeries, period);

        if (series == null) {
            return;
        }

        indicatorData.setSingleColumn(series);
    }

    @Override
    public int getTypeId() {
        // E.g. offset 2 gives the MA code plus 3, and offset 0 gives plus 1.
        return offset + IndicatorCodes.MA_CODE + 1;
    }


    @Override
    public void readParams() {
        // E.g. offset 2 reads the period from params entry 2.
        period = params.get(offset).intValue();
        initPaint();
    }
}
