/*
 * Computes the bar-to-bar percentage change of a simple moving average of the close. The
 * constructor loads the title text, sets m_isJisuType and calls setIndicatorIndex, which reads the
 * single period and builds the label. calculate averages the close over m_nPeriod1, then stores at
 * each later bar the change from the previous average as a percent of that previous average. Bar 0
 * and any bar whose previous average holds -1e+20 get -1e+20.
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
 * 소나
 */
public class IndicatorSONAR extends IndicatorLine
{
	private int m_nPeriod1;
		
	public IndicatorSONAR(AxChartNode pAxChartNode, Paint pPaint, int nDataIndex, int nHogaArrIndex)
	{
		super(pAxChartNode, pPaint, nDataIndex, nHogaArrIndex);
		
		strDataTitle = (ArrayList) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID() - 
				getIndicatorID()%10), "DataText"});
		
		// Set before setIndicatorIndex runs; the flag itself is read by the parent classes.
		m_isJisuType = true;
		setIndicatorIndex();
	}

	@Override
	public void calculate() 
	{
		double[] 		arrTemp = null, arrData = null;
		
		UnitData[] 		pUnitData  	= m_pChartData.getChartDataFormat().getUnitData();
		
		m_pData.setUnitData(null);
		
		if(pUnitData == null || pUnitData.length == 0) 
		{
			return;
		}
		
		int nDataCount = pUnitData.length;
				
		if(m_nPeriod1 < 1) 
		{
			m_pData.setUnitData(null);
			return;
		}
		
		// 3 = close price
		arrTemp = m_pChartData.getChartDataFormat().getRawData(3);
		// Replaces the close array with its m_nPeriod1 moving average; a null result ends the
		// calculation just below.
		arrTemp = Calculator.MoveAverage(arrTemp, m_nPeriod1); 
		
		if(arrTemp == null) 
		{
			m_pData.setUnitData(null);
			return;
		}
		
		arrData = new double[nDataCount];
        
		// The first bar has no previous average to compare against, so it always holds -1e+20.
		arrData[0] = -1e+20;

		for(int i=1;i<arrData.length;i++)
		{
				// Example: averages 100 then 102 give ((102 - 100) / 100) * 100 = 2.0; the divisor
				// is the previous bar's average.
				if(arrTemp[i-1] == -1e+20)
					arrData[i] = -1e+20;
				else
					arrData[i] = ((arrTemp[i] - arrTemp[i-1])/arrTemp[i-1])*100;
		}

		m_pData.setRawData(arrData);
	}
	protected void addDataFormat()
	{
		// Produces a label such as "<title>[10]" from the looked-up text and the period.
		String strName = String.format("%s[%d]", strDataTitle.get(0), m_nPeriod1);
		ArrayList<AxChartDataTitleFormat> titleArray = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat dataTitleFormat = new AxChartDataTitleFormat();
		dataTitleFormat.label = strName;
		
		titleArray.add(dataTitleFormat);
				
		m_pData.setTitle(titleArray);
	}

	@Override
	public int getIndicatorID() 
	{
		return 5160;
	}
	
	protected void setIndicatorIndex()
	{
		m_nPeriod1 = m_arrIndicatorIndex.get(0);
		addDataFormat();
	}
}
