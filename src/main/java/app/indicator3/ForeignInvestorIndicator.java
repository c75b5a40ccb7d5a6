/*
 * Plots column 0 of each unit as a line under a fixed label, with no parameters to read.
 * readParams only rebuilds that label, and resetState copies the column into a single result
 * column.
 */
package app.indicator3;

import android.graphics.Paint;

import app.chart.SeriesParameter;
import app.chart.UnitData;
import chart.indicator.LineIndicator;
import chart.store.ChartNode;

import java.util.ArrayList;
import chart.constants.IndicatorCodes;

public class ForeignInvestorIndicator extends LineIndicator {

    public ForeignInvestorIndicator(ChartNode node, Paint paint, int dataIndex, int arrayIndex) {
        super(node, paint, dataIndex, arrayIndex);

        jisuType = true;

        readParams();
    }
    @Override
    public void initPaint()
    {
        ArrayList<SeriesParameter> params = new ArrayList<>();
        SeriesParameter param = new SeriesParameter();
        param.name = "외국인";
        params.add(param);

        indicatorData.setParameters(params);
    }
    @Override
    public void resetState() {
        UnitData[] units = dataSet.getSeries().getUnits();
        // Clears previous values so the null and empty checks below leave nothing drawn.
        indicatorData.loadFromUnits(null);

        if(units == null) {
            return;
        }
        int count = units.length;
        if(count == 0) {
            return;
        }

        // Each slot is first set to -1E20 and then overwritten by that unit's first value, so the
        // result has exactly one entry per unit.
        double[] result = new double[count];
        for(int i = 0;i < result.length;i++) {
            result[i] = -1E20;
        }

        for(int i = 0;i < result.length;i++) {
            result[i] = units[i].values[0];
        }

        indicatorData.setSingleColumn(result);
    }
    @Override
    public int getTypeId() {
        return IndicatorCodes.FOREIGN_CODE;
    }
    @Override
    public String getLabel() {
        // Returns the same fixed text that initPaint uses as the parameter name.
        return "외국인";
    }
    @Override
    public void readParams() {
        initPaint();
    }
}
