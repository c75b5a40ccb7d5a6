/*
 * One anchor point: a price plus a bar index (-1 until set) that setDateIndex resolves from the
 * stored date and time.
 */
package com.quarinex.axis.chartsolution.chart.estimate;

import com.quarinex.axis.chartsolution.chart.data.AxChartData;

public class EstimateDataFormat {

	public int index;	
	public String date;
	public String time;
	public double price;
	
	
	public EstimateDataFormat() {
		index = -1;
	}

	public void setDateIndex(AxChartData pData) {
		int nCount = pData.getChartDataFormat().getUnitData().length;
		
		label :
		for(int i=0; i<nCount; i++) {
			// With no stored time, the first bar with the same date wins; otherwise date and time
			// must both match. If nothing matches, the index keeps its value.
			if (date != null && date.equals(pData.getChartDataFormat().getUnitData()[i].m_strDate)) {
		
				if(time == null) {
					index = i;
					break label;	
				}
				
				if(time.equals(pData.getChartDataFormat().getUnitData()[i].m_strTime)) {
					index = i;
					break label;
				}
			}
		}
		
	}
	
}
