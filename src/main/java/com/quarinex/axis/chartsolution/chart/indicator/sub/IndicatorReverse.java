package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

public class IndicatorReverse extends IndicatorLine {

	private int m_nPeriod1;
	
	public IndicatorReverse(AxChartNode pNode, Paint paint, int nPrice, int nValueIndex) {
		super(pNode, paint, nPrice, nValueIndex);
		
		strDataTitle = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard,
				new String[] { String.valueOf(getIndicatorID() - getIndicatorID() % 10), "DataText" });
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
		
		if( m_nPeriod1 < 1 )
			return;						
		
		
		double []dResult = new double[nDataCount];
		
		
		double []dData = new double[nDataCount];
		dData[0] = -1E20;
		for(int ii=1; ii<dData.length; ii++)
			dData[ii] = pUnitData[ii].m_arrData[3] - pUnitData[ii-1].m_arrData[3];
		
		double []dSum = new double[nDataCount];
		
		for(int ii=0; ii<dSum.length; ii++)
		{					
			if (ii < m_nPeriod1)
			{
				dResult[ii] = -1E20;
				continue;
			}
			
			double sum = 0;
			double dPSum = 0;
			double dMSum = 0;
			
			for(int jj=ii; jj>ii-m_nPeriod1; jj--)
			{
				sum += dData[jj];
				if (pUnitData[jj].m_arrData[3] > pUnitData[jj-1].m_arrData[3])
					dPSum += pUnitData[jj].m_arrData[3] - pUnitData[jj-1].m_arrData[3];
				if (pUnitData[jj].m_arrData[3] < pUnitData[jj-1].m_arrData[3])
					dMSum += pUnitData[jj].m_arrData[3] - pUnitData[jj-1].m_arrData[3];
			}
			
			if(sum > 0)
			{		
				if (dPSum == 0) dPSum += 1;
				dResult[ii] = (-100.0)*sum / dPSum;
			}
			else
			{	
				if (dMSum == 0) dMSum += 1;
				dResult[ii] = 100.0*sum / dMSum;
			}							
		}		
								
		m_pData.setRawData(dResult);
		
	}
	
	protected void addDataFormat() {
		
		String strName = String.format("%s[%d]", strDataTitle.get(0), m_nPeriod1);
		
		ArrayList<AxChartDataTitleFormat> titleArray = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat dataTitleFormat = new AxChartDataTitleFormat();
		dataTitleFormat.label = strName;
		titleArray.add(dataTitleFormat);
		m_pData.setTitle(titleArray);
		
	}

	@Override
	public int getIndicatorID() {
		return 4070;
	}

	@Override
	protected void setIndicatorIndex() {
		m_nPeriod1 = m_arrIndicatorIndex.get(0);
		addDataFormat();
		
	}

}
