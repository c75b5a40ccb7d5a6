/*
 * For each unit, relates the net change of field 3 over the last m_nPeriod1 steps to the gross
 * moves in the same window. A positive net is divided by the sum of the rises, and any other net
 * by the sum of the falls. The result runs from -100 to 100 and carries the sign of the net
 * change. readParams sets the period from the first parameter and titles the line label[period]. A
 * period below 1 leaves the column empty.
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

public class DirectionalIndicator extends LineIndicator {

	private int m_nPeriod1;
	
	public DirectionalIndicator(ChartNode node, Paint paint, int dataIndex, int arrayIndex) {
		super(node, paint, dataIndex, arrayIndex);
		
		dataTexts = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(boardTexts,
				new String[] { String.valueOf(getTypeId() - getTypeId() % 10), "DataText" });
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
		
		if( m_nPeriod1 < 1 )
			return;						
		
		
		double []dResult = new double[nDataCount];
		
		
		double []dData = new double[nDataCount];
		// dData holds the step-by-step change in field 3. Index 0 has no predecessor, and the
		// window loop never reads it.
		dData[0] = -1E20;
		for(int ii=1; ii<dData.length; ii++)
			dData[ii] = pUnitData[ii].values[3] - pUnitData[ii-1].values[3];
		
		double []dSum = new double[nDataCount];
		
		for(int ii=0; ii<dSum.length; ii++)
		{					
			// The window reads unit jj-1 for jj down to ii-m_nPeriod1+1. The first full window
			// therefore ends at index m_nPeriod1, and earlier points are missing.
			if (ii < m_nPeriod1)
			{
				dResult[ii] = -1E20;
				continue;
			}
			
			double sum = 0;
			double dPSum = 0;
			double dMSum = 0;
			
			for(int jj=ii; jj>ii-m_nPeriod1; jj--)
			{
				sum += dData[jj];
				if (pUnitData[jj].values[3] > pUnitData[jj-1].values[3])
					dPSum += pUnitData[jj].values[3] - pUnitData[jj-1].values[3];
				if (pUnitData[jj].values[3] < pUnitData[jj-1].values[3])
					dMSum += pUnitData[jj].values[3] - pUnitData[jj-1].values[3];
			}
			
			if(sum > 0)
			{		
				// A zero total is replaced by 1 so the division cannot fail. With no falls and no
				// net change the result is then 0.
				if (dPSum == 0) dPSum += 1;
				// E.g. changes +3, -1, +2 give a net of 4 and rises of 5, so the value is 80.
				// Changes -3, +1, -2 give -100 × -4 / -5 = -80.
				dResult[ii] = 100.0*sum / dPSum;
			}
			else
			{	
				if (dMSum == 0) dMSum += 1;
				dResult[ii] = (-100.0)*sum / dMSum;
			}							
		}		
								
		indicatorData.setSingleColumn(dResult);
		
	}
	
	public void initPaint() {
		
		String strName = String.format("%s[%d]", dataTexts.get(0), m_nPeriod1);
		
		ArrayList<SeriesParameter> titleArray = new ArrayList<SeriesParameter>();
		SeriesParameter dataTitleFormat = new SeriesParameter();
		dataTitleFormat.name = strName;
		titleArray.add(dataTitleFormat);
		indicatorData.setParameters(titleArray);
		
	}

	@Override
	public int getTypeId() {
		return IndicatorCodes.REVERSE_CODE;
	}

	@Override
	public void readParams() {
		m_nPeriod1 = params.get(0).intValue();
		initPaint();
		
	}

}
