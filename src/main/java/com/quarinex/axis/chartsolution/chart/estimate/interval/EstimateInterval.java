/*
 * Draws a bracket between two anchor bars and labels it. Each end rises from the bar's low-series
 * value to the second anchor's price, and the ends are joined across at that price. One label
 * gives the bar count and the two bars' times or dates; a second gives the close-to-close change
 * and percentage. drawGraph rebuilds m_pPath and the single handle path on every call, and
 * isEditTouch tests only that handle path.
 */
package com.quarinex.axis.chartsolution.chart.estimate.interval;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.estimate.EstimateBase;
import com.quarinex.axis.chartsolution.chart.estimate.EstimateDataFormat;
import com.quarinex.axis.chartsolution.figure.ChartFont;
import com.quarinex.axis.chartsolution.figure.ChartLine;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.jsonparser.AxChartJsonParser;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.AxChartColorManager;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

import java.util.HashMap;

public class EstimateInterval extends EstimateBase {
	private Path m_editPath1 = new Path();
	/**
	 * Info-board text table; the ESTIMATE_INTERVAL/DataText entry supplies the word placed after
	 * the bar count.
	 */
	private HashMap<String, Object> strInfoHash;
	
	public EstimateInterval(AxChartNode pErrorNode, Paint pPaint) {
		super(pErrorNode, pPaint);
		m_nEditIndex = 1;
		strInfoHash = AxChartText.getInstance().getInfoBoardHash();
	}
	
