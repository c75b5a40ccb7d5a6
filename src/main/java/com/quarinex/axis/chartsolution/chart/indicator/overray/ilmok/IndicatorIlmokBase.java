/*
 * Shows one series of the group whose values IndicatorIlmokChange computes and pushes in through
 * getIndicatorData().setRawData, so its own calculate does nothing. It reads its period from entry
 * 1 of m_arrIndicatorIndex and builds a one-entry title from it.
 */
package com.quarinex.axis.chartsolution.chart.indicator.overray.ilmok;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

public class IndicatorIlmokBase extends IndicatorLine {
	private int m_nBase;
	
	public IndicatorIlmokBase(AxChartNode mIndicatorNode, Paint mPaint, int nChartType, int nIndicatorColour) {
		super(mIndicatorNode, mPaint, nChartType, nIndicatorColour);

		// Text is looked up under the group key, which is getIndicatorID() minus its last digit:
		// 2301 - 1 = 2300, the key every indicator here shares.
		strDataTitle 		= (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID() - getIndicatorID() % 10), "DataText", "IlmokBase"});
		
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
		// The label is the first text entry followed by the period in brackets, so a period of 26
		// gives the text plus [26].
		dataTitleFormat.label = strDataTitle.get(0) + "[" + m_nBase + "]";
		titleArray.add(dataTitleFormat);
		m_pData.setTitle(titleArray);
	}
	@Override
	public int getIndicatorID() {
		return 2301;
	}
	@Override
	protected void setIndicatorIndex() {
		// This must be the same entry IndicatorIlmokChange reads its m_nBase from.
		m_nBase = m_arrIndicatorIndex.get(1);
		addDataFormat();
	}
	

}
