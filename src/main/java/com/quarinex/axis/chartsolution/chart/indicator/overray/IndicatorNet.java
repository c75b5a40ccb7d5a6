/*
 * Draws a fan of simple moving averages of the close: m_nCount lines whose periods start at
 * m_nStart and grow by m_nIncrease each time. The constructor reads the three settings through
 * setIndicatorIndex, which also builds the title. calculate stores one averaged array per line as
 * multi raw data, calculateMaxMin widens the inherited value range with the values of every line,
 * and drawChart strokes each line in the first indicator color. With start 5, increase 5 and count
 * 3, the periods are 5, 10 and 15.
 */
package com.quarinex.axis.chartsolution.chart.indicator.overray;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorBase;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.Calculator;
import com.quarinex.axis.chartsolution.util.ChartGFunction;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

import java.util.ArrayList;

public class IndicatorNet extends IndicatorBase{

	/**
	 * Period of the first average; each further line adds m_nIncrease to it.
	 */
	private int m_nStart;
	/**
	 * The default of 5 only lasts until setIndicatorIndex overwrites it from the settings during
	 * construction.
	 */
	private int m_nIncrease = 5;
	/**
	 * Number of lines drawn; 0 makes calculate store no series.
	 */
	private int m_nCount;
	/**
	 * Scratch path that is filled for one line in drawChart and reset after it has been copied
	 * into m_pPath.
	 */
	private Path m_path;
	
	public IndicatorNet(AxChartNode pNode, Paint pPaint, int nDataIndex, int arrIndex)
	{
		super(pNode, pPaint, nDataIndex, arrIndex);
		
		// Text is looked up under the ID rounded down to tens, here "2200".
		strDataTitle = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID()-getIndicatorID()%10), "DataText"});
		
		m_isPrice = true;
		
		// Must follow the strDataTitle lookup, because it ends in addDataFormat, which reads
		// strDataTitle.
		setIndicatorIndex();		

		m_path = new Path();
	}
	
	@Override
	protected void addDataFormat() {
	
		ArrayList<AxChartDataTitleFormat> data = new ArrayList<AxChartDataTitleFormat>();
		
		AxChartDataTitleFormat pTitleFormat = new AxChartDataTitleFormat();		
		
			// With start 5, increase 5 and count 3 the label reads name[5 - 5 - 3].
			pTitleFormat.label = strDataTitle.get(0) + "[" + m_nStart + " - " + m_nIncrease + " - " + m_nCount + "]";
		
		data.add(pTitleFormat);
		m_pData.setTitle(data);
	}
	
	@Override
	public int getIndicatorID() {
		
		return 2200;
	}

	@Override
	public void drawChart(Canvas canvas) {
		super.drawChart(canvas);
		
		if (m_bVisible == false){
			return;
		}
		
		double[][] arrRowData = (double[][]) m_pData.getMultiRawData();
		if (arrRowData == null || arrRowData.length == 0) return;
		
		
		// Style and color are saved here and put back at the end, so the paint leaves this method
		// as it came in.
		Paint.Style nOldStyle = m_paint.getStyle();
		m_paint.setStyle(Paint.Style.STROKE);
		int nOldColor = m_paint.getColor();
		m_paint.setColor(ChartGFunction.colorFromString(m_arrIndicatorColor.get(0)));
		
		setDashOption();

		// Row k holds the average with period m_nStart + k * m_nIncrease.
		for (int k =0; k < m_nCount; k++) {
			double [] rawData = (double []) arrRowData[k];
			if (rawData == null) continue;
			
			int ii = getStartPosition(rawData);
			int nDataCount = rawData.length;
			
			// Skips a line with no value before the visible end index.
			if (ii >= Math.min(m_iBaseEIndex, nDataCount)) continue;
			
			// Points run from the first position with data up to the smaller of the visible end
			// index and the array length; start 40, end 100 and length 90 give 50 points.
			ChartPoint[] arrPoints = new ChartPoint[Math.min(m_iBaseEIndex, nDataCount) - ii];
			
			for (int i=0; i < arrPoints.length; i++) {				
				if (ii + i >= rawData.length){
					continue;
				}
				arrPoints[i] = new ChartPoint(-1E20, -1E20);
			}
			
			for (int i=0; i < arrPoints.length; i++) {
				arrPoints[i].x = getMidPosX(ii + i);
				arrPoints[i].y = getConvertPosition(rawData[ii + i]);
			}

			DrawingUtil.drawPath(canvas, m_pRect, arrPoints, m_path, m_paint);
			
			// m_pPath takes this line's path, and the scratch path is then cleared for the next
			// line.
			m_pPath.set(m_path);
			m_path.reset();
		}
		
		restoreDashOption();

		m_paint.setStyle(nOldStyle);
		m_paint.setColor(nOldColor);
		
	}

	@Override
	public void calculate() {

		// raw data index 3: close
		double[] arrCloseData = m_pChartData.getChartDataFormat().getRawData(3);
		if (arrCloseData == null) {
			m_pData.setUnitData(null);
			return;
		}
		
		if (arrCloseData.length == 0) {
			m_pData.setUnitData(null);
			return;
		}

		if (m_nCount != 0) {

			double[][] arrTotalData = new double[m_nCount][];
			
			for (int k=0; k < m_nCount; k++) {
				// k = 2 with start 5 and increase 5 averages the close over 15 units.
				arrTotalData[k] = Calculator.MoveAverage(arrCloseData, m_nStart + k* m_nIncrease);
			}
			
			m_pData.setMultiRawData(arrTotalData);
		}
		else{
			m_pData.setUnitData(null);
		}
	}

	@Override
	public void calculateMaxMin() {

		super.calculateMaxMin();
		
		// Each line's values from m_nMaxMinSIndex up to the end index or the line length,
		// whichever is smaller, extend the range that the base class set.
		if (m_pData.getMultiRawData() != null){
			for (int k=0; k < m_pData.getMultiRawData().length; k++) {
				
				if (m_pData.getMultiRawData()[k] == null){
					continue;
				}
				
				for (int j=m_nMaxMinSIndex; j < Math.min(m_nMaxMinEIndex, m_pData.getMultiRawData()[k].length); j++) {
					double dValue = m_pData.getMultiRawData()[k][j];
					// A slot holding the -1E20 empty marker is left out of the value range.
					if (dValue == -1E20) {
						continue;
					}
					m_dMax = Math.max(m_dMax, dValue);
					m_dMin = Math.min(m_dMin, dValue);
				}
			}
		}
	}
	
	@Override
	protected void setIndicatorIndex(){
		
		// Settings are read in the order start, increase, count.
		m_nStart = (int) m_arrIndicatorIndex.get(0).intValue();
		m_nIncrease = (int) m_arrIndicatorIndex.get(1).intValue();
		m_nCount = (int)m_arrIndicatorIndex.get(2).intValue();
		
		addDataFormat();
	}
}
