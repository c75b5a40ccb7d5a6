/*
 * Plots the gap between two simple moving averages of field 3 as a percentage of the first one,
 * drawn as columns. readParams reads the two periods from the first two parameters and sets the
 * title to label[p1, p2]. resetState clears the data when there are no units, when either period
 * is zero, or when either period exceeds the unit count.
 */
package app.indicator3;

import android.graphics.Paint;


import java.util.ArrayList;

import app.chart.display.SeriesMath;
import chart.indicator.ColumnIndicator;
import chart.store.ChartNode;
import app.chart.SeriesParameter;
import app.chart.UnitData;
import chart.store.ChartSettings;
import chart.constants.IndicatorCodes;

public class DifferenceRatioIndicator extends ColumnIndicator{

	private int m_nPeriod1;
	private int m_nPeriod2;
	
	public DifferenceRatioIndicator(ChartNode node, Paint paint, int dataIndex, int arrayIndex) {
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
		
		if(pUnitData == null){
			indicatorData.loadFromUnits(null);
			return;
		}
		
		int nDataCount = pUnitData.length;
		
		if(nDataCount == 0){
			indicatorData.loadFromUnits(null);
			return;
		}
		
		// Both windows must fit inside the data. Otherwise the else branch clears the column, so
		// no partial result is ever stored.
		if(nDataCount >= m_nPeriod1 && nDataCount >= m_nPeriod2){
			if(m_nPeriod1 == 0 || m_nPeriod2 == 0){
				indicatorData.loadFromUnits(null);
				return;
			}
			
			double[] closes = dataSet.getSeries().getColumn(3);

			double[] average1 = SeriesMath.simpleMovingAverage(closes, m_nPeriod1);
			double[] average2 = SeriesMath.simpleMovingAverage(closes, m_nPeriod2);

			double []dData = new double[nDataCount];						
			
			for(int ii=0;ii<nDataCount;ii++){
				
				// If either average is not yet defined at this index, the point is marked missing
				// instead of being computed from a placeholder.
				if (average1[ii] == -1E20 || average2[ii] == -1E20)
				{
					dData[ii] = -1E20;				
				}
				else
				{					
					// E.g. averages of 10 and 9 give (10 - 9) / 10 × 100 = 10. A second average
					// above the first gives a negative value.
					dData[ii] = (average1[ii]-average2[ii])/average1[ii]*100;					
				}
			}
			
			indicatorData.setSingleColumn(dData);
			
			
		}else{
			indicatorData.loadFromUnits(null);
			return;
		}
		
		
	}

	@Override
	public void initPaint() {
		String strLabel = dataTexts.get(0)+"["+m_nPeriod1+", "+m_nPeriod2+"]";
		
		ArrayList<SeriesParameter> titleArray = new ArrayList<SeriesParameter>();
		SeriesParameter dataTitleFormat = new SeriesParameter();
		dataTitleFormat.name = strLabel;
		titleArray.add(dataTitleFormat);
		indicatorData.setParameters(titleArray);
		
	}

	@Override
	public void readParams() {
		m_nPeriod1 = params.get(0).intValue();
		m_nPeriod2 = params.get(1).intValue();
		initPaint();
	}

	@Override
	public int getTypeId() {
		return IndicatorCodes.PRICE_OSC_CODE;
	}

}
