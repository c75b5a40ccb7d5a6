/*
 * Draws each visible row as a candlestick from columns 0 to 3 (open, high, low, close), choosing a
 * colour and either fill or outline for each candle. calculateMaxMin widens the inherited value
 * range with the high and low columns. Fill choices come from the node's
 * "indicator_color_fill_option" list, which is indexed the same way as m_arrIndicatorColor.
 */
package com.quarinex.axis.chartsolution.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;

import com.quarinex.axis.chartsolution.figure.ChartCandle;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.util.ChartGFunction;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

import java.util.ArrayList;

public abstract class IndicatorCandle extends IndicatorBase {
	public IndicatorCandle(AxChartNode pNode, Paint pPaint, int m_nLocation, int iIndex) {
		super(pNode, pPaint, m_nLocation, iIndex);
	}

	protected abstract void addDataFormat();
	
	public abstract void calculate();
	
	public void drawChart(Canvas canvas){
		super.drawChart(canvas);
		
		if(!m_bVisible)
			return;
		
		double[][] arrCalculateData = m_pData.getMultiRawData();
		
		if(arrCalculateData == null || arrCalculateData.length == 0)
			return;
		
		ChartRect rectGraph = m_pRect;
		
		int ii = getStartPosition(m_pData);
		int nDataCount = arrCalculateData.length;
		
		if( ii >= Math.min(m_iBaseEIndex, nDataCount) )
		 	return;
		
		Style styleOld = Style.FILL;
		// With no attribute, every colour is filled. A shorter list is padded with true up to the
		// colour count, so each colour index has a fill entry.
		ArrayList<Boolean> arrFillOption = (ArrayList<Boolean>)m_pNode.getAttribute("indicator_color_fill_option");
		if(arrFillOption == null) {
			arrFillOption = new ArrayList<Boolean>();
			for(int i=0; i<m_arrIndicatorColor.size(); i++) {
				arrFillOption.add(Boolean.valueOf(true));
			}
		}
		int nGap = m_arrIndicatorColor.size()-arrFillOption.size();
		if(nGap > 0) {
			for(int i=0; i<nGap; i++) {
				arrFillOption.add(Boolean.valueOf(true));
			}
		}
		
		for(int i=0; i<Math.min(m_iBaseEIndex, nDataCount)-ii; i++) {
			Style styleChange = styleOld;
			double[] arrRawData = arrCalculateData[ii+i];
			
			Path path = new Path();
			final ChartCandle candle = new ChartCandle();	
			
			candle.x = getMidPosX(ii+i);
			candle.open = getConvertPosition(arrRawData[0]);
			candle.high = getConvertPosition(arrRawData[1]);
			candle.low = getConvertPosition(arrRawData[2]);
			candle.close = getConvertPosition(arrRawData[3]);
			candle.width = (int)getMidPosXWidth(ii+i);
			
			// The index is chosen from pixel y, which grows downward on a non-flat range. Open
			// below close on screen means a rising candle and gives index 0, a falling candle
			// gives 2, and equal pixels or a flat range give 4. Example: open y 320 and close y
			// 280 give index 0.
			int nIndex = 0;
			if(candle.open > candle.close) {
				nIndex = 0;
			} else if(candle.open < candle.close) {
				nIndex = 2;
			} else {
				nIndex = 4;
			}
			boolean bFillOption = arrFillOption.get(nIndex).booleanValue();
			if(bFillOption)
				styleChange = Style.FILL;
			else
				styleChange = Style.STROKE;

			int nColor = ChartGFunction.colorFromString(this.m_arrIndicatorColor.get(nIndex));
			m_paint.setColor(nColor);
			
			DrawingUtil.drawCandle(canvas, rectGraph, candle, path, m_paint, styleChange);
		
			m_pPath.addPath(path);
		}
	}	
	
	public void calculateMaxMin(){
		super.calculateMaxMin();
		// A row widens the range only when both high (column 1) and low (column 2) are present,
		// over the window m_nMaxMinSIndex up to m_nMaxMinEIndex.
		for(int i=m_nMaxMinSIndex; i<m_nMaxMinEIndex; i++){
			double dHigh = m_pData.getMultiRawData()[i][1];
			
			double dLow = m_pData.getMultiRawData()[i][2];
			
			if(dHigh != -1e20 && dLow != -1e20){
				m_dMax = Math.max(m_dMax, dHigh);
				m_dMin = Math.min(m_dMin, dLow);
			}
		}
	}
}
