/*
 * Computes a rolling standard deviation of the close over m_nPeriod bars. The constructor loads
 * the title text and calls setIndicatorIndex, which reads the period and builds the label.
 * calculate rounds each close to six decimal places, passes the rounded series to
 * Calculator.StandardDeviation and stores the result as the raw series.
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
import java.util.Locale;

/**
 * 표준편차
 */
public class IndicatorSTDev extends IndicatorLine
{
	/**
	 * Window length in bars; unlike the periods in the sibling indicators this field is
	 * package-private.
	 */
	int m_nPeriod;
	
	public IndicatorSTDev(AxChartNode pAxChartNode, Paint pPaint, int nDataIndex, int nHogaArrIndex)
	{
		super(pAxChartNode, pPaint, nDataIndex, nHogaArrIndex);
		
		strDataTitle = (ArrayList) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID() - 
				getIndicatorID()%10), "DataText"});
		setIndicatorIndex();
	}

	@Override
	public void calculate() 
	{
		double[] 		rawData		= null;
		
		UnitData[] 		pUnitData  	= m_pChartData.getChartDataFormat().getUnitData();
		
		m_pData.setUnitData(null);
		
		if(pUnitData == null || pUnitData.length == 0) 
		{
			return;
		}
		
		int nDataCount = pUnitData.length;
		
		// A period below 1 gives no window, so the series stays reset.
		if(m_nPeriod < 1) 
		{
			return;
		}
		
		// 3 = close price
		double[] tempData = m_pChartData.getChartDataFormat().getRawData(3);
		
		// round to 6 decimal places
		rawData = new double[nDataCount];
		for(int ii=0; ii<nDataCount; ii++)
		{
			// Locale.US keeps a dot as the decimal separator, so parseDouble accepts the text
			// whatever the default locale; e.g. 1234.5678912 becomes 1234.567891.
			rawData[ii] = Double.parseDouble(String.format(Locale.US, "%.6f",tempData[ii]));
		}

		if(rawData == null)
		{
			return;
		}
		
        double[] arrData = Calculator.StandardDeviation(rawData, m_nPeriod);
        
		m_pData.setRawData(arrData);
	}
	protected void addDataFormat()
	{
		// Produces a label such as "<title>[20]".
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
		return 4080;
	}
	
	protected void setIndicatorIndex()
	{
		m_nPeriod = m_arrIndicatorIndex.get(0);
		addDataFormat();
	}
}
