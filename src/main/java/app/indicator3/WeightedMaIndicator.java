/*
 * Computes a stochastic %K line and smooths it with either a simple or a weighted moving average.
 * The close is placed within the highest high and lowest low of fastPeriod bars as a value from 0
 * to 100. The raw line is then averaged over slowPeriod bars, using the weighted average when the
 * node's indicator_weighted_ma attribute is true. readParams takes fastPeriod from the first
 * parameter and slowPeriod from the second.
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
 *  최고/최저값 기준 %K 지표 클라스 (단순 또는 가중 평활)
 */

public class WeightedMaIndicator extends LineIndicator {

	public int fastPeriod, slowPeriod;
	/**
	 * Read once in the constructor; a later change to this field takes effect at the next
	 * resetState.
	 */
	public boolean weighted = false;	// 가중/단순 선택
	
	public WeightedMaIndicator(ChartNode node, Paint p, int dataIndex, int arrayIndex) {
        super(node, p, dataIndex, arrayIndex);

        dataTexts = (ArrayList<String>)ChartSettings.getInstance().getNestedValue(boardTexts, new String[] {
        		String.valueOf(getTypeId() - getTypeId() % 10), "DataText" });

        // The node must supply a Boolean under this key, because the value is unboxed into the
        // primitive field.
        weighted = (Boolean) node.getAttribute("indicator_weighted_ma");
        
        jisuType = true;
        
        readParams();
	}

	
	@Override
	public void initPaint() {
        String legend = dataTexts.get(0) + " [" + fastPeriod + ", " + slowPeriod + "]";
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
        if (fastPeriod < 1 || slowPeriod < 1) {
            return;
        }
        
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
        
        ma_h = SeriesMath.highest(hl, fastPeriod);	// 고가중의 최대치값을 마디진구간별로 얻는다.
        ma_l = SeriesMath.lowest(ll, fastPeriod);	// 저가중의 최소치값을 마디진구간별로 얻는다.
        if (ma_h == null || ma_l == null) {
        	return;
        }
        
        for (int i=0; i < dataLen; i++) {	// 구한 최대, 최소값으로부터 1%K를 구한다.
            if (ma_h[i] == -1.0e20 || ma_l[i] == -1.0e20 || ma_h[i] == ma_l[i])
            {
            	// A flat window with real values gives 0, and a window still carrying the -1.0e20
            	// marker gives the marker. Example: highest 30, lowest 20 and close 22 give 2 / 10
            	// * 100 = 20.
            	if(ma_h[i] == ma_l[i]&&ma_l[i]!=-1.0e20) raw[i] = 0.0f;
            	else raw[i] = -1.0e20;
            }
            else
                raw[i] = (units[i].values[3]-ma_l[i]) / (ma_h[i] - ma_l[i]) * 100.0f;
        }
        
        double[] fastValues = null,  smoothValues = null;

        if (!weighted) {
    	    fastValues = SeriesMath.simpleMovingAverage(raw, slowPeriod);
        }
        else {
        	fastValues = SeriesMath.weightedMovingAverage(raw, slowPeriod);
        }
        // The chosen average is published directly, with no further smoothing.
        smoothValues = fastValues;
        
        indicatorData.setSingleColumn(smoothValues);
    }

    
    @Override
    public int getTypeId() {
        return IndicatorCodes.SSLOW_CODE;
    }

    
    @Override
    public void readParams() {
        fastPeriod = params.get(0).intValue();
        slowPeriod = params.get(1).intValue();
        initPaint();
    }
}
