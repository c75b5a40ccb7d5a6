/*
 * Gives, for each unit, the percentage of steps in the last m_nPeriod where field 3 rose, rounded
 * to a whole number. It keeps a sliding count instead of rescanning each window. The initial value
 * of 10 is replaced when the constructor calls readParams, which reads the first parameter and
 * sets the title. The column stays empty unless there are at least m_nPeriod + 1 units.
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

public class UpTickRatioIndicator extends LineIndicator{

	private int m_nPeriod	= 10;
	
	
	public UpTickRatioIndicator(ChartNode node, Paint paint, int dataIndex, int arrayIndex) {
		super(node, paint, dataIndex, arrayIndex);
		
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
		
		if( m_nPeriod == 0 )
			return;
		
		// The first value needs m_nPeriod steps, and so m_nPeriod + 1 units.
		if(nDataCount < m_nPeriod+1)
			return;
		
		double[] arrData = new double[nDataCount];
		
		int nCount = 0;
		
		for( int ii = 0; ii < m_nPeriod; ii++ )
			arrData[ii] = -1E20;
		
		// Counts the rises in the steps from unit 0 to unit m_nPeriod, which gives the value at
		// index m_nPeriod.
		for( int ii = 0; ii < m_nPeriod; ii++ )
		{
			if( pUnitData.length > ii+1 && pUnitData[ii+1].values[3] > pUnitData[ii].values[3] )
				nCount++;
		}
		// E.g. 7 rises in 10 steps give 70, and 1 rise in 3 steps gives round(33.33) = 33.
		arrData[m_nPeriod] = Math.round(nCount * 100.0f / m_nPeriod);
		
		for( int ii = m_nPeriod + 1; ii < nDataCount; ii++ )
		{
			// Slides the window by one step. The step that leaves the window, from ii-m_nPeriod-1
			// to ii-m_nPeriod, is uncounted if it was a rise, then the new step ending at ii is
			// added.
			if( pUnitData[ii-m_nPeriod].values[3] > pUnitData[ii-m_nPeriod-1].values[3] )
				--nCount;			
			if( pUnitData[ii].values[3] > pUnitData[ii-1].values[3] )
				++nCount;
			
			if (Float.isNaN(nCount * 100.0f / m_nPeriod) || Float.isInfinite(nCount * 100.0f / m_nPeriod))
			{
				arrData[ii] = -1E20;				
			}else
				arrData[ii] = Math.round(nCount * 100.0f / m_nPeriod);			
			
		}
		
		indicatorData.setSingleColumn(arrData);
	}
	
	@Override
	public void initPaint(){
		
		ArrayList<SeriesParameter> titleArray = new ArrayList<SeriesParameter>();
		SeriesParameter dataTitleFormat = new SeriesParameter();
		dataTitleFormat.name = dataTexts.get(0)+"["+m_nPeriod+"]";
		titleArray.add(dataTitleFormat);
		indicatorData.setParameters(titleArray);		
			
	}

	@Override
	public int getTypeId() {
		return IndicatorCodes.PSYCHOLOGY_CODE;
	}

	@Override
	public void readParams() {
		m_nPeriod = params.get(0).intValue();
		initPaint();
	}

	

}
