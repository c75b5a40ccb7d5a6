/*
 * Computes a rolling ratio from price flow. Each unit's typical price is the mean of columns 1, 2
 * and 3, and its flow is that price times column 4. Over the last period bars, flows of bars whose
 * typical price rose are summed as up and those that fell as down. Each point is then 100 - 100 /
 * (1 + up / down).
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

public class TypicalPriceRatioIndicator extends LineIndicator {
    public int period;

    public TypicalPriceRatioIndicator(ChartNode node, Paint paint, int dataIndex, int arrayIndex) {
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

        double[] typePriceList = new double[count];
        for(int i = 0;i < count;i++) {
            typePriceList[i] = (units[i].values[1] + units[i].values[2] + units[i].values[3]) / 3.0;
        }

        double[] tpXVList = new double[count];
        for(int i = 0;i < count;i++) {
            tpXVList[i] = typePriceList[i] * units[i].values[4];
        }

        double[] result = new double[count];
        for(int i = 0;i < count;i++) {
            // Slots before index period keep -1E20, since a full window with a previous bar is not
            // yet available.
            result[i] = -1E20;
        }

        double sumUp;
        double sumDown;

        // Starting at period keeps i - j - 1 at or above 0 for every bar in the window.
        for(int i = period;i < count;i++) {
            sumUp = 0.0;
            sumDown = 0.0;

            for(int j = 0;j < period;j++) {
                // Bars with unchanged typical prices add to neither sum.
                if(typePriceList[i-j] > typePriceList[i-j-1]) {
                    sumUp += tpXVList[i-j];
                }
                else if(typePriceList[i-j] < typePriceList[i-j-1]) {
                    sumDown += tpXVList[i-j];
                }
            }
            // A window with no falling flow gives 100.
            if(sumDown == 0.0) {
                result[i] = 100.0;
                continue;
            }

            // sumDown is reused to hold 1 + up / down, e.g. up 300 and down 100 give 4, so the
            // result is 100 - 25 = 75.
            sumDown = sumUp / sumDown + 1.0;

            // This is zero only when up / down is exactly -1.
            if(sumDown == 0.0) {
                result[i] = 0.0;
                continue;
            }

            result[i] = 100.0 - (100.0 / sumDown);
        }

        indicatorData.setSingleColumn(result);
    }
    @Override
    public int getTypeId() {
        return IndicatorCodes.MFI_CODE;
    }
    @Override
    public void readParams() {
        // The period is params index 0; initPaint then puts it in the label.
        this.period = params.get(0).intValue();

        initPaint();
    }
}
