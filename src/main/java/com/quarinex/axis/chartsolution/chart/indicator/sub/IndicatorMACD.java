/*
 * Computes a MACD line from the field 3 series of the unit data and stores it as the single raw
 * series of a line indicator. The constructor looks up the display text list and sets
 * m_isJisuType. It then calls setIndicatorIndex, which reads the short and long periods before
 * building the title, so the title shows the periods just read. calculate passes those periods to
 * Calculator.getMACD.
 */
package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.Calculator;

import java.util.ArrayList;

/**
 * Moving Average Convergence Divergence
 *
 */
public class IndicatorMACD extends IndicatorLine {
	int m_nLongPeriod;
	int m_nShortPeriod;


	public IndicatorMACD(
			AxChartNode indicatorNode, Paint paint, int nDataIndex, int arrIndex) {
		super(indicatorNode, paint, nDataIndex, arrIndex);
		// The lookup key drops the last digit of the indicator ID, so 4000 gives the key "4000".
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
		
		// Any period below 1 stops the calculation after the clear above.
		if(pUnitData == null || pUnitData.length == 0 || m_nLongPeriod < 1 || m_nShortPeriod < 1) {
			return;
		}
		
		// 계산 데이터
		double[] arrdData = m_pChartData.getChartDataFormat().getRawData(3);
		
		// 계산 데이터에서 MACD를 구함
		double[] arrMACD = Calculator.getMACD(arrdData,
				m_nLongPeriod, m_nShortPeriod);
		
		// Raw 데이터 셋팅
		m_pData.setRawData(arrMACD);
	}

	/**
	 * 지표 데이터의 Format을 설정한다.
	 */
	protected void addDataFormat() {
		ArrayList<AxChartDataTitleFormat> titleArray = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat dataTitleFormat = new AxChartDataTitleFormat();
		dataTitleFormat.label = new StringBuilder(String.valueOf(strDataTitle.get(0)))
								.append("[")
								.append(m_nShortPeriod)
								.append(", ")
								.append(m_nLongPeriod)
								.append("]")
								.toString();
		titleArray.add(dataTitleFormat);

		m_pData.setTitle(titleArray);
	}

	/**
	 * 지표에 따라서 다른 값으로 Override해야 함.
	 */
	public int getIndicatorID() {
		return 4000;
	}

	/**
	 * 지표의 Index를 설정한다.
	 */
	protected void setIndicatorIndex() {
		// Index 1 holds the long period and index 0 the short one. Both are read before
		// addDataFormat, so short 12 and long 26 give the title name[12, 26].
		m_nLongPeriod   = ((Integer)m_arrIndicatorIndex.get(1));
		m_nShortPeriod  = ((Integer)m_arrIndicatorIndex.get(0));
		addDataFormat();
	}
	
}
