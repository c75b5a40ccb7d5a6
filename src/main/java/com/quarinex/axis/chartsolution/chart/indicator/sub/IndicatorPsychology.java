package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

public class IndicatorPsychology extends IndicatorLine{

	private int m_nSignal	= 10;
	
	
	public IndicatorPsychology(AxChartNode pNode, Paint paint, int nPrice, int nValueIndex) {
		super(pNode, paint, nPrice, nValueIndex);
		
		strDataTitle = (ArrayList<String>)AxChartText.getInstance().getChildNode(
				strInfoBoard,
				new String[]{String.valueOf(getIndicatorID()-getIndicatorID()%10), "DataText"});
		
		setIndicatorIndex();
	}
	
	@Override
	public void calculate() {
		UnitData[] pUnitData = m_pChartData.getChartDataFormat().getUnitData();
		m_pData.setUnitData(null);

		if(pUnitData == null)
			return;
		
		
		int nDataCount = pUnitData.length;
		
		if(nDataCount == 0)
			return;
		
		if( m_nSignal == 0 )
			return;
		
		if(nDataCount < m_nSignal+1)
			return;
		
		double[] arrData = new double[nDataCount];
		
		int nCount = 0;
		
		for( int ii = 0; ii < m_nSignal; ii++ )
			arrData[ii] = -1E20;
		
		for( int ii = 0; ii < m_nSignal; ii++ )
		{
			if( pUnitData.length > ii+1 && pUnitData[ii+1].m_arrData[3] > pUnitData[ii].m_arrData[3] )
				nCount++;
		}
		arrData[m_nSignal] = Math.round(nCount * 100.0f / m_nSignal);
		
		for( int ii = m_nSignal + 1; ii < nDataCount; ii++ )
		{
			if( pUnitData[ii-m_nSignal].m_arrData[3] > pUnitData[ii-m_nSignal-1].m_arrData[3] )
				--nCount;			
			if( pUnitData[ii].m_arrData[3] > pUnitData[ii-1].m_arrData[3] )
				++nCount;
			
			if (Float.isNaN(nCount * 100.0f / m_nSignal) || Float.isInfinite(nCount * 100.0f / m_nSignal))
			{
				arrData[ii] = -1E20;				
			}else
				arrData[ii] = Math.round(nCount * 100.0f / m_nSignal);			
			
		}
		
		m_pData.setRawData(arrData);
	}
	
	@Override
	protected void addDataFormat(){
		
		ArrayList<AxChartDataTitleFormat> titleArray = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat dataTitleFormat = new AxChartDataTitleFormat();
		dataTitleFormat.label = strDataTitle.get(0)+"["+m_nSignal+"]";
		titleArray.add(dataTitleFormat);
		m_pData.setTitle(titleArray);		
			
	}

	@Override
	public int getIndicatorID() {
		return 7000;
	}

	@Override
	protected void setIndicatorIndex() {
		m_nSignal = m_arrIndicatorIndex.get(0);
		addDataFormat();
	}

	

}
