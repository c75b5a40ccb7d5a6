/*
 * Computes a directional momentum ratio from each bar's high and low and the previous bar's high,
 * low and close. For every bar after the first it scores an upward move (mode 0) or a downward
 * move (any other mode), and it measures the bar's true range. Both series are smoothed with an
 * exponential average of the configured period and then divided. The constructor stores position
 * as the mode and calls readParams last, which reads the period and builds the legend through
 * initPaint. resetState rebuilds the whole series from the current units, and -1.0e20 marks bars
 * without a value.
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
 *  모멘텀비지표 클라스
 */

public class MomentumRatioIndicator extends LineIndicator {
	
	/**
	 * Smoothing period, read from the first parameter; a period of zero stops resetState before
	 * any output is built.
	 */
	public int period;
	public int mode;

	/**
	 * Per-bar directional move scaled by 100; index 0 keeps the -1.0e20 marker because it has no
	 * previous bar.
	 */
	public double deltas[];  	//delta
	/**
	 * Per-bar true range: the largest of high - low, |high - previous close| and |low - previous
	 * close|.
	 */
	public double ranges[];
	public boolean useRange = false;
	
	public MomentumRatioIndicator(ChartNode node, Paint p, int dataIndex, int position, boolean useRange) {
        super(node, p, dataIndex, position);

        if(this.useRange == false)
        {
           // Texts are looked up under the type id rounded down to a multiple of ten, so an id of
           // 57 gives the key "50".
           dataTexts = (ArrayList<String>)ChartSettings.getInstance().getNestedValue(boardTexts, new String[] {
        		String.valueOf(getTypeId() - (getTypeId() % 10)), "DataText" });
        }
        else
        {
        	dataTexts = (ArrayList<String>)ChartSettings.getInstance().getNestedValue(boardTexts, new String[] {
        			String.valueOf(4060), "DataText" });
        }
        
        mode = position;
        jisuType = true;
        // Assigned before readParams, so getTypeId and initPaint, which readParams reaches, see
        // the argument.
        this.useRange = useRange;
        readParams();
	}

	
	@Override
	public void initPaint() {
        String legend = dataTexts.get(0) + "[" + period + "]";
        if(useRange == true)
        {
			legend = dataTexts.get(1) + "[" + period + "]";
        }
        // A non-zero mode overrides the text chosen above, whether or not useRange is set.
        if(mode != 0) legend = dataTexts.get(2) + "[" + period + "]";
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
        if (period == 0) {
            return;
        }

		double[] ratios = new double[dataLen];
		deltas = new double[dataLen];
		ranges = new double[dataLen];

		for (int idx = 0; idx < deltas.length; idx++) {
			deltas[idx] = -1.0e20;
			ranges[idx] = -1.0e20;
		}

		if (mode == 0) {
			for (int idx = 1; idx < dataLen; idx++) {
				double high = units[idx].values[1];
				double low = units[idx].values[2];
				double prevHigh = units[idx - 1].values[1];
				double prevClose = units[idx - 1].values[3];
				double prevLow = units[idx - 1].values[2];

				double delta = high - prevHigh;
				// Defaults to no move; only a rise in the high larger than the fall in the low is
				// recorded. Example: high 12, previous high 10, low 9 and previous low 9.5 give 2
				// > 0.5, so deltas is 200.
				deltas[idx] = 0.0;
				if(delta > 0.0)
				{
					// 오늘고가가 어제고가보다 클경우 트루모멘텀 delta갱신
					if (delta > prevLow - low)
						deltas[idx] = delta * 100.0;
				}
				
				double diff1 = Math.abs(high - low);
				double diff2 = Math.abs(high - prevClose);
				double diff3 = Math.abs(low - prevClose);
				// Continuing the example with previous close 10 gives max(3, 2, 1) = 3, so before
				// smoothing the ratio would be 200 / 3, about 66.7.
				ranges[idx] = Math.max(diff3, Math.max(diff1, diff2));
			}
			
            double[] dSum = SeriesMath.exponentialMovingAverage(deltas, period);
            if (dSum == null)
                return;

            double[] rangeSum = SeriesMath.exponentialMovingAverage(ranges, period);
            if (rangeSum == null)
            {
                return;
            }

            for (int idx = 0; idx < dataLen; idx++) {
			   // A marker in either average, or a quotient that is NaN or infinite (as with a zero
			   // range average), yields the marker instead of a number.
			   if(dSum[idx] == -1.0e20 || rangeSum[idx] == -1.0e20)
			       ratios[idx] = -1.0e20;
			   else if(Double.isNaN(dSum[idx]/rangeSum[idx]) == true || Double.isInfinite(dSum[idx]/rangeSum[idx]) == true)
		           ratios[idx] = -1.0e20;
			   else
			       ratios[idx] = dSum[idx] / rangeSum[idx];
            }
		}
		else {
			for (int idx = 1; idx < dataLen; idx++) {
				double high = units[idx].values[1];
				double low = units[idx].values[2];
				double prevHigh = units[idx - 1].values[1];
				double prevClose = units[idx - 1].values[3];
				double prevLow = units[idx - 1].values[2];

				double delta = prevLow - low;
				// Mirror of the upward case: a fall in the low counts only if it exceeds the rise
				// in the high. Example: previous low 10, low 8, high 11 and previous high 10.5
				// give 2 > 0.5, so deltas is 200.
				deltas[idx] = 0.0;
				if(delta > 0.0)
				{
					// 오늘저가가 어제저가보다 낮은경우 트루모멘텀 delta갱신
					if (delta > high - prevHigh)
						deltas[idx] = delta * 100.0;
				}
				
				double diff1 = Math.abs(high - low);
				double diff2 = Math.abs(high - prevClose);
				double diff3 = Math.abs(low - prevClose);
				ranges[idx] = Math.max(diff3, Math.max(diff1, diff2));
			}

	        double[] dSum = SeriesMath.exponentialMovingAverage(deltas, period);
	        if (dSum == null)
	            return;

	        double[] rangeSum = SeriesMath.exponentialMovingAverage(ranges, period);
	        if (rangeSum == null)
	                return;
	
		    for (int idx = 0; idx < dataLen; idx++)
		    {
			 if(dSum[idx] == -1.0e20 || rangeSum[idx] == -1.0e20)
			       ratios[idx] = -1.0e20;
			 else if(Double.isNaN(dSum[idx]/rangeSum[idx]) == true || Double.isInfinite(dSum[idx]/rangeSum[idx]) == true)
		           ratios[idx] = -1.0e20;
			 else
			       ratios[idx] = dSum[idx] / rangeSum[idx];
		    }
		}
		indicatorData.setSingleColumn(ratios);
    }

    
    @Override
    public int getTypeId() {
    	if(useRange == false)
        return mode + IndicatorCodes.DMI_CODE + 1;

    	return mode + 4051;
    }

    
    @Override
    public void readParams() {
        // initPaint needs dataTexts, which the constructor loads before it calls this method.
        period = params.get(0).intValue();
        initPaint();
    }	
}
