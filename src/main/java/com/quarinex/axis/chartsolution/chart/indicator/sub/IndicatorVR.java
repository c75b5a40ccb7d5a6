/*
 * Computes a volume ratio over a sliding window. Each bar's volume is filed as rising, falling or
 * unchanged by comparing its close with the previous close. Each window then compares rising
 * volume with falling volume, counting unchanged volume half to each side. The constructor only
 * reads the period and sets the title; calculate does the work.
 */
package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

public class IndicatorVR extends IndicatorLine {
	int m_nPeriod;
	
	public IndicatorVR(AxChartNode parentNode,Paint chartPaint,int nIndex,int nArrIndex) {
		super(parentNode,chartPaint,nIndex,nArrIndex);
		
		strDataTitle = (ArrayList<String>)AxChartText.getInstance().getChildNode(strInfoBoard,new String[]{String.valueOf(getIndicatorID()-(getIndicatorID()%10)),"DataText"});
		setIndicatorIndex();
	}

	public void calculate() {
		UnitData[] unitData =m_pChartData.getChartDataFormat().getUnitData();
		m_pData.setUnitData(null);
		if(unitData == null || unitData.length==0 || m_nPeriod==0)
			return;
		
		// The three arrays stay zero at index 0 and wherever a bar fell into another bucket, so
		// each window can sum all three without checks.
		double[] upVolume = new double[unitData.length];
		double[] downVolume = new double[unitData.length];
		double[] equalVolume=new double[unitData.length];
     
       // split each day's volume by the direction of the close
       for(int i=1;i<upVolume.length;i++)
       {
           // Column 3 is compared between neighbours, and column 4 is the volume placed in a
           // bucket. Bar 0 has no neighbour and lands in none.
           if (unitData[i].m_arrData[3] > unitData[i-1].m_arrData[3])
           {
               upVolume[i] = unitData[i].m_arrData[4];
           }
           else if (unitData[i].m_arrData[3] < unitData[i-1].m_arrData[3])
           {
               downVolume[i] = unitData[i].m_arrData[4];
           }
           else
           {
               equalVolume[i] = unitData[i].m_arrData[4];
           }
        }
		
    
	   double[] arrData = new double [unitData.length];
	   for(int i=0;i<arrData.length;i++)
	   {
		   // Points before the first full window keep the -1E20 marker.
		   arrData[i]=-1E20;
	   }
	   
       // Starting at the period keeps i - j at 1 or more, so a window never reaches bar 0, which
       // belongs to no bucket.
       for (int i = m_nPeriod; i < upVolume.length; i++)
       {
           double dUpVolume = 0, dDownVolume = 0, dEqualVolume = 0;
           for (int j = 0; j < m_nPeriod; j++)
           {
               dUpVolume += upVolume[i - j];
               dDownVolume += downVolume[i - j];
               dEqualVolume += equalVolume[i - j];
           }
           
           // The tested sum equals the denominator below, so a window with neither falling nor
           // unchanged volume gets 0 instead of a division by zero.
           if (dEqualVolume / 2 + dDownVolume == 0)
           {
               arrData[i] = 0;
           }
           else
           {
               // Example: up 300, down 100, unchanged 200 gives (300+100)/(100+100)*100 = 200.
               arrData[i] = (dUpVolume + 0.5 * dEqualVolume) / (dDownVolume + 0.5 * dEqualVolume) * 100;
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
		return 6220;
	}

	protected void setIndicatorIndex() {
		m_nPeriod=m_arrIndicatorIndex.get(0);
		addDataFormat();
	}
	
}
