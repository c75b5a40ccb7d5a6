/*
 * Places field 3 of each unit between the highest field 1 and the lowest field 2 of the last
 * period units, as a percentage. 0 is at the low and 100 at the high. readParams takes period from
 * the first parameter and rebuilds the title as label[period], so it must run before resetState
 * uses the value. A period below 1 leaves the column empty.
 */
package app.indicator3;

import android.graphics.Paint;


import java.util.ArrayList;

import app.chart.display.SeriesMath;
import chart.indicator.LineIndicator;
import chart.store.ChartNode;
import app.chart.SeriesParameter;
import app.chart.UnitData;
import chart.store.ChartSettings;
import chart.constants.IndicatorCodes;

public class BandPercentIndicator extends LineIndicator{

	int period;
	
	public BandPercentIndicator(ChartNode node, Paint paint, int dataIndex,
			int arrayIndex) {
		super(node, paint, dataIndex, arrayIndex);
		dataTexts = (ArrayList<String>)ChartSettings.getInstance().getNestedValue(
				boardTexts,
				new String[]{String.valueOf(getTypeId()-getTypeId()%10), "DataText"});
		jisuType = true;
		
		readParams();
	}

	@Override
	public void resetState() {
		UnitData[] pUnitData = dataSet.getSeries().getUnits();
		indicatorData.loadFromUnits(null);

		if(pUnitData == null)
			return;
		
		
		int nDataCount = pUnitData.length;
		
		if(nDataCount == 0)
			return;
		
		// Without this check a zero or negative period would reach SeriesMath with a window it
		// cannot form.
		if( period < 1 )
			return;		
		double []highs = new double[nDataCount];
		
		for(int ii=0; ii<nDataCount; ii++)
			highs[ii] = pUnitData[ii].values[1];
		
		double []lows = new double[nDataCount];
		
		for(int ii=0; ii<nDataCount; ii++)
			lows[ii] = pUnitData[ii].values[2];			
		
		// highest high and lowest low over the period
		double []highest = SeriesMath.highest(highs, period);
		double []lowest = SeriesMath.lowest(lows, period);
						
		if (highest == null || lowest == null)
			return;
		
		double []dResult = new double[nDataCount];
		
		for(int ii=0; ii<dResult.length; ii++)
		{	
						
			// Points where either extreme is still -1E20 stay missing. A flat range would divide
			// by zero, so it gives 0 instead, unless the low itself is missing.
			if (highest[ii] == -1E20 || lowest[ii] == -1E20 || highest[ii] == lowest[ii])
			{						
				if (highest[ii] == lowest[ii] && lowest[ii] != -1E20)
					dResult[ii] = 0;
				else
					dResult[ii] = -1E20;				
								
				continue;
			}
			
			// E.g. a high of 20, a low of 10 and field 3 at 15 give 100 × 5 / 10 = 50.
			dResult[ii] = (100.0 * (pUnitData[ii].values[3]-lowest[ii]))/(highest[ii]-lowest[ii]);
		}
		
		indicatorData.setSingleColumn(dResult);
				
	}

	@Override
	public void initPaint() {
		
		
		String strName = dataTexts.get(0)+"["+period+"]";
		
		ArrayList<SeriesParameter> titleArray = new ArrayList<SeriesParameter>();
		SeriesParameter dataTitleFormat = new SeriesParameter();
		dataTitleFormat.name = strName;
		titleArray.add(dataTitleFormat);
		indicatorData.setParameters(titleArray);
		
	}

	@Override
	public int getTypeId() {
		return IndicatorCodes.SFAST_CODE;
	}

	@Override
	public void readParams() {
		period = params.get(0).intValue();
		initPaint();		
		
	}

}
