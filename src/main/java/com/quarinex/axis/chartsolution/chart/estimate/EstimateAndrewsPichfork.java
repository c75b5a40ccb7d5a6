/*
 * Draws a three-point line study. The first point and the midpoint of the other two set a
 * direction, and a line parallel to it is drawn through each of the three points, reaching both
 * edges of the chart area. Each line also adds a thin closed shape to m_pPath. In edit mode, a
 * circle around each point is stored in its own edit path, and isEditTouch tests those circles to
 * choose which point editEstimate moves. Until exactly three points exist, only dots at the placed
 * points are drawn.
 */
package com.quarinex.axis.chartsolution.chart.estimate;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.Region.Op;

import com.quarinex.axis.chartsolution.figure.ChartLine;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

public class EstimateAndrewsPichfork extends EstimateBase {

	/**
	 * Each holds the handle circle of one anchor and is rebuilt on every three-point draw; a hit
	 * on path 1, 2 or 3 becomes edit index 0, 1 or 2.
	 */
	private Path m_editPath1 = new Path();
	private Path m_editPath2 = new Path();
	private Path m_editPath3 = new Path();
	
	public EstimateAndrewsPichfork(AxChartNode pNode, Paint paint) {
		super(pNode, paint);
		// Raises the base default of two, so three points are collected before any lines are
		// drawn.
		m_nNeedPointCount = 3;
	}

	@Override
	public void drawGraph(Canvas canvas) {
		int nEstimateCount = m_pEstimateData.m_arrData.size();
		ChartLine line = m_pEstimateData.line;
		line.setPaint(m_paint);
		
		if(nEstimateCount == 3) {
			super.drawGraph(canvas);
			
			canvas.save();
			
			m_editPath1.reset();
			m_editPath2.reset();
			m_editPath3.reset();
			
			line.setPaint(m_paint);
			
			Path path = new Path();
			
			EstimateDataFormat estimateData1 = (EstimateDataFormat) m_pEstimateData.m_arrData
					.get(0);
			EstimateDataFormat estimateData2 = (EstimateDataFormat) m_pEstimateData.m_arrData
					.get(1);
			EstimateDataFormat estimateData3 = (EstimateDataFormat) m_pEstimateData.m_arrData
					.get(2);
			
			ChartPoint[] pChartPoint = new ChartPoint[3];
			pChartPoint[0] = new ChartPoint();
			pChartPoint[0].x = getMidPosX(estimateData1.index);
			pChartPoint[0].y = getConvertPosition(estimateData1.price);
			
			pChartPoint[1] = new ChartPoint();
			pChartPoint[1].x = getMidPosX(estimateData2.index);
			pChartPoint[1].y = getConvertPosition(estimateData2.price);
			
			pChartPoint[2] = new ChartPoint();
			pChartPoint[2].x = getMidPosX(estimateData3.index);
			pChartPoint[2].y = getConvertPosition(estimateData3.price);
		
			ChartPoint pMiddlePoint = new ChartPoint((pChartPoint[1].x + pChartPoint[2].x) / 2.0 , (pChartPoint[1].y + pChartPoint[2].y) / 2.0);
			
			// Negated screen slope from the first point to the midpoint, so it reads as price-up.
			// For example, (100,200) to a midpoint of (300,200) gives 0, which produces three
			// horizontal lines.
			double dRatio = -1 * (pMiddlePoint.y - pChartPoint[0].y) / (pMiddlePoint.x - pChartPoint[0].x);
			ChartPoint[] pPoint = null;
			
			for(int i=0; i<3; i++) {
				// The helper points one pixel to the right and to the left step by the screen
				// slope (-dRatio), so getExtendPoint carries the same line to the right and to the
				// left edge.
				ChartPoint pStartExtendPoint = getExtendPoint(pChartPoint[i], new ChartPoint(pChartPoint[i].x + 1, pChartPoint[i].y - dRatio));
				ChartPoint pEndExtendPoint = getExtendPoint(pChartPoint[i], new ChartPoint(pChartPoint[i].x - 1, pChartPoint[i].y + dRatio));
				
				pPoint = new ChartPoint[2];
				pPoint[0] = pStartExtendPoint;
				pPoint[1] = pEndExtendPoint;

				DrawingUtil.drawPath(canvas, m_pRect, pPoint, path, m_paint);
			
				// Adds the end points shifted 10 px right and closes the outline, so each line
				// gives m_pPath an area a touch can hit.
				path.lineTo((float)pPoint[1].x + 10, (float)pPoint[1].y);
				path.lineTo((float)pPoint[0].x + 10, (float)pPoint[0].y);				
				path.close();
				m_pPath.addPath(path);
				path.reset();
			}
		
			if(m_bEditMode) {
				Style style = m_paint.getStyle();
				m_paint.setStyle(Style.FILL);
				DrawingUtil.drawCircle(canvas, m_pRect, pChartPoint[0], EDIT_CIRCLE_RADIUS, m_editPath1, m_paint);
				DrawingUtil.drawCircle(canvas, m_pRect, pChartPoint[1], EDIT_CIRCLE_RADIUS, m_editPath2, m_paint);
				DrawingUtil.drawCircle(canvas, m_pRect, pChartPoint[2], EDIT_CIRCLE_RADIUS, m_editPath3, m_paint);
				m_paint.setStyle(style);
			}
			
			line.restore(m_paint);
			
			canvas.restore();			
		} else {
			// With fewer or more than three points, only a filled dot per placed point is drawn,
			// and each dot is recorded in m_editPath1.
			Style style = m_paint.getStyle();
			m_paint.setStyle(Style.FILL);
			for(int i=0; i<nEstimateCount; i++) {
				EstimateDataFormat pEsitmateData = (EstimateDataFormat) m_pEstimateData.m_arrData.get(i);
				
				ChartPoint pChartPoint = new ChartPoint();
				pChartPoint.x = getMidPosX(pEsitmateData.index);
				pChartPoint.y = getConvertPosition(pEsitmateData.price);
				DrawingUtil.drawCircle(canvas, m_pRect, pChartPoint, EDIT_CIRCLE_RADIUS, m_editPath1, m_paint);
			}
			line.restore(m_paint);
			m_paint.setStyle(style);
		}
		
	}
	
