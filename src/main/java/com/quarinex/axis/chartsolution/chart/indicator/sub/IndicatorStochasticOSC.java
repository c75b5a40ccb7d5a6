/*
 * Produces an oscillator drawn as sticks: the slow stochastic line minus its signal line. Raw
 * values place the close inside the high-low range of the last m_nShortPeriod bars, scaled to
 * 0-100. An exponential average over m_nLongPeriod turns them into the slow line, and CalcEMA over
 * m_nSignal gives the signal. The constructor loads the title text and sets m_isJisuType before
 * setIndicatorIndex reads the three periods.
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
 * Stochastic OSC Oscillator
 */
public class IndicatorStochasticOSC extends IndicatorStick {
	/**
	 * Smoothing length for the slow line, read from index 1 of the parameter list.
	 */
	private int m_nLongPeriod;
	/**
	 * High-low window length, read from index 0.
	 */
	private int m_nShortPeriod;
	/**
	 * Signal EMA length, read from index 2; it is not part of the period check in calculate.
	 */
	private int m_nSignal;
	
	public IndicatorStochasticOSC(AxChartNode pAxChartNode, Paint pPaint, int nDataIndex, int nHogaArrIndex) {
		super(pAxChartNode, pPaint, nDataIndex, nHogaArrIndex);
		
		strDataTitle = (ArrayList) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID() - 
				getIndicatorID()%10), "DataText"});
		
		m_isJisuType = true;
		setIndicatorIndex();
	}
	
	protected void addDataFormat()
	{
		ArrayList<AxChartDataTitleFormat> titleArray = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat dataTitleFormat = new AxChartDataTitleFormat();
		// Lists short, long and signal in that order, e.g. "<title>[5, 3, 3]", which differs from
		// the field order.
		dataTitleFormat.label = String.format("%s[%d, %d, %d]", strDataTitle.get(0), m_nShortPeriod, 
				m_nLongPeriod, m_nSignal);
		
		titleArray.add(dataTitleFormat);
				
		m_pData.setTitle(titleArray);
	}

	@Override
	public void calculate() {
		UnitData[] 	pUnitData  	= m_pChartData.getChartDataFormat().getUnitData();
		
		m_pData.setUnitData(null);
		
		if(pUnitData == null || pUnitData.length == 0) {
			return;
		}
		
		int nDataCount = pUnitData.length;
		
		// Only the window and slow-line lengths are tested here.
		if(m_nLongPeriod < 1 || m_nShortPeriod < 1) {
			return;
		}
		
		double[] arrData = new double[nDataCount];
		// 3 = close price
		double[] closeData = m_pChartData.getChartDataFormat().getRawData(3);
		
		if(closeData == null)
		{
			return;
		}
		
		// m_arrData: 1 = high, 2 = low, 3 = close
		double[] highData = new double[nDataCount];
		for(int i=0; i<nDataCount; i++)
			highData[i] = pUnitData[i].m_arrData[1];
		
		double[] lowData = new double[nDataCount];
		for(int i=0; i<nDataCount; i++)
			lowData[i] = pUnitData[i].m_arrData[2];
		
		// Rolling highest high over the short window; the lowest low follows with the same window.
		double[] arrMaxPrice = Calculator.ArrMaxPriceForPeriod(highData, m_nShortPeriod);
		if(arrMaxPrice == null) {
			return;
		}
		
		double[] arrMinPrice = Calculator.ArrMinPriceForPeriod(lowData, m_nShortPeriod);
		if(arrMinPrice == null) {
			return;
		}
		
		double[] arrTemp = new double[nDataCount];
		for(int i=0; i<nDataCount; i++) {
			// Example: close 52, low 40, high 60 gives 100 * 12 / 20 = 60.
			if(arrMaxPrice[i] != -1e+20 && arrMinPrice[i] != -1e+20 && arrMaxPrice[i] != arrMinPrice[i]) {
				arrTemp[i] = 100.0 * (pUnitData[i].m_arrData[3] - arrMinPrice[i]) / (arrMaxPrice[i] - arrMinPrice[i]);
			} else {
				// A flat range would divide by zero, so it yields 0; a -1e+20 bound yields -1e+20.
				if(arrMaxPrice[i] == arrMinPrice[i] && arrMinPrice[i] != -1e+20) {
					arrTemp[i] = 0.000000d;
				} else {
					arrTemp[i] = -1e+20;	
				}
			}
		}
			
		// The slow line uses ExpoMoveAverage while the signal below uses CalcEMA, two separate
		// calculator routines.
		double[] arrSSlow = Calculator.ExpoMoveAverage(arrTemp, m_nLongPeriod);
		if(arrSSlow == null) {
			return;
		}
		
		double[] arrSSlowSignal	= Calculator.CalcEMA(arrSSlow, m_nSignal);
		if(arrSSlowSignal == null) {
			return;
		}
        
		for(int i=0;i<arrData.length;i++) {
			// A -1e+20 in either line carries into the output, so leading bars stay empty until
			// both averages have values.
			if(arrSSlow[i] == -1e+20 || arrSSlowSignal[i] == -1e+20)
				arrData[i] = -1e+20;
			else
				arrData[i] = arrSSlow[i] - arrSSlowSignal[i];
		}
		
		m_pData.setRawData(arrData);
	}
	
	protected void setIndicatorIndex() {
		// Needs at least three entries in m_arrIndicatorIndex, or a get call throws.
		m_nLongPeriod = m_arrIndicatorIndex.get(1);
		m_nShortPeriod = m_arrIndicatorIndex.get(0);
		m_nSignal = m_arrIndicatorIndex.get(2);
		
		addDataFormat();
	}

	@Override
	public int getIndicatorID() {
		return 5190;
	}
}
