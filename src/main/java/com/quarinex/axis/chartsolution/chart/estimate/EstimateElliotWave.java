/*
 * Draws a wave from two anchor points. The first leg, from point 0 to point 1, is scaled by 0.382
 * and 1.618 and repeated to derive seven more points, and all nine are drawn as one polyline
 * clipped to the chart area. In edit mode, circles around the two anchors are stored in two edit
 * paths, and isEditTouch tests them to choose which anchor editEstimate moves.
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

public class EstimateElliotWave extends EstimateBase{

	private Path m_editPath1 = new Path();
	private Path m_editPath2 = new Path();
	
	public EstimateElliotWave(AxChartNode pNode, Paint paint) {
		super(pNode, paint);
		// The second anchor is the edit target until isEditTouch picks one.
		m_nEditIndex = 1;
	}

	@Override
	public void drawGraph(Canvas canvas) {
		int nEstimateCount = m_pEstimateData.m_arrData.size();
		
		if(nEstimateCount == 2) {
			super.drawGraph(canvas);
			
			m_editPath1.reset();
			m_editPath2.reset();
			
			canvas.save();
			// Derived points can fall far outside the chart area, as point 3 does in the example
			// below.
			canvas.clipRect(this.m_pRect.convertRect());
			
			EstimateDataFormat estimateDataFrom = (EstimateDataFormat) m_pEstimateData.m_arrData.get(0);
			EstimateDataFormat estimateDataTo = (EstimateDataFormat) m_pEstimateData.m_arrData.get(1);
			
			ChartLine line = m_pEstimateData.line;
			line.setPaint(m_paint);

			ChartPoint[] pChartPoint = new ChartPoint[9];			
			
			pChartPoint[0] = new ChartPoint();
			pChartPoint[0].x = getMidPosX(estimateDataFrom.index); 
			pChartPoint[0].y = getConvertPosition(estimateDataFrom.price);
			
			pChartPoint[1] = new ChartPoint();
			pChartPoint[1].x = getMidPosX(estimateDataTo.index);
			pChartPoint[1].y = getConvertPosition(estimateDataTo.price); 
			
			// y is measured upward because screen y grows downward. With anchors (0,200) and
			// (100,100), both distances are 100.
			double dStandardDistanceX = pChartPoint[1].x - pChartPoint[0].x; 
			double dStandardDsitanceY = pChartPoint[0].y - pChartPoint[1].y;
			
			pChartPoint[2] = new ChartPoint();
			pChartPoint[2].x = pChartPoint[1].x + (0.382 * dStandardDistanceX);

			// Retraces 0.382 of the leg, moving down when the leg rose, which gives (138.2,138.2).
			pChartPoint[2].y = pChartPoint[1].y + (0.382 * dStandardDsitanceY);

			pChartPoint[3] = new ChartPoint();
			pChartPoint[3].x = pChartPoint[2].x + (1.618 * dStandardDistanceX);
			// Extends the first leg by 1.618 upward to (300,-23.6), making the next leg 161.8 by
			// 161.8.
			pChartPoint[3].y = pChartPoint[2].y - (1.618 * dStandardDsitanceY);

			dStandardDistanceX = pChartPoint[3].x - pChartPoint[2].x; 
			dStandardDsitanceY = pChartPoint[2].y - pChartPoint[3].y;

			pChartPoint[4] = new ChartPoint();
			pChartPoint[4].x = pChartPoint[3].x + (0.382 * dStandardDistanceX);
			// Point 4 is (361.8,38.2), point 5 repeats the first leg to (461.8,-61.8), point 6
			// repeats the longer leg downward to (623.6,100), and point 7 is (685.4,38.2).
			pChartPoint[4].y = pChartPoint[3].y + (0.382 * dStandardDsitanceY);
			
			
			dStandardDistanceX = pChartPoint[1].x - pChartPoint[0].x; 
			dStandardDsitanceY = pChartPoint[0].y - pChartPoint[1].y;
			
			pChartPoint[5] = new ChartPoint();
			pChartPoint[5].x = pChartPoint[4].x + dStandardDistanceX ;
			pChartPoint[5].y = pChartPoint[4].y - dStandardDsitanceY ;
			
			dStandardDistanceX = pChartPoint[3].x - pChartPoint[2].x; 
			dStandardDsitanceY = pChartPoint[2].y - pChartPoint[3].y;
			
			pChartPoint[6] = new ChartPoint();
			pChartPoint[6].x = pChartPoint[5].x + dStandardDistanceX;
			pChartPoint[6].y = pChartPoint[5].y + dStandardDsitanceY;
			
			pChartPoint[7] = new ChartPoint();
			pChartPoint[7].x = pChartPoint[6].x + (0.382 * dStandardDistanceX);
			pChartPoint[7].y = pChartPoint[6].y - (0.382 * dStandardDsitanceY );	
			
			pChartPoint[8] = new ChartPoint();
			pChartPoint[8].y = pChartPoint[0].y;
			// Continues parallel to the leg from 5 to 6 until it reaches point 0's height. If
			// points 0 and 1 share a height, dY is 0 and point 8 stays at point 7's x.
			if(dStandardDsitanceY == 0) {
				pChartPoint[8].x = pChartPoint[7].x;
			} else {
				// In the example, 685.4 + (200 - 38.2) × 161.8 / 161.8 gives 847.2.
				pChartPoint[8].x = pChartPoint[7].x + (((pChartPoint[8].y - pChartPoint[7].y) * dStandardDistanceX) / dStandardDsitanceY);
			}
			
			Path path = new Path();
			
			DrawingUtil.drawPath(canvas, m_pRect, pChartPoint, path, m_paint);
			
			// m_pPath takes a copy of the path passed to drawPath, so touches can hit the wave.
			m_pPath.set(path);
			path.reset();
			if(m_bEditMode) {
				Style style = m_paint.getStyle();
				m_paint.setStyle(Style.FILL);
				DrawingUtil.drawCircle(canvas, m_pRect, pChartPoint[0], EDIT_CIRCLE_RADIUS, m_editPath1, m_paint);
				DrawingUtil.drawCircle(canvas, m_pRect, pChartPoint[1], EDIT_CIRCLE_RADIUS, m_editPath2, m_paint);
				m_paint.setStyle(style);
			}
			
			line.restore(m_paint);
			
			canvas.restore();
		}
		
	}

	@Override
	public boolean isEditTouch(Region touchedRegion) {
		
		Region touchedEdtiRegion = new Region();
		
		touchedEdtiRegion.setPath(m_editPath1, new Region(this.m_pRect.convertRect()));
		
		boolean bCheck = false;
		// Region.op overwrites touchedRegion with the intersection, and the first anchor circle
		// hit sets m_nEditIndex.
		if(!touchedRegion.quickReject(touchedEdtiRegion) && touchedRegion.op(touchedEdtiRegion, Op.INTERSECT)) {
			m_nEditIndex = 0;			
			bCheck = true;
		} else {
			touchedEdtiRegion.setPath(m_editPath2, new Region(this.m_pRect.convertRect()));
			
			if(!touchedRegion.quickReject(touchedEdtiRegion) && touchedRegion.op(touchedEdtiRegion, Op.INTERSECT)) {
				m_nEditIndex = 1;			
				bCheck = true;
			} 

		}
		
		return bCheck;
	}

	@Override
	public int getEstimateID() {
		return 100;
	}		
	
}
