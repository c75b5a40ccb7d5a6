/*
 * Draws each visible row as a vertical stick the width of its data slot. A row with more than one
 * value spans from its first value to its second, while a one-value row spans from zero to its
 * value. The mode is picked from the first drawn row and applied to every row. Colour index 0 or 1
 * selects both the colour and the matching "indicator_color_fill_option" entry, and the Paint's
 * style and colour are restored at the end. calculateMaxMin widens the inherited range to cover
 * both ends of each stick, so every present one-value row also brings 0 into the range.
 */
package com.quarinex.axis.chartsolution.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;

import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.util.ChartGFunction;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

import java.util.ArrayList;

public abstract class IndicatorStick extends IndicatorBase {
	public IndicatorStick(AxChartNode pNode, Paint pPaint, int m_nLocation, int iIndex) {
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
		
		ChartRect rectGraph = this.m_pRect; 
		
		int ii = getStartPosition(m_pData);
		int nDataCount = arrCalculateData.length;
		
		if( ii >= Math.min(m_iBaseEIndex, nDataCount) )
		 	return;
		
		// The length of the first drawn row decides the drawing mode for all rows.
		int nDataSize = arrCalculateData[ii].length;
		
		int nOriginalColor = m_paint.getColor();
		Style nOriginalStyle = m_paint.getStyle();
		m_paint.setStyle(Style.FILL);
		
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
		
		if(nDataSize != 1){
			// two values per point: the stick spans from the first to the second value
			for(int i=0; i<Math.min(m_iBaseEIndex, nDataCount)-ii; i++) {				
				Path path = new Path();
				
				double[] arrRawData = arrCalculateData[ii+i];
				
				int midPosX = (int) getMidPosX(ii+i);
				double y1 = getConvertPosition(arrRawData[0]);
				double y3 = getConvertPosition(arrRawData[1]);
		
				// The colour index comes from pixel y. When the first value sits at or above the
				// second on screen (y1 ≤ y3) the index is 1, otherwise 0. On a non-flat range this
				// means index 1 when the first value is the larger.
				int nIndex = 0;
				if(y1 <= y3){
					nIndex = 1;
				} else {
					nIndex = 0;
				}				
				boolean bFillOption = arrFillOption.get(nIndex).booleanValue();
				m_paint.setColor(ChartGFunction.colorFromString(this.m_arrIndicatorColor.get(nIndex)));
				if(bFillOption)
					m_paint.setStyle(Style.FILL);
				else 
					m_paint.setStyle(Style.STROKE);
				
				// The stick spans the full slot width centred on the slot, so a centre of 105 and
				// a width of 10 give x 100. The third and fourth ChartRect arguments carry that
				// width and the span y3 − y1.
				int nGrid = (int) getMidPosXWidth(ii+i);
				double x = midPosX - nGrid/2.0;
				double fTop = y1;
				double right = nGrid;
				double bottom = y3-y1;
				
				ChartRect rect = new ChartRect(x, fTop, right, bottom);
				
				DrawingUtil.drawRect(canvas, rect, path, m_paint);
				m_pPath.addPath(path);		
			}
		} else {
			// one value per point: the stick spans from zero to the value
			for(int i=0; i<Math.min(m_iBaseEIndex, nDataCount)-ii; i++) {				
				Path path = new Path();
				
				double[] arrRawData = arrCalculateData[ii+i];
				
				int midPosX = (int) getMidPosX(ii+i);
			
				double y3 = getConvertPosition(arrRawData[0]);
				// The baseline is the pixel of value 0. With min −10, max 10, bottom 500 and
				// height 400, zero sits at 300. The value 5 lands at y 200 and gets index 0, while
				// −5 lands at y 400 and gets index 1.
				double y2 = getConvertPosition(0);	
							
				int nIndex = 0;
				if(y3 >= y2){
					nIndex = 1;
				} else {
					nIndex = 0;
				}				
				
				boolean bFillOption = arrFillOption.get(nIndex).booleanValue();
				m_paint.setColor(ChartGFunction.colorFromString(this.m_arrIndicatorColor.get(nIndex)));
				if(bFillOption)
					m_paint.setStyle(Style.FILL);
				else 
					m_paint.setStyle(Style.STROKE);
				
				// This uses the same slot geometry as the two-value case, with the span running
				// from the value's y down or up to the zero line.
				int nGrid = (int) getMidPosXWidth(ii+i);
				double x = midPosX - nGrid/2.0;
				double fTop = y3;
				double right = nGrid;
				double bottom = y2-y3;
				
				ChartRect rect = new ChartRect(x, fTop, right, bottom);
				DrawingUtil.drawRect(canvas, rect, path, m_paint);
				
				m_pPath.addPath(path);		
			}
		}

		m_paint.setStyle(nOriginalStyle);
		m_paint.setColor(nOriginalColor);
	}
	
	public void calculateMaxMin(){
		super.calculateMaxMin();
		for(int i=m_nMaxMinSIndex; i<m_nMaxMinEIndex; i++){
			double dData1 = m_pData.getMultiRawData()[i][0];
			
			// A one-value row is paired with 0, so values from 3 to 8 give a range of 0 to 8. A
			// -1e20 value always becomes dLow, so that row is skipped.
			double dData2 = 0;
			if(m_pData.getMultiRawData()[i].length != 1)
				 dData2 = m_pData.getMultiRawData()[i][1];
			
			double dHigh = Math.max(dData1, dData2);
			double dLow = Math.min(dData1, dData2);
			
			if(dHigh != -1e20 && dLow != -1e20){
				m_dMax = Math.max(m_dMax, dHigh);
				m_dMin = Math.min(m_dMin, dLow);
			}
		}
	}

}
