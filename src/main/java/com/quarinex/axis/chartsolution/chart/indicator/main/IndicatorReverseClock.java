/*
 * Plots one line from pairs of moving averages. calculate averages raw series 3 and 4 over the
 * user period and stores each item as a pair: series 3's average in slot 0 gives the vertical
 * position, and series 4's average in slot 1 gives the horizontal position. calculateMaxMin sizes
 * the vertical range through the base class and the horizontal range into this class's own fields.
 * getConvertXPosition and drawHorizonTick read those fields, so calculateMaxMin must run before
 * drawing. drawChart links the points from the start position to the last item and marks both ends
 * with a square and a date. drawTick adds bottom axis labels and grid lines to the base class
 * ticks.
 */
package com.quarinex.axis.chartsolution.chart.indicator.main;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorBase;
import com.quarinex.axis.chartsolution.figure.ChartFont;
import com.quarinex.axis.chartsolution.figure.ChartLine;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartJsonParser;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.Calculator;
import com.quarinex.axis.chartsolution.util.ChartGFunction;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 대분류 IndicatorBase 클래스를 상속 받는다.<br>
 * 역시계곡선 지표클래스
 *
 */
public class IndicatorReverseClock extends IndicatorBase {

	/**
	 * Horizontal axis range, which is the slot 1 values widened by the margin ratios.
	 * calculateHorizonMaxMin writes it, and the x conversion and bottom tick drawing read it.
	 */
	private double m_dHorizonMin;
	private double m_dHorizonMax;
	/**
	 * Moving-average period, taken from the first user parameter by setIndicatorIndex. calculate
	 * produces nothing when it is zero or negative.
	 */
	int m_nPeriod;	
	/**
	 * 클래스의 생성자이다.
	 *
	 * @param node - AxChartJsonParser에서 파싱된 AxChartNode이다.
	 * @param paint - 라인에 그릴 Paint객체이다.
	 * @param nDataIndex - 데이타의 인덱스이다.
	 * @param arrIndex - 사용자 정의 파라미터정보의 인덱스이다.
	 */
	public IndicatorReverseClock(AxChartNode node, Paint paint, int nDataIndex, int arrIndex) {
		super(node, paint, nDataIndex, arrIndex);
		// The text key drops the last digit of the indicator id, so 710 stays 710. This must come
		// before setIndicatorIndex, because addDataFormat reads strDataTitle.get(0).
		strDataTitle = (ArrayList<String>)AxChartText.getInstance().getChildNode(strInfoBoard, new String[] { String.valueOf(getIndicatorID() - getIndicatorID() % 10) , "DataText" });
		setIndicatorIndex();
	}


	/**
	 * 데이타를 계산하는 메소드이다.<br>
	 */
	@Override
	public void calculate() {
		UnitData[] pUnitData = m_pChartData.getChartDataFormat().getUnitData();
		// The output is cleared first, so any early return below leaves no stale pairs for
		// drawChart to plot.
		m_pData.setUnitData(null);
		if(pUnitData == null)
			return;
		int nDataCount = m_pChartData.getChartDataFormat().getUnitData().length;
		if(nDataCount == 0 || m_nPeriod <= 0)
			return;
		double[] rawPriceData = m_pChartData.getChartDataFormat().getRawData(3);		
		double[] priceBuffer = new double[nDataCount];
		
		double[] rawVolumeData = m_pChartData.getChartDataFormat().getRawData(4);
		double[] volumeBuffer = new double[nDataCount];
		
		// Both averages are read below by item index, so each needs at least nDataCount entries. A
		// null from either ends the calculation with the output still cleared.
		double[] arrPriceMA = Calculator.MoveAverage(rawPriceData, m_nPeriod);
		double[] arrVolumeMA = Calculator.MoveAverage(rawVolumeData, m_nPeriod);
		
		if(arrPriceMA == null || arrVolumeMA == null) return;
		UnitData[] arrUnitData = new UnitData[nDataCount];
		for ( int ii = 0; ii < nDataCount; ii++) {
			arrUnitData[ii] = new UnitData();

			// Date and time are copied from the source item so that drawChart's date labels match
			// each pair.
			UnitData unitData = m_pChartData.getChartDataFormat().getUnitData()[ii];
			
			arrUnitData[ii].m_strDate = unitData.m_strDate;
			arrUnitData[ii].m_strTime = unitData.m_strTime;
			arrUnitData[ii].m_arrData = new double[2];
			arrUnitData[ii].m_arrData[0] = arrPriceMA[ii];
			arrUnitData[ii].m_arrData[1] = arrVolumeMA[ii];
		}	
		
		m_pData.setUnitData(arrUnitData);
		// Reports the full range, from 0 to nDataCount with nDataCount items, to the listener.
		mListener.onSetBaseSIndexwithEIndexwithCount(0, nDataCount, nDataCount);
	}
	
