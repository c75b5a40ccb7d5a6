/*
 * Shows the series that IndicatorIlmokChange fills from column 3 of the unit data, shifted back by
 * m_nEscort - 1 bars, so its calculate is empty. It reads its period from entry 2 of
 * m_arrIndicatorIndex and puts it in a one-entry title.
 */
package com.quarinex.axis.chartsolution.chart.indicator.overray.ilmok;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

public class IndicatorIlmokEscort extends IndicatorLine {
	private int m_nEscort;
	
	public IndicatorIlmokEscort(AxChartNode mIndicatorNode, Paint mPaint, int nChartType, int nIndicatorColour) {
		super(mIndicatorNode, mPaint, nChartType, nIndicatorColour);

		// The group key is 2303 - 3 = 2300, shared with the other indicators here.
		strDataTitle 		= (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID() - getIndicatorID() % 10), "DataText", "IlmokEscort"});
		
		m_isJisuType = true;
		
		setIndicatorIndex();
	}
	
	@Override
	public void calculate() {
		
	}
	@Override
	protected void addDataFormat() {
		
		ArrayList<AxChartDataTitleFormat> titleArray = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat dataTitleFormat;
		dataTitleFormat = new AxChartDataTitleFormat();
		dataTitleFormat.label = strDataTitle.get(0) + "[" + m_nEscort + "]";
		titleArray.add(dataTitleFormat);
		m_pData.setTitle(titleArray);
	}
	@Override
	public int getIndicatorID() {
		return 2303;
	}
	@Override
	protected void setIndicatorIndex() {
		// This must be the entry IndicatorIlmokChange reads m_nEscort from, index 2.
		m_nEscort = m_arrIndicatorIndex.get(2);
		addDataFormat();
	}

}
