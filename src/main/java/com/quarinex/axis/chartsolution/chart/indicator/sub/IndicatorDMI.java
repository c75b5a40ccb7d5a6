/*
 * Computes one directional-movement ratio line from each bar's high, low and close: index 0 uses
 * upward moves and any other index uses downward moves. calculate builds a per-bar DM series and a
 * true-range series, smooths both with Calculator.CalcEMA over m_nPeriod, and stores their
 * quotient as the single raw data row. Bars with no value hold -1E20. setIndicatorIndex, called
 * from the constructor, reads the period and then builds the title through addDataFormat, so the
 * period is known before the title text is composed.
 */
package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.Calculator;

import java.util.ArrayList;

public class IndicatorDMI
	extends IndicatorLine
{
	/**
	 * Smoothing length for both EMA passes, taken from the first configured parameter; 0 makes
	 * calculate return without a result.
	 */
	private int m_nPeriod;
	/**
	 * 0 selects the upward-move line; any other value selects the downward-move line and also
	 * changes the ID and title.
	 */
	private int m_nIndex;
	/**
	 * When set, picks the second DataText entry for the title and the 4051-based ID range instead
	 * of the 4060-based one.
	 */
	private boolean m_bADX;
	
	/**
	 * Per-bar scaled DM and true range; element 0 keeps -1E20 because it has no previous bar to
	 * compare with.
	 */
	private double[] m_dDM;
	private double[] m_TR;
	
	public IndicatorDMI(AxChartNode pNode, Paint pPaint, int nDataIndex, int index, boolean bADX)
	{
		super(pNode, pPaint, nDataIndex, index);
		if(!m_bADX)
			strDataTitle = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, 
					new String[] { String.valueOf(getIndicatorID() - getIndicatorID() % 10 )
				, "DataText" });
		else
			strDataTitle = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, 
					new String[] { String.valueOf(4060)
				, "DataText" });
		
		// The index and flag are stored before setIndicatorIndex because the title built there
		// reads both m_nIndex and m_bADX.
		m_nIndex = index;
		m_isJisuType = true;
		m_bADX = bADX;
		setIndicatorIndex();
	}
	
	//지수형
	@Override
	public void calculate()
	{
		UnitData[] pUnitData = m_pChartData.getChartDataFormat().getUnitData();
		m_pData.setUnitData(null);
		
		if(pUnitData == null)
			return;
		
		int nDataCount = pUnitData.length;
		if(nDataCount == 0 || m_nPeriod == 0)
			return;
		
		double[] arrData = new double[nDataCount];
		m_dDM = new double[nDataCount];
		m_TR = new double[nDataCount];
		// -1E20 marks a bar without a value; element 0 keeps it since the loops below start at the
		// second bar.
		for(int i=0; i < m_dDM.length; i++)
		{
			 m_dDM[i] = -1E20;
			 m_TR[i] = -1E20;
		}
		
		if(m_nIndex == 0)
		{
			
			double dTodayHigh, dTodayLow, dYesterdayHigh, dYesterdayClose, dYesterdayLow, dPlusDM, dMinusDM
					, dTR1, dTR2, dTR3, dTR_max, dTR_min; 
			for(int i=1; i < nDataCount; i++)
			{
				dTodayHigh = pUnitData[i].m_arrData[1];
				dTodayLow = pUnitData[i].m_arrData[2];
				dYesterdayHigh = pUnitData[i - 1].m_arrData[1];
				dYesterdayClose = pUnitData[i - 1].m_arrData[3];
				dYesterdayLow = pUnitData[i - 1].m_arrData[2];
				
				dPlusDM = dTodayHigh - dYesterdayHigh;
				dMinusDM = dYesterdayLow - dTodayLow;
			
				// Only an upward move that is positive and larger than the downward move counts,
				// scaled by 100; e.g. high 12 after 10 with low 9 after 9 gives +DM 2 and -DM 0,
				// so 200.
				m_dDM[i] = (dPlusDM > 0.0d && dPlusDM > dMinusDM) ? 100.0d * dPlusDM : 0.0d;
				dTR1 = Math.abs(dTodayHigh - dTodayLow);
				dTR2 = Math.abs(dTodayHigh - dYesterdayClose);
				dTR3 = Math.abs(dTodayLow - dYesterdayClose);
				dTR_max = Math.max(dTR1, dTR2);
				// True range is the largest of today's range and the gaps from yesterday's close
				// to today's high and low; e.g. high 12, low 11, prior close 10 gives max(1, 2, 1)
				// = 2.
				dTR_min = Math.max(dTR3, dTR_max);
				m_TR[i] = dTR_min;
			}
			
			// Both series use the same period so their ratios line up bar by bar; a null result
			// returns without storing a raw row.
			double[] arrPlusDM = Calculator.CalcEMA(m_dDM, m_nPeriod);
			if(arrPlusDM == null)
				return;
			
			double[] arrTR = Calculator.CalcEMA(m_TR, m_nPeriod);
			if(arrTR == null)
				return;
			
			for(int i=0;i < arrData.length; i++)
			{
				// Bars where either smoothed series lacks a value, or where a zero true range
				// makes the quotient NaN or infinite, get -1E20.
				if((arrPlusDM[i] == -1E20) || (arrTR[i] == -1E20))
					arrData[i] = -1E20;
				else
				{
					if(Double.isNaN(arrPlusDM[i] / arrTR[i]) || Double.isInfinite(arrPlusDM[i] / arrTR[i]))
						arrData[i] = -1E20;
					else
						arrData[i] = arrPlusDM[i] / arrTR[i];
				}
			}
		}
		else
		{
			double dTodayHigh, dTodayLow, dYesterdayHigh, dYesterdayClose, dYesterdayLow, dPlusDM, dMinusDM
					, dTR1, dTR2, dTR3, dTR_max, dTR_min; 
			for(int i = 1; i < nDataCount; i++)
			{
				dTodayHigh = pUnitData[i].m_arrData[1];
				dTodayLow = pUnitData[i].m_arrData[2];
				dYesterdayHigh = pUnitData[i - 1].m_arrData[1];
				dYesterdayClose = pUnitData[i - 1].m_arrData[3];
				dYesterdayLow = pUnitData[i - 1].m_arrData[2];
			
				dPlusDM = dTodayHigh - dYesterdayHigh;
				dMinusDM = dYesterdayLow - dTodayLow;
			
				// Mirror of the upward case: only a positive downward move that exceeds the upward
				// move counts, so on a tie both the upward and downward lines get 0.
				m_dDM[i] = (dMinusDM > 0.0d && dPlusDM < dMinusDM) ? 100.0d * dMinusDM : 0.0d;
				
				dTR1 = Math.abs(dTodayHigh - dTodayLow);
				dTR2 = Math.abs(dTodayHigh - dYesterdayClose);
				dTR3 = Math.abs(dTodayLow - dYesterdayClose);
				dTR_max = Math.max(dTR1, dTR2);
				dTR_min = Math.max(dTR3, dTR_max);
				m_TR[i] = dTR_min;
			}

			double[] arrMinusDM = Calculator.CalcEMA(m_dDM, m_nPeriod);
			if(arrMinusDM == null)
				return;
			
			double[] arrTR = Calculator.CalcEMA(m_TR, m_nPeriod);
			if(arrTR == null)
				return;
			
			for(int i = 0; i < arrData.length; i++)
			{
				if((arrMinusDM[i] == -1E20) || (arrTR[i] == -1E20))
					arrData[i] = -1E20;
				else
				{
					if(Double.isNaN(arrMinusDM[i] / arrTR[i]) || Double.isInfinite(arrMinusDM[i] / arrTR[i]))
						arrData[i] = -1E20;
					else
						arrData[i] = arrMinusDM[i] / arrTR[i];
				}
			}
		}
		m_pData.setRawData(arrData);
	}
	@Override
	protected void addDataFormat()
	{
		// Later checks override earlier ones, so a nonzero index wins over the ADX flag; e.g.
		// period 14 with index 1 gives the third DataText entry followed by [14].
		String strName = strDataTitle.get(0) + "[" + m_nPeriod + "]";
		if(m_bADX)
			strName = strDataTitle.get(1) + "[" + m_nPeriod + "]";
		if(m_nIndex != 0)
			strName = strDataTitle.get(2) + "[" + m_nPeriod + "]";
		ArrayList<AxChartDataTitleFormat> titleArray = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat dataTitleFormat = new AxChartDataTitleFormat();
	    dataTitleFormat.label = strName;
		titleArray.add(dataTitleFormat);
	    m_pData.setTitle(titleArray);
	}
	@Override
	public int getIndicatorID()
	{
		// e.g. index 0 gives 4061 and index 1 gives 4062 without the flag; with it, 4051 and 4052.
		if(!m_bADX)
			return 4060 + m_nIndex + 1;
		return 4051 + m_nIndex;
	}
	@Override
	protected void setIndicatorIndex()
	{
		// Only the first parameter is read as the period, whatever m_nIndex is.
		m_nPeriod = m_arrIndicatorIndex.get(0);
		addDataFormat();
	}
}
