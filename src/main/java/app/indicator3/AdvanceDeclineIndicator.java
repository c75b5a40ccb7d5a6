/*
 * Builds one line from a running balance of field 4. Each unit whose field 3 rises above the
 * previous unit's adds its field 4. Each unit whose field 3 falls subtracts it, and an unchanged
 * field 3 carries the balance over. The constructor loads the label texts and calls readParams,
 * which only sets the series title through initPaint. resetState then rebuilds the whole column
 * from the current units.
 */
package app.indicator3;

import android.graphics.Paint;


import java.util.ArrayList;

import chart.indicator.LineIndicator;
import chart.store.ChartNode;
import app.chart.SeriesParameter;
import app.chart.UnitData;
import chart.store.ChartSettings;
import chart.constants.IndicatorCodes;

// OnBalanceVolume 

public class AdvanceDeclineIndicator extends LineIndicator{

	public AdvanceDeclineIndicator(ChartNode node, Paint paint, int dataIndex, int arrayIndex){
		super(node, paint, dataIndex, arrayIndex);
		
		// Label texts are looked up under the type id with its last digit zeroed, e.g. 37 - 37 %
		// 10 = 30, turned into the key "30".
		dataTexts = (ArrayList<String>)ChartSettings.getInstance().getNestedValue(
				boardTexts,
				new String[]{String.valueOf(getTypeId()-getTypeId()%10), "DataText"});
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
		
		double  dPrevNewVolume = 0, dPrevWaneVolume = 0;		
			
		double[] arrData = new double[nDataCount];
		// The first unit has no predecessor, so it gets -1E20, the value these indicators use for
		// a point with no data.
		arrData[0] = -1E20;
		for(int ii=1;ii<arrData.length;ii++)
		{										
			if(dataSet.getSeries().getUnits()[ii].values[3] > dataSet.getSeries().getUnits()[ii-1].values[3])
			{				
				dPrevNewVolume += dataSet.getSeries().getUnits()[ii].values[4];			}
			else if(dataSet.getSeries().getUnits()[ii].values[3] < dataSet.getSeries().getUnits()[ii-1].values[3])
			{
				dPrevWaneVolume += dataSet.getSeries().getUnits()[ii].values[4];
			}			
			// E.g. field 3 going 10, 11, 10.5 with field 4 of 100, 200, 50 gives -1E20, 200, 150.
			arrData[ii] = dPrevNewVolume - dPrevWaneVolume;						
		}			
		
		indicatorData.setSingleColumn(arrData);					
	}
	
	public void initPaint() {		
		ArrayList<SeriesParameter> titleArray = new ArrayList<SeriesParameter>();
		SeriesParameter dataTitleFormat = new SeriesParameter();
		dataTitleFormat.name = dataTexts.get(0);
		titleArray.add(dataTitleFormat);
		indicatorData.setParameters(titleArray);
		
	}

	@Override
	public int getTypeId() {		
		return IndicatorCodes.OBV_CODE;
	}

	@Override
	public void readParams() {		
		initPaint();
	}

	

}
