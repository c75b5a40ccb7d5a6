/*
 * Carries the precede2 series that ChangeIndicator.resetState writes. It reads the forward offset
 * from params slot 3 and the label period from slot 4, and widens or shifts its visible range by
 * that offset.
 */
package indicator;

import android.graphics.Paint;

import java.util.ArrayList;

import app.chart.SeriesParameter;
import chart.indicator.LineIndicator;
import chart.store.ChartNode;
import chart.store.ChartSettings;
import chart.constants.IndicatorCodes;

public class Precede2Indicator extends LineIndicator {

    public int threshold;
    public int value;
    public int offset;


    public Precede2Indicator(ChartNode node, Paint paint, int dataIndex, int arrayIndex, int mode) {
        super(node, paint, dataIndex, arrayIndex);

        dataTexts = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(
                boardTexts,
                new String[]{String.valueOf(getTypeId() - getTypeId() % 10), "DataText", "IlmokPrecede2"});

        jisuType = true;
        // Any non-positive mode becomes -1, and then setCount adds offset to the count. A positive
        // mode instead moves firstIndex back by offset, floored at 0.
        if(mode > 0) this.threshold = mode;
        else this.threshold = -1;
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
    public int getTypeId() {
        return IndicatorCodes.ILMOK_PRECEDE2_CODE;
    }

    @Override
    public void readParams() {
        offset = params.get(3).intValue();
        // Slot 4 matches ChangeIndicator's fourthPeriod, so the legend shows the window of the
        // precede2 midpoint.
        value = params.get(4).intValue();
        initPaint();
    }

    @Override
    public void setCount(int maxCount) {
        if(threshold > 0) super.setCount(maxCount);
        else count = maxCount + offset;
    }

    @Override
    public void setFirstIndex(int start) {
        if(threshold > 0) firstIndex = Math.max(start - offset, 0);
        else super.setFirstIndex(start);
    }

    @Override
    public void setHiddenCount(int start) { hiddenCount = 0; }
}
