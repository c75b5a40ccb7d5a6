/*
 * Draws each visible data row as an open-high-low-close bar, converting columns 0 to 3 of
 * getMultiRawData through getConvertPosition. calculateMaxMin widens the inherited value range
 * with columns 1 and 2. calculate does nothing here, and subclasses supply the data layout through
 * addDataFormat.
 */
package com.quarinex.axis.chartsolution.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.quarinex.axis.chartsolution.figure.ChartCandle;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.util.ChartGFunction;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

public abstract class IndicatorBar extends IndicatorBase {
	public IndicatorBar(AxChartNode pNode, Paint pPaint, int m_nLocation, int iIndex) {
		super(pNode, pPaint, m_nLocation, iIndex);
	}

	protected abstract void addDataFormat();
	
	public void calculate(){
		
	}
	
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
		
		// Walks rows ii up to min(m_iBaseEIndex, row count) − 1. Each row is drawn into its own
		// path, which is then appended to m_pPath.
		for(int i=0; i<Math.min(m_iBaseEIndex, nDataCount)-ii; i++) {
			double[] arrRawData = arrCalculateData[ii+i];
			
			Path path = new Path();
			final ChartCandle candle = new ChartCandle();	
			
			candle.x = getMidPosX(ii+i);
			candle.open = getConvertPosition(arrRawData[0]);
			candle.high = getConvertPosition(arrRawData[1]);
			candle.low = getConvertPosition(arrRawData[2]);
			candle.close = getConvertPosition(arrRawData[3]);
			candle.width = (int)getMidPosXWidth(ii+i);
			
			// Colours are chosen by comparing pixel y values, which grow downward on a non-flat
			// range. Open < close in pixels means the open value was higher and gives colour 2,
			// equal pixels give colour 4, and otherwise colour 0 is used.
			int nColor = ChartGFunction.colorFromString(this.m_arrIndicatorColor.get(0));
			if(candle.open < candle.close){
				nColor = ChartGFunction.colorFromString(this.m_arrIndicatorColor.get(2));
			} else if(candle.open == candle.close){
				nColor = ChartGFunction.colorFromString(this.m_arrIndicatorColor.get(4));
			} 
			m_paint.setColor(nColor);
			
			DrawingUtil.drawBar(canvas, rectGraph, candle, path, m_paint);
			
			m_pPath.addPath(path);
		}
	}	
	
	public void calculateMaxMin(){
		super.calculateMaxMin();
		// Rows where high or low is -1e20 are skipped, so the missing-value marker never enters
		// the range.
		for(int i=m_nMaxMinSIndex; i<m_nMaxMinEIndex; i++){
			double[] arrRawData = m_pData.getMultiRawData()[i];
			double dHigh = arrRawData[1];
			double dLow = arrRawData[2];
			
			if(dHigh != -1e20 && dLow != -1e20){
				m_dMax = Math.max(m_dMax, dHigh);
				m_dMin = Math.min(m_dMin, dLow);
			}
		}
	}

}
