/*
 * Draws a signal line for another indicator by smoothing column 0 of the source indicator's data
 * with a smoothed moving average. The period is the last parameter. The type id is the source's id
 * plus a fixed offset, and that id selects the SignalText label shown in the legend. resetState
 * reads whatever the source currently holds, so the source has to be recomputed first for the
 * signal to match the current units.
 */
package app.indicator3;

import app.chart.UnitDataSet;
import android.graphics.Paint;

import app.chart.SeriesParameter;
import app.chart.display.SeriesMath;
import app.chart.UnitData;
import chart.indicator.LineIndicator;
import chart.indicator.BaseIndicator;
import chart.store.ChartNode;
import chart.store.ChartSettings;

import java.util.ArrayList;
import chart.constants.IndicatorCodes;

/**
 *  시그날지수지표 클라스
 */

public class SignalIndicator extends LineIndicator {

	public BaseIndicator source = null;
	public int period;
	public String label;
	
	public SignalIndicator(ChartNode node, Paint p, int dataIndex, int arrayIndex, BaseIndicator indicator) {
        super(node, p, dataIndex, arrayIndex);

        // Set before readParams, because readParams calls getTypeId, which dereferences source.
        source = indicator;
        
        jisuType = true;
        
        readParams();
	}

	
	@Override
	public void initPaint() {
        ArrayList<SeriesParameter> params = new ArrayList<SeriesParameter>(); 
        SeriesParameter param = new SeriesParameter();
        param.name = label + "[" + period + "]";
        params.add(param);
        indicatorData.setParameters(params);
	}
	
    @Override
    public void resetState() {

        UnitDataSet market = dataSet.getSeries();
        UnitData[] units ;
        units = market.getUnits();

        int dataLen = 0;
        
        indicatorData.loadFromUnits(null);
        if (units == null) {
            return;
        }
        dataLen = units.length;
        if (dataLen == 0) {
            return;
        }
        if (period < 1) {
            return;
        }
        // Without source output there is nothing to smooth; source itself must not be null at this
        // point.
        if (source.getValues() == null) {
            return;
        }
        
        double[] values = source.getDataMatrix().getColumn(0);
        if (values == null) {
            return;
        }

        double[] smoothValues = SeriesMath.smoothedMovingAverage(values, period);
		if (smoothValues == null || smoothValues.length < 1) {
			return;
		}

        indicatorData.setSingleColumn(smoothValues);
    }
    
    @Override
    public int getTypeId() {
        return source.getTypeId() + IndicatorCodes.SIGNAL_OFFSET;
    }
	
    @Override
    public String getLabel() {
    	// Returns an empty label while the period is unusable; otherwise it returns the legend
    	// built by initPaint.
    	if (period < 1)
    	    return "";
    	return indicatorData.getParameters().get(0).name; 
    }
    
    @Override
    public int getColor() {
    	return super.getColor();
    }
    
    @Override
    public void readParams() {
    	period = params.get(params.size() - 1).intValue();		// 소유자지표의 최종매개변수를 주기로 보존한다.

    	ArrayList<String> temps = ((ArrayList)ChartSettings.getInstance().getNestedValue(boardTexts, new String[] {
        		String.valueOf(getTypeId() - (getTypeId() % 10)), "SignalText" }));
    	label = temps.get(0);
    	
        initPaint();
    }	
}
