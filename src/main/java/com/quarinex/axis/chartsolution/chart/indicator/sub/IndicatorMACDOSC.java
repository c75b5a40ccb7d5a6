/*
 * Computes a MACD oscillator: the MACD line from field 3 of the unit data minus its signal line,
 * stored as the raw series of a stick indicator. The constructor loads the display texts, sets the
 * m_isJisuType and m_isPrice flags and reads the weighted-average option from the node.
 * setIndicatorIndex then reads the three periods and builds the title. calculate picks an
 * exponential or a weighted signal average by that option and returns early whenever an input or a
 * step yields null.
 */
package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorStick;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.Calculator;

import java.util.ArrayList;

/**
 * MACD Oscillator
 *
 */
public class IndicatorMACDOSC extends IndicatorStick {

	// 장기 평활상수
	private int m_nLongPeriod;                                     
	                                                              
	// 단기 평활상수
	private int m_nShortPeriod;                                    
	                                                              
	// 신호선 평활상수
	private int m_nSignal;                                        
	                                                              
	// 가중 이동평균 여부           
	private boolean m_bWeightedMA;                                 

	public IndicatorMACDOSC(
			AxChartNode indicatorNode, Paint paint, int nDataIndex, int arrIndex) {
		super(indicatorNode, paint, nDataIndex, arrIndex);
		strDataTitle = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{
            														String.valueOf(getIndicatorID() - getIndicatorID() % 10),
            														"DataText"});
		
		m_isJisuType = true;
		m_isPrice = true;
		
		// A missing attribute leaves the option false, so the signal line uses the exponential
		// average.
		if (indicatorNode.getAttribute("indicator_weighted_ma") != null)
			m_bWeightedMA = (Boolean) indicatorNode.getAttribute("indicator_weighted_ma");
		else
			m_bWeightedMA = false;
		
		setIndicatorIndex();
	}

	/**
	 * 지표 데이터의 Format을 설정한다.
	 */
	protected void addDataFormat() {
		ArrayList<AxChartDataTitleFormat> titleArray = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat dataTitleFormat = new AxChartDataTitleFormat();

		// The order is short, long, signal, so periods 12, 26 and 9 give name[12, 26, 9].
		dataTitleFormat.label = String.format("%s[%d, %d, %d]", strDataTitle.get(0), m_nShortPeriod, m_nLongPeriod, m_nSignal);

		titleArray.add(dataTitleFormat);

		m_pData.setTitle(titleArray);
	}
	
	/**
	 * 설정된 Parameter를 가지고 데이터를 가공한다.
	 */
	public void calculate() {
		UnitData[] pUnitData =  m_pChartData.getChartDataFormat().getUnitData();
		
		// Runs before every early return below, so it happens on each call.
		m_pData.setUnitData(null);
		
		if(pUnitData == null || pUnitData.length == 0 || m_nLongPeriod < 1 || m_nShortPeriod < 1) {
			return;
		}
		
		double[] arrData = new double[pUnitData.length];
		
		// 계산 데이터
		double[] arrdData = m_pChartData.getChartDataFormat().getRawData(3);

		if (arrdData == null) {
			return ;
		}

		// MACD를 구함
		double[] arrMACD = Calculator.getMACD(arrdData, m_nLongPeriod, m_nShortPeriod);

		if (arrMACD == null) {
			return;
		}

		// 신호선
		double[] arrMACDSignal= (!m_bWeightedMA)
							    ? Calculator.CalcEMA(arrMACD, m_nSignal)
							    : Calculator.WeightMoveAverage(arrMACD, m_nSignal);

		if (arrMACDSignal == null) {
			return;
		}

		//MACD OSC를 구함
		for (int i = 0; i < arrData.length; i++) {
			if (arrMACD[i] == -1E20 ||
				arrMACDSignal[i] == -1E20) { 
				arrData[i] = -1E20;
				continue;
			}

			arrData[i] = arrMACD[i] - arrMACDSignal[i];
		}

		// Raw 데이터 셋팅
		m_pData.setRawData(arrData);
	}

	/**
	 * 지표에 따라서 다른 값으로 Override해야 함.
	 */
	public int getIndicatorID() {
		return 4010;
	}
	
	/**
	  * 지표의 Index를 설정한다.
	  */
	protected void setIndicatorIndex() {
		// Index 0 is the short period, 1 the long one and 2 the signal period. All three are set
		// before addDataFormat uses them.
		m_nLongPeriod  = ((Integer)m_arrIndicatorIndex.get(1));
		m_nShortPeriod = ((Integer)m_arrIndicatorIndex.get(0));
		m_nSignal      = ((Integer)m_arrIndicatorIndex.get(2));

		addDataFormat();
	}
}
