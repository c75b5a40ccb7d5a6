/*
 * Builds Renko bricks from closing prices and paints them as filled or outlined bars on the price
 * chart. The constructor loads text lists keyed by indicator ID and registers two data titles.
 * calculate() walks close values from the start position, sizes bricks at 2% of the high-low
 * range, and stores one UnitData per brick holding two prices and a color index. It then reports
 * the brick count to the listener as the visible range. drawChart() reads those bricks back, so
 * calculate() must have filled m_pData before drawing shows anything.
 */
package com.quarinex.axis.chartsolution.chart.indicator.main;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorStick;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.ChartGFunction;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

import java.util.ArrayList;

public class IndicatorRenko extends IndicatorStick {

	/**
	 * When true, calculate() recomputes the brick size on every run; when false, it reuses the
	 * value already in m_dUnitPrice.
	 */
	private boolean m_bCheck = true;
	
	/**
	 * Brick size in price units, used both for building bricks and in the label text.
	 */
	private double m_dUnitPrice;
	
	public IndicatorRenko(AxChartNode pNode, Paint pLabelPaint, int nDatumNumber, int nLineNumber) {
		super(pNode, pLabelPaint, nDatumNumber, nLineNumber);

		// The lookup key is the indicator ID rounded down to a multiple of ten, so 120 gives
		// "120", as would 125.
		strDataTitle = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[] { String.valueOf(getIndicatorID() - (getIndicatorID() % 10)), "DataText" });
		strLabelText = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[] { String.valueOf(getIndicatorID() - (getIndicatorID() % 10)), "LabelText" });
		
		m_isPrice = true;
		
		setIndicatorIndex();
	} //IndicatorRenko
	
	private double getUnitPrice() {
		// For example, a max of 110 and a min of 60 give 50 × 0.02 = 1.0 per brick.
		return (m_dMax - m_dMin) * 0.02;
	} //getUnitPrice()
	
	private void calculateMaxMinChartData() {
		UnitData[] arrData = m_pChartData.getChartDataFormat().getUnitData();
		
		// Sentinel extremes so the first scanned row replaces both; column 1 feeds the max and
		// column 2 the min.
		m_dMax = -1e20;
		m_dMin = 1e20;
		
		int nStart = getStartPosition(m_pChartData.getChartDataFormat().getRawData(3));
		
		for (int i = nStart; i < arrData.length; i++) {
			m_dMax = Math.max(m_dMax, arrData[i].m_arrData[1]);
			m_dMin = Math.min(m_dMin, arrData[i].m_arrData[2]);
		} //for i
	} //calculateMaxMinChartData()

	@Override
	protected void addDataFormat() {
		ArrayList<AxChartDataTitleFormat> titleArray = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat dataTitleFormat = new AxChartDataTitleFormat();
		dataTitleFormat.label = strDataTitle.get(0);
		titleArray.add(dataTitleFormat);

		dataTitleFormat = new AxChartDataTitleFormat();
		dataTitleFormat.label = strDataTitle.get(1);
		titleArray.add(dataTitleFormat);

		m_pData.setTitle(titleArray);
	} // addDataFormat

	@Override
	public void drawChart(Canvas pCanvas) {
		super.drawChart(pCanvas);
		
		if (m_bVisible == false) return;
		
		double[][] arrCalculateData = m_pData.getMultiRawData();
		
		if (arrCalculateData == null || arrCalculateData.length == 0) {
			return;
		} //if
		
		ChartRect pRect = m_pRect;
		
		int nStartPoint = getStartPosition(m_pData);
		int nDataCount = arrCalculateData.length;
		// Stops when the start position is at or past the last drawable index.
		if (nStartPoint >= Math.min(m_iBaseEIndex, nDataCount)) return;
		
		int nDataSize = arrCalculateData[nStartPoint].length;
		
		int nPreviousColor = m_paint.getColor();
		Style nPreviousStyle = m_paint.getStyle();
		
		m_paint.setStyle(Style.FILL);
		
		// Fill flags are indexed by each brick's color number; missing flags are padded with true
		// so every color index has an entry.
		ArrayList<Boolean> arrFillOption = (ArrayList<Boolean>) m_pNode.getAttribute("indicator_color_fill_option");
		
		if (arrFillOption == null) {
			arrFillOption = new ArrayList<Boolean>();
			for (int i = 0; i < m_arrIndicatorColor.size(); i++) {
				arrFillOption.add(true);
			} //for i
		} //if
		
		int nOffCount = m_arrIndicatorColor.size() - arrFillOption.size();
		
		if (nOffCount > 0) {
			for (int i = 0; i < nOffCount; i++) {
				arrFillOption.add(true);
			} //for i
		} //if
		
		for (int i = 0; i < Math.min(m_iBaseEIndex, nDataCount) - nStartPoint; i++) {
			Path pPath = new Path();
			
			double[] arrRawData = arrCalculateData[nStartPoint + i];
			
			int x = (int)getMidPosX(nStartPoint + i);
			double high = getConvertPosition(arrRawData[0]);
			double low = getConvertPosition(0);
			
			// Single-column rows draw from price zero up to their value; wider rows use the second
			// value as the other edge.
			if (nDataSize != 1) {
				low = getConvertPosition(arrRawData[1]);
			} //if
			
			boolean bFillOption = arrFillOption.get((int)arrRawData[2]);
			
			m_paint.setColor(ChartGFunction.colorFromString(m_arrIndicatorColor.get((int)arrRawData[2])));
			
			if (bFillOption) {
				m_paint.setStyle(Style.FILL);
			} else {
				m_paint.setStyle(Style.STROKE);
			} //if
			
			int nGrid = (int)getMidPosXWidth(nStartPoint + i);
			
			ChartRect pBar = new ChartRect(x - nGrid / 2.0, high, nGrid, low - high);
			DrawingUtil.drawRect(pCanvas, pBar, pPath, m_paint);
			
			// Collects each brick's outline into the shared m_pPath.
			m_pPath.addPath(pPath);
		} //for i
		
		// Restores the paint so later drawing is not affected by brick colors or styles.
		m_paint.setStyle(nPreviousStyle);
		m_paint.setColor(nPreviousColor);
	} //drawChart()

	@Override
	public void calculate() {
		m_pData.setUnitData(null);
		
		UnitData[] pUnitData = m_pChartData.getChartDataFormat().getUnitData();
		
		if (pUnitData == null) return;
		
		ArrayList<UnitData> pCalculateData = new ArrayList<UnitData>();
		
		int nDataCount = pUnitData.length;
		if (nDataCount <= 0) return;
		
		double[] pClose = m_pChartData.getChartDataFormat().getRawData(3);
		
		int nPoint = getStartPosition(pClose);
		// At least two rows from the start position are needed to form any brick.
		if (nPoint > nDataCount - 2) return;
		
		calculateMaxMinChartData();
		
		if (m_bCheck) {
			m_dUnitPrice = getUnitPrice();
		} //if
		
		// A zero brick size, such as when max equals min, would make the box count divide by zero.
		if (m_dUnitPrice == 0) {
			return;
		} //if
		
		double pHpr = 0;
		double pLpr = 0;
		
		for (int i = nPoint; i < nDataCount; i++) {
			UnitData pBasic = m_pChartData.getChartDataFormat().getUnitData()[i];
			double val = pBasic.m_arrData[3];
			
			// A close of -1e20 marks missing data and ends the scan.
			if (val == -1e20) {
				break;
			}
			
			// The first close seeds both brick edges at the same price.
			if (i == nPoint) {
				pLpr = pBasic.m_arrData[3];
				pHpr = pLpr;
			} else {
				double diff1 = val - pHpr;
				double diff2 = pLpr - val;
				
				boolean bUp;
				
				if (diff1 > 0) {
					bUp = true;
				} else if (diff2 > 0) {
					bUp = false;
					diff1 = diff2;
				} else {
					continue;
				} //if
				
				// With a unit of 1.0 and a top edge of 100, a close of 102.5 gives diff 2.5 and
				// two up bricks (100–101, 101–102), leaving the top edge at 102 and the bottom
				// edge at 101. A close of exactly 102 gives diff 2, and the next check lowers it
				// to one brick.
				int nBox = (int)(diff1 / m_dUnitPrice);
				
				if (bUp == true && diff1 % m_dUnitPrice == 0) {
					nBox--;
				} //if
				
				// Moves smaller than one brick leave both edges unchanged.
				if (nBox == 0) continue;
				
				for (int k = 0; k < nBox; k++) {
					String strCurrentTime = pUnitData[i].m_strTime;
					String strCurrentDate = pUnitData[i].m_strDate;
					
					if (bUp) {
						// Each brick keeps the date and time of the close that produced it; color
						// 0 marks up bricks and color 1 marks down bricks.
						pCalculateData.add(addBarData(strCurrentDate, strCurrentTime, pHpr + m_dUnitPrice, pHpr, 0));
						pLpr = pHpr;
						pHpr += m_dUnitPrice;
					} else {
						pCalculateData.add(addBarData(strCurrentDate, strCurrentTime, pLpr - m_dUnitPrice, pLpr, 1));
						pHpr = pLpr;
						pLpr -= m_dUnitPrice;
					} //if
				} //for k
			} //if
		} //for i
		
		m_pData.setUnitData(pCalculateData.toArray(new UnitData[0]));
		
		// Makes all generated bricks the visible index range, from 0 to the brick count.
		mListener.onSetBaseSIndexwithEIndexwithCount(0, pCalculateData.size(), pCalculateData.size());
	} //calculate()

	private UnitData addBarData(String pDate, String pTime, double pStart, double pEnd, int nColorNumber) {
		UnitData pBasic = new UnitData();
		double[] pData = { pStart, pEnd, nColorNumber };
		
		pBasic.m_arrData = pData;
		pBasic.m_strDate = pDate;
		pBasic.m_strTime = pTime;
		
		return pBasic;
	} //addBarData()

	@Override
	public String getLabel() {
		// The brick size is formatted with the indicator's number format.
		String unitString = String.format(getFormat(), m_dUnitPrice);
		String label = String.format("%s : %s", strLabelText.get(0), unitString);
		
		return label;
	} //getLabel()

	@Override
	protected void setIndicatorIndex() {
		// Runs from the constructor, after the text lists are loaded that addDataFormat() reads.
		m_bAbstractTick = false;
		
		addDataFormat();
	} //setIndicatorIndex()

	@Override
	public int getIndicatorID() {
		return 120;
	} //getIndicatorID()
	
} //IndicatorRenko
