/*
 * Draws one edge of a price channel: the highest high (upper edge) or lowest low (lower edge) over
 * the m_nPeriod units before each unit, with the current unit left out of its own window. The
 * constructor flag bUp picks the edge and the indicator ID, 3301 or 3302. calculate stores a
 * single raw array whose first m_nPeriod entries are the -1E20 empty marker.
 */
package com.quarinex.axis.chartsolution.chart.indicator.overray;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

public class IndicatorPriceChannel extends IndicatorLine{
	
	/**
	 * Window length read from the first setting; 0 makes calculate store nothing.
	 */
	private int m_nPeriod;
	
	private boolean m_bUp;
	
	public IndicatorPriceChannel(AxChartNode pNode, Paint pPaint, int nDataIndex, int arrIndex, boolean bUp)
	{
		super(pNode, pPaint, nDataIndex, arrIndex);
		
		// m_bUp is still false here, so the ID is 3302, but both IDs round down to the same key,
		// "3300".
		strDataTitle = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID()-getIndicatorID()%10), "DataText"});
		
		m_bUp = bUp;
		
		m_isPrice = true;
		
		setIndicatorIndex();
	}
	
	@Override
	public void calculate() {
		
		UnitData[] pUnitData = (UnitData[]) m_pChartData.getChartDataFormat().getUnitData();
		// Output is cleared first, so every early return leaves no data.
		m_pData.setUnitData(null);

		if (pUnitData == null) return;		

		int nDataCount = pUnitData.length;
		if (nDataCount == 0) return;
		if (m_nPeriod == 0) return;
		
		double dMaxData, dMinData;
		
		double[] arrData = new double[nDataCount];	
		double[] arrTemp;
		
		if (m_bUp){

			// raw data index 1: high
			arrTemp = m_pChartData.getChartDataFormat().getRawData(1);
			
			// With period 3, unit 3 takes the maximum of units 0 to 2, and units 0 to 2 stay
			// empty.
			for (int i=0; i < nDataCount; i++) {
				if (i >= m_nPeriod) {
					// Starts at the empty marker so any real high replaces it.
					dMaxData = -1E20;
					
					for (int j = i - m_nPeriod; j < i; j++) {
						dMaxData = Math.max(dMaxData, arrTemp[j]);
					}
					
					arrData[i] = dMaxData;
				}
				else{
					arrData[i] = -1E20;			
				}
			}
		}
		else{
			// raw data index 2: low
			arrTemp = m_pChartData.getChartDataFormat().getRawData(2);
			
			for (int i=0; i < nDataCount; i++) {
				if (i >= m_nPeriod) {
					// Starts far above any price so any real low replaces it.
					dMinData = 1E20;
					
					for (int j = i - m_nPeriod; j < i; j++) {
						dMinData = Math.min(dMinData, arrTemp[j]);
					}
					
					arrData[i] = dMinData;
				}
				else{
					arrData[i] = -1E20;			
				}
			}
		}

		m_pData.setRawData(arrData);
	}

	@Override
	protected void addDataFormat() {
	
		String strLabel;
		
		if (m_bUp){
			// The title text list holds the upper-edge label first and the lower-edge label
			// second.
			strLabel = strDataTitle.get(0);
		}
		else{
			strLabel = strDataTitle.get(1);
		}
		
		ArrayList<AxChartDataTitleFormat> data = new ArrayList<AxChartDataTitleFormat>();
		
		AxChartDataTitleFormat pTitleFormat = new AxChartDataTitleFormat();
		pTitleFormat.label = strLabel;				
		data.add(pTitleFormat);
		m_pData.setTitle(data);
	}
	
	@Override
	protected void setIndicatorIndex(){
		
		m_nPeriod = m_arrIndicatorIndex.get(0).intValue();
		
		addDataFormat();
	}
	
	@Override
	public int getIndicatorID() {
		
		return (m_bUp) ? 3301 : 3302;
	}
}
