/*
 * Computes the TRIX line. The close series is smoothed by three successive exponential moving
 * averages of the same period. Each output point is the percent change of that triple EMA from the
 * previous point. The constructor loads the title texts, then setIndicatorIndex reads the period
 * from the first indicator setting and builds the title. calculate later replaces the raw data, or
 * leaves it cleared when input is missing or a pass fails.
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

public class IndicatorTRIX extends IndicatorLine {
	/**
	 * Smoothing period used by all three EMA passes and shown in the title; zero makes calculate
	 * produce nothing.
	 */
	int m_nPeriod;
	
	public IndicatorTRIX(AxChartNode parentNode,Paint chartPaint,int nIndex,int nArrIndex) {
		super(parentNode,chartPaint,nIndex,nArrIndex);
		
		// The lookup key rounds the ID down to a multiple of ten, so 4040 stays 4040. The titles
		// must be loaded before setIndicatorIndex runs, because addDataFormat reads their first
		// entry.
		strDataTitle = (ArrayList<String>)AxChartText.getInstance().getChildNode(strInfoBoard,new String[]{String.valueOf(getIndicatorID()-(getIndicatorID()%10)),"DataText"});
		m_isJisuType = true;
		setIndicatorIndex();
	}

	public void calculate() {
		UnitData[] unitData =m_pChartData.getChartDataFormat().getUnitData();
		// Output is cleared first, so every early return leaves no values from an earlier run.
		m_pData.setUnitData(null);
		if(unitData == null || unitData.length==0 || m_nPeriod==0)
			return;
		
		double[] arrData= m_pChartData.getChartDataFormat().getRawData(3);
		
		// triple-smoothed EMA of the close
		double arrTemp[]=Calculator.CalcEMA(arrData, m_nPeriod);
		// A null from any pass aborts with the output still cleared.
		if(arrTemp==null)
			return;
		arrTemp=Calculator.CalcEMA(arrTemp, m_nPeriod);
		if(arrTemp==null)
			return;
		arrTemp=Calculator.CalcEMA(arrTemp, m_nPeriod);
		if(arrTemp==null)
			return;
		
		arrData=new double[unitData.length];
		
		// The first point has no predecessor, so it gets the -1E20 marker that the code writes
		// wherever no value exists.
		arrData[0]=-1E20;
		for(int i=1;i<arrData.length;i++)
		{
			// A missing previous value yields a missing result, instead of a change measured
			// against the marker.
			if(arrTemp[i-1]==-1E20)
			{
				arrData[i]=-1E20;
			}
			else 
			{
				// Percent change: 102 after 100 gives (102-100)/100*100 = 2.
				arrData[i]=(arrTemp[i]-arrTemp[i-1])/arrTemp[i-1]*100;
			}
		}
		m_pData.setRawData(arrData);
	}

	@Override
	protected void addDataFormat() {
		ArrayList<AxChartDataTitleFormat> titleArray= new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat dataTitleFormat=new AxChartDataTitleFormat();
		dataTitleFormat.label=strDataTitle.get(0)+"["+m_nPeriod+"]";
		titleArray.add(dataTitleFormat);
		m_pData.setTitle(titleArray);
	}
	
	public int getIndicatorID() {
		return 4040;
	}

	protected void setIndicatorIndex() {
		m_nPeriod=m_arrIndicatorIndex.get(0);
		addDataFormat();
	}
}
