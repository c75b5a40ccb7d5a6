/*
 * Carries the precede1 series that ChangeIndicator.resetState writes, and adjusts its visible
 * range by the forward offset in params slot 3. Each readParams reports that offset, multiplied by
 * scale, to an optional listener.
 */
package indicator;

import android.graphics.Paint;

import java.util.ArrayList;

import app.chart.SeriesParameter;
import chart.indicator.LineIndicator;
import chart.store.ChartNode;
import chart.store.ChartSettings;
import chart.constants.IndicatorCodes;

public class Precede1Indicator extends LineIndicator //선행스팬1
{

    public interface ValueChangeListener {
        void onValueChanged(int size);
    }
    public int value;
    public int scale;
    public ValueChangeListener valueListener;

    public Precede1Indicator(ChartNode node, Paint paint, int dataIndex, int arrayIndex, ValueChangeListener listener,
                             int mode) {
        super(node, paint, dataIndex, arrayIndex);

        dataTexts = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(
                boardTexts,
                new String[]{String.valueOf(getTypeId() - getTypeId() % 10), "DataText", "IlmokPrecede1"});

        jisuType = true;
        // Any non-positive mode becomes -1. Then setCount adds value to the count, while a
        // positive scale instead moves firstIndex back by value, floored at 0.
        if(mode > 0) this.scale = mode;
        else this.scale = -1;
        // The listener is stored before readParams so it hears the initial value: value 26 with
        // scale -1 reports -26.
        valueListener = listener;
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
        return IndicatorCodes.ILMOK_PRECEDE1_CODE;
    }

    @Override
    public void readParams() {
        value = params.get(3).intValue();
        initPaint();
        if (valueListener != null) {
            valueListener.onValueChanged(value * scale);
        }
    }

    public int getValue() {
        return value;
    }

    /**
     * Replacing the listener does not call it; the new one hears only later readParams calls.
     */
    public void setOnIlmokPrecede1ValueChangeListener(ValueChangeListener listener) {
        valueListener = listener;
    }

    @Override
    public void setCount(int maxCount) {
       if(scale > 0) super.setCount(maxCount);
       else count = maxCount + value;
    }

    @Override
    public void setFirstIndex(int start) {
       if(scale > 0) firstIndex = Math.max(start - value, 0);
       else super.setFirstIndex(start);
    }

    @Override
    public void setHiddenCount(int start) { hiddenCount = 0; }

}