	@Override
	public void drawGraph(Canvas canvas){
		String strLowText = "";
		// Needs non-empty unit data and exactly two anchors. Otherwise the canvas is never saved,
		// so save and restore stay paired.
		if(m_pChartData.getChartDataFormat().getUnitData() != null && m_pChartData.getChartDataFormat().getUnitData().length != 0){
			int nDateCount = m_pEstimateData.m_arrData.size(); 
			if(nDateCount == 2){
				super.drawGraph(canvas);

				m_editPath1.reset();

				canvas.save();
				canvas.clipRect(m_pRect.convertRect());
			
				EstimateDataFormat pFormat1 = (EstimateDataFormat)m_pEstimateData.m_arrData.get(0);
				EstimateDataFormat pFormat2 = (EstimateDataFormat)m_pEstimateData.m_arrData.get(1);
				
				//선 그리기
				double lowData[] = m_pIndicatorData.getRawDataAtIndex(1);
				
				// When the first entry of the multi raw data has length 1, series 0 serves as the
				// low. Every other case uses series 1.
				if(m_pIndicatorData.getMultiRawData()[0].length == 1){
					lowData = m_pIndicatorData.getRawDataAtIndex(0);
				}else if(m_pIndicatorData.getMultiRawData()[0].length < 4){
					lowData = m_pIndicatorData.getRawDataAtIndex(1);
				}else
					lowData = m_pIndicatorData.getRawDataAtIndex(1);
				
				// Points run low at anchor 1, price at anchor 1, price at anchor 2, then low at
				// anchor 2. The horizontal part always sits at the second anchor's price.
				ChartPoint arrPoints[] = new ChartPoint[4];
				arrPoints[0] =  new ChartPoint();
				arrPoints[0].x =  getMidPosX(pFormat1.index);
				arrPoints[0].y =  getConvertPosition(lowData[pFormat1.index]);

				arrPoints[1] =  new ChartPoint();
				arrPoints[1].x =  getMidPosX(pFormat1.index);
				arrPoints[1].y =  getConvertPosition(pFormat2.price);
				

				arrPoints[2] =  new ChartPoint();
				arrPoints[2].x =  getMidPosX(pFormat2.index);
				arrPoints[2].y =  getConvertPosition(pFormat2.price);

				arrPoints[3] =  new ChartPoint();
				arrPoints[3].x =  getMidPosX(pFormat2.index);
				arrPoints[3].y =  getConvertPosition(lowData[pFormat2.index]);
				ChartLine pLine = (ChartLine)m_pEstimateData.line;
				pLine.setPaint(m_paint);
				Path pathInterval= new Path();
				DrawingUtil.drawPath(canvas, m_pRect, arrPoints, pathInterval, m_paint);
				// m_pPath is replaced, not appended, so it holds only this bracket.
				m_pPath.set(pathInterval);
				pathInterval.reset();
				pLine.restore(m_paint);
				
				//시간 표시
				ChartFont pFont = AxChartJsonParser.getInstance().convertHashtoChartFont((HashMap<String, Object>)m_pNode.getAttributeFromParent("view_manager_bottom_tick_font"));
				pFont.setPaint(m_paint);
				m_paint.setColor(TEXT_COLOR);
				
				// ascent is negative and descent positive, so nTextSize is the full line height:
				// ascent -12 and descent 3 give 15.
				int nTextHeight = (int) Math.ceil(m_paint.ascent());
				int nTextBottom = (int) Math.ceil(m_paint.descent());
				int nTextSize =nTextBottom - nTextHeight;
				
				int nStartIndex = pFormat1.index;
				int nEndIndex = pFormat2.index;
				
				double closeData[] = m_pIndicatorData.getRawDataAtIndex(3);
					
				// Close defaults to series 3. It falls back to series 0 for length 1 and to series
				// 1 below length 4.
				if(m_pIndicatorData.getMultiRawData()[0].length == 1){
					closeData = m_pIndicatorData.getRawDataAtIndex(0);
				}else if(m_pIndicatorData.getMultiRawData()[0].length < 4){
					closeData = m_pIndicatorData.getRawDataAtIndex(1);
				}
				
				double dStartPrice = closeData[nStartIndex];
				double dEndPrice = closeData[nEndIndex];
				
				strLowText = (String) AxChartText.getInstance().getChildNode(
						strInfoHash, new String[]{ "ESTIMATE_INTERVAL", "DataText"});
				
				String strLowDateInterval = null;
				if(m_pChartData.getRealtimePeriod() < 361 || m_pChartData.getRealtimePeriod() >= 366){ 
					
					String strStartTime;
					String strEndTime;
					String[] arrTime = m_pIndicatorData.getTime();
					String strTime = new String();
					strTime = new String();
					
					// The indicator's time array is preferred, and unit data is used when it is
					// null. Both anchor indices are read directly from whichever array is chosen.
					if(arrTime == null){
						UnitData[] unitData = m_pChartData.getChartDataFormat().getUnitData();
						strStartTime = unitData[nStartIndex].m_strTime;
						strEndTime = unitData[nEndIndex].m_strTime;
						
					}else{
						strStartTime = arrTime[nStartIndex];
						strEndTime = arrTime[nEndIndex];
					}
					strStartTime = strStartTime.substring(0,2) + "/" + strStartTime.substring(2,4) + "/" + strStartTime.substring(4);
					strEndTime = strEndTime.substring(0,2) + "/" + strEndTime.substring(2,4) + "/" + strEndTime.substring(4);

					if(pFormat1.index <  pFormat2.index){
						// The count is the absolute bar distance. The arrow is -> when the first
						// anchor is the earlier bar and <- otherwise, so anchors 10 and 4 give 6
						// with <-.
						strLowDateInterval = String.format("%d%s(%s->%s)", Math.abs(pFormat2.index - pFormat1.index),strLowText, strStartTime, strEndTime);
					}else
						strLowDateInterval = String.format("%d%s(%s<-%s)", Math.abs(pFormat2.index - pFormat1.index),strLowText, strStartTime, strEndTime);
					
				}  else{
					String[] arrTime = m_pIndicatorData.getDate();
					String strStartTime = new String();
					String strEndTime = new String();
							
					if(arrTime == null){
						UnitData[] unitData = m_pChartData.getChartDataFormat().getUnitData();
						strStartTime = unitData[nStartIndex].m_strDate;
						strEndTime = unitData[nEndIndex].m_strDate;
						
					}else{
						strStartTime = arrTime[nStartIndex];
						strEndTime = arrTime[nEndIndex];
								}
					strStartTime = strStartTime.substring(2,4) + "/" + strStartTime.substring(4,6) + "/" + strStartTime.substring(6);
					strEndTime = strEndTime.substring(2,4) + "/" + strEndTime.substring(4,6) + "/" + strEndTime.substring(6);

					if(pFormat1.index <  pFormat2.index){
						strLowDateInterval = String.format("%d%s(%s->%s)", Math.abs(pFormat2.index - pFormat1.index),strLowText, strStartTime, strEndTime);
					}else
						strLowDateInterval = String.format("%d%s(%s<-%s)", Math.abs(pFormat2.index - pFormat1.index),strLowText, strStartTime, strEndTime);
				}
				// Both labels start at the earlier bar. With the price line at y 200 and the 15 px
				// example, this label goes at 200 - 15 + 12 = 197 and the change label at 185.
				DrawingUtil.drawText(canvas, strLowDateInterval, (float)getMidPosX(Math.min(nStartIndex	, nEndIndex)) , (float)(getConvertPosition(pFormat2.price) - nTextSize - nTextHeight), m_paint, Paint.Align.LEFT);
				
				// Change is end close minus start close, taken as a percentage of the start close:
				// 1000 to 1050 prints 50(5.00%). A zero start price makes the double division give
				// Infinity or NaN rather than throw.
				double dDefPrice = dEndPrice - dStartPrice;
				// shown as a percentage
				double dPriceRatio = (dDefPrice / dStartPrice) * 100.0;
				strLowDateInterval = String.format("%,.0f(%,.2f%%)", dDefPrice,dPriceRatio);
				
				if(dDefPrice > 0){
					m_paint.setColor(AxChartColorManager.sharedChartColorManager().getIntColor("UPPER", ""));
				}else if(dDefPrice < 0){
					m_paint.setColor(AxChartColorManager.sharedChartColorManager().getIntColor("LOWER", ""));
				}else
					m_paint.setColor(AxChartColorManager.sharedChartColorManager().getIntColor("STEADY", ""));
				
				DrawingUtil.drawText(canvas, strLowDateInterval, (float)getMidPosX(Math.min(nStartIndex	, nEndIndex)) , (float)(getConvertPosition(pFormat2.price) - nTextSize), m_paint, Paint.Align.LEFT);
				

				// Both handles go into the one path, at the two ends of the horizontal part, so a
				// touch cannot tell which was hit.
				if(m_bEditMode) {
					Paint.Style styoldStyle = m_paint.getStyle();
					m_paint.setStyle(Paint.Style.FILL);
					DrawingUtil.drawCircle(canvas, m_pRect, arrPoints[1], 10.0, m_editPath1, m_paint);
					DrawingUtil.drawCircle(canvas, m_pRect, arrPoints[2], 10.0, m_editPath1, m_paint);
						m_paint.setStyle(styoldStyle);
				}

				canvas.restore();
			}
		}

	}

	@Override
	public boolean isEditTouch(Region clip) {
		Region clip1 = new Region();
		clip1.setPath(m_editPath1, new Region(m_pRect.convertRect()));
		if(!clip.quickReject(clip1) && clip.op(clip1, Region.Op.INTERSECT)){
			return true;
		}
		return false;
	}

	@Override
	public int getEstimateID() {
		return 50;
	}
}
