package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

public class IndicatorPriceROC extends IndicatorLine{

	private int m_nPeriod1;	
	
	public IndicatorPriceROC(AxChartNode pNode, Paint paint, int nPrice, int nValueIndex) {
		super(pNode, paint, nPrice, nValueIndex);
		
		strDataTitle = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard,
				new String[] { String.valueOf(getIndicatorID() - getIndicatorID() % 10), "DataText" });
		m_isJisuType = true;
		
		setIndicatorIndex();
	}

	@Override
	public void calculate(){
		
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
		
		if(m_nPeriod1 == 0) {
			m_pData.setUnitData(null);
			return;
		}
		
		double[] arrData = m_pChartData.getChartDataFormat().getRawData(3);
		double []rocData = new double[nDataCount];
		
		for(int ii=0; ii<nDataCount; ii++){
			if(ii < m_nPeriod1)
				rocData[ii] = -1E20;
			else {
				rocData[ii] = ((arrData[ii]-arrData[ii-m_nPeriod1])/arrData[ii-m_nPeriod1])*100;
				if (Double.isInfinite(rocData[ii]))
					rocData[ii] = -1E20;						
			}						
		}
		m_pData.setRawData(rocData);
	}

	@Override
	protected void addDataFormat(){
		String strLabel = strDataTitle.get(0) +"["+m_nPeriod1+"]";
		
		ArrayList<AxChartDataTitleFormat> titleArray = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat dataTitleFormat = new AxChartDataTitleFormat();
		dataTitleFormat.label = strLabel;
		titleArray.add(dataTitleFormat);
		m_pData.setTitle(titleArray);
		
	}

	@Override
	protected void setIndicatorIndex() {
		m_nPeriod1 = m_arrIndicatorIndex.get(0);		
		addDataFormat();		
	}

	@Override
	public int getIndicatorID() {
		return 5180;
	}


}
