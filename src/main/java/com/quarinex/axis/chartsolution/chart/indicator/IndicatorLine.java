/*
 * Draws column 0 of each visible row as one connected line in the first indicator colour, using
 * the node's dash option and its "indicator_line_width" stroke. calculateMaxMin widens the
 * inherited range with that same column, ignoring missing values.
 */
package com.quarinex.axis.chartsolution.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;

import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.util.ChartGFunction;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

public abstract class IndicatorLine extends IndicatorBase {
	protected boolean bShowHighLow = false;
	
	public IndicatorLine(AxChartNode pNode, Paint pPaint, int m_nLocation, int iIndex) {
		super(pNode, pPaint, m_nLocation, iIndex);
	}

	private Path m_path = new Path();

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
		
		// Creates one point per row from ii to min(m_iBaseEIndex, rows) − 1. A missing value keeps
		// y at -1e20, because getConvertPosition passes that marker through unchanged.
		ChartPoint[] arrPoints = new ChartPoint[Math.min(m_iBaseEIndex, nDataCount)-ii];
		for(int i=0; i<arrPoints.length; i++){
			arrPoints[i] = new ChartPoint(-1e20, -1e20);
		}
		
		for(int i=0; i<arrPoints.length; i++){
			arrPoints[i].x = getMidPosX(ii+i);
			arrPoints[i].y = getConvertPosition(arrCalculateData[ii+i][0]);
		}
		
		// The Paint's width, style and colour are saved here and restored after drawing, so the
		// Paint leaves this method as it came in.
		float fStrokeWidth = m_paint.getStrokeWidth();
		Style style = m_paint.getStyle();
		int nColor = m_paint.getColor();
		
		setDashOption();
		
		m_paint.setStyle(Style.STROKE);
		// Requires the node to carry a numeric "indicator_line_width" attribute.
		m_paint.setStrokeWidth(((Number)m_pNode.getAttribute("indicator_line_width")).floatValue());
		m_paint.setColor(ChartGFunction.colorFromString(this.m_arrIndicatorColor.get(0)));

		DrawingUtil.drawPath(canvas, rectGraph, arrPoints, m_path, m_paint);
		
		m_paint.setStrokeWidth(fStrokeWidth);
		m_paint.setColor(nColor);
		m_paint.setStyle(style);

		// The finished path is copied into m_pPath, and the reusable m_path is cleared so the next
		// draw starts empty.
		m_pPath.set(m_path);
		m_path.reset();
		
		restoreDashOption();
	}
	
	public void calculateMaxMin(){
		super.calculateMaxMin();
		for(int i=m_nMaxMinSIndex ; i<m_nMaxMinEIndex; i++){
			double dValue = m_pData.getMultiRawData()[i][0];
			if(dValue != -1e20){
				m_dMax = Math.max(m_dMax, dValue);
				m_dMin = Math.min(m_dMin, dValue);
			}
		}
	}
}
