/*
 * Reuses FillBarIndicator's drawing under its own type id, which also selects the data names. Each
 * updateRange call first sets log scale on IndicatorBase and then runs the inherited update.
 */
package app.indicator;

import android.graphics.Paint;

import chart.indicator.IndicatorBase;
import chart.store.ChartNode;
import chart.constants.IndicatorCodes;

public class WideFillIndicator extends FillBarIndicator {
    public WideFillIndicator(ChartNode node, Paint paint, int dataIndex, int arrayIndex) {
        super(node, paint, dataIndex, arrayIndex);
    }

    @Override
    public void updateRange() {
        IndicatorBase.setLogScale(true);

        super.updateRange();
    }

    @Override
    public int getTypeId() {
        return IndicatorCodes.MAIN_CANDLE_VOLUME_CODE;
    }
}
