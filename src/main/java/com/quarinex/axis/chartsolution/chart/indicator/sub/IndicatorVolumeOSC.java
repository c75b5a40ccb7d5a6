/*
 * Computes a volume oscillator. It takes short and long moving averages of the volume column, and
 * for each bar plots the short minus the long as a percent of the short. Points where the division
 * is undefined, or where either average is out of range, are plotted as 0 instead of being left
 * empty. The two periods come from the first two indicator settings and also form the title.
 */
package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorStick;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.Calculator;

import java.util.ArrayList;

public class IndicatorVolumeOSC extends IndicatorStick {
	private int m_nShortPeriod,m_nLongPeriod;
	
	public IndicatorVolumeOSC(AxChartNode parentNode,Paint chartPaint,int nIndex,int nArrIndex) {
		super(parentNode,chartPaint,nIndex,nArrIndex);
		
		strDataTitle = (ArrayList<String>)AxChartText.getInstance().getChildNode(strInfoBoard,new String[]{String.valueOf(getIndicatorID()-(getIndicatorID()%10)),"DataText"});
		m_isJisuType = true;
		
		setIndicatorIndex();
	}

	public void calculate() {
		UnitData[] unitData =m_pChartData.getChartDataFormat().getUnitData();
		m_pData.setUnitData(null);
		if(unitData == null || unitData.length==0|| m_nShortPeriod <1 || m_nShortPeriod<1)
			return;
		
		// Column 4 of each bar is copied out as the volume series.
		double[] arrVolume=new double[unitData.length];
		for(int i=0;i<arrVolume.length;i++)
			arrVolume[i]=unitData[i].m_arrData[4];

		double[] arrDay1 = Calculator.MoveAverage(arrVolume, m_nShortPeriod);
		if(arrDay1==null)
		{
			return;
		}
		double[] arrDay2 = Calculator.MoveAverage(arrVolume, m_nLongPeriod);
		if(arrDay2==null)
		{
			return;
		}
		
		double[] arrData = new double[unitData.length];
		
		for(int i=0;i<arrData.length;i++)
		{
			// A zero short average gives NaN or infinity, and such points become 0.
			if(Double.isNaN((arrDay1[i]-arrDay2[i])*100/arrDay1[i]) || Double.isInfinite((arrDay1[i]-arrDay2[i])*100/arrDay1[i]))
			{
				arrData[i]=0;
				continue;
			}
			
			// Averages at or beyond ±1E20 are treated as missing and also give 0.
			if(arrDay1[i]<=-1E20||arrDay2[i]<=-1E20
					||arrDay1[i]>=1E20||arrDay2[i]>=1E20)
			{
				arrData[i]=0;
				continue;
			}
			// Example: short 120, long 100 gives (120-100)*100/120 ≈ 16.7.
			arrData[i]=(arrDay1[i]-arrDay2[i])*100/arrDay1[i];
		}

		m_pData.setRawData(arrData);
	}

	@Override
	protected void addDataFormat() {
		ArrayList<AxChartDataTitleFormat> titleArray= new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat dataTitleFormat=new AxChartDataTitleFormat();
		
		// Periods 5 and 20 render as the title text followed by [5, 20].
		dataTitleFormat.label=String.format("%s[%d, %d]", strDataTitle.get(0), m_nShortPeriod, m_nLongPeriod);  
		
		titleArray.add(dataTitleFormat);
		m_pData.setTitle(titleArray);
	}

	public int getIndicatorID() {
		return 6230;
	}

	protected void setIndicatorIndex() {
		m_nShortPeriod=m_arrIndicatorIndex.get(0);
		m_nLongPeriod=m_arrIndicatorIndex.get(1);
		addDataFormat();
	}
	
}