	@Override
	public boolean isEditTouch(Region touchedRegion) {
		
		Region touchedEdtiRegion = new Region();
		touchedEdtiRegion.setPath(m_editPath1, new Region(m_pRect.convertRect()));
		
		boolean bCheck = false;
		// quickReject skips regions whose bounds do not overlap. Otherwise Region.op replaces
		// touchedRegion with the intersection and returns whether it is non-empty, so each test
		// that reaches op changes touchedRegion. Circles are tried in point order, and the first
		// hit sets m_nEditIndex.
		if(!touchedRegion.quickReject(touchedEdtiRegion) && touchedRegion.op(touchedEdtiRegion, Op.INTERSECT)) {
			m_nEditIndex = 0;			
			bCheck = true;
		} else {
			touchedEdtiRegion.setPath(m_editPath2, new Region(m_pRect.convertRect()));
			
			if(!touchedRegion.quickReject(touchedEdtiRegion) && touchedRegion.op(touchedEdtiRegion, Op.INTERSECT)) {
				m_nEditIndex = 1;			
				bCheck = true;
			} else {
				touchedEdtiRegion.setPath(m_editPath3, new Region(m_pRect.convertRect()));
				
				if(!touchedRegion.quickReject(touchedEdtiRegion) && touchedRegion.op(touchedEdtiRegion, Op.INTERSECT)) {
					m_nEditIndex = 2;			
					bCheck = true;
				} 

			}
			
		}
		
		return bCheck;
	}

	@Override
	public int getEstimateID() {
		return 90;
	}		

}