	/**
	 * Max, Min를 구한다.
	 */
	@Override
	public void calculateMaxMin(){
		// The base class sets the vertical range first. The loop then widens it with slot 0 over
		// the window from m_nMaxMinSIndex (inclusive) to m_nMaxMinEIndex (exclusive), skipping
		// -1E20 entries, which the code treats as missing.
		super.calculateMaxMin();
		double[][] pUnitData = m_pData.getMultiRawData();
		for ( int ii = m_nMaxMinSIndex; ii < m_nMaxMinEIndex; ii++) {
			double dData = pUnitData[ii][0];
			if ( dData != -1E20) {
				m_dMax = Math.max(m_dMax, dData);
				m_dMin = Math.min(m_dMin, dData);
			}
		}
		calculateHorizonMaxMin();
	}
	
	
	/**
	 * 가로축(거래량 이동평균)의 Max, Min를 구한다.
	 */
	private void calculateHorizonMaxMin() {
		// The bounds start from opposite extremes so that the first valid slot 1 value sets both.
		// If no valid value exists, they stay at -1E20 and 1E20.
		m_dHorizonMax = -1E20;
		m_dHorizonMin = 1E20;
		double[][] pUnitData = m_pData.getMultiRawData();
		for (int ii = m_nMaxMinSIndex; ii < m_nMaxMinEIndex; ii++) {
			double pData = pUnitData[ii][1];
			if (pData != -1E20) {
				m_dHorizonMax = Math.max( m_dHorizonMax, pData );
				m_dHorizonMin = Math.min( m_dHorizonMin, pData );
			}
		}

		// Margins apply only once a real range exists, and each scales by its own bound. For
		// example, a minimum of 1000 with a ratio of 0.1 becomes 900, and a maximum of 2000 with
		// 0.1 becomes 2200.
		if ( m_dHorizonMax != -1E20 && m_dHorizonMin != 1E20 ) {
			m_dHorizonMin -= m_dHorizonMin * m_dMinMarginRatio;
			m_dHorizonMax += m_dHorizonMax * m_dMaxMarginRatio;
		}
	}

	
	/**
	 * 화면에 차트를 그린다.
	 * 
	 * @param canvas - 그릴 캔버스
	 */
	@Override
	public void drawChart(Canvas canvas){
		super.drawChart(canvas);
		
		double[][] arrCalculateData = m_pData.getMultiRawData();
        // Stops when there is no data or when the first row has no columns.
        if (arrCalculateData == null || m_pData.getMultiRawData()[0].length < 1) return;
		int nDataCount = m_pData.getDataCount();        
		
		if ( nDataCount == 0 ) return;
		int startIndex = getStartPosition(m_pData);
		
		
		// Drawing happens only when the start position lies before both the base end index and the
		// data count. The points still run to the last item, not to m_iBaseEIndex.
		if( startIndex < Math.min(m_iBaseEIndex, nDataCount) ){			
		
			int nCount = nDataCount - startIndex;
			ChartPoint[] arrPoint = new ChartPoint[nCount];
			
			for ( int ii = startIndex; ii < nDataCount; ii++ ) {
				// x comes from slot 1 through this class's own axis; y comes from slot 0 through
				// the base converter.
				double dX = getConvertXPosition(	m_pData.getMultiRawData()[ii][1]		);
				double dY = getConvertPosition(		m_pData.getMultiRawData()[ii][0]		);
								
				arrPoint[ii - startIndex] = new ChartPoint( dX, dY );
			}
			// The end markers are 10-pixel squares centred on the first and last points.
			double dRectWidth = 10.0;
			int nColorIndex = 0;
			int nColorSize = m_arrIndicatorColor.size();
			//drawing the first actual data point;
			ChartRect rectStart = new ChartRect( (int)(arrPoint[0].x - dRectWidth / 2.0), (int)(arrPoint[0].y - dRectWidth / 2.0), (int)dRectWidth, (int)dRectWidth );
			String strStartDate = m_pData.getDate()[startIndex];
			// The date string is split into its first four characters, the next two and the rest,
			// then joined with slashes, so it must hold at least six characters.
			strStartDate = String.format("%s/%s/%s", strStartDate.substring(0, 4), strStartDate.substring(4,6), strStartDate.substring(6)); 
			
			ChartRect rectEnd = new ChartRect( (int)(arrPoint[nDataCount-startIndex-1].x - dRectWidth / 2.0), (int)(arrPoint[nDataCount-startIndex-1].y - dRectWidth / 2.0), (int)dRectWidth, (int)dRectWidth );
			String strEndDate = m_pData.getDate()[nDataCount -1];
			strEndDate = String.format("%s/%s/%s", strEndDate.substring(0, 4), strEndDate.substring(4,6), strEndDate.substring(6)); 

			ChartFont font = null;
			font = AxChartJsonParser.getInstance().convertHashtoChartFont((HashMap<String, Object>) m_pNode.getAttributeFromParent("view_manager_bottom_tick_font"));
			
			int textWidth = (int) Math.ceil(m_paint.measureText(strStartDate));
			
			m_paint.setTextSize((float) font.fontSize);
			m_paint.setColor(font.fontColor);
			font.setPaint(m_paint);
			// The font spacing offsets both date labels below their squares.
			float tickHeight = m_paint.getFontSpacing();
			
			DrawingUtil.drawText( canvas, strStartDate, (float) rectStart.right, (float) rectStart.bottom + tickHeight / 2, m_paint, Paint.Align.LEFT );
			
			m_paint.setStyle(Paint.Style.FILL);
			// Colour index 0 fills the start square and also begins the line.
			m_paint.setColor(ChartGFunction.colorFromString(m_arrIndicatorColor.get(nColorIndex)));
			DrawingUtil.drawRect( canvas, rectStart, m_paint );	
			
			// 주기 361: 월이 바뀔 때마다 색을 바꿔 그린다.
			if(m_pChartData.getRealtimePeriod() == 361) {
				// The month is read from characters 4 to 6 of each item's date, and the path
				// starts at the first point.
				int nMonth = Integer.parseInt(m_pData.getDate()[startIndex].substring(4, 6));
				m_pPath.reset();
				m_paint.setStyle(Paint.Style.STROKE);
				m_pPath.moveTo((float)arrPoint[0].x, (float)arrPoint[0].y);
				
				for(int i = 0; i < nCount; i++) {
					int nCompareMonth = Integer.parseInt(m_pData.getDate()[i+startIndex].substring(4,6));
					// On a month change, the current path is ended at this point and drawn. A new
					// path then starts here in the next colour, wrapping by the size of the colour
					// list; with 3 colours, the fourth month reuses colour 0.
					if(nMonth != nCompareMonth) {
						m_pPath.lineTo((float)arrPoint[i].x, (float)arrPoint[i].y);
						m_paint.setStyle(Paint.Style.STROKE);
						canvas.drawPath(m_pPath, m_paint);
						m_pPath.reset();
						
						nColorIndex++;
						m_paint.setColor(ChartGFunction.colorFromString(m_arrIndicatorColor.get(nColorIndex % nColorSize)));
						m_pPath.moveTo((float)arrPoint[i].x, (float)arrPoint[i].y);
						nMonth = nCompareMonth;
					}else {
						// In the same month the path just extends. At i = 0 this repeats the start
						// point, adding a zero-length segment.
						m_pPath.lineTo((float)arrPoint[i].x, (float)arrPoint[i].y);
					}
				}
				// Draws the final month's segment, which the loop never ends itself.
				canvas.drawPath(m_pPath, m_paint);
			}else {
				Path path = new Path();
				m_paint.setStyle(Paint.Style.STROKE);
				// Other periods draw one line in a single colour through DrawingUtil.drawPath,
				// using a fresh Path rather than m_pPath.
				DrawingUtil.drawPath(canvas, m_pRect, arrPoint, path, m_paint);
			}
			
			m_paint.setStyle(Paint.Style.FILL);
			// The end square takes whatever colour the paint holds after the line; in the month
			// branch that is the last month's colour.
			DrawingUtil.drawRect( canvas, rectEnd, m_paint );
			
			int endTextWidth = (int)Math.ceil(m_paint.measureText(strEndDate));
			
			m_paint.setStyle(Paint.Style.STROKE);
			m_paint.setColor(font.fontColor);
			m_paint.setTextSize((float) font.fontSize);
			font.setPaint(m_paint);

			DrawingUtil.drawText( canvas, strEndDate, (float) rectEnd.right, (float) ( rectEnd.bottom + tickHeight / 2 ), m_paint, Paint.Align.LEFT );
		}
	}
	
	
	/**
	 * 화면에 Tick, TickText를 그린다.<br>
	 * 좌측의 가격, 수치 표시할 눈금을 그린다. 
	 * 
	 * @param canvas - 그릴 캔버스
	 * @param align - 표시할 위치(우측 좌측)
	 * @param bLine - grid line을 표시해야 하는지 아닌지, 
	 */
	@Override
	public void drawTick( Canvas canvas, int align, boolean bLine ){
		// The base class draws the vertical ticks, and the bottom axis is added from the
		// horizontal range.
		super.drawTick(canvas, align, bLine);
		drawHorizonTick(canvas);
	}
	
