/*
 * Shows the series that IndicatorIlmokChange fills with the m_nPrecede2-bar midpoint, placed
 * m_nPrecede1 slots later; its calculate is empty. It reads both periods and titles itself with
 * m_nPrecede2. It widens the visible range by m_nPrecede1, at the start for a positive option or
 * at the end otherwise.
 */
package com.quarinex.axis.chartsolution.chart.indicator.overray.ilmok;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

public class IndicatorIlmokPrecede2 extends IndicatorLine {
	private int m_nPrecede1;
	private int m_nPrecede2;
	private int m_nOption;
	
	public IndicatorIlmokPrecede2(AxChartNode mIndicatorNode, Paint mPaint, int nChartType, int nIndicatorColour, int option) {
		super(mIndicatorNode, mPaint, nChartType, nIndicatorColour);

		// The key is 2305 - 5 = 2300, shared by the whole group.
		strDataTitle 		= (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID() - getIndicatorID() % 10), "DataText", "IlmokPrecede2"});
		
		m_isJisuType = true;
		if(option > 0) {
			m_nOption = option;
		} else {
			// Any option of 0 or below becomes -1, which selects the end-widening branch below.
			m_nOption = -1;
		}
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
		dataTitleFormat.label = strDataTitle.get(0) + "[" + m_nPrecede2 + "]";
		titleArray.add(dataTitleFormat);
		m_pData.setTitle(titleArray);
	}
	@Override
	public void setBaseEIndex(int iBaseEIndex) {
		if(m_nOption > 0) {
			super.setBaseEIndex(iBaseEIndex);
	
		} else {
			// Here the end moves past the last bar to show the slots beyond it: end 100 with shift
			// 26 becomes 126.
			m_iBaseEIndex = m_nPrecede1 + iBaseEIndex;
		}
	}
	
	@Override
	public void setBaseSIndex(int iBaseSIndex) {
		if(m_nOption > 0) {
			// The start is clamped at 0, so start 10 with shift 26 becomes 0, not -16.
			m_iBaseSIndex = Math.max(iBaseSIndex - m_nPrecede1, 0);
		} else {
			super.setBaseSIndex(iBaseSIndex);
		}
	}
	@Override
	public void setIlmokGap(int gap) {
		// The gap argument is ignored and 0 is kept.
		m_nIlmokGap = 0;
	}
	@Override
	public int getIndicatorID() {
		return 2305;
	}
	@Override
	protected void setIndicatorIndex() {
		// Entry 3 is the shift and entry 4 the window, the same positions IndicatorIlmokChange
		// reads them from.
		m_nPrecede1 = m_arrIndicatorIndex.get(3);
		m_nPrecede2 = m_arrIndicatorIndex.get(4);
		addDataFormat();
	}

}
