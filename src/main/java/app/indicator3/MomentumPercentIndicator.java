package app.indicator3;

import android.graphics.Paint;


import java.util.ArrayList;

import chart.indicator.LineIndicator;
import chart.store.ChartNode;
import app.chart.SeriesParameter;
import app.chart.UnitData;
import chart.store.ChartSettings;
import chart.constants.IndicatorCodes;

/**
 * Momentum
 *
 */
public class MomentumPercentIndicator extends LineIndicator {
	private int m_nPeriod1;

	public MomentumPercentIndicator(
			ChartNode indicatorNode, Paint paint, int nDataIndex, int arrIndex) {
		super(indicatorNode, paint, nDataIndex, arrIndex);
		dataTexts = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(boardTexts, new String[]{String.valueOf((getTypeId() - getTypeId() % 10)), "DataText"});
		jisuType = true;
		readParams();
	}

	/**
	 * 설정된 Parameter를 가지고 데이터를 가공한다.
	 */
	public void resetState() {
		UnitData[] pUnitData =  dataSet.getSeries().getUnits();
		
		indicatorData.loadFromUnits(null);
		
		// A period below 1 returns without data.
		if(pUnitData == null || pUnitData.length == 0 || m_nPeriod1 < 1) {
			return;
		}
		
		double[] darrData = new double[pUnitData.length];
		
		for(int i=0; i<darrData.length; i++) {
			// The first m_nPeriod1 values have no earlier close to compare with and are marked
			// -1E20.
			if(i < m_nPeriod1) {
				darrData[i] = -1E20;
			}
			else {
				// Field 3 now over field 3 m_nPeriod1 units earlier, as a percentage. E.g. 110
				// against 100 gives 110, so 100 means no change.
				darrData[i] = (pUnitData[i].values[3] / pUnitData[i-m_nPeriod1].values[3]) * 100;
			}
		}
		indicatorData.setSingleColumn(darrData);
	}
	
	/**
	 * 지표의 Index를 설정한다.
	 */
	public void readParams(){
		m_nPeriod1 = params.get(0).intValue();
		initPaint();
	}
	
	/**
	 * 지표 데이터의 Format을 설정한다.
	 */
	public void initPaint(){
		String strName = String.format("%s[%d]", dataTexts.get(0), m_nPeriod1);
		ArrayList<SeriesParameter> titleArray = new ArrayList<SeriesParameter>();
		SeriesParameter dataTitleFormat = new SeriesParameter();
		dataTitleFormat.name = strName;
		titleArray.add(dataTitleFormat);
		indicatorData.setParameters(titleArray);
	}

	/**
	 * 지표에 따라서 다른 값으로 Override해야 함.
	 */
	public int getTypeId() {
		return IndicatorCodes.MOMENTUM_CODE;
	}
	
}
