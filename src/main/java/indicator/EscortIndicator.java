/*
 * Holds the escort line that ChangeIndicator.resetState writes into this indicator's data matrix,
 * so its own resetState does nothing; it only reads its shift and builds the legend label.
 */
package indicator;

import android.graphics.Paint;

import java.util.ArrayList;

import app.chart.SeriesParameter;
import chart.indicator.LineIndicator;
import chart.store.ChartNode;
import chart.store.ChartSettings;
import chart.constants.IndicatorCodes;

public class EscortIndicator extends LineIndicator {
    public int value;

    public EscortIndicator(ChartNode node, Paint paint, int dataIndex, int arrayIndex) {
        super(node, paint, dataIndex, arrayIndex);

        dataTexts = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(
                boardTexts,
                new String[]{String.valueOf(getTypeId() - getTypeId() % 10), "DataText", "IlmokEscort"});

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
    public int getTypeId() { return IndicatorCodes.ILMOK_ESCORT_CODE; }

    @Override
    public void readParams() {
        // Slot 2 is the one ChangeIndicator reads as thirdPeriod, so the label shows the shift
        // used for the escort line.
        value = params.get(2).intValue();
        initPaint();
    }

}
