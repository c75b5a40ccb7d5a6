/*
 * Draws evenly spaced vertical lines across the clipped chart area, spaced by the bar distance
 * between two anchors, and labels each line at the bottom with its bar's time or date. drawGraph
 * rebuilds m_pPath and both handle paths on every call. isEditTouch hit-tests those handle paths,
 * so its result reflects only the latest draw in edit mode.
 */
package com.quarinex.axis.chartsolution.chart.estimate.interval;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import com.quarinex.axis.chartsolution.chart.estimate.EstimateBase;
import com.quarinex.axis.chartsolution.chart.estimate.EstimateDataFormat;
import com.quarinex.axis.chartsolution.figure.ChartFont;
import com.quarinex.axis.chartsolution.figure.ChartLine;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.jsonparser.AxChartJsonParser;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

import java.util.HashMap;

public class EstimateEqualInterval extends EstimateBase {
	private Path m_editPath1 = new Path();
	private Path m_editPath2 = new Path();

	public EstimateEqualInterval(AxChartNode pErrorNode, Paint pPaint) {
		super(pErrorNode, pPaint);
		// Defaults the edited anchor to the second point until isEditTouch picks one.
		m_nEditIndex = 1;
	}
	
	@Override
	public void drawGraph(Canvas canvas){
 
	
		if(m_pChartData.getChartDataFormat().getUnitData() != null){
			int nDateCount = m_pEstimateData.m_arrData.size();
					// With fewer or more than two anchors nothing is drawn and the canvas is never
					// saved.
					if(nDateCount == 2){
			super.drawGraph(canvas);
			m_editPath1.reset();
			m_editPath2.reset();
				
			
				//수직선에 시간표시		
				canvas.save();
				canvas.clipRect(m_pRect.convertRect());
				EstimateDataFormat pFormat1 = (EstimateDataFormat)m_pEstimateData.m_arrData.get(0);
				EstimateDataFormat pFormat2 = (EstimateDataFormat)m_pEstimateData.m_arrData.get(1);
				// The anchors' bar distance is the step. The earlier index modulo the step finds
				// the first bar on the same grid: anchors 7 and 12 give step 5, first index 2, and
				// lines at 2, 7, 12, 17 and onward below m_iBaseEIndex.
				int nEqual = Math.abs(pFormat1.index - pFormat2.index);
				
				// Equal anchor indices give a zero step, which the loop and the modulo cannot use,
				// so that case only restores the canvas.
				if(nEqual != 0){
				int nStartIndex = Math.min(pFormat1.index, pFormat2.index);
				int firstIndex = nStartIndex % nEqual;
				
				ChartLine pLine = (ChartLine)m_pEstimateData.line;
				for(int i = firstIndex;i < m_iBaseEIndex;i+=nEqual){
					pLine.setPaint(m_paint);
					
					
					ChartPoint arrStart[] = new ChartPoint[2];
					arrStart[0] =  new ChartPoint();
					arrStart[0].x =  getMidPosX(i);
					arrStart[0].y =  m_pRect.top;
					arrStart[1] =  new ChartPoint();
					arrStart[1].x =  getMidPosX(i);
					arrStart[1].y =  m_pRect.bottom;
					Path pathEqual = new Path();
					DrawingUtil.drawPath(canvas, m_pRect, arrStart, pathEqual, m_paint);
					// The drawn line's path is widened 10 px to the right and closed, and the
					// strip is appended to m_pPath, one strip per line.
					pathEqual.lineTo( (float) arrStart[1].x + 10.0f, (float) arrStart[1].y );
					pathEqual.lineTo( (float) arrStart[0].x + 10.0f, (float) arrStart[0].y );
					pathEqual.close();
					m_pPath.addPath(pathEqual);
					
					//시간 표시
					ChartFont pFont = AxChartJsonParser.getInstance().convertHashtoChartFont((HashMap<String, Object>)m_pNode.getAttributeFromParent("view_manager_bottom_tick_font"));
					pFont.setPaint(m_paint);
					m_paint.setColor(TEXT_COLOR);
					
					String strTime= null;
					// Periods below 361 or from 366 up show the unit's time, with a colon placed
					// after its first two characters. Other periods show date characters 4-5 and 6
					// onward, split by a slash.
					if(m_pChartData.getRealtimePeriod() < 361 || m_pChartData.getRealtimePeriod() >= 366){ 
						strTime = m_pChartData.getChartDataFormat().getUnitData()[i].m_strTime;
						strTime = strTime.substring(0,2) +":" + strTime.substring(2,4);
					} else{
						strTime = m_pChartData.getChartDataFormat().getUnitData()[i].m_strDate;
						strTime = strTime.substring(4,6) +"/" + strTime.substring(6);
					}
					
					float m_dTextWidth = m_paint.measureText(strTime);
					// Subtracting half the measured width centres the left-aligned text on the
					// line.
					DrawingUtil.drawText(canvas, strTime, (float)getMidPosX(i) - m_dTextWidth / 2.0f , (float)m_pRect.bottom, m_paint, Paint.Align.LEFT);
				}
				
				//끝점 circle
			
					if(m_bEditMode) {
						Paint.Style styoldStyle = m_paint.getStyle();
						m_paint.setStyle(Paint.Style.FILL);
						ChartPoint pCenter =  new ChartPoint();
						pCenter.x = getMidPosX(pFormat1.index);
						pCenter.y = (m_pRect.top + m_pRect.bottom) /2.0;
						DrawingUtil.drawCircle(canvas, m_pRect, pCenter, 10.0, m_editPath1, m_paint);
						
						pCenter =  new ChartPoint();
						pCenter.x = getMidPosX(pFormat2.index);
						pCenter.y = (m_pRect.top + m_pRect.bottom) /2.0 ;
						DrawingUtil.drawCircle(canvas, m_pRect, pCenter, 10.0, m_editPath2, m_paint);	
						m_paint.setStyle(styoldStyle);
					}
					pLine.restore(m_paint);
					canvas.restore();
			  }else{
						canvas.restore();
			      }
			}
		}

	}

	@Override
	public boolean isEditTouch(Region clip) {
		Region clip1 = new Region();
		clip1.setPath(m_editPath1, new Region(m_pRect.convertRect()));
		if(!clip.quickReject(clip1) && clip.op(clip1, Region.Op.INTERSECT)){
			m_nEditIndex = 0;
			return true;
		}
		
		clip1.setPath(m_editPath2, new Region(m_pRect.convertRect()));
		if(!clip.quickReject(clip1) && clip.op(clip1, Region.Op.INTERSECT)){
			m_nEditIndex = 1;
			return true;
		}
		
		return false;
	}
	
	@Override
	public int getEstimateID() {
		return 51;
	}
}
