/*
 * Computes the parabolic stop-and-reverse for every unit and draws each value as a dot colored by
 * trend direction. calculate first finds the opening trend from two consecutive higher or lower
 * closes, seeds the SAR from the lowest low or highest high before that point, then steps forward,
 * moving the SAR toward the extreme point by an acceleration factor that grows by m_fFactor up to
 * m_fMaxFactor and resets when price crosses the SAR. calculate fills both the value array and
 * m_arrUp, which drawChart reads to pick each dot's color, so calculate must run before drawing.
 */
package com.quarinex.axis.chartsolution.chart.indicator.overray;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorBase;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.ChartGFunction;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

import java.util.ArrayList;

public class IndicatorParabolic extends IndicatorBase{

	/**
	 * Acceleration step read from the first setting; it is also the starting factor.
	 */
	private double m_fFactor;
	/**
	 * Upper limit on the acceleration factor, read from the second setting.
	 */
	private double m_fMaxFactor;

	/**
	 * Per-unit direction set by calculate: 1 for up, 0 for down, Integer.MIN_VALUE where no SAR
	 * was computed.
	 */
	private int[] m_arrUp;

	/**
	 * Current trend, tendencyUP or tendencyDN, updated at each reversal during calculate.
	 */
	private int m_tendency;

	private final int tendencyUP = 1;
	private final int tendencyDN = 3;

