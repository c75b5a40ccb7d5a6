/*
 * Computes a smoothed stochastic %K. For each bar the close is placed within the highest high and
 * lowest low of the last period bars as a value from 0 to 100. That raw line is then smoothed with
 * a smoothed moving average over secondPeriod bars. readParams takes both periods from the first
 * two parameters, and both must be at least 1 for any output.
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
 *  시세지수지표 클라스
 */

public class StochasticIndicator extends LineIndicator {

	public int period, secondPeriod;
	
	public StochasticIndicator(ChartNode node, Paint p, int dataIndex, int arrayIndex) {
        super(node, p, dataIndex, arrayIndex);

        dataTexts = (ArrayList<String>)ChartSettings.getInstance().getNestedValue(boardTexts, new String[] {
        		String.valueOf(getTypeId() - (getTypeId() % 10)), "DataText" });

        jisuType = true;
        
        readParams();
	}

	
	@Override
	public void initPaint() {
        // The legend lists both periods after the text, for example "[14, 3]".
        String legend = dataTexts.get(0) + " [" + period + ", " + secondPeriod + "]";
        ArrayList<SeriesParameter> params = new ArrayList<SeriesParameter>(); 
        SeriesParameter param = new SeriesParameter();
        param.name = legend;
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
        if (period < 1 || secondPeriod < 1) {
            return;
        }
        
        double[] fastValues = null,  smoothValues = null;
        double[] raw = new double[dataLen];
        double[] hl = new double[dataLen];	// 고가
        
        for (int i = 0 ; i < dataLen ; i++) {
             hl[i] = units[i].values[1];
        }
        double[] ma_h = null;

        double[] ll = new double[dataLen];	// 저가
        for (int i=0; i < dataLen; i++)
        	ll[i] = units[i].values[2];
        double[] ma_l = null;
        
        ma_h = SeriesMath.highest(hl, period);	// 고가중의 최대치값을 마디진구간별로 얻는다.
        ma_l = SeriesMath.lowest(ll, period);	// 저가중의 최소치값을 마디진구간별로 얻는다.
        if (ma_h == null || ma_l == null) {
        	return;
        }
        
        for (int i=0; i < dataLen; i++) {	// 구한 최대, 최소값으로부터 %K를 구한다.
            // Example: highest 20, lowest 10 and close 17 give (17 - 10) * 100 / 10 = 70. A flat
            // window with real values gives 0 instead of dividing by zero, and a window still
            // holding the -1.0e20 marker gives the marker.
            if (ma_h[i] == -1.0e20 || ma_l[i] == -1.0e20 || ma_h[i] == ma_l[i])
            {
            	if(ma_h[i] == ma_l[i] && ma_l[i] != -1.0e20)
            		raw[i] = 0.0f;
            	else raw[i] = -1.0e20;
            }
            else
                raw[i] = (units[i].values[3] - ma_l[i]) * 100.0f / (ma_h[i] - ma_l[i]);
        }
        
        fastValues = raw;
        // Only the smoothed line is published; the raw %K is not kept separately.
        smoothValues = SeriesMath.smoothedMovingAverage(fastValues, secondPeriod);

        indicatorData.setSingleColumn(smoothValues);
    }

    @Override
    public int getTypeId() {
        return IndicatorCodes.KD_LINE_CODE;
    }
    
    @Override
    public void readParams() {
        period = params.get(0).intValue();
        secondPeriod = params.get(1).intValue();
        
        initPaint();
    }	
}
