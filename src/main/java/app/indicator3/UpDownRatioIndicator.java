/*
 * Computes a volume ratio over a rolling window. Each bar's column 4 value goes into an up, down
 * or unchanged list, depending on how its column 3 compares with the previous bar's. Each point is
 * (up + half of unchanged) / (down + half of unchanged) * 100 over the last period bars.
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

public class UpDownRatioIndicator extends LineIndicator {
    public int period;
    public UpDownRatioIndicator(ChartNode node, Paint paint, int dataIndex, int arrayIndex) {
        super(node, paint, dataIndex, arrayIndex);

        dataTexts = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(boardTexts,
                new String[] { String.valueOf(this.getTypeId()-(this.getTypeId() % 10)), "DataText" });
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
        if(period == 0) {
            return;
        }

        double[] upList = new double[count];
        double[] downList = new double[count];
        double[] sameList = new double[count];
        // Index 0 has no previous bar, so it stays 0 in all three lists.
        for(int i = 1;i < count;i++) {
            if(units[i].values[3] > units[i-1].values[3]) {
                upList[i] = units[i].values[4];
            }
            else if(units[i].values[3] < units[i-1].values[3]) {
                downList[i] = units[i].values[4];
            }
            else {
                sameList[i] = units[i].values[4];
            }
        }

        // Slots before index period keep -1E20.
        double[] result = new double[count];
        for(int i = 0;i < count;i++) {
            result[i] = -1E20;
        }

        double sumUp;
        double sumDown;
        double sumSame;
        for(int i = period;i < count;i++) {
            sumUp = 0.0;
            sumDown = 0.0;
            sumSame = 0.0;
            // The window covers bars i - period + 1 through i.
            for(int j = 0;j < period;j++) {
                sumUp += upList[i-j];
                sumDown += downList[i-j];
                sumSame += sameList[i-j];
            }
            // A zero denominator gives 0 rather than an infinite ratio.
            if(sumDown + (sumSame / 2.0) == 0) {
                result[i] = 0.0;
            }
            else {
                // E.g. up 200, down 100 and unchanged 50 give (200 + 25) / (100 + 25) * 100 = 180.
                result[i] = (sumUp + (sumSame * 0.5)) / (sumDown + (sumSame * 0.5)) * 100.0;
            }
        }

        indicatorData.setSingleColumn(result);
    }
    @Override
    public int getTypeId() {
        return IndicatorCodes.VR_CODE;
    }

    @Override
    public void readParams() {
        // The period is params index 0 and must be set before initPaint builds the label.
        this.period = params.get(0).intValue();

        initPaint();
    }
}
