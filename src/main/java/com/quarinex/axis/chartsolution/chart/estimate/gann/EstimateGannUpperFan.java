package com.quarinex.axis.chartsolution.chart.estimate.gann;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import com.quarinex.axis.chartsolution.chart.estimate.EstimateBase;
import com.quarinex.axis.chartsolution.chart.estimate.EstimateDataFormat;
import com.quarinex.axis.chartsolution.figure.ChartLine;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

/**
 * Gann fan of nine rays from a single anchor point; m_nEditIndex stays 1 because only the second
 * stored point is ever edited.
 */
public class EstimateGannUpperFan extends EstimateBase {
	private Path m_editPath1 = new Path();

	public EstimateGannUpperFan(AxChartNode pErrorNode, Paint pPaint) {
		super(pErrorNode, pPaint);
		m_nEditIndex = 1;
	}
	
	@Override
	public void drawGraph(Canvas canvas){
	 	
		if(m_pEstimateData.m_arrData.size() == 2){
			super.drawGraph(canvas);
			m_editPath1.reset();
			
			EstimateDataFormat pFormat1 = (EstimateDataFormat)m_pEstimateData.m_arrData.get(1);
			ChartLine pLine = (ChartLine)m_pEstimateData.line;
			pLine.setPaint(m_paint);
			Path pathGann = new Path();
			
			ChartPoint pStart = new ChartPoint();
			pStart.x = getMidPosX(pFormat1.index);
			pStart.y = getConvertPosition(pFormat1.price);
			 
			// Each ray runs 1 px right and data[j] px up, so its slope is data[j]. For example,
			// 0.125 is a shallow ray and 8 a steep one.
			double data[] = {0.125,0.25,0.333,0.5,1,2,3,4,8};
			for(int j = 0;data.length>j;j++){
				ChartPoint pEnd = new ChartPoint();
				pEnd.x = pStart.x + 1;
				pEnd.y = pStart.y - data[j];
				
				ChartPoint arrGann[] = new ChartPoint[2];
				arrGann[0] = pStart;
				arrGann[1] = getExtendPoint(pStart, pEnd);
					DrawingUtil.drawPath(canvas, m_pRect, arrGann, pathGann, m_paint);
					// Adds a point 10 px below the ray's far end so the path added to m_pPath has
					// some width, not just a line.
					pathGann.lineTo((float) arrGann[1].x, (float) arrGann[1].y + 10.0f);
					m_pPath.addPath(pathGann);
					pathGann.reset();
				
			}	
			if(m_bEditMode) {
				// The style is saved and restored so the FILL setting only applies to the handle
				// circle.
				Paint.Style styoldStyle = m_paint.getStyle();
				m_paint.setStyle(Paint.Style.FILL);
    			DrawingUtil.drawCircle(canvas, m_pRect, pStart, 10.0, m_editPath1, m_paint);
				m_paint.setStyle(styoldStyle);
			}
			pLine.restore(m_paint);
		}

	}

	@Override
	public boolean isEditTouch(Region clip) {
		Region clip1 = new Region();
		clip1.setPath(m_editPath1, new Region(m_pRect.convertRect()));
		// Region.op replaces clip with the intersection and returns true only if it is non-empty.
		if(!clip.quickReject(clip1) && clip.op(clip1, Region.Op.INTERSECT)){
			return true;
		}
		return false;
	}

	@Override
	public int getEstimateID() {
		return 70;
	}
}
