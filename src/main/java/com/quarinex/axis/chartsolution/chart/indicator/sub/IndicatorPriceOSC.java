package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorStick;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.Calculator;

import java.util.ArrayList;

public class IndicatorPriceOSC extends IndicatorStick{

	private int m_nPeriod1;
	private int m_nPeriod2;
	
	public IndicatorPriceOSC(AxChartNode pNode, Paint paint, int nPrice, int nValueIndex) {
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
		
		if(pUnitData == null){
			m_pData.setUnitData(null);
			return;
		}
		
		int nDataCount = pUnitData.length;
		
		if(nDataCount == 0){
			m_pData.setUnitData(null);
			return;
		}
		
		if(nDataCount >= m_nPeriod1 && nDataCount >= m_nPeriod2){
			if(m_nPeriod1 == 0 || m_nPeriod2 == 0){
				m_pData.setUnitData(null);
				return;
			}
			
			double[] arrData = m_pChartData.getChartDataFormat().getRawData(3);

			double[] dData1 = Calculator.MoveAverage(arrData, m_nPeriod1);
			double[] dData2 = Calculator.MoveAverage(arrData, m_nPeriod2);

			double []dData = new double[nDataCount];						
			
			for(int ii=0;ii<nDataCount;ii++){
				
				if (dData1[ii] == -1E20 || dData2[ii] == -1E20)
				{
					dData[ii] = -1E20;				
				}
				else
				{					
					dData[ii] = (dData1[ii]-dData2[ii])/dData1[ii]*100;					
				}
			}
			
			m_pData.setRawData(dData);
			
			
		}else{
			m_pData.setUnitData(null);
			return;
		}
		
		
	}

	@Override
	protected void addDataFormat() {
		String strLabel = strDataTitle.get(0)+"["+m_nPeriod1+", "+m_nPeriod2+"]";
		
		ArrayList<AxChartDataTitleFormat> titleArray = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat dataTitleFormat = new AxChartDataTitleFormat();
		dataTitleFormat.label = strLabel;
		titleArray.add(dataTitleFormat);
		m_pData.setTitle(titleArray);
		
	}

	@Override
	protected void setIndicatorIndex() {
		m_nPeriod1 = m_arrIndicatorIndex.get(0);
		m_nPeriod2 = m_arrIndicatorIndex.get(1);
		addDataFormat();
	}

	@Override
	public int getIndicatorID() {
		return 4100;
	}

}
