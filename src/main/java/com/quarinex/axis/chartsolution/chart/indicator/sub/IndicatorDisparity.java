/*
 * Computes a disparity line comparing each bar's close with its simple moving average over
 * m_nPeriod. By default the value is the close as a percentage of the average; with the node
 * attribute indicator_netbias true it is the percentage by which the close differs from the
 * average. Bars where the average has no value stay at -1E20, and the result is stored as one raw
 * data row.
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

public class IndicatorDisparity 
	extends IndicatorLine
{
	/**
	 * Averaging period, read from the parameter slot chosen by m_nIndex.
	 */
	int m_nPeriod;
	/**
	 * Selects both the parameter slot for the period and the indicator ID.
	 */
	int m_nIndex;
	private boolean m_bNetBias = false; 
	public IndicatorDisparity(AxChartNode pNode, Paint pPaint, int nDataIndex, int index)
	{
		super(pNode, pPaint, nDataIndex, index);
		strDataTitle = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, 
				new String[] { String.valueOf(getIndicatorID() - getIndicatorID() % 10 )
			, "DataText" });
		m_isJisuType = true;
		m_nIndex = index;
		// The attribute is optional; without it the ratio form is used.
		if(m_pNode.getAttribute("indicator_netbias") != null)
			m_bNetBias = (boolean) m_pNode.getAttribute("indicator_netbias");
		setIndicatorIndex();
	}
	//지수형식
	@Override
	public void calculate()
	{
		UnitData[] pUnitData = m_pChartData.getChartDataFormat().getUnitData();
		m_pData.setUnitData(null);
		
		if(pUnitData == null)
			return;
		
		int nDataCount = pUnitData.length;
		if(nDataCount == 0 || m_nPeriod < 1)
			return;
		
		// Close prices come from raw row 3 of the chart data, the same field read per bar below.
		double[] fCloseData = m_pChartData.getChartDataFormat().getRawData(3);
		double[] arrMA = Calculator.MoveAverage(fCloseData, m_nPeriod);
		if(arrMA == null)
			return;
		double[] arrData = new double[nDataCount];
		for(int i=0; i < arrData.length; i++)
		{
			// e.g. close 105 over an average of 100 gives 105 in ratio form and 5 in net-bias
			// form.
			if(arrMA[i] == -1E20)
				arrData[i] = -1E20;
			else
			{
				if(!m_bNetBias)
					arrData[i] =  100.0d * pUnitData[i].m_arrData[3] / arrMA[i];
				else
					arrData[i] = (pUnitData[i].m_arrData[3] - arrMA[i]) / arrMA[i] * 100;
				
			}
		}
		m_pData.setRawData(arrData);
	}
	@Override
	protected void addDataFormat()
	{
		String strName = strDataTitle.get(0) + "[" + m_nPeriod + "]";
		
		ArrayList<AxChartDataTitleFormat> titleArray = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat dataTitleFormat = new AxChartDataTitleFormat();
	    dataTitleFormat.label = strName;
		titleArray.add(dataTitleFormat);
	    m_pData.setTitle(titleArray);
	}
	@Override
	public int getIndicatorID()
	{
		// e.g. index 0 gives 5001 and index 2 gives 5003.
		return 5000 + m_nIndex + 1;
	}
	@Override
	protected void setIndicatorIndex()
	{
		// The period slot is picked by m_nIndex, so each index reads its own entry of the
		// parameter list.
		m_nPeriod = m_arrIndicatorIndex.get(m_nIndex);
		addDataFormat();
	}	
}
