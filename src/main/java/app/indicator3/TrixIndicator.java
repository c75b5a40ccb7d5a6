/*
 * Smooths the closing price three times in succession with an exponential average of one shared
 * period. It then outputs the percentage change of that triple-smoothed line from one bar to the
 * next. readParams takes the period from the first parameter, and a period of zero or no units
 * gives no series.
 */
package app.indicator3;

import app.chart.UnitDataSet;
import android.graphics.Paint;

import app.chart.SeriesParameter;
import app.chart.display.SeriesMath;
import app.chart.UnitData;
import chart.indicator.LineIndicator;
import chart.store.ChartNode;
import chart.store.ChartSettings;

import java.util.ArrayList;
import chart.constants.IndicatorCodes;

/**
 *  변화율지표 클라스
 */

public class TrixIndicator extends LineIndicator {

	public int period;
	
	public TrixIndicator(ChartNode node, Paint p, int dataIndex, int arrayIndex) {
        super(node, p, dataIndex, arrayIndex);

        dataTexts = (ArrayList<String>)ChartSettings.getInstance().getNestedValue(boardTexts, new String[] {
        		String.valueOf(getTypeId() - (getTypeId() % 10)), "DataText" });

        jisuType = true;
        
        readParams();
	}

	
	@Override
	public void initPaint() {
        ArrayList<SeriesParameter> params = new ArrayList<SeriesParameter>(); 
        SeriesParameter param = new SeriesParameter();
        param.name = dataTexts.get(0) + "[" + period + "]";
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
        if (period == 0) {
            return;
        }

        double[] baseValues = market.getColumn(3);
		
		// 지정주기로 종가를 삼중평활한다.
		baseValues = SeriesMath.exponentialMovingAverage(baseValues, period);
		if (baseValues == null)
			return;
		// Each pass works on the previous pass's output, so the three calls must stay in this
		// order and share the same period.
		baseValues = SeriesMath.exponentialMovingAverage(baseValues, period);
		if (baseValues == null)
			return;
		baseValues = SeriesMath.exponentialMovingAverage(baseValues, period);
		if (baseValues == null)
			return;
        
		
        double[] rocResult = new double[dataLen];
        // The first bar has no predecessor, so it always carries the marker.
        rocResult[0] = -1.0e20;
		
		for (int i = 1; i < dataLen; ++i) {
			// Example: smoothed values of 100 then 101 give (101 - 100) / 100 * 100 = 1; a marked
			// predecessor keeps the marker.
			if (baseValues[i - 1] == -1.0e20)
				rocResult[i] = -1.0e20;
			else
				rocResult[i] = (baseValues[i] - baseValues[i - 1])
						/ baseValues[i - 1] * 100;
		}

        indicatorData.setSingleColumn(rocResult);
    }

    @Override
    public int getTypeId() {
        return IndicatorCodes.TRIX_CODE;
    }
    
    @Override
    public void readParams() {
        period = params.get(0).intValue();
        initPaint();
    }	
}
