/*
 * Computes a moving average of one raw data column; the column is the units digit of the node's
 * indicator_option, or 4 when the option is unset. Each instance is one line of a set. The array
 * index passed to the constructor picks which indicator setting is its period, and shifts its ID.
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

public class IndicatorVolumeMA extends IndicatorLine {
	/**
	 * Position of this line in the settings list. It must be set before setIndicatorIndex, which
	 * reads it.
	 */
	private int m_nIndex;
	private int m_nPeriod;
	
	public IndicatorVolumeMA(AxChartNode parentNode,Paint chartPaint,int nIndex,int nArrIndex) {
		super(parentNode,chartPaint,nIndex,nArrIndex);
		
		// m_nIndex is still 0 here, so the ID is 6011 and the key rounds down to 6010. Any index
		// up to 8 gives the same key.
		strDataTitle = (ArrayList<String>)AxChartText.getInstance().getChildNode(strInfoBoard,new String[]{String.valueOf(getIndicatorID()-(getIndicatorID()%10)),"DataText"});
		m_nIndex=nArrIndex;
		setIndicatorIndex();
	}

	public void calculate() {
		UnitData[] unitData =m_pChartData.getChartDataFormat().getUnitData();
		m_pData.setUnitData(null);
		if(unitData == null || unitData.length==0|| m_nPeriod==0)
			return;
		
		int indicator_option = 4;
		if(m_pNode.getAttribute("indicator_option")!=null)
		{
			indicator_option=((Number)m_pNode.getAttribute("indicator_option")).intValue();
		}
		// Only the units digit counts, so 34 selects column 4.
		indicator_option=indicator_option%10;
		
		double[] arrData= m_pChartData.getChartDataFormat().getRawData(indicator_option);
		arrData = Calculator.MoveAverage(arrData, m_nPeriod);		
		// A null average leaves the output cleared.
		if(arrData == null)
		{
			m_pData.setUnitData(null);
		}
		else
		{
			m_pData.setRawData(arrData);
		}
				
	}

	@Override
	protected void addDataFormat() {
		ArrayList<AxChartDataTitleFormat> titleArray= new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat dataTitleFormat=new AxChartDataTitleFormat();
		dataTitleFormat.label=strDataTitle.get(0)+"["+m_nPeriod+"]";
		titleArray.add(dataTitleFormat);
		m_pData.setTitle(titleArray);
	}
	
	@Override
	public void calculateMaxMin(){
		super.calculateMaxMin();
		// Applied after the base call, so zero replaces whatever that call set.
		m_dMinMarginRatio=0;
	}
	public int getIndicatorID() {
		// Index 0 gives 6011 and index 1 gives 6012.
		return 6010+1+m_nIndex;
	}

	protected void setIndicatorIndex() {
		m_nPeriod=m_arrIndicatorIndex.get(m_nIndex);
		addDataFormat();
	}
	
}
