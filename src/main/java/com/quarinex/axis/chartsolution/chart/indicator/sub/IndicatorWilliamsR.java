/*
 * Computes Williams %R. For each bar with a full window behind it, it measures where the close
 * sits between the highest high and the lowest low of the last period bars. The result is scaled
 * to run from -100 at the low to 0 at the high. Bars before the first full window keep the -1E20
 * marker.
 */
package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

public class IndicatorWilliamsR extends IndicatorLine {
	int m_nPeriod;
	
	public IndicatorWilliamsR(AxChartNode parentNode,Paint chartPaint,int nIndex,int nArrIndex) {
		super(parentNode, chartPaint, nIndex, nArrIndex);
		strDataTitle = (ArrayList<String>)AxChartText.getInstance().getChildNode(strInfoBoard,new String[]{String.valueOf(getIndicatorID()-(getIndicatorID()%10)),"DataText"});
		
		m_isJisuType = true;
		setIndicatorIndex();
	}

	public void calculate() {
		UnitData[] unitData =m_pChartData.getChartDataFormat().getUnitData();
		m_pData.setUnitData(null);
		// A period below 1 would leave no window, so nothing is computed.
		if(unitData == null || unitData.length==0   || m_nPeriod<1)
			return;
		
		double[] arrData = new double[unitData.length];
		
        for(int i=0;i<arrData.length;i++)
        {
        	arrData[i]=-1E20;
        }

        // The first full window ends at index period-1, so i - j never goes below 0.
        for (int i = m_nPeriod - 1; i < unitData.length; i++)
        {
			// Starting bounds that any high or low inside ±9.99999999E08 replaces.
			double dMax = -9.99999999E08;
			double dMin = 9.99999999E08;
            // highest high and lowest low over the period
            for (int j = 0; j < m_nPeriod; j++)
            {
            	// Column 1 feeds the high and column 2 feeds the low.
            	dMax=Math.max(unitData[i-j].m_arrData[1], dMax);
            	dMin=Math.min(unitData[i-j].m_arrData[2], dMin);
            }
            // A flat window would divide by zero, so it is pinned at -100.
            if(dMax==dMin)
            {
            	arrData[i]=-100;
            	continue;
            }
            // Example: high 20, low 10, close 15 gives (15-10)/(20-10)*100-100 = -50.
            arrData[i] = ((unitData[i].m_arrData[3] - dMin) / (dMax - dMin)) * 100.0 - 100.0;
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
		return 5130;
	}

	protected void setIndicatorIndex() {
		m_nPeriod=m_arrIndicatorIndex.get(0);
		addDataFormat();
	}

}
