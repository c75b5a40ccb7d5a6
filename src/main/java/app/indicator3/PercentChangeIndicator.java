/*
 * Computes the percentage change of field 3 against its value m_nPeriod1 units earlier. readParams
 * reads the period from the first parameter and sets the title label[period]. resetState clears
 * the column when there are no units or the period is zero.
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

public class PercentChangeIndicator extends LineIndicator{

	private int m_nPeriod1;	
	
	public PercentChangeIndicator(ChartNode node, Paint paint, int dataIndex, int arrayIndex) {
		super(node, paint, dataIndex, arrayIndex);
		
		dataTexts = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(boardTexts,
				new String[] { String.valueOf(getTypeId() - getTypeId() % 10), "DataText" });
		jisuType = true;
		
		readParams();
	}

	@Override
	public void resetState(){
		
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
		
		if(m_nPeriod1 == 0) {
			indicatorData.loadFromUnits(null);
			return;
		}
		
		// getColumn(3) supplies the same field 3 values that the other indicators read directly
		// from the units.
		double[] arrData = dataSet.getSeries().getColumn(3);
		double []rocData = new double[nDataCount];
		
		for(int ii=0; ii<nDataCount; ii++){
			// The first m_nPeriod1 points have no earlier value to compare with, so they are
			// marked -1E20.
			if(ii < m_nPeriod1)
				rocData[ii] = -1E20;
			else {
				// E.g. 110 now against 100 earlier gives 10, and 90 gives -10. A zero earlier
				// value with a nonzero current one gives an infinite result, which is stored as
				// -1E20 instead.
				rocData[ii] = ((arrData[ii]-arrData[ii-m_nPeriod1])/arrData[ii-m_nPeriod1])*100;
				if (Double.isInfinite(rocData[ii]))
					rocData[ii] = -1E20;						
			}						
		}
		indicatorData.setSingleColumn(rocData);
	}

	@Override
	public void initPaint(){
		String strLabel = dataTexts.get(0) +"["+m_nPeriod1+"]";
		
		ArrayList<SeriesParameter> titleArray = new ArrayList<SeriesParameter>();
		SeriesParameter dataTitleFormat = new SeriesParameter();
		dataTitleFormat.name = strLabel;
		titleArray.add(dataTitleFormat);
		indicatorData.setParameters(titleArray);
		
	}

	@Override
	public void readParams() {
		m_nPeriod1 = params.get(0).intValue();		
		initPaint();		
	}

	@Override
	public int getTypeId() {
		return IndicatorCodes.PRICE_ROC_CODE;
	}


}
