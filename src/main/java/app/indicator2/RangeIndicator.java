/*
 * Computes one side of a price channel: for each bar, the highest high (upper line) or the lowest
 * low (lower line) of the period bars before it, excluding the bar itself. The useHigh flag, fixed
 * at construction, picks the side, the type id and the series name. -1E20 marks bars with too
 * little history.
 */
package app.indicator2;

import android.graphics.Paint;

import java.util.ArrayList;

import app.chart.SeriesParameter;
import app.chart.UnitData;
import chart.indicator.LineIndicator;
import chart.store.ChartNode;
import chart.store.ChartSettings;
import chart.constants.IndicatorCodes;

public class RangeIndicator extends LineIndicator {
	public int period;
	
	public boolean useHigh;
	
	public RangeIndicator(ChartNode node, Paint paint, int dataIndex, int arrayIndex, boolean useHigh) {
		super(node, paint, dataIndex, arrayIndex);

		// getTypeId() runs before useHigh is set, but 3301 and 3302 both map to key "3300", so the
		// texts are shared. Entry 0 names the high line and entry 1 the low line.
		dataTexts 	= (ArrayList<String>) ChartSettings.getInstance().getNestedValue(boardTexts, 
				new String[] {String.valueOf(getTypeId() - getTypeId() % 10), "DataText" });				
		
		// Must be set before readParams, because initPaint reads useHigh to choose the name.
		this.useHigh = useHigh;
		jisuType = true;
		readParams();
	}

	@Override
	public void initPaint() {
		String name;
					
		if(this.useHigh) name = dataTexts.get(0);
		else name = dataTexts.get(1);
		
		ArrayList<SeriesParameter> params = new ArrayList<SeriesParameter>();
		SeriesParameter param = new SeriesParameter();
		param.name = name;  				
		params.add(param);
				
		indicatorData.setParameters(params);
	}
	
	@Override
	public void resetState() {
		UnitData[] units = dataSet.getSeries().getUnits();
		indicatorData.loadFromUnits(null);

		if(units == null) return;		
		int nUnits = units.length;
		if(nUnits == 0) return; 
		
		// A zero period returns before any column is set.
		if(period == 0) return;
		
		double[] sma = new double[nUnits];
		double[] indices = new double[nUnits]; 

		if(this.useHigh) {
			double[] highs = dataSet.getSeries().getColumn(1);		
			
			for(int i = 0; i < nUnits; i++) {					
				// The window is [i - period, i), e.g. period 3 at bar 5 takes the highs of bars 2,
				// 3 and 4.
				if(i >= period) {
					double value = -1E20;
					
					for(int j = i - period; j < i; j++) { 
						value = Math.max(value, highs[j]);
					}
					
					indices[i] = value;
				}
				else indices[i] = -1E20;
			}
		}
		else {
			// Column 2 is the low; here too the first period bars get -1E20.
			double[] lows = dataSet.getSeries().getColumn(2);	
			
			for(int i = 0; i < nUnits; i++) {					
				if(i >= period ) {
					double value = 1E20;
					
					for(int j = i - period; j < i; j++) { 
						value = Math.min(value, lows[j]);
					}
					
					indices[i] = value;
				}
				else indices[i] = -1E20;
			}
		}
		indicatorData.setSingleColumn(indices);
	}	 

	@Override
	public int getTypeId() {
		if(useHigh) return IndicatorCodes.PRICECHANNEL_UPPER_CODE;
		
		return IndicatorCodes.PRICECHANNEL_LOWER_CODE;
	}	
			
	@Override
	public void readParams() {
		// period comes from the first parameter, and initPaint then rebuilds the name.
		period = params.get(0).intValue();
		
		initPaint();
	}	
}
