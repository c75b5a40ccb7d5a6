/*
 * Turns the first data field of every unit into a single line series with a fixed label. The
 * constructor sets the m_isJisuType flag, then setIndicatorIndex builds the title through
 * addDataFormat. calculate clears the stored units and stores the copied field as raw data, while
 * getIndicatorID and getLabel return constants.
 */
package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;

import java.util.ArrayList;

/**
 * 개인
 *
 */
public class IndicatorLPersonal extends IndicatorLine {

	public IndicatorLPersonal(
			AxChartNode indicatorNode, Paint paint, int nDataIndex, int arrIndex) {
		super(indicatorNode, paint, nDataIndex, arrIndex);
		m_isJisuType = true;
		setIndicatorIndex();
	}

	/**
	 * 설정된 Parameter를 가지고 데이터를 가공한다.
	 */
	public void calculate(){
		UnitData[] pUnitData =  m_pChartData.getChartDataFormat().getUnitData();
		
		// Called before the null and empty check, so it also runs when nothing is computed.
		m_pData.setUnitData(null);
		
		if(pUnitData == null || pUnitData.length == 0){
			return;
		}
		
		double[] arrData = new double[pUnitData.length];
		
		for(int i=0; i<arrData.length; i++)
			arrData[i] = -1E20;
		
		// Each entry takes the unit's own value, so three units with field values 5, -2 and 0 give
		// the raw series 5, -2, 0.
		for(int i=0; i<arrData.length; i++)
			arrData[i] = pUnitData[i].m_arrData[0];
		
		m_pData.setRawData(arrData);
	}
	
	/**
	 * 지표 데이터의 Format을 설정한다.
	 */
	protected void addDataFormat() {
		String strName = "개인";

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
		return "개인";
	}

	/**
	 * 지표에 따라서 다른 값으로 Override해야 함.
	 */
	public int getIndicatorID() {
		return 9010;
	}

	/**
	 * 지표의 Index를 설정한다.
	 */
	protected void setIndicatorIndex() {
		addDataFormat();
	}
}
