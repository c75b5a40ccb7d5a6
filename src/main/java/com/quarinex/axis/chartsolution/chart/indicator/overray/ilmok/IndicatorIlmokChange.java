/*
 * Computes every series of the group in one pass over the chart's unit data and hands each result
 * to the peer indicator that draws it. calculate builds five arrays: the m_nChange and m_nBase
 * window midpoints, a column-3 series shifted back by m_nEscort - 1 bars, and two series that are
 * m_nPrecede1 slots longer than the data. Each array starts filled with -1E20, which marks a slot
 * without a value. The peers are stored after setIndicatorIndex runs, so calculate needs
 * construction finished and every peer non-null.
 */
package com.quarinex.axis.chartsolution.chart.indicator.overray.ilmok;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

public class IndicatorIlmokChange extends IndicatorLine {
	private int m_nChange;
	private int m_nEscort;
	private int m_nBase;
	private int m_nPrecede1;
	private int m_nPrecede2;
	
	private IndicatorIlmokPrecede1		indicatorPrecede;
	private IndicatorIlmokBase			indicatorBase;
	private IndicatorIlmokPrecede2		indicatorPrecede2;
	private IndicatorIlmokEscort		indicatorEscort;
	private IndicatorIlmokIntersection  indicatorIntersection;
	