	/**
	 * 하단 가로축(거래량 이동평균)의 눈금과 grid line을 그린다.
	 */
	private void drawHorizonTick(Canvas canvas) {
		// Skips drawing when calculateHorizonMaxMin found no value and left the maximum at -1E20.
		if ( m_dHorizonMax == -1E20 || m_dHorizonMin == -1E20 ) return;
		ChartFont font = null;
		// The font and grid line style come from attributes three parent nodes up the tree.
		font = AxChartJsonParser.getInstance().convertHashtoChartFont((HashMap<String, Object>) m_pNode.getParentNode().getParentNode().getParentNode().getAttribute("view_manager_bottom_tick_font"));

		ChartLine lineGrid = AxChartJsonParser.getInstance().convertHashtoChartLine((HashMap<String, Object>) m_pNode.getParentNode().getParentNode().getParentNode().getAttribute("view_manager_time_grid_line"));

		font.setPaint(m_paint);

		// The width of a sample seven-digit label estimates how many labels fit across the chart.
		int tickSize = (int)Math.ceil(m_paint.measureText("9,999,999"));
		String strText = null;
		
		if ( m_dHorizonMax != m_dHorizonMin ) {
			double dDiv = 1;
			
			if ( m_isJisuType ) {
				dDiv = 0.1;
			}else {
				// The first table picks a step from the range and the second from the minimum, and
				// the larger wins. For example, a range of 3000 gives 500 and a minimum of 12000
				// gives 50, so the step is 500.
				double dValueHeight = m_dHorizonMax - m_dHorizonMin;
				if(dValueHeight < 5) 			dDiv = 1.0;
				else if(dValueHeight < 50) 		dDiv = 5.0;
				else if(dValueHeight < 200) 	dDiv = 10.0;
				else if(dValueHeight < 500) 	dDiv = 50.0;
				else if(dValueHeight < 2000) 	dDiv = 100.0;
				else if(dValueHeight < 5000) 	dDiv = 500.0;
				else if(dValueHeight < 20000) 	dDiv = 1000.0;
				else if(dValueHeight < 50000) 	dDiv = 5000.0;
				else if(dValueHeight < 200000) 	dDiv = 10000.0;
				else if(dValueHeight < 500000) 	dDiv = 50000.0;
				else if(dValueHeight < 2000000) dDiv = 100000.0;
				else if(dValueHeight < 5000000) dDiv = 500000.0;
				else if(dValueHeight < 20000000) dDiv = 1000000.0;
				else if(dValueHeight < 50000000) dDiv = 5000000.0;
				else if(dValueHeight < 200000000) dDiv = 10000000.0;
				else if(dValueHeight < 500000000) dDiv = 50000000.0;
				else if(dValueHeight < 2000000000) dDiv = 100000000.0;
				else 							dDiv = 500000000.0;
				
				double dDivTemp;
				
				if( m_dHorizonMin  < 1000 )   	dDivTemp = 1.0;
				else if(m_dHorizonMin < 5000) 	dDivTemp = 5.0;
				else if(m_dHorizonMin < 10000) 	dDivTemp = 10.0;
				else if(m_dHorizonMin < 50000) 	dDivTemp = 50.0;
				else if(m_dHorizonMin < 100000) 	dDivTemp = 100.0;
				else if(m_dHorizonMin < 500000) 	dDivTemp = 500.0;
				else if(m_dHorizonMin < 1000000) dDivTemp = 1000.0;
				else if(m_dHorizonMin < 5000000) dDivTemp = 5000.0;
				else if(m_dHorizonMin < 10000000) dDivTemp = 10000.0;
				else if(m_dHorizonMin < 50000000) dDivTemp = 50000.0;
				else if(m_dHorizonMin < 100000000) dDivTemp = 100000.0;
				else if(m_dHorizonMin < 500000000) dDivTemp = 500000.0;
				else 				dDivTemp = 1000000.0;

				dDiv = Math.max(dDivTemp, dDiv);
			}
			
			// Counts the steps across the range, for example ceil(3000 / 500) = 6. A range no
			// wider than one step counts as 1.
			int nDrawTickCount = (int)Math.ceil(Math.abs(m_dHorizonMax - m_dHorizonMin) / dDiv);//아래에서 다시 값변하므로 임시 obj선언
			
			if( m_dHorizonMax - m_dHorizonMin <= dDiv ) nDrawTickCount = 1;
			
			// Estimates how many labels fit as the width divided by the ratio times the label
			// width, for example 400 / (1.5 * 60) gives 4. The result is never below 1.
			int nTickCount = (int) (m_pRect.width / (m_dTickTextRatio * tickSize));
			if ( nTickCount < 1 ) {
				nTickCount = 1;
			}

			//nCDrawTickCgnt 값보다 차트 가로 길이를 표기하는 값이 더 작을 경우..
			//즉, 표기 되는 값이 width보다 큰 경우..
			if ( (double)nDrawTickCount > m_dTickTextRatio * nTickCount ) {
				
				// When there are more steps than fit, the step is multiplied up. For price data,
				// the integer parts of log10(dDiv / 5) and log10(dDiv) pick the table: they are
				// equal for 500 (2 and 2), choosing the 2, 10, 20 table, and differ for 100 (1 and
				// 2), choosing the 5, 10, 50 table.
				if( m_isPrice ){
					//gap val = 2, 10, 20, 100, 200, 1000, 2000, ....
					if( (int)Math.log10(dDiv/5) == (int)Math.log10(dDiv) ){
						// dDiv가 2 배수일때
						int[] nStandard = {2, 10, 20, 100, 200, 1000, 2000, 10000, 20000, 100000, 200000, 1000000, 2000000, 10000000, 20000000};
						
						//불규칙이기에 우선 loof
						int nPosition = -1;
						for (int i = 0; i < nStandard.length; i++) {
							// Applies the first factor s for which (count - s * fit) / s, computed
							// in integer arithmetic, is at most 1. For example, count 40 and fit 4
							// skip 2 (16) and take 10 (0).
							if( (Math.round((nDrawTickCount - nStandard[i]*nTickCount)/nStandard[i])) <= 1 ){
								dDiv = dDiv*nStandard[i];
								nPosition = i; 
								break;
							}
						}
						
						// If no factor matches, the step is multiplied by a fixed large factor.
						if(nPosition == -1) dDiv = dDiv*1000000000;
						
						
					}else{
						// dDiv가 5 배수일때
						int[] nStandard = {5, 10, 50, 100, 500, 1000, 5000, 10000, 50000, 100000, 500000, 1000000, 5000000, 10000000, 50000000, 100000000, 500000000};
						
						//불규칙이기에 우선 loof
						int nPosition = -1;
						for (int i = 0; i < nStandard.length; i++) {
							if( (Math.round((nDrawTickCount - nStandard[i]*nTickCount)/nStandard[i])) <= 1 ){
								dDiv = dDiv*nStandard[i];
								nPosition = i; 
								break;
							}
						}
						
						if(nPosition == -1) dDiv = dDiv*5000000000L;
						
					}
					
				}else{
					int nTickGap = 1;
					// Divides the step count by the fit, keeps only the leading digit and restores
					// the magnitude. For example, 250 / 4 = 62, log10 gives 1, and 62 becomes 6
					// then 60, so the step grows sixty-fold.
					if( nTickCount != 0 ) nTickGap = ((int) nDrawTickCount / nTickCount);

					int nCipher =  (int)Math.log10(nTickGap); 
					
					nTickGap = (int)(nTickGap / Math.pow(10, nCipher));
					nTickGap = (int)(nTickGap * Math.pow(10, nCipher));
					
					dDiv = dDiv * nTickGap;
				}

			}

			// Rounds the minimum to the nearest multiple of the step. For example, 12345 with step
			// 500 gives 12595 / 500, truncated to 25, then 12500.
			double iNormalizeMin = m_dHorizonMin + dDiv / 2;
			iNormalizeMin = (int) (iNormalizeMin / dDiv);
			iNormalizeMin = (int)Math.floor(iNormalizeMin * dDiv);
			double dPosValue = iNormalizeMin;
			int nCount = 0;
			double iPos = -1E20;
			
			// Walks multiples of the step, skipping any at or below the minimum. It stops at the
			// maximum or once a position reaches the right edge.
			for ( int ii = 0; true; ii++) {
				if(dPosValue <= m_dHorizonMin){
					dPosValue += dDiv;
					continue;
				}
				
				if( dPosValue >= m_dHorizonMax ) {
					break;
				}
				iPos = getConvertXPosition(dPosValue);
				if ( iPos >= m_pRect.right) {
					break;
				}
				strText = getPriceTickText(dPosValue);
				
				font.setPaint(m_paint);
				// The label is measured with the tick font so that the half-width check below uses
				// the real width.
				tickSize = (int)Math.ceil(m_paint.measureText(strText));
				
				// A label is skipped, not drawn clipped, when either half would fall outside the
				// rectangle.
				if ( (iPos + tickSize/2) > m_pRect.right || (iPos-tickSize/2) < m_pRect.left ) {
					
					dPosValue += dDiv;
					continue;
				}
				
				
				
				if ( font != null ) {
					int textWidth = (int)Math.ceil(m_paint.measureText(strText));
					float textHeight = m_paint.getFontSpacing();
					DrawingUtil.drawText( canvas, strText, (float) iPos, (float) m_pRect.bottom + textHeight, m_paint, Paint.Align.CENTER );

					// Draw grid line
					lineGrid.setPaint( m_paint );
					canvas.drawLine( (float) iPos, (float) m_pRect.top, (float) iPos, (float) m_pRect.bottom, m_paint );
					lineGrid.restore( m_paint );
				}
				// nCount records whether any label was drawn, which decides the fallback below.
				nCount++;
				dPosValue += dDiv;
			}
			// If any label was drawn the method ends. Otherwise labels go at two-thirds and
			// one-third of the range without the edge check; for example, 100 to 400 gives 300 and
			// 200.
			if ( nCount != 0 ) return;
			strText = getPriceTickText(m_dHorizonMin + 2 * (m_dHorizonMax - m_dHorizonMin) / 3);
			iPos = getConvertXPosition(m_dHorizonMin + 2 * (m_dHorizonMax - m_dHorizonMin) / 3);
			float textHeight = m_paint.getFontSpacing();

			if ( font != null ) {
				m_paint.setColor(font.fontColor);

				font.setPaint(m_paint);
				int textWidth = (int)Math.ceil(m_paint.measureText(strText));
				
				DrawingUtil.drawText( canvas, strText, (float) iPos, (float) m_pRect.bottom + textHeight, m_paint, Paint.Align.CENTER );
				
				// Draw grid line
				lineGrid.setPaint(m_paint);
				canvas.drawLine( (float) iPos, (float) m_pRect.top, (float) iPos, (float) m_pRect.bottom, m_paint );
				lineGrid.restore(m_paint);
			}

			strText = getPriceTickText(m_dHorizonMin + (m_dHorizonMax - m_dHorizonMin) / 3);
			iPos = getConvertXPosition(m_dHorizonMin + (m_dHorizonMax - m_dHorizonMin) / 3);

			if ( font != null ) {
				m_paint.setColor(font.fontColor);

				font.setPaint(m_paint);
				int textWidth =	(int)Math.ceil(m_paint.measureText(strText));
				DrawingUtil.drawText( canvas, strText, (float) iPos, (float) m_pRect.bottom + textHeight, m_paint, Paint.Align.CENTER );

				// Draw grid line
				lineGrid.setPaint( m_paint );
				canvas.drawLine( (float) iPos, (float) m_pRect.top, (float) iPos, (float) m_pRect.bottom, m_paint );
				lineGrid.restore( m_paint );
			}
		} else if ( m_dHorizonMax != -1E20 ) {
			// When the bounds are equal, one label for that value is drawn at the centre of the
			// rectangle.
			strText = getPriceTickText( m_dHorizonMin );
			double iPos = 	m_pRect.left + m_pRect.width / 2.0;

			if ( font != null ) {
				m_paint.setColor(font.fontColor);
				font.setPaint(m_paint);
				tickSize = (int)Math.ceil(m_paint.measureText(strText));
				float textHeight = m_paint.getFontSpacing();
				DrawingUtil.drawText( canvas, strText, (float) iPos, (float) m_pRect.bottom + textHeight, m_paint, Paint.Align.CENTER );
				lineGrid.setPaint( m_paint );
				canvas.drawLine( (float) iPos, (float) m_pRect.top, (float) iPos, (float) m_pRect.bottom, m_paint );
				lineGrid.restore( m_paint );
			}
		}
	}
	
	
	/**
	 * Maps a horizontal value into the middle 95% of the rectangle, starting width/40 from the
	 * left. For example, left 0, width 400, range 100 to 200 and value 150 give 10 + 50 * 380 /
	 * 100 = 200. Equal bounds give the left inset when they are 0 and the centre of the span
	 * otherwise. An input of -1E20 returns -1E20.
	 */
	private double getConvertXPosition(double price) {
		double result = -1E20;
		if ( price != -1E20 ) {
			float fLeft = (float) ( m_pRect.left + m_pRect.width / 40.0 );
			float fWidth = (float) ( m_pRect.width * 19.0 / 20.0 );
			if ( m_dHorizonMax == m_dHorizonMin ) {
				if ( m_dHorizonMax == 0 ) {
					result = (double)fLeft;
				} else {
					result = fLeft + fWidth / 2;
				}
			} else {
				result = fLeft + ( price - m_dHorizonMin ) * fWidth /
						( m_dHorizonMax - m_dHorizonMin );
			}
		}
		return result;
	}
	
	/**
	 * Builds the single legend title from the first data text followed by the period in brackets;
	 * for example, period 20 appends "[20]".
	 */
	@Override
	protected void addDataFormat(){
		ArrayList<AxChartDataTitleFormat> titleArray = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat dataTitleFormat = new AxChartDataTitleFormat();			
		dataTitleFormat.label = strDataTitle.get(0) + "[" + m_nPeriod +"]";
		titleArray.add(dataTitleFormat);					

		m_pData.setTitle(titleArray);	
	}
	
	/**
	 * Reads the period from the first user parameter, then rebuilds the title so that it shows
	 * that period.
	 */
	@Override
	protected void setIndicatorIndex(){
		m_nPeriod = m_arrIndicatorIndex.get(0).intValue();
		addDataFormat();
	}
	
	/**
	 * Returns the fixed id 710, which the constructor also uses to derive its text key.
	 */
	@Override
	public int getIndicatorID() {
		return 710;
	}	
}
