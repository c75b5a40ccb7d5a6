package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

/**
 * Negative Volume Index
 *
 */
public class IndicatorNVI extends IndicatorLine {

	public IndicatorNVI(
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
		
		if(pUnitData == null || pUnitData.length == 0){
			return;
		}
		
		double[] arrData = new double[pUnitData.length];
		
		// 초기값 설정
		arrData[0] = 100;

		// The index starts at 100 and only moves on units where field 4 falls below the previous
		// unit's. Otherwise the previous value carries over.
		for(int i=1; i<arrData.length; i++) {
			// 데이터를 가공
			if(pUnitData[i].m_arrData[4] >= pUnitData[i-1].m_arrData[4])
				arrData[i] = arrData[i-1];
			else {
				// Inputs are rounded to six decimals before the percentage change is added.
				double tmpNVI = Double.parseDouble(String.format("%.6f", arrData[i-1]));
				double tmpCurrentClose = Double.parseDouble(String.format("%.6f", pUnitData[i].m_arrData[3]));
				double tmpPrevClose = Double.parseDouble(String.format("%.6f", pUnitData[i-1].m_arrData[3]));

				// E.g. NVI 100 with the close going from 10 to 9.5 gives 100 + (-0.5 / 10 × 100) =
				// 95.
				arrData[i] = tmpNVI + (((tmpCurrentClose - tmpPrevClose) / tmpPrevClose) * 100);
			}
		}

		//Raw 데이터 셋팅
		m_pData.setRawData(arrData);
	}
	
	/**
	 * 지표 데이터의 Format을 설정한다.
	 */
	protected void addDataFormat(){
		String strName = strDataTitle.get(0);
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
		return 7010;
	}
	
	/**
	  * 지표의 Index를 설정한다.
	  */
	protected void setIndicatorIndex() {
		addDataFormat();
	}

}
