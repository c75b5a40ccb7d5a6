/*
 * Copies each unit's first data field into a one-column line series with a fixed label. The
 * constructor runs setIndicatorIndex, which only builds the title through addDataFormat. calculate
 * then clears the stored units and writes the copied field as raw data, while getIndicatorID and
 * getLabel return constants.
 */
package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;

import java.util.ArrayList;

/**
 * 기관
 *
 */
public class IndicatorLOrganization extends IndicatorLine {

	public IndicatorLOrganization(
			AxChartNode indicatorNode, Paint paint, int nDataIndex, int arrIndex) {
		super(indicatorNode, paint, nDataIndex, arrIndex);
		setIndicatorIndex();
	}

	/**
	 * 설정된 Parameter를 가지고 데이터를 가공한다.
	 */
	public void calculate() {
		UnitData[] pUnitData =  m_pChartData.getChartDataFormat().getUnitData();
		
		// Runs before the null and empty check, so it happens even when calculate returns early.
		m_pData.setUnitData(null);
		
		if(pUnitData == null || pUnitData.length == 0){
			return;
		}
		
		double[] arrData = new double[pUnitData.length];
		
		for(int i=0; i<arrData.length; i++)
			arrData[i] = -1E20;
		
		// Every placeholder is overwritten, so for units whose first fields are 7, 0 and -3 the
		// raw series is 7, 0, -3.
		for(int i=0; i<arrData.length; i++)
			arrData[i] = pUnitData[i].m_arrData[0];
		
		m_pData.setRawData(arrData);
	}
	
	/**
	 * 지표 데이터의 Format을 설정한다.
	 */
	protected void addDataFormat() {
		String strName = "기관";

		ArrayList<AxChartDataTitleFormat> titleArray = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat dataTitleFormat = new AxChartDataTitleFormat();
		dataTitleFormat.label = strName;
		titleArray.add(dataTitleFormat);

		m_pData.setTitle(titleArray);
	}

	/**
	 * 지표의 ParamLabel 설정.
	 * 설정창에서 표시
	 */
	public String getLabel() {
		return "기관";
	}

	/**
	 * 지표에 따라서 다른 값으로 Override해야 함.
	 */
	public int getIndicatorID() {
		return 9030;
	}
	
	/**
	 * 지표의 Index를 설정한다.
	 */
	protected void setIndicatorIndex() {
		addDataFormat();
	}
}
