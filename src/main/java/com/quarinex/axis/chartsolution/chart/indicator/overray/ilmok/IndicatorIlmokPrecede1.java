/*
 * Shows the series that IndicatorIlmokChange fills with the midpoint of its two lines, placed
 * m_nPrecede1 slots later, and reports that shift to a listener. Its calculate is empty. The
 * option sets how the visible range covers the extra slots, in the same way as
 * IndicatorIlmokIntersection and IndicatorIlmokPrecede2.
 */
package com.quarinex.axis.chartsolution.chart.indicator.overray.ilmok;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

public class IndicatorIlmokPrecede1 extends IndicatorLine {
	private int m_nPrecede1;
	private int m_nOption;
	OnIlmokPrecede1ValueChangeListener		mListener;
	
	public IndicatorIlmokPrecede1(AxChartNode mIndicatorNode, Paint mPaint, int nChartType, int nIndicatorColour, OnIlmokPrecede1ValueChangeListener listener, int option) {
		super(mIndicatorNode, mPaint, nChartType, nIndicatorColour);


		strDataTitle 		= (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID() - getIndicatorID() % 10), "DataText", "IlmokPrecede1"});
		
		m_isJisuType = true;
		
		// Any option of 0 or below is stored as -1, which also sets the sign of the value sent to
		// the listener.
		if(option > 0) {
			m_nOption = option;
		} else {
			m_nOption = -1;
		}
		
		// The listener and option are set before setIndicatorIndex so its callback sees both.
		mListener = listener;
		setIndicatorIndex();
	}
	
	@Override
	public void calculate() {
		
	}
	
	@Override
	public void setBaseEIndex(int iBaseEIndex) {
		if(m_nOption > 0) {
			super.setBaseEIndex(iBaseEIndex);
	
		} else {
			// Without a positive option, the end moves past the last bar to reach the shifted
			// slots: end 100 with shift 26 becomes 126.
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
		m_nIlmokGap = 0;
	}
	@Override
	protected void addDataFormat() {
		
		ArrayList<AxChartDataTitleFormat> titleArray = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat dataTitleFormat;
		dataTitleFormat = new AxChartDataTitleFormat();
		dataTitleFormat.label = strDataTitle.get(0) + "[" + m_nPrecede1 + "]";
		titleArray.add(dataTitleFormat);
		m_pData.setTitle(titleArray);
	}
	@Override
	public int getIndicatorID() {
		return 2304;
	}
	@Override
	protected void setIndicatorIndex() {
		// Entry 3 is the same entry IndicatorIlmokChange uses as its shift.
		m_nPrecede1 = m_arrIndicatorIndex.get(3);
		addDataFormat();
		
		if(mListener != null) {
			// This sends the shift times m_nOption. A shift of 26 sends 26 with option 1, -26 with
			// option 0, and 52 with option 2.
			mListener.onIlmokPrecede1ValueChanged(m_nPrecede1 * m_nOption);
		}
	}
	
	public int getPrecede() {
		return m_nPrecede1;
	}

	/**
	 * This setter sends no value itself; the listener is called from setIndicatorIndex.
	 */
	public void setOnIlmokPrecede1ValueChangeListener (OnIlmokPrecede1ValueChangeListener	mListener) {
		this.mListener = mListener;
	}
	
	public interface OnIlmokPrecede1ValueChangeListener{
		void onIlmokPrecede1ValueChanged(int nPrecede1);
	}
}
