/*
 * Plots element 0 of each bar's data directly as one raw data row, with no calculation or
 * parameters. The title and the label both use the same fixed text, and the indicator ID is fixed.
 */
package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;

import java.util.ArrayList;

public class IndicatorLForeign
	extends IndicatorLine
{
	public IndicatorLForeign(AxChartNode pNode, Paint pPaint, int nDataIndex, int arrIndex)
	{
		super(pNode, pPaint, nDataIndex, arrIndex);
		m_isJisuType = true;
		setIndicatorIndex();
	}
	//지수형
	@Override
	public void calculate()
	{
		UnitData[] pUnitData = m_pChartData.getChartDataFormat().getUnitData();
		// A missing or empty bar list returns without storing a row.
		m_pData.setUnitData(null);
		
		if(pUnitData == null)//단위 데이터 없음
			return;
		
		int nDataCount = pUnitData.length;
		if(nDataCount == 0)//데이터 없음
			return;
		
		double[] arrData = new double[nDataCount];
		
		for(int i=0; i < arrData.length; i++)
			arrData[i] = -1E20;

		// Copies element 0 of each bar's data unchanged.
		for(int i=0; i < arrData.length; i++)
			arrData[i] = pUnitData[i].m_arrData[0];
		
		m_pData.setRawData(arrData);
	}
	@Override
	protected void addDataFormat()
	{
		// Fixed title text, the same text getLabel returns.
		String strName = "외국인";

		ArrayList<AxChartDataTitleFormat> titleArray = new ArrayList<AxChartDataTitleFormat>();
        AxChartDataTitleFormat dataTitleFormat = new AxChartDataTitleFormat();
        dataTitleFormat.label = strName;
        titleArray.add(dataTitleFormat);
        m_pData.setTitle(titleArray);
	}
	@Override
	public String getLabel()
	{
		// Returns the fixed text directly rather than reading it back from the title built in
		// addDataFormat.
		return "외국인";
	}
	@Override
	protected void setIndicatorIndex()
	{
		// No parameters are read; this only builds the title.
		addDataFormat();
	}	
	@Override
	public int getIndicatorID()
	{
		return 9020;
	}
}
