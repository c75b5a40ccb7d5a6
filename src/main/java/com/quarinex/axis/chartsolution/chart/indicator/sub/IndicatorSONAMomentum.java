/*
 * Computes momentum on an exponential average of the close: the EMA over m_nPeriod1 at each bar
 * minus the same EMA m_nPeriod2 bars earlier. The constructor fetches the title text and then
 * calls setIndicatorIndex, which reads both periods and builds the label, so the periods are set
 * before calculate runs. Bars before the larger period, or whose lagged EMA holds -1e+20, carry
 * -1e+20 instead of a value.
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
 * SONAR 모멘텀
 */
public class IndicatorSONAMomentum extends IndicatorLine
{
	/**
	 * Length of the exponential average taken over the close.
	 */
	private int m_nPeriod1;
	/**
	 * Lag in bars between the two EMA values that are subtracted.
	 */
	private int m_nPeriod2;
		
	public IndicatorSONAMomentum(AxChartNode pAxChartNode, Paint pPaint, int nDataIndex, int nHogaArrIndex)
	{
		super(pAxChartNode, pPaint, nDataIndex, nHogaArrIndex);
		
		// The lookup key is the ID rounded down to a multiple of ten, e.g. 5170 - 5170 % 10 =
		// 5170; the first element of the returned list becomes the label text.
		strDataTitle = (ArrayList) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID() - 
				getIndicatorID()%10), "DataText"});
		setIndicatorIndex();
	}

	@Override
	public void calculate() 
	{
		double[] arrTemp = null, arrData = null, arrMA = null;
		
		UnitData[] 		pUnitData  	= m_pChartData.getChartDataFormat().getUnitData();
		
		m_pData.setUnitData(null);
		
		if(pUnitData == null || pUnitData.length == 0) 
		{
			return;
		}
		
		int nDataCount = pUnitData.length;
		
		// A period below 1 makes the window meaningless, so the method stops with the series left
		// reset.
		if(m_nPeriod1 < 1 || m_nPeriod2 < 1) 
		{
			return;
		}
		
		// 3 = close price
		arrTemp = m_pChartData.getChartDataFormat().getRawData(3);
		
		if(arrTemp == null) 
		{
			return;
		}
		
		arrMA = Calculator.CalcEMA(arrTemp, m_nPeriod1); 
		
		if(arrMA == null) 
		{
			return;
		}
		
		arrData = new double[nDataCount];
        
		// Presets the leading bars up to the larger period; the second bound keeps a series
		// shorter than that period in range.
		for(int i=0;i<Math.max(m_nPeriod1, m_nPeriod2) && i<arrData.length;i++)
			arrData[i] = -1e+20;

		for(int i=Math.max(m_nPeriod2, m_nPeriod1);i<arrData.length;i++)
		{
				// Example with periods 12 and 3: bar 12 gets arrMA[12] - arrMA[9]; only the lagged
				// value is tested for -1e+20.
				if(arrMA[i-m_nPeriod2] == -1e+20)
					arrData[i] = -1e+20;
				else
					arrData[i] = arrMA[i] - arrMA[i-m_nPeriod2];
		}

        m_pData.setRawData(arrData);
	}
	
	protected void addDataFormat()
	{
		// Gives a label such as "<title>[12, 3]", EMA length first, lag second.
		String strName = String.format("%s[%d, %d]", strDataTitle.get(0), m_nPeriod1, m_nPeriod2);
		ArrayList<AxChartDataTitleFormat> titleArray = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat dataTitleFormat = new AxChartDataTitleFormat();
		dataTitleFormat.label = strName;
		
		titleArray.add(dataTitleFormat);
				
		m_pData.setTitle(titleArray);
	}

	@Override
	public int getIndicatorID() 
	{
		return 5170;
	}
	
	protected void setIndicatorIndex()
	{
		// Needs at least two entries: index 0 is the EMA length, index 1 the lag.
		m_nPeriod1 = m_arrIndicatorIndex.get(0);
		m_nPeriod2 = m_arrIndicatorIndex.get(1);
		
		addDataFormat();
	}
}
