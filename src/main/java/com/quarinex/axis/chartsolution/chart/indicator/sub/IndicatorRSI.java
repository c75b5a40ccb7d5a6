package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

// Relative Strength Index
public class IndicatorRSI extends IndicatorLine {
	
	int m_nPeriod;
	
	public IndicatorRSI(AxChartNode pNode, Paint paint, int nPrice,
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
		
		if( m_nPeriod < 1 )
			return;
				
		if(nDataCount < m_nPeriod)
			return;
				
		double[] arrData = new double[nDataCount];
		for(int ii=0; ii<m_nPeriod; ii++)
			arrData[ii] = -1E20;
		
		for(int ii=m_nPeriod; ii<nDataCount; ii++){
			double dPSum = 0, dMSum = 0;
			for(int jj=ii-m_nPeriod; jj<ii; jj++){
				
				double dTodayClose		= pUnitData[jj].m_arrData[3];
				double dTomorrowClose	= pUnitData[jj+1].m_arrData[3];
				
				if(dTodayClose < dTomorrowClose){
					dPSum += (dTomorrowClose - dTodayClose);
				}else{
					dMSum += (dTodayClose - dTomorrowClose);
				}
			}
			
			if((dPSum+dMSum) != 0)
				arrData[ii] = (100.0*dPSum) / (dPSum+dMSum) ;
			else 
				arrData[ii] = 0;
		}
		
		m_pData.setRawData(arrData);
		
	}

	@Override
	protected void addDataFormat() {
		
		String strName = strDataTitle.get(0)+"["+m_nPeriod+"]";
		
		ArrayList<AxChartDataTitleFormat> titleArray = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat dataTitleFormat = new AxChartDataTitleFormat();
		dataTitleFormat.label = strName;
		titleArray.add(dataTitleFormat);
		m_pData.setTitle(titleArray);
		
	}

	@Override
	public int getIndicatorID() {
		return 4020;
	}

	@Override
	protected void setIndicatorIndex() {
		m_nPeriod = m_arrIndicatorIndex.get(0);
		addDataFormat();
	}
}