	/**
	 * Starting values for the search for the first SAR: the up case looks for a low below
	 * DOUBLE_MAX, the down case for a high above DOUBLE_MIN.
	 */
	private final double DOUBLE_MAX = 99999999.0d;
	private final double DOUBLE_MIN = 0.0d;
	
	
	public IndicatorParabolic(AxChartNode pNode, Paint pPaint, int nDataIndex, int arrIndex)
	{
		super(pNode, pPaint, nDataIndex, arrIndex);
		
		strDataTitle = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID()-getIndicatorID()%10), "DataText"});
		
		m_isPrice = true;
		
		setIndicatorIndex();
	}
	
	@Override
	protected void addDataFormat() {
		
		String strName = strDataTitle.get(0) + "[" +
						 strDataTitle.get(1) + ":" + String.format("%.2f", m_fFactor) + ", " +
						 strDataTitle.get(2) + ": " + String.format("%.2f", m_fMaxFactor) + "]"; 
		
		ArrayList<com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat> data = new ArrayList<AxChartDataTitleFormat>();
		
		com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat pTitleFormat = new com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat();
		
		pTitleFormat.label = strName;
		
		data.add(pTitleFormat);
		
		m_pData.setTitle(data);
	}
	
	@Override
	public void calculate() {
		
		UnitData[] pUnitData = (UnitData[]) m_pChartData.getChartDataFormat().getUnitData();
		m_pData.setUnitData(null);

		if (pUnitData == null) {
			return;
		}
		
		int nDataCount = pUnitData.length;
		
		if (nDataCount == 0){
			return;
		}
		
		int i;

		UnitData pBasic = null;
		UnitData gBasic = null;
		
		int nStart = 0;
		int nDataSize = nDataCount;
		// Stays 0, so index i + nPos is just i.
		int nPos = 0;
		
		int nStartIndex;

		double pEP = 0;
        double SAR = 0;
        double Factor = 0;
        double pSAR = 0;
        
        
        int tendUP = 0;	
        int tendDN = 0;	
        
        double[] arrData = new double[nDataCount];
        m_arrUp = new int[nDataCount];
        
		if (nDataCount <= 0) return;
		
		// Either factor at 0 returns before any raw data is stored.
		if (m_fFactor == 0 || m_fMaxFactor == 0) return;
		
		int nMim = 2;
		
		
		// Every unit starts empty, so units before the first SAR keep -1E20 and Integer.MIN_VALUE.
		for (i = 0; i < arrData.length; i++) {
			arrData[i] = -1E20;
			m_arrUp[i] = Integer.MIN_VALUE;
		}

		// At least two units are needed to compare closes; fewer stores the all-empty array.
		if (nDataSize - nStart < nMim) {
			
			m_pData.setRawData(arrData);
			
			return;
		}

		boolean bBulish = true;	
		
		// m_arrData: [1] high, [2] low, [3] close
		//UpDown 설정
		for (i = nStart; i < nDataSize; i++) {

			// The trend is confirmed by two closes in a row at or above, or below, the previous
			// close; closes 10, 11, 12 confirm an up trend at i = 2.
			gBasic = pUnitData[i];

			if (i == nStart) {
				pBasic = gBasic; continue;
			}

			// up 신호
			if (gBasic.m_arrData[3] >= pBasic.m_arrData[3]) {
				tendUP++; tendDN = 0;

				if (tendUP < 2) {
					pBasic = gBasic; continue;
				}

				m_tendency = tendencyUP;
				bBulish = true;
				break;
			}
			// down 신호
			else {
				tendDN++; tendUP = 0;

				if (tendDN < 2) {
					pBasic = gBasic; continue;
				}

				m_tendency = tendencyDN;
				bBulish = false;
				break;
			}
		}
		
		
		//첫 SAR 계산
		if (i < nDataSize) {
			// The unit before the confirming one gets the first SAR; in the 10, 11, 12 example
			// that is index 1.
			nStartIndex = i - 1;

			//상승일 경우 최초 SAR은 상승한 첫날의 이전 데이터를 본다.
			//최고값, 최저값을 갖게 된다.
			SAR = ((m_tendency == tendencyUP) ?	DOUBLE_MAX :	DOUBLE_MIN);		
			
			// Only units before nStartIndex are scanned, so for nStartIndex 1 just unit 0 seeds
			// the SAR and the extreme point.
			for (i = 0; i < nStartIndex; i++) {
				gBasic = pUnitData[i];
				
				// An up trend takes the lowest positive low as SAR and that unit's high as the
				// extreme point.
				if((m_tendency == tendencyUP) && gBasic.m_arrData[2] > DOUBLE_MIN && gBasic.m_arrData[2] < SAR) {
					SAR = gBasic.m_arrData[2];
					pSAR = SAR;
					pEP = gBasic.m_arrData[1];
				}
				else if (m_tendency == tendencyDN) {
					// A down trend takes the highest high as SAR and that unit's low as the
					// extreme point.
					if (gBasic.m_arrData[1] >= DOUBLE_MIN && gBasic.m_arrData[1] > SAR) {
						SAR = gBasic.m_arrData[1];
						pSAR = SAR;
						pEP = gBasic.m_arrData[2];
					}
				}
			}

			Factor = m_fFactor;
			// Both branches use the same formula: with SAR 100, extreme point 110 and factor 0.02,
			// the value is 100.2.
			arrData[nStartIndex + nPos] = ((m_tendency == tendencyUP) ? 										
					(SAR + (pEP - SAR) * Factor) : 
					(SAR + (pEP - SAR) * Factor));

			if (m_tendency == tendencyUP) {
				bBulish = true;
				m_arrUp[nStartIndex + nPos] = 1;
			} 
			else {
				bBulish = false;
				m_arrUp[nStartIndex + nPos] = 0;
			}

			// If no unit qualified, pSAR still holds a start value and the first point is left
			// empty.
			if (pSAR == DOUBLE_MAX || pSAR == DOUBLE_MIN) {
				arrData[nStartIndex + nPos] = -1E20;
			}

			//다음 날서 부터 계산한다.
			for (i = nStartIndex + 1; i < nDataSize; i++) {
				
				//전일 SAR을 이용
				pSAR = SAR;
				// Each step moves the SAR toward the extreme point by the current factor.
				SAR = pSAR + (pEP - pSAR) * Factor;
				
				arrData[i + nPos] = SAR;
				m_arrUp[i + nPos] = (bBulish) ? 1 : 0;
				
				gBasic = pUnitData[i + nPos];

				if (m_tendency == tendencyUP) {
					
					//SAR과 당일 저가 비교
					if (SAR > gBasic.m_arrData[2]) {
						// A low below the SAR flips the trend: the SAR jumps to the extreme point,
						// the new extreme point is this unit's low and the factor restarts at
						// 0.02.
						SAR = pEP;
						
						arrData[i + nPos] = SAR;
						bBulish = false;
						m_arrUp[i + nPos] = (bBulish) ? 1 : 0;
						
						pEP = gBasic.m_arrData[2];
						Factor = (double) 0.02;
						m_tendency = tendencyDN;
					}
					else if (gBasic.m_arrData[1] > pEP) {
						//전일 EP와 비교
						pEP = gBasic.m_arrData[1];
						// A new high raises the factor by one step, capped by m_fMaxFactor; 0.18 +
						// 0.02 with a cap of 0.2 gives 0.2.
						Factor = Math.min(Factor + m_fFactor, m_fMaxFactor);
					}
				}
				else{
					
					//SAR과 당일 고가 비교
					if (SAR < gBasic.m_arrData[1]) {
						// A high above the SAR flips to an up trend in the same way, taking this
						// unit's high as the new extreme point.
						SAR = pEP;		
						
						arrData[i + nPos] = SAR;
						bBulish = true;
						m_arrUp[i + nPos] = (bBulish) ? 1 : 0;
						
						pEP = gBasic.m_arrData[1];
						Factor = (double) 0.02;
						m_tendency = tendencyUP;
					} 
					else if (gBasic.m_arrData[2] < pEP) {
						//전일 EP와 비교
						pEP = gBasic.m_arrData[2];
						Factor = Math.min(Factor + m_fFactor, m_fMaxFactor);
					}
				}
			}
		}
		else{
			// Without a confirmed trend nothing is stored, so the cleared data from the start of
			// the method remains.
			return;
		}
		
		m_pData.setRawData(arrData);
	}	

	@Override
	public void drawChart(Canvas canvas)
	{
		super.drawChart(canvas);
		
		if (m_bVisible == false){
			return;
		}
		
		if (m_pData.getMultiRawData() == null){
			return;
		}
		
		double[] rawData = m_pData.getRawDataAtIndex(0);
		if (rawData == null) return;
		
		if (m_iBaseEIndex - m_iBaseSIndex <= 0) return;
			
		ChartRect rectGraph = (ChartRect)m_pRect;
		
		int ii = getStartPosition(rawData);
		int nDataCount = rawData.length;
			
		if (ii >= Math.min(m_iBaseEIndex, nDataCount)) return;		
			
		ChartPoint[] arrPoints = new ChartPoint[Math.min(m_iBaseEIndex, nDataCount) - ii];
		
		// indexed by the m_arrUp value of each point
		int[] nDrawColor  = new int[]{ ChartGFunction.colorFromString(m_arrIndicatorColor.get(0)), 
					ChartGFunction.colorFromString(((m_arrIndicatorColor.size() > 1) ? m_arrIndicatorColor.get(1) : m_arrIndicatorColor.get(0)))};
		
		for (int i=0; i< arrPoints.length; i++) {			
			arrPoints[i] = new ChartPoint(getMidPosX(ii+i), getConvertPosition(rawData[ii+i]));
		}
		
		Paint.Style nOldStyle = m_paint.getStyle();
		int nOldColor = m_paint.getColor();
		m_paint.setStyle(Paint.Style.FILL);
		
		// Dots are clipped to the graph area; save and restore undo the clip for later drawing.
		canvas.save();
		canvas.clipRect(rectGraph.convertRect());
		
		Path path = new Path();
		
		for (int i=0; i< arrPoints.length; i++) {			
			
			m_paint.setColor(nDrawColor[m_arrUp[ii+i]]);
			// The dot radius is a quarter of the unit width in whole pixels: a width of 20 gives
			// 10, then radius 5.
			int nGrid = (int)getMidPosXWidth(ii+i) / 2;
			DrawingUtil.drawCircle(canvas, m_pRect, arrPoints[i], nGrid / 2F, path, m_paint);
			// Each dot's path is appended to m_pPath so the shape collects every dot, and the
			// scratch path is reset for the next one.
			m_pPath.addPath(path);
			path.reset();
		}
		
		canvas.restore();

		m_paint.setColor(nOldColor);
		m_paint.setStyle(nOldStyle);
	

	}

	@Override
	public int getIndicatorID() {		
		
		return 2100;
	}
	

	@Override
	public String[] getInformationBoardTitle() {
		
		strInfoText = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID()-getIndicatorID()%10), "InforBoardText"});
		
		// Shows the settings to two decimals, e.g. name[0.02, 0.20].
		String strName = (String) strInfoText.get(0) + "[" +						        
						 String.format("%.2f", m_fFactor) + ", " +						 
						 String.format("%.2f", m_fMaxFactor) + "]"; 
		
				
		String[] arrTitle = new String[]{strName};
		return arrTitle;
	}
	
	@Override
	protected void setIndicatorIndex(){
		
		// Settings are read in the order step factor, maximum factor.
		m_fFactor = m_arrIndicatorIndex.get(0).doubleValue();
		m_fMaxFactor = m_arrIndicatorIndex.get(1).doubleValue();
		
		addDataFormat();
	}
}
