/*
 * Computes a stochastic-style line: for each bar, the close's position between the highest high
 * and lowest low over m_n1 bars, as a percentage, then smoothed over m_n2 bars with
 * Calculator.TaiwanKCalculate. Both periods come from the first two configured parameters, and
 * either being below 1 makes calculate return without a result. Bars lacking a window extreme
 * carry -1E20 into the smoothing step.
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

public class IndicatorKDLine
	extends IndicatorLine
{
	/**
	 * Window length for the highest high and lowest low.
	 */
	int m_n1;
	/**
	 * Smoothing length applied to the raw percentage.
	 */
	int m_n2;
	public IndicatorKDLine(AxChartNode pNode, Paint pPaint, int nDataIndex, int arrIndex)
	{
		super(pNode, pPaint, nDataIndex, arrIndex);
		strDataTitle = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, 
				new String[] { String.valueOf(getIndicatorID() - getIndicatorID() % 10 )
			, "DataText" });
		m_isJisuType = true;
		setIndicatorIndex();
	}
	//지수 형식
	@Override
	public void calculate()
	{
		UnitData[] pUnitData = m_pChartData.getChartDataFormat().getUnitData();
		m_pData.setUnitData(null);
		
		if(pUnitData == null)
			return;
		
		int nDataCount = pUnitData.length;
		if(nDataCount == 0 || m_n1 < 1 || m_n2 < 1)
			return;
		
		// Raw percentage per bar before smoothing.
		double[] arrTemp = new double[nDataCount];
		double[] highData = new double[nDataCount];
		for(int i=0; i < nDataCount; i++)
			highData[i] = pUnitData[i].m_arrData[1];
		
		double[] lowData = new double[nDataCount];
		for(int i=0; i < nDataCount; i++)
			lowData[i] = pUnitData[i].m_arrData[2];
		
		// Both extremes use the same m_n1 window so they cover the same bars.
		double[] arrMaxPrice = Calculator.ArrMaxPriceForPeriod(highData, m_n1);
		double[] arrMinPrice = Calculator.ArrMinPriceForPeriod(lowData, m_n1);
		
		if(arrMaxPrice == null || arrMinPrice == null)
			return;
		
		for(int i=0; i < nDataCount; i++)
		{
			if((arrMaxPrice[i] == -1E20) || (arrMinPrice[i] == -1E20))
				arrTemp[i] = -1E20;
			else
			{ 
				// e.g. close 15 in a window with high 20 and low 10 gives 100 * 5 / 10 = 50.
				if(arrMaxPrice[i] != arrMinPrice[i])
				{
					arrTemp[i] = 100.0d * (pUnitData[i].m_arrData[3] - arrMinPrice[i]) / 
							(arrMaxPrice[i] - arrMinPrice[i]);
				}
				else if(((arrMaxPrice[i] == arrMinPrice[i])) && (arrMinPrice[i] != -1E20)) 
					arrTemp[i] = 0d;
				else
					arrTemp[i] = -1E20;
			}
		}
		// Smoothing with m_n2 produces the final line, stored as the single raw row.
		double[] arrData = Calculator.TaiwanKCalculate(arrTemp, m_n2);
		m_pData.setRawData(arrData);
	}
	@Override
	protected void addDataFormat()
	{
		// e.g. parameters 5 and 3 produce the first DataText entry followed by [5, 3].
		String strName = strDataTitle.get(0) + " [" + m_n1 + ", " + m_n2 + "]";
		
		ArrayList<AxChartDataTitleFormat> titleArray = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat dataTitleFormat = new AxChartDataTitleFormat();
	    dataTitleFormat.label = strName;
		titleArray.add(dataTitleFormat);
	    m_pData.setTitle(titleArray);
	}
	@Override
	protected void setIndicatorIndex()
	{
		m_n1 = m_arrIndicatorIndex.get(0);
		m_n2 = m_arrIndicatorIndex.get(1);
		addDataFormat();
	}
	@Override
	public int getIndicatorID()
	{
		// Fixed ID; it rounds to itself when the constructor looks up DataText.
		return 5210;
	}
}
