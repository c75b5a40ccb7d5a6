/*
 * Outputs the gap between a %K line and its own exponential average. The close is first placed
 * within the highest high and lowest low of periodB bars. That raw value is smoothed by a seeded
 * exponential average over periodA bars to give %K, and %K is averaged again over periodC bars.
 * The fields map out of order: periodB comes from the first parameter, periodA from the second and
 * periodC from the third.
 */
package app.indicator3;

import app.chart.UnitDataSet;
import android.graphics.Paint;

import app.chart.SeriesParameter;
import app.chart.display.SeriesMath;
import app.chart.UnitData;
import chart.indicator.ColumnIndicator;
import chart.store.ChartNode;
import chart.store.ChartSettings;

import java.util.ArrayList;
import chart.constants.IndicatorCodes;

/**
 *  %K와 그 평균의 차이를 보여주는 지표 클라스
 */

public class TripleRatioIndicator extends ColumnIndicator {

	public int periodA, periodB, periodC;
	
	public TripleRatioIndicator(ChartNode node, Paint p, int dataIndex, int arrayIndex) {
        super(node, p, dataIndex, arrayIndex);

        dataTexts = (ArrayList<String>)ChartSettings.getInstance().getNestedValue(boardTexts, new String[] {
        		String.valueOf(getTypeId() - (getTypeId() % 10)), "DataText" });

        jisuType = true;
        
        readParams();
	}

	
	@Override
	public void initPaint() {
        String legend = String.format("%s[%d, %d, %d]",  dataTexts.get(0), periodB, periodA, periodC);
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
        if (periodA < 1 || periodB < 1) {
            return;
        }
        
        double[] values = new double[dataLen];
        // Used only as a presence check: when the close column is unavailable, no series is
        // produced.
        double[] baseValues = market.getColumn(3);
        if(baseValues == null)
        	return;

        double[] hl = new double[dataLen];	// 고가
        
        for (int i = 0 ; i < dataLen ; i++) {
             hl[i] = units[i].values[1];
        }
        double[] ma_h = null;

        double[] ll = new double[dataLen];	// 저가
        for (int i=0; i < dataLen; i++)
        	ll[i] = units[i].values[2];
        double[] ma_l = null;
        
        ma_h = SeriesMath.highest(hl, periodB);	// 고가중의 최대치값을 마디진구간별로 얻는다.
        ma_l = SeriesMath.lowest(ll, periodB);	// 저가중의 최소치값을 마디진구간별로 얻는다.
        if (ma_h == null || ma_l == null) {
        	return;
        }
        
        double[] raw = new double[dataLen];
        
        for (int i=0; i < dataLen; i++) {	// 구한 최대, 최소값으로부터 1%K를 구한다.
            // Example: highest 50, lowest 40 and close 48 give 80. A flat window gives 0, and a
            // marked window keeps -1.0e20.
            if (ma_h[i] == -1.0e20 || ma_l[i] == -1.0e20 || ma_h[i] == ma_l[i])
            {
            	if(ma_h[i] == ma_l[i] && ma_l[i] != -1.0e20)	// 최대ma와 최소ma가 같을때
            		raw[i] = 0.0f;
            	else raw[i] = -1.0e20;
            }
            else
            	raw[i] = (units[i].values[3] - ma_l[i]) * 100.0f / (ma_h[i] - ma_l[i]);
        }

        // 1%K로부터 %K를 구한다.
        double[] percentK = SeriesMath.seededExponentialAverage(raw, periodA);
        if (percentK == null)
        	return;
        
        // 구한%K로부터 2차지수이평값을 얻는다.
        double[] percentKAverage = SeriesMath.exponentialMovingAverage(percentK, periodC);
        if (percentKAverage == null)
        	return;
		
        // 2차지수이평값으로부터 %D를 구한다.
		for (int idx = 0; idx < dataLen; idx++)
		{
		 // Example: a %K of 75 against an average of 70 gives 5.
		 if(percentK[idx] == -1.0e20 || percentKAverage[idx] == -1.0e20)	     // 왜곡값은 -1.0e20으로 정의, 값이 왜곡값인경우 결과값도 왜곡값
		       values[idx] = -1.0e20;
		 else
		       values[idx] = percentK[idx] - percentKAverage[idx];	// %D = %K - 2차지수이평(%K)
		}
		indicatorData.setSingleColumn(values);
    }
    
    @Override
    public int getTypeId() {
        return IndicatorCodes.STOCHASTIC_OSC_CODE;
    }

    @Override
    public void readParams() {
        // periodA comes from the second parameter and periodB from the first, which is why the
        // legend prints periodB before periodA to follow parameter order.
        periodA = params.get(1).intValue();
        periodB = params.get(0).intValue();
        periodC = params.get(2).intValue();
        
        initPaint();
    }	
}
