/*
 * Plots a signal line that smooths column 0 of another indicator passed in at construction. The
 * average is exponential or weighted, chosen once from the node's "indicator_weighted_ma"
 * attribute. The type id and label text are derived from the base indicator's type id, so
 * baseIndicator must be set before readParams runs. resetState reads the base's values, so they
 * must be computed first.
 */
package app.indicator3;

import android.graphics.Paint;

import app.chart.SeriesParameter;
import app.chart.UnitData;
import app.chart.display.SeriesMath;
import chart.indicator.BaseIndicator;
import chart.indicator.LineIndicator;
import chart.store.ChartNode;
import chart.store.ChartSettings;

import java.util.ArrayList;
import chart.constants.IndicatorCodes;

public class MovingAverageIndicator extends LineIndicator {
    public int period;
    public String label;
    public BaseIndicator baseIndicator;
    public boolean isWeightedMA;

    public MovingAverageIndicator(ChartNode node, Paint paint, int dataIndex, int arrayIndex, BaseIndicator baseIndicator) {
        super(node, paint, dataIndex, arrayIndex);

        // Must come before readParams, which calls getTypeId and so reads baseIndicator.
        this.baseIndicator = baseIndicator;
        this.isWeightedMA = node.getAttribute("indicator_weighted_ma") != null ? (Boolean) node.getAttribute("indicator_weighted_ma") : false;
        this.jisuType = true;

        readParams();
    }
    @Override
    public void initPaint()
    {
        ArrayList<SeriesParameter> params = new ArrayList<>();
        SeriesParameter param = new SeriesParameter();
        param.name = label + "[" + period + "]";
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
        if(units.length == 0) {
            return;
        }
        if(period < 1) {
            return;
        }
        // The base indicator must already have values; otherwise this line stays empty.
        if(baseIndicator.getValues() == null) {
            return;
        }
        double[] target = this.baseIndicator.getDataMatrix().getColumn(0);
        if(target == null) {
            return;
        }

        double[] result = null;
        if(!this.isWeightedMA) {
            result = SeriesMath.exponentialMovingAverage(target, period);
        }
        else {
            result = SeriesMath.weightedMovingAverage(target, period);
        }

        // A null or empty average leaves the cleared state in place.
        if(result != null && result.length >= 1) {
            indicatorData.setSingleColumn(result);
        }
    }
    @Override
    public int getTypeId() {
        // Offsets the base indicator's id, so each base type maps to its own signal id.
        return baseIndicator.getTypeId() + IndicatorCodes.SIGNAL_OFFSET;
    }
    @Override
    public String getLabel() {
        // A period below 1 shows no label.
        if(period < 1) {
            return "";
        }
        return indicatorData.getParameters().get(0).name;
    }
    @Override
    public int getColor() {
        return super.getColor();
    }
    @Override
    public void readParams() {
        // The period is the last entry of params, e.g. params [12, 26, 9] give a period of 9.
        this.period = params.get(params.size() - 1).intValue();
        // The label text is the first entry of the "SignalText" list for the base type's group of
        // ten.
        this.label = ((ArrayList<String>) ChartSettings.getInstance().getNestedValue(boardTexts, new String[] {String.valueOf(this.getTypeId()-(this.getTypeId() % 10)), "SignalText"})).get(0);

        initPaint();
    }
}
