/*
 * Carries the base line that ChangeIndicator.resetState writes into this indicator's data matrix.
 * It only reads its period and builds the legend label, so its own resetState is empty.
 */
package indicator;

import android.graphics.Paint;

import java.util.ArrayList;

import app.chart.SeriesParameter;
import chart.indicator.LineIndicator;
import chart.store.ChartNode;
import chart.store.ChartSettings;
import chart.constants.IndicatorCodes;

public class PriceBaseIndicator extends LineIndicator //기준선
{
    public int value;

    public PriceBaseIndicator(ChartNode node, Paint paint, int dataIndex, int arrayIndex) {
        super(node, paint, dataIndex, arrayIndex);

        dataTexts = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(
                boardTexts,
                new String[]{String.valueOf(getTypeId() - getTypeId() % 10), "DataText", "IlmokBase"});

        jisuType = true;
        readParams();
    }

    @Override
    public void initPaint() {
        ArrayList<SeriesParameter> parameters = new ArrayList<>();
        SeriesParameter param = new SeriesParameter();
        param.name = dataTexts.get(0) + "[" + value + "]";
        parameters.add(param);
        indicatorData.setParameters(parameters);
    }

    @Override
    public void resetState() {

    }

    @Override
    public int getTypeId() { return IndicatorCodes.ILMOK_BASE_CODE; }

    @Override
    public void readParams() {
        // Slot 1 matches ChangeIndicator's secondPeriod, the window of the base-line midpoint, so
        // a window of 26 appears in the label as "[26]".
        value = params.get(1).intValue();
        initPaint();
    }

}
