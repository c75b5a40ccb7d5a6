/*
 * Draws connecting segments between the two m_nPrecede1-shifted series that IndicatorIlmokChange
 * stores as rows of multi raw data, and colors each segment by which series has the larger
 * converted y. It computes nothing itself. The option passed in picks how the visible range widens
 * for those longer series: a positive option moves the start back by m_nPrecede1, and any other
 * value moves the end forward by it. The gap setting is pinned to 0.
 */
package com.quarinex.axis.chartsolution.chart.indicator.overray.ilmok;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.quarinex.axis.chartsolution.chart.indicator.IndicatorBase;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.util.ChartGFunction;

public class IndicatorIlmokIntersection extends IndicatorBase {
	private int m_nPrecede1;
	private int m_nOption;
	
	public IndicatorIlmokIntersection(AxChartNode mIndicatorNode, Paint mPaint, int nChartType, int nIndicatorColour, int option) {
		super(mIndicatorNode, mPaint, nChartType, nIndicatorColour);


		m_isJisuType = true;
		if(option > 0) {
			m_nOption = option;
		} else {
			m_nOption = -1;
		}
		setIndicatorIndex();
	}
	
	@Override
	public void calculate() {
		
	}

	@Override
	public void drawChart(Canvas canvas) {
		super.drawChart(canvas);
		
		double				arrPrecede1[], arrPrecede2[];
		double				arrRowData[][];
		ChartPoint			arrPrecede1Point_Dual[], arrPrecede2Point_Dual[];
		int					nStartPosition;
		int					nColor;
		
		if(!m_bVisible) {
			return;
		}
		
		arrRowData = m_pData.getMultiRawData();

		if(arrRowData == null) {
			return;
		}
		arrPrecede1 = m_pData.getRawDataAtIndex(0);
		if(arrPrecede1 == null) {
			return;
		}
		int nDataCount = arrPrecede1.length;
		
		if(nDataCount == 0) {
			return;
		}
		// Each point array runs from the index getStartPosition returns up to the smaller of
		// m_iBaseEIndex and the array length. Nothing is drawn when that range is empty.
		int ii = getStartPosition(arrPrecede1);
		if(ii >= Math.min(m_iBaseEIndex, nDataCount)) {
			return;
		}
		
		arrPrecede1Point_Dual 		= new ChartPoint[Math.min(m_iBaseEIndex, nDataCount) - ii];
		for(int i = 0; i < arrPrecede1Point_Dual.length; i++) {
			arrPrecede1Point_Dual[i] = new ChartPoint(-1E20, -1E20);
		}
		
		for(int i = 0; i < arrPrecede1Point_Dual.length; i++) {
			arrPrecede1Point_Dual[i].x = getMidPosX (ii + i);
			arrPrecede1Point_Dual[i].y = getConvertPosition(arrPrecede1[ii + i]);
		}
		
		arrPrecede2 = m_pData.getRawDataAtIndex(1);
		
		nDataCount = arrPrecede2.length;
		ii = getStartPosition(arrPrecede2);
		if(ii >= Math.min(m_iBaseEIndex, nDataCount)) {
			return;
		}
		
		arrPrecede2Point_Dual 		= new ChartPoint[Math.min(m_iBaseEIndex, nDataCount) - ii];
		
		for(int i = 0; i < arrPrecede2Point_Dual.length; i++) {
			arrPrecede2Point_Dual[i] = new ChartPoint(-1E20, -1E20);
		}
		for(int i = 0; i < arrPrecede2Point_Dual.length; i++) {
			arrPrecede2Point_Dual[i].x = getMidPosX (ii + i);
			arrPrecede2Point_Dual[i].y = getConvertPosition(arrPrecede2[ii + i]);
		}
		
		// Aligns the series by x. It finds the first-series point at the x of the second series'
		// first point, or is negative when the second series starts earlier. It keeps 0 if none
		// matches.
		nStartPosition = 0;
		
		// For example, if the first series starts at index 10 and the second at 12, this loop
		// finds i = 2, so second-series point i pairs with first-series point i + 2. Reversed
		// starts give -2 from the next loop.
		for(int i = 0; i < arrPrecede1Point_Dual.length; i++) {
			if(arrPrecede1Point_Dual[i].x == arrPrecede2Point_Dual[0].x) {
				nStartPosition = i;
				break;
			}
		}
		for(int i = 0; nStartPosition == 0 && i < arrPrecede2Point_Dual.length; i++) {
			if(arrPrecede2Point_Dual[i].x == arrPrecede1Point_Dual[0].x) {
				nStartPosition = -i;
				break;
			}
		}
		
		Path			path = new Path();
		int				nTempColor = m_paint.getColor();
		
		for(int i = 0; i < arrPrecede2Point_Dual.length; i++) {
			
			
			// Skips points before the first series starts, and stops when it has no point left
			// at the aligned offset.
			if(nStartPosition + i < 0) {
				continue;
			}
			if(arrPrecede1Point_Dual.length <= nStartPosition + i) {
				break;
			}
			
			// Color 0 is the default; color 1 is used when the first series' converted y is
			// greater than the second's.
			nColor = ChartGFunction.colorFromString(m_arrIndicatorColor.get(0));
			path.moveTo((float)arrPrecede1Point_Dual[nStartPosition + i].x, (float)arrPrecede1Point_Dual[nStartPosition + i].y);
			// Because the control point equals the start point, the quad curve traces the straight
			// segment between the paired points.
			path.quadTo((float)arrPrecede1Point_Dual[nStartPosition + i].x, (float)arrPrecede1Point_Dual[nStartPosition + i].y, (float)arrPrecede2Point_Dual[i].x, (float)arrPrecede2Point_Dual[i].y);
			
			if(arrPrecede1Point_Dual[nStartPosition + i].y > arrPrecede2Point_Dual[i].y) {
				nColor = ChartGFunction.colorFromString(m_arrIndicatorColor.get(1));
			}
			m_paint.setColor(nColor);
			m_paint.setStyle(Paint.Style.STROKE);
			// Each segment is drawn and added to m_pPath on its own, then the path is reset for
			// the next pair.
			canvas.drawPath(path, m_paint);
			m_pPath.addPath(path);
			path.reset();
		}
		
		// This restores the paint color changed in the loop; the STROKE style set in the loop is
		// left in place.
		m_paint.setColor(nTempColor);
		
	}

	@Override
	protected void addDataFormat() {
		
	}
	@Override
	public int getIndicatorID() {
		return 2306;
	}
	@Override
	protected void setIndicatorIndex() {
		m_nPrecede1 = m_arrIndicatorIndex.get(3);
		
		addDataFormat();
	}
	@Override
	public void setBaseEIndex(int iBaseEIndex) {
		// A positive option keeps the end here and moves the start back in setBaseSIndex: start 10
		// with m_nPrecede1 26 becomes max(10 - 26, 0) = 0. Otherwise the end grows, so 100 becomes
		// 126.
		if(m_nOption > 0) {
			super.setBaseEIndex(iBaseEIndex);
	
		} else {
			m_iBaseEIndex = m_nPrecede1 + iBaseEIndex;
		}
	}
	
	@Override
	public void setBaseSIndex(int iBaseSIndex) {
		if(m_nOption > 0) {
			m_iBaseSIndex = Math.max(iBaseSIndex - m_nPrecede1, 0);
		} else {
			super.setBaseSIndex(iBaseSIndex);
		}
	}
	
	@Override
	public void setIlmokGap(int gap) {
		// The passed gap is ignored and 0 is kept.
		m_nIlmokGap = 0;
	}
}
