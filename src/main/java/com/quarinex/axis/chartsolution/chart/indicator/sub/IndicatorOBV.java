package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

// OnBalanceVolume 

public class IndicatorOBV extends IndicatorLine{

	public IndicatorOBV(AxChartNode pNode, Paint paint, int nPrice, int nValueIndex){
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
		
		double  dPrevNewVolume = 0, dPrevWaneVolume = 0;		
			
		double[] arrData = new double[nDataCount];
		arrData[0] = -1E20;
		for(int ii=1;ii<arrData.length;ii++)
		{										
			if(m_pChartData.getChartDataFormat().getUnitData()[ii].m_arrData[3] > m_pChartData.getChartDataFormat().getUnitData()[ii-1].m_arrData[3])
			{				
				dPrevNewVolume += m_pChartData.getChartDataFormat().getUnitData()[ii].m_arrData[4];			}
			else if(m_pChartData.getChartDataFormat().getUnitData()[ii].m_arrData[3] < m_pChartData.getChartDataFormat().getUnitData()[ii-1].m_arrData[3])
			{
				dPrevWaneVolume += m_pChartData.getChartDataFormat().getUnitData()[ii].m_arrData[4];
			}			
			arrData[ii] = dPrevNewVolume - dPrevWaneVolume;						
		}			
		
		m_pData.setRawData(arrData);					
	}
	
	protected void addDataFormat() {		
		ArrayList<AxChartDataTitleFormat> titleArray = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat dataTitleFormat = new AxChartDataTitleFormat();
		dataTitleFormat.label = strDataTitle.get(0);
		titleArray.add(dataTitleFormat);
		m_pData.setTitle(titleArray);
		
	}

	@Override
	public int getIndicatorID() {		
		return 6200;
	}

	@Override
	protected void setIndicatorIndex() {		
		addDataFormat();
	}

	

}
