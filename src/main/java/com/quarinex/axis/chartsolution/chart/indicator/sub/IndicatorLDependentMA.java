/*
 * Smooths another indicator's first raw data row into a signal line, using Calculator.CalcEMA by
 * default or Calculator.WeightMoveAverage when the node attribute indicator_weighted_ma is true.
 * The master must already hold computed data when calculate runs, else no row is stored. The
 * line's ID is the master's ID plus 9, and rounding that down to a multiple of ten selects the
 * SignalText entry whose first item names the line.
 */
package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorBase;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.Calculator;

import java.util.ArrayList;

public class IndicatorLDependentMA
	extends IndicatorLine
{
	/**
	 * Indicator whose output is smoothed; also the base for this line's ID.
	 */
	IndicatorBase m_pMaster;
	int m_nPeriod;
	String m_strName;
	boolean m_bWeightedMA;
	public IndicatorLDependentMA(AxChartNode pNode, Paint pPaint, int nDataIndex, int arrIndex, IndicatorBase pMaster)
	{
		super(pNode, pPaint, nDataIndex, arrIndex);
		m_pMaster = pMaster;
		
		// Optional attribute; when absent, exponential smoothing is used.
		if(pNode.getAttribute("indicator_weighted_ma") != null)
			m_bWeightedMA = (boolean) pNode.getAttribute("indicator_weighted_ma");
		else
			m_bWeightedMA = false;
		m_isJisuType = true;
		setIndicatorIndex();
	}
	//지수형
	@Override
	public void calculate()
	{
		UnitData[] pUnitData = m_pChartData.getChartDataFormat().getUnitData();
		m_pData.setUnitData(null);
		
		if(pUnitData == null)//단위 데이터 없음
			return;
		
		int nDataCount = pUnitData.length;
		// Returns early while the master has no data, so this has to run after the master's
		// calculate.
		if(nDataCount == 0 || m_nPeriod < 1 || m_pMaster.getArrData() == null) //데이터 없음
			return;
		
		double[] pMasterArr = m_pMaster.getIndicatorData().getRawDataAtIndex(0);
		if(pMasterArr == null)//지수 데이터 없음
			return;
		
		double[] arrData = null;
		if(!m_bWeightedMA)
			arrData = Calculator.CalcEMA(pMasterArr, m_nPeriod);
		else//가중 이평
			arrData = Calculator.WeightMoveAverage(pMasterArr, m_nPeriod);
		// A missing or empty result leaves no raw row for this line.
		if(arrData == null || arrData.length <1)//계산 되지 않음
			return;
		
		m_pData.setRawData(arrData);
	}
	@Override
	protected void addDataFormat()
	{
		ArrayList<AxChartDataTitleFormat> titleArray = new ArrayList<AxChartDataTitleFormat>();
        AxChartDataTitleFormat dataTitleFormat = new AxChartDataTitleFormat();
        dataTitleFormat.label = m_strName + "[" + m_nPeriod + "]";
        titleArray.add(dataTitleFormat);
        m_pData.setTitle(titleArray);
	}
	@Override
	public int getIndicatorID()
	{
		// e.g. master ID 4061 gives 4070, which stays 4070 when rounded down for the text lookup.
		return m_pMaster.getIndicatorID() + 9;
	}
	@Override
	public int getLabelColor()
	{
		return super.getLabelColor();
	}
	@Override
	public String getLabel()
	{
		// A period below 1 gives an empty label, though a title was still built.
		return m_nPeriod < 1 ? "" : ((AxChartDataTitleFormat) m_pData.getTitle().get(0)).label;
	}
	@Override
	protected void setIndicatorIndex()
	{
		// The period is always the last configured parameter.
		m_nPeriod = m_arrIndicatorIndex.get(m_arrIndicatorIndex.size() - 1 );
		ArrayList<String> strSignalText = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, 
				new String[] { String.valueOf(getIndicatorID() - getIndicatorID() % 10)
			, "SignalText" });
		// m_strName must be set before addDataFormat, which puts it in the title.
		m_strName = strSignalText.get(0);
		addDataFormat();
		
	}	
}
