package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

/**
 * Momentum
 *
 */
public class IndicatorMomentum extends IndicatorLine {
	private int m_nPeriod1;

	public IndicatorMomentum(
			AxChartNode indicatorNode, Paint paint, int nDataIndex, int arrIndex) {
		super(indicatorNode, paint, nDataIndex, arrIndex);
		strDataTitle = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf((getIndicatorID() - getIndicatorID() % 10)), "DataText"});
		m_isJisuType = true;
		setIndicatorIndex();
	}

	/**
	 * 설정된 Parameter를 가지고 데이터를 가공한다.
	 */
	public void calculate() {
		UnitData[] pUnitData =  m_pChartData.getChartDataFormat().getUnitData();
		
		m_pData.setUnitData(null);
		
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
				darrData[i] = (pUnitData[i].m_arrData[3] / pUnitData[i-m_nPeriod1].m_arrData[3]) * 100;
			}
		}
		m_pData.setRawData(darrData);
	}
	
	/**
	 * 지표의 Index를 설정한다.
	 */
	protected void setIndicatorIndex(){
		m_nPeriod1 = ((Integer)m_arrIndicatorIndex.get(0));
		addDataFormat();
	}
	
	/**
	 * 지표 데이터의 Format을 설정한다.
	 */
	protected void addDataFormat(){
		String strName = String.format("%s[%d]", strDataTitle.get(0), m_nPeriod1);
		ArrayList<AxChartDataTitleFormat> titleArray = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat dataTitleFormat = new AxChartDataTitleFormat();
		dataTitleFormat.label = strName;
		titleArray.add(dataTitleFormat);
		m_pData.setTitle(titleArray);
	}

	/**
	 * 지표에 따라서 다른 값으로 Override해야 함.
	 */
	public int getIndicatorID() {
		return 5150;
	}
	
}
