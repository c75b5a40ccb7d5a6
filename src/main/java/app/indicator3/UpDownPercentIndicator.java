/*
 * For each unit, takes the share of rises among all moves of field 3 over the preceding m_nPeriod
 * steps, on a 0 to 100 scale. readParams sets the period from the first parameter and titles the
 * line label[period]. The column stays empty when there are no units, the period is below 1, or
 * there are fewer units than the period. When there are exactly as many units as the period, every
 * point is -1E20.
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

// Relative Strength Index
public class UpDownPercentIndicator extends LineIndicator {
	
	int m_nPeriod;
	
	public UpDownPercentIndicator(ChartNode node, Paint paint, int dataIndex,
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
		
		if( m_nPeriod < 1 )
			return;
				
		if(nDataCount < m_nPeriod)
			return;
				
		double[] arrData = new double[nDataCount];
		// The first m_nPeriod points do not have a full window of steps behind them.
		for(int ii=0; ii<m_nPeriod; ii++)
			arrData[ii] = -1E20;
		
		for(int ii=m_nPeriod; ii<nDataCount; ii++){
			double dPSum = 0, dMSum = 0;
			// Steps run from unit jj to unit jj+1 for jj from ii-m_nPeriod to ii-1, so the last
			// step ends at the current unit.
			for(int jj=ii-m_nPeriod; jj<ii; jj++){
				
				double dTodayClose		= pUnitData[jj].values[3];
				double dTomorrowClose	= pUnitData[jj+1].values[3];
				
				if(dTodayClose < dTomorrowClose){
					dPSum += (dTomorrowClose - dTodayClose);
				}else{
					// Equal values also land here but add nothing.
					dMSum += (dTodayClose - dTomorrowClose);
				}
			}
			
			// E.g. rises totalling 3 and falls totalling 1 give 75. A window with no movement
			// gives 0 rather than dividing by zero.
			if((dPSum+dMSum) != 0)
				arrData[ii] = (100.0*dPSum) / (dPSum+dMSum) ;
			else 
				arrData[ii] = 0;
		}
		
		indicatorData.setSingleColumn(arrData);
		
	}

	@Override
	public void initPaint() {
		
		String strName = dataTexts.get(0)+"["+m_nPeriod+"]";
		
		ArrayList<SeriesParameter> titleArray = new ArrayList<SeriesParameter>();
		SeriesParameter dataTitleFormat = new SeriesParameter();
		dataTitleFormat.name = strName;
		titleArray.add(dataTitleFormat);
		indicatorData.setParameters(titleArray);
		
	}

	@Override
	public int getTypeId() {
		return IndicatorCodes.RSI_CODE;
	}

	@Override
	public void readParams() {
		m_nPeriod = params.get(0).intValue();
		initPaint();
	}
}
