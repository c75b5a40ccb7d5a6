/*
 * Exposes one stored value per bar as a stick indicator under a fixed label. The constructor sets
 * the title through setIndicatorIndex. calculate then copies index 0 of each bar's m_arrData into
 * the raw series in input order, with no averaging or scaling.
 */
package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorStick;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;

import java.util.ArrayList;

/**
 * 기관
 */
public class IndicatorSOrganization extends IndicatorStick
{
		
	public IndicatorSOrganization(AxChartNode pAxChartNode, Paint pPaint, int nDataIndex, int nHogaArrIndex)
	{
		super(pAxChartNode, pPaint, nDataIndex, nHogaArrIndex);
		
		setIndicatorIndex();
	}

	/**
	 * The title list has one entry and no period suffix, because this indicator takes no
	 * parameters.
	 */
	protected void addDataFormat()
	{
		String strName = "기관";
		ArrayList<AxChartDataTitleFormat> titleArray = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat dataTitleFormat = new AxChartDataTitleFormat();
		dataTitleFormat.label = strName;
		
		titleArray.add(dataTitleFormat);
				
		m_pData.setTitle(titleArray);
	}

	@Override
	public void calculate() 
	{
		UnitData[] 		pUnitData  	= m_pChartData.getChartDataFormat().getUnitData();
		double[] 		arrData		= null;
		
		// Cleared first, so the empty-input return below leaves no earlier result attached.
		m_pData.setUnitData(null);
		
		if(pUnitData == null || pUnitData.length == 0) 
		{
			return;
		}
		
		int nDataCount = pUnitData.length;
						
		arrData = new double[nDataCount];
        
		for(int i=0;i<arrData.length;i++)
			arrData[i] = -1e+20;

		for(int i=0;i<arrData.length;i++)
		{
				// Each bar needs at least one element in m_arrData; the value is taken unchanged.
				arrData[i] = pUnitData[i].m_arrData[0];
		}

        m_pData.setRawData(arrData);
	}
	
	protected void setIndicatorIndex()
	{
		// Only builds the title; there is no parameter list to read.
		addDataFormat();
	}

	@Override
	public int getIndicatorID()
	{
		return 9030;
	}
	
	@Override
	public String getLabel()
	{
		return "기관";
	}
}
