package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.Calculator;

import java.util.ArrayList;

public class IndicatorSFast extends IndicatorLine{

	int m_n1;
	
	public IndicatorSFast(AxChartNode pNode, Paint paint, int nPrice,
			int nValueIndex) {
		super(pNode, paint, nPrice, nValueIndex);
		strDataTitle = (ArrayList<String>)AxChartText.getInstance().getChildNode(
				strInfoBoard,
				new String[]{String.valueOf(getIndicatorID()-getIndicatorID()%10), "DataText"});
		m_isJisuType = true;
		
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
		
		if( m_n1 < 1 )
			return;		
		double []dData = new double[nDataCount];
		
		for(int ii=0; ii<nDataCount; ii++)
			dData[ii] = pUnitData[ii].m_arrData[1];
		
		double []dData2 = new double[nDataCount];
		
		for(int ii=0; ii<nDataCount; ii++)
			dData2[ii] = pUnitData[ii].m_arrData[2];			
		
		// highest high and lowest low over the period
		double []dResult1 = Calculator.ArrMaxPriceForPeriod(dData, m_n1);
		double []dResult2 = Calculator.ArrMinPriceForPeriod(dData2, m_n1);
						
		if (dResult1 == null || dResult2 == null)
			return;
		
		double []dResult = new double[nDataCount];
		
		for(int ii=0; ii<dResult.length; ii++)
		{	
						
			if (dResult1[ii] == -1E20 || dResult2[ii] == -1E20 || dResult1[ii] == dResult2[ii])
			{						
				if (dResult1[ii] == dResult2[ii] && dResult2[ii] != -1E20)
					dResult[ii] = 0;
				else
					dResult[ii] = -1E20;				
								
				continue;
			}
			
			dResult[ii] = (100.0 * (pUnitData[ii].m_arrData[3]-dResult2[ii]))/(dResult1[ii]-dResult2[ii]);
		}
		
		m_pData.setRawData(dResult);
				
	}

	@Override
	protected void addDataFormat() {
		
		
		String strName = strDataTitle.get(0)+"["+m_n1+"]";
		
		ArrayList<AxChartDataTitleFormat> titleArray = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat dataTitleFormat = new AxChartDataTitleFormat();
		dataTitleFormat.label = strName;
		titleArray.add(dataTitleFormat);
		m_pData.setTitle(titleArray);
		
	}

	@Override
	public int getIndicatorID() {
		return 5100;
	}

	@Override
	protected void setIndicatorIndex() {
		m_n1 = m_arrIndicatorIndex.get(0);
		addDataFormat();		
		
	}

}