	public IndicatorIlmokChange(AxChartNode mIndicatorNode, Paint mPaint, int nChartType, int nIndicatorColour,
			IndicatorIlmokBase base,
			IndicatorIlmokPrecede1 precede1,
			IndicatorIlmokPrecede2 precede2,
			IndicatorIlmokEscort escort,
			IndicatorIlmokIntersection intersection) {
		super(mIndicatorNode, mPaint, nChartType, nIndicatorColour);

		strDataTitle 		= (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID() - getIndicatorID() % 10), "DataText", "IlmokChange"});
		
		m_isJisuType = true;
		
		// This reads the five periods and builds the title before the peers are stored; it touches
		// no peer.
		setIndicatorIndex();
		indicatorPrecede  		= precede1;
		indicatorBase 	  		= base;
		indicatorPrecede2 		= precede2;
		indicatorEscort   		= escort;
		indicatorIntersection	= intersection;
	}
	
	@Override
	public void calculate() {
		UnitData[] 	pUnitData;
		double arrData[], 	arrData1[], arrData2[];
		double arrData3[],  arrData4[];
		double nMax, nMin;
		
		pUnitData 	= m_pChartData.getChartDataFormat().getUnitData();
		m_pData.setUnitData(null);
		if(pUnitData == null) {
			return ;
		}
		
		int nDataCount = pUnitData.length;
		
		// A period below 1 would put the first filled index below zero. Returning here leaves this
		// indicator's and the peers' raw data as they were.
		if(nDataCount == 0 || m_nBase < 1 || m_nChange < 1 || m_nPrecede1 < 1 || m_nPrecede2 < 1) {
			return;
		}
		
		arrData         = new double[nDataCount];				//전환선
		arrData1        = new double[nDataCount];				//기준선
		arrData2		= new double[nDataCount];
		// These two run m_nPrecede1 slots past the last bar so the shifted series can extend
		// beyond it.
		arrData3		= new double[nDataCount + m_nPrecede1];
		arrData4		= new double[nDataCount + m_nPrecede1];
		
		for(int i = 0; i < nDataCount; i++){
			arrData[i] = -1E20;
			arrData1[i] = -1E20;
			arrData2[i] = -1E20;
		}
		for(int i = 0; i < nDataCount + m_nPrecede1; i++){
			arrData3[i] = -1E20;
			arrData4[i] = -1E20;
		}
		
		// Each slot is the midpoint of the largest column 1 and the smallest column 2 over the
		// m_nBase bars ending at i; with 26, slot 25 is the first filled and covers bars 0..25.
		for (int i = m_nBase - 1; i < nDataCount; i++) {
			nMax = pUnitData[i].m_arrData[1];
			nMin = pUnitData[i].m_arrData[2];
			for (int j = i - 1; j >= i - (m_nBase-1); j--) {
				nMax = Math.max(nMax, pUnitData[j].m_arrData[1]);
				nMin = Math.min(nMin, pUnitData[j].m_arrData[2]);
			}
			arrData1[i] = (nMax + nMin) / 2.0;
		}
		
		// This is the same midpoint over m_nChange bars; with 9, slot 8 is the first filled and
		// covers bars 0..8.
		for (int i = m_nChange - 1; i < nDataCount; i++) {
			nMax = pUnitData[i].m_arrData[1];
			nMin = pUnitData[i].m_arrData[2];
			for (int j = i - 1; j >= i - (m_nChange-1); j--) {
				nMax = Math.max(nMax, pUnitData[j].m_arrData[1]);
				nMin = Math.min(nMin, pUnitData[j].m_arrData[2]);
			}
			arrData[i] = (nMax + nMin) / 2.0;
		}
		
		// Each slot uses the m_nPrecede2 bars ending at bar i - m_nPrecede1. With 52 and 26,
		// slot 77 is the first one filled and it reads bars 0..51.
		for(int i = m_nPrecede2 - 1 + m_nPrecede1; i < nDataCount + m_nPrecede1; i++) {
			nMax = pUnitData[i - m_nPrecede1].m_arrData[1];
			nMin = pUnitData[i - m_nPrecede1].m_arrData[2];
			for(int j = i - m_nPrecede1 - 1; j >= i - (m_nPrecede2 - 1) - m_nPrecede1; j--) {
				nMax = Math.max(nMax, pUnitData[j].m_arrData[1]);
				nMin = Math.min(nMin, pUnitData[j].m_arrData[2]);
			}
			arrData4[i] = (nMax + nMin) / 2.0;
		}
		
		// The loop starts where both inputs exist. With precede 26, base 26 and change 9, the
		// first slot is 26 + 26 - 1 = 51, which reads slot 25 of both.
		int nBase = Math.max(m_nBase, m_nChange);
		for(int i = m_nPrecede1 + nBase - 1; i < nDataCount + m_nPrecede1; i++) {
			// The sentinel check keeps a missing value from being averaged in.
			if(arrData[i - m_nPrecede1] != -1E20 && arrData1[i - m_nPrecede1] != -1E20) {
				arrData3[i] = (arrData[i - m_nPrecede1] + arrData1[i - m_nPrecede1]) / 2.0;
			}
		}
		
		// Slot i takes column 3 of bar i + m_nEscort - 1, so with 26, slot 0 holds bar 25's value.
		// The last m_nEscort - 1 slots and any zero values stay -1E20.
		for(int i = 0; i < nDataCount - m_nEscort + 1; i++) {
			if(pUnitData[m_nEscort + i - 1].m_arrData[3] != 0) {
				arrData2[i] = pUnitData[m_nEscort + i - 1].m_arrData[3];
			}
		}
		
		double 			arrDataPoint[][];
		// This pairs arrData3 and arrData4 slot by slot, one row per slot.
		arrDataPoint = new double[arrData3.length][2];
		
		for(int i = 0; i < arrDataPoint.length; i++) {
			arrDataPoint[i][0] = arrData3[i];
			arrDataPoint[i][1] = arrData4[i];
		}

		// This indicator's own series is the m_nChange midpoint.
		m_pData.setRawData			(arrData);
		// Precede1 receives arrData3 (the change/base midpoint) and Precede2 arrData4 (the
		// m_nPrecede2 window), as the intersection reads them in columns 0 and 1.
		indicatorBase.getIndicatorData().setRawData			(arrData1);
		indicatorPrecede.getIndicatorData().setRawData		(arrData3);
		indicatorPrecede2.getIndicatorData().setRawData		(arrData4);
		indicatorEscort.getIndicatorData().setRawData		(arrData2);
		indicatorIntersection.getIndicatorData().setMultiRawData(arrDataPoint);
	}

	@Override
	protected void addDataFormat() {
		
		ArrayList<AxChartDataTitleFormat> titleArray = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat dataTitleFormat;
		dataTitleFormat = new AxChartDataTitleFormat();
		dataTitleFormat.label = strDataTitle.get(0) + "[" + m_nChange + "]";
		titleArray.add(dataTitleFormat);
		m_pData.setTitle(titleArray);
	}
	
	@Override
	public int getIndicatorID() {
		return 2302;
	}
	
	@Override
	protected void setIndicatorIndex() {
		// These are entries 0 to 4 of m_arrIndicatorIndex. The peer classes read the same
		// positions, so the order must match theirs.
		m_nChange = m_arrIndicatorIndex.get(0);
		m_nBase   = m_arrIndicatorIndex.get(1);
		m_nEscort = m_arrIndicatorIndex.get(2);
		m_nPrecede1 = m_arrIndicatorIndex.get(3);
		m_nPrecede2 = m_arrIndicatorIndex.get(4);
		
		addDataFormat();
	}

}
