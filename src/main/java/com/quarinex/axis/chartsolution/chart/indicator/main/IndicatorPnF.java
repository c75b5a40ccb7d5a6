/*
 * Turns the closing prices (raw data column 3) into point-and-figure columns and draws them as
 * stacks of boxes. calculate picks a box size from the last close and the close range, then walks
 * the closes from the start position. It opens a new column whenever price moves against the
 * current one by box size times m_nChangeUnitPoint, and stores each column as a [start, end] pair
 * in m_pData. When the close range is under 10, calculateModifiedData does the same work on prices
 * scaled by 10 and keeps the scaled columns in m_pModifiedData. calculateMaxMin widens the axis to
 * the column bounds, and drawChart draws rising columns as X marks and falling ones as ovals, one
 * per box.
 */
package com.quarinex.axis.chartsolution.chart.indicator.main;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorBase;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.ChartGFunction;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

import java.util.ArrayList;

public class IndicatorPnF extends IndicatorBase
{
	/**
	 * Number of boxes price must move against the current column before a new column starts;
	 * setIndicatorIndex replaces the default 3 with the first indicator index.
	 */
	private int m_nChangeUnitPoint = 3;
	/**
	 * Box size in price units, cleared at the start of each calculation and set from getUnitPrice;
	 * the scaled path divides it back by 10 at its end, so the label and drawing use real prices.
	 */
	private float m_fUnitPrice = 0;
	/**
	 * Nothing in this class changes it, so the box size is always recomputed, since calculate
	 * clears it first.
	 */
	private boolean m_bCheck = true;
	
	/**
	 * These values match what getState returns, so its result switches on them directly; EMPTY is
	 * also the state before the first move.
	 */
	private final int INC = 1;
	private final int EMPTY = 0;
	private final int DEC = -1;
	/**
	 * Set when the close range is under 10; getUnitPrice then reads the range times 10, and
	 * drawChart reads m_pModifiedData.
	 */
	private boolean m_bModified = false;
	
	/**
	 * Columns from the scaled path, with start and end still multiplied by 10.
	 */
	private ArrayList<UnitData> m_pModifiedData;
	
	public IndicatorPnF(
		AxChartNode node,
		Paint paint,
		int nDataIndex,
		int arrIndex)
	{
		super(node, paint, nDataIndex, arrIndex);

		// The text key is the ID rounded down to a multiple of ten, "100" here; the titles must be
		// loaded before setIndicatorIndex runs, because addDataFormat reads them.
		strDataTitle = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[] {String.valueOf(getIndicatorID() - (getIndicatorID() % 10)), "DataText"});
		strLabelText = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[] {String.valueOf(getIndicatorID() - (getIndicatorID() % 10)), "LabelText"});
		m_pModifiedData = new ArrayList<UnitData>();
		m_isPrice = true; 
		
		setIndicatorIndex();		
	}
	
	@Override
	public void addDataFormat()
	{
		ArrayList<AxChartDataTitleFormat > title = new ArrayList<AxChartDataTitleFormat >();
    	
    	AxChartDataTitleFormat titleFormat = new AxChartDataTitleFormat();
    	// One title for each value of a column: its start price and its end price.
    	titleFormat.label = strDataTitle.get(0);
    	title.add(titleFormat);
    	
    	titleFormat = new AxChartDataTitleFormat();
    	titleFormat.label = strDataTitle.get(1);
    	title.add(titleFormat);
    	
    	m_pData.setTitle(title);
	}	
	
	@Override
	public int getIndicatorID()
	{
		return 100;
	}
	
	@Override
	public String getLabel()
	{
		// Shows the reversal box count and the box size, formatted with the indicator's price
		// format.
		String strPrice = String.format(getFormat(), m_fUnitPrice);		
		String strLabel = String.format(" %s : %d, %s : %s", strLabelText.get(0), m_nChangeUnitPoint, strLabelText.get(1), strPrice);
		return strLabel;		
	}

	@Override
	protected void setIndicatorIndex()
	{
		m_nChangeUnitPoint = m_arrIndicatorIndex.get(0).intValue();
		// Reading the index also rebuilds the data titles.
		m_bAbstractTick = false;
		
		addDataFormat();
	}
	
	@Override
	public void calculate()
	{
		// Box size and the scaled flag are decided afresh on every call.
		m_fUnitPrice = 0;
		m_bModified = false;
		
		UnitData[] pUnitData = m_pChartData.getChartDataFormat().getUnitData();
		ArrayList<UnitData> pCalculateData = new ArrayList<UnitData>();
		
		if(pUnitData == null)
		{
			m_pData.setUnitData(null);
			return;
		}
		
		int nDataCount = pUnitData.length;
		if(nDataCount <= 0)
		{
			m_pData.setUnitData(null);
			return;
		}
		
		// Columns are built from the close at Start onward; fewer than two closes from Start yield
		// no columns.
		double[] pPnF = m_pChartData.getChartDataFormat().getRawData(3);
		int Start = getStartPosition(pPnF);
		if(Start > nDataCount-2)
		{
			m_pData.setUnitData(null);
			return;
		}	
		
		// Fills m_dMax and m_dMin with the close range from the start position.
		calculateMaxMinChartData();
		
		if(m_dMax-m_dMin < 10)
		{
			// The flag is set before the scaled path runs because getUnitPrice reads it to choose
			// the scaled range.
			m_bModified = true;
			calculateModifiedData();
			return;
		}
		
		if(m_bCheck)
		{
			if(m_fUnitPrice <= 0 || m_fUnitPrice >= (m_dMax-m_dMin)/10.0)
			{
				m_fUnitPrice = (float)getUnitPrice(pUnitData[nDataCount-1].m_arrData[3]);
			}
			
			// Box size is at least 1 on this path, since getUnitPrice can return 0 for ranges
			// under 50.
			if(!m_bModified && m_fUnitPrice < 1)
				m_fUnitPrice = 1;
		}
		
		// Reversal distance, e.g. box 5 × 3 boxes = 15; m_dMin is then lowered by it.
		float JWPrice = m_fUnitPrice * m_nChangeUnitPoint;
		m_dMin-= JWPrice;
		
		if(m_fUnitPrice <= 0 || m_dMax-m_dMin <= JWPrice)
		{
			m_pData.setUnitData(null);
			return;
		}
		
		// arrData1 holds column boundaries and Cnt its next free slot; each reversal takes two
		// slots and happens at most once per close, so with n closes Cnt stays at most 1 + 2(n-1),
		// below 2n.
		double[] arrData1 = new double[nDataCount*2]; //대충 이만큼 하면 넘어서진 않을듯 -_-
		
		// CurState is the current column's direction, Pivot its far end, and PreVal the extreme
		// close reached in it; reversals are measured from PreVal.
		int Cnt = 1, CurState = EMPTY;
		double Pivot = pPnF[Start], CurVal, PreVal = pPnF[Start];
		float Var;
		arrData1[0] = pPnF[Start];
		String strTime = "", strDate = "";
		
		int m_iCurveN = 0;
		
		for(int ii=Start+1; ii<nDataCount; ii++)
		{
			CurVal = pPnF[ii];
			// Equal closes give 0, which matches no case, so they are skipped.
			switch(getState(PreVal, CurVal))
			{
			case INC:
				switch(CurState)
				{
				case INC:
				case EMPTY:
					if(CurVal <= PreVal)
						continue;
					
					// The first move decides the first column's direction and stamps its date and
					// time.
					if(CurState == EMPTY)
					{
						strTime = m_pChartData.getChartDataFormat().getUnitData()[ii].m_strTime;
						strDate = m_pChartData.getChartDataFormat().getUnitData()[ii].m_strDate;
						m_iCurveN++;	
					}
						
					// Var keeps its fraction: base 100, box 5, close 112 gives Var 2.4 and
					// remainder 2 > 0, so Pivot = 100 + 5 × 3.4 = 117; close 110 gives remainder 0
					// and Pivot 110.
					Var = (float)((CurVal-arrData1[Cnt-1])/m_fUnitPrice);

					if((float)((CurVal-arrData1[Cnt-1])%m_fUnitPrice) > 0)
						Pivot = arrData1[Cnt-1] + m_fUnitPrice * (1+Var);
					else
						Pivot = arrData1[Cnt-1] + m_fUnitPrice * Var;
					PreVal = CurVal;
					CurState = INC;
				break;
				case DEC:
					// A rise of at least JWPrice from the column's low closes the falling column;
					// smaller rises change nothing, so PreVal keeps the low.
					if(CurVal - PreVal >= JWPrice)
					{
						// The closing column is stored as [base, Pivot] with the date and time of
						// where it began; the new column takes this close's date and time.
						pCalculateData.add(addBarData(strDate, strTime, arrData1[Cnt-1], Pivot));
						Var = (float)((CurVal-Pivot)/m_fUnitPrice);
						
						strTime = pUnitData[ii].m_strTime;
						strDate = pUnitData[ii].m_strDate;
						
						// The new rising column starts one box above the old low; the two slots
						// record the old end and the new base, so arrData1[Cnt-1] becomes the new
						// base.
						arrData1[Cnt++] = Pivot;
						arrData1[Cnt++] = Pivot + m_fUnitPrice;
						
						if((float)((CurVal-Pivot)%m_fUnitPrice) > 0)
							Pivot += m_fUnitPrice * (1+Var);
						else
							Pivot += m_fUnitPrice * Var;
							
						
						PreVal = CurVal;
						CurState = INC;
						m_iCurveN++;	
					}
				break;
				}
				break;
			case DEC:
				switch(CurState)
				{
				case INC:
					// A drop of at least JWPrice from the high closes the rising column, and the
					// new falling column starts one box below the old high.
					if(PreVal - CurVal >= JWPrice)
					{
						pCalculateData.add(addBarData(strDate, strTime, arrData1[Cnt-1], Pivot));
						strTime = pUnitData[ii].m_strTime;
						strDate = pUnitData[ii].m_strDate;
						arrData1[Cnt++] = Pivot;
						arrData1[Cnt++] = Pivot - m_fUnitPrice;
						// Var uses the old Pivot: Pivot 130, box 5, close 112 gives Var 3.6 and
						// Pivot = 130 − 5 × 4.6 = 107.
						Var = (float)((Pivot-CurVal)/m_fUnitPrice);
						Pivot -= m_fUnitPrice * (1+Var);
						PreVal = CurVal;
						CurState = DEC;
						m_iCurveN++;						
					}
				break;
				case DEC:
				case EMPTY:
					if(CurVal >= PreVal)
						continue;
					
					if(CurState == EMPTY)
					{
						strTime = m_pChartData.getChartDataFormat().getUnitData()[ii].m_strTime;
						strDate = m_pChartData.getChartDataFormat().getUnitData()[ii].m_strDate;
						m_iCurveN++;	
					}

					Var = (float)((arrData1[Cnt-1]-CurVal)/m_fUnitPrice);
					// Unlike the rising case there is no remainder check, so Pivot is base minus
					// box times (1 + Var).
					Pivot = arrData1[Cnt-1] - m_fUnitPrice * (1+Var);
					PreVal = CurVal;
					CurState = DEC;
				break;
				}
				break;
			}
		}
		
		// The column still open when the loop ends is added last, so a completed calculation
		// always has at least one column.
		pCalculateData.add(addBarData(strDate, strTime, arrData1[Cnt-1], Pivot));
		
		m_pData.setUnitData(pCalculateData.toArray(new UnitData[0]));
		// Reports the column count to the listener as start index 0 with end and count both equal
		// to it.
		mListener.onSetBaseSIndexwithEIndexwithCount(0, pCalculateData.size(), pCalculateData.size());
	}
	
	private void calculateModifiedData()
	{
		// Scaled columns from the previous run are dropped before rebuilding.
		m_pModifiedData.clear();
		
		m_fUnitPrice = 0;		
		
		UnitData[] pUnitData = m_pChartData.getChartDataFormat().getUnitData();
		ArrayList<UnitData> pCalculateData = new ArrayList<UnitData>();
		
		if(pUnitData == null)
		{
			// Null unit data returns here without changing m_pData.
			return;
		}
		
		int nDataCount = pUnitData.length;
		if(nDataCount <= 0)
		{
			m_pData.setUnitData(null);
			return;
		}
		
		double[] pPnF = m_pChartData.getChartDataFormat().getRawData(3);
		int Start = getStartPosition(pPnF);
		if(Start > nDataCount-2)
		{
			m_pData.setUnitData(null);
			return;
		}	
		
		// Scale prices by 10 so that small price ranges can be charted
		int ii;
		for(ii=0; ii<pPnF.length; ii++)
		{
			// calculateMaxMinChartData reads the closes from the unit data, not this array, so
			// m_dMax and m_dMin stay unscaled and are multiplied by 10 below.
			pPnF[ii]*=10;
		}
		
		calculateMaxMinChartData();
		
		double dMax=m_dMax*10, dMin=m_dMin*10;

		// E.g. closes 1.2 to 1.8 scale to 12 and 18; a range of 6 yields no columns.
		if(dMax-dMin < 10)
		{
			m_pData.setUnitData(null);
			return;
		}
		
		if(m_bCheck)
		{
			if(m_fUnitPrice <= 0 || m_fUnitPrice >= (dMax-dMin)/10.0)
			{
				// getUnitPrice sees the scaled last close and, with m_bModified set, the scaled
				// range; there is no clamp to 1 here, so a box size of 0 ends at the check below.
				m_fUnitPrice = (float)getUnitPrice(pUnitData[nDataCount-1].m_arrData[3]*10);
			}
		}
		
		float JWPrice = m_fUnitPrice * m_nChangeUnitPoint;
		// m_dMin is in real prices, so it is lowered by a tenth of the scaled reversal distance,
		// then dMin is scaled again.
		m_dMin-= (JWPrice/10);
		dMin=m_dMin*10;
		
		if(m_fUnitPrice <= 0 || dMax-dMin <= JWPrice)
		{
			m_pData.setUnitData(null);
			return;
		}
		
		double[] arrData1 = new double[nDataCount*2]; //대충 이만큼 하면 넘어서진 않을듯 -_-
		
		int Cnt = 1, CurState = EMPTY;
		double Pivot = pPnF[Start], CurVal, PreVal = pPnF[Start];
		float Var;
		arrData1[0] = pPnF[Start];
		String strTime = "", strDate = "";
		
		int m_iCurveN = 0;
		
		for(ii=Start+1; ii<nDataCount; ii++)
		{
			CurVal = pPnF[ii];
			switch(getState(PreVal, CurVal))
			{
			case INC:
				switch(CurState)
				{
				case INC:
				case EMPTY:
					if(CurVal <= PreVal)
						continue;
					
					if(CurState == EMPTY)
					{
						strTime = m_pChartData.getChartDataFormat().getUnitData()[ii].m_strTime;
						strDate = m_pChartData.getChartDataFormat().getUnitData()[ii].m_strDate;
						m_iCurveN++;	
					}
						
					Var = (float)((CurVal-arrData1[Cnt-1])/m_fUnitPrice);

					if((float)((CurVal-arrData1[Cnt-1])%m_fUnitPrice) > 0)
						Pivot = arrData1[Cnt-1] + m_fUnitPrice * (1+Var);
					else
						Pivot = arrData1[Cnt-1] + m_fUnitPrice * Var;
					PreVal = CurVal;
					CurState = INC;
				break;
				case DEC:
					if(CurVal - PreVal >= JWPrice)
					{
						// Each closed column is stored twice: divided by 10 for m_pData, and still
						// scaled in m_pModifiedData for drawing.
						pCalculateData.add(addBarData(strDate, strTime, arrData1[Cnt-1]/10.0, Pivot/10.0));
						m_pModifiedData.add(addBarData(strDate, strTime, arrData1[Cnt-1], Pivot));
						Var = (float)((CurVal-Pivot)/m_fUnitPrice);
						
						strTime = pUnitData[ii].m_strTime;
						strDate = pUnitData[ii].m_strDate;
						
						arrData1[Cnt++] = Pivot;
						arrData1[Cnt++] = Pivot + m_fUnitPrice;
						
						if((float)((CurVal-Pivot)%m_fUnitPrice) > 0)
							Pivot += m_fUnitPrice * (1+Var);
						else
							Pivot += m_fUnitPrice * Var;
							
						
						PreVal = CurVal;
						CurState = INC;
						m_iCurveN++;	
					}
				break;
				}
				break;
			case DEC:
				switch(CurState)
				{
				case INC:
					if(PreVal - CurVal >= JWPrice)
					{
						pCalculateData.add(addBarData(strDate, strTime, arrData1[Cnt-1]/10.0, Pivot/10.0));
						m_pModifiedData.add(addBarData(strDate, strTime, arrData1[Cnt-1], Pivot));
						strTime = pUnitData[ii].m_strTime;
						strDate = pUnitData[ii].m_strDate;
						arrData1[Cnt++] = Pivot;
						arrData1[Cnt++] = Pivot - m_fUnitPrice;
						Var = (float)((Pivot-CurVal)/m_fUnitPrice);
						Pivot -= m_fUnitPrice * (1+Var);
						PreVal = CurVal;
						CurState = DEC;
						m_iCurveN++;						
					}
				break;
				case DEC:
				case EMPTY:
					if(CurVal >= PreVal)
						continue;
					
					if(CurState == EMPTY)
					{
						strTime = m_pChartData.getChartDataFormat().getUnitData()[ii].m_strTime;
						strDate = m_pChartData.getChartDataFormat().getUnitData()[ii].m_strDate;
						m_iCurveN++;	
					}

					Var = (float)((arrData1[Cnt-1]-CurVal)/m_fUnitPrice);
					Pivot = arrData1[Cnt-1] - m_fUnitPrice * (1+Var);
					PreVal = CurVal;
					CurState = DEC;
				break;
				}
				break;
			}
		}

		m_pModifiedData.add(addBarData(strDate, strTime, arrData1[Cnt-1], Pivot));
		pCalculateData.add(addBarData(strDate, strTime, arrData1[Cnt-1]/10.0, Pivot/10.0));
		
		m_pData.setUnitData(pCalculateData.toArray(new UnitData[0]));
		mListener.onSetBaseSIndexwithEIndexwithCount(0, m_pModifiedData.size(), m_pModifiedData.size());
		
		// Brings the box size back to real prices, e.g. a scaled box of 2 becomes 0.2.
		m_fUnitPrice = m_fUnitPrice / 10.0f;
	}
	
    private int getState(double PreVal, double CurVal)
    {
        return (PreVal > CurVal) ? -1 : (PreVal < CurVal ? 1 : 0);
    }
    
	private void calculateMaxMinChartData()
	{
		UnitData[] arrData = m_pChartData.getChartDataFormat().getUnitData();
		
		// Sentinels so the first close replaces both bounds.
		m_dMax = -100000000000000000000.0;
		m_dMin = 100000000000000000000.0;
		
		for(int i = getStartPosition(m_pChartData.getChartDataFormat().getRawData(3)); i < arrData.length; i++)
		{
			m_dMax = Math.max(m_dMax, arrData[i].m_arrData[3]);
			m_dMin = Math.min(m_dMin, arrData[i].m_arrData[3]);
		}
	}
	
	@Override
	public void calculateMaxMin()
	{
		// The base range is widened by each column's start and end, so boxes beyond the closes
		// stay on the axis.
		super.calculateMaxMin();
		
		double [][]arrData = m_pData.getMultiRawData();

		if(arrData == null)
			return;
		
		for(int i = 0; i < arrData.length; i++)
		{
			double dMax = Math.max(arrData[i][0], arrData[i][1]);
			double dMin = Math.min(arrData[i][0], arrData[i][1]);
			
			m_dMax = Math.max(m_dMax, dMax);
			m_dMin = Math.min(m_dMin, dMin);
		}
	}
	
	@Override
	public void drawChart(Canvas canvas)
	{
		super.drawChart(canvas);
		
		if(!m_bVisible)
			return;
		
		double[][] arrCalculateData;
				
		if(!m_bModified)
			arrCalculateData = m_pData.getMultiRawData();
		else
		{
			arrCalculateData = new double[m_pModifiedData.size()][];
			
			for(int ii=0; ii<m_pModifiedData.size(); ii++)
			{
				if(m_pModifiedData.get(ii).m_arrData != null)
				{
					arrCalculateData[ii] = new double[m_pModifiedData.get(ii).m_arrData.length];
					
					for(int jj=0; jj<m_pModifiedData.get(ii).m_arrData.length; jj++)
					{
						arrCalculateData[ii][jj] = m_pModifiedData.get(ii).m_arrData[jj]/10.0;				
					}
				}
				else
				{
					arrCalculateData[ii] = m_pModifiedData.get(ii).m_arrData;
				}	
			}
		}
		
		if(arrCalculateData == null)
			return;
		
		int nDataCount = arrCalculateData.length;	
		
		if(nDataCount == 0)
			return;

		int[] nColor = new int[2];
		// Colour 0 is for rising columns drawn as X marks, colour 1 for falling columns drawn as
		// ovals.
		nColor[0] = ChartGFunction.colorFromString(m_arrIndicatorColor.get(0));
		nColor[1] = ChartGFunction.colorFromString(m_arrIndicatorColor.get(1));

		// Style, colour and stroke width are saved here and restored after the loop, since the
		// boxes change them.
		Paint.Style style = m_paint.getStyle();
		int originalColor = m_paint.getColor();
		float fStrokeWidth = m_paint.getStrokeWidth();
		
		m_paint.setStyle(Paint.Style.FILL);
		
		for(int i = 0; i < nDataCount; i++)
		{
			double dCandleWidth = getMidPosXWidth(i);
			// Column i's slot begins at left + width × i / n; dMidPos is its centre, and each
			// box's rectangle starts back at the slot's left edge.
			double dMidPos = m_pRect.left + (m_pRect.width*i)/nDataCount + (dCandleWidth  / 2.0);
			
			double dFromPrice = arrCalculateData[i][0];
			double dToPrice = arrCalculateData[i][1];
			
			int color = 0;
			
			// A start above the end means a falling column; equal or rising columns use colour 0.
			if(dFromPrice > dToPrice)
			{
				color = nColor[1];
			}
			else
			{
				color = nColor[0];
			}
			
			
			double dUnit;
			double dUnitNext;
			
			// Count is truncated: from 100 to 130 with box 5 gives 6 boxes, stacked from the lower
			// price upward, 100–105 through 125–130.
			int nDrawingCount = (int)(Math.abs(dFromPrice - dToPrice) / m_fUnitPrice);
			m_paint.setColor(color);
			
			for(int j = 0; j < nDrawingCount; j++)
			{
				double dPrice = Math.min(dFromPrice, dToPrice);
				
				dUnit = getConvertPosition(j*m_fUnitPrice + dPrice);
				dUnitNext = getConvertPosition((j + 1)*m_fUnitPrice + dPrice);
	
				// The box spans the converted positions of its lower and upper price.
				ChartRect cRect = new ChartRect(dMidPos - (dCandleWidth  / 2.0), dUnitNext, dCandleWidth, dUnit - dUnitNext);
				
				Path path = new Path();
				
				if(color == nColor[0])// X 그리기
				{
					m_paint.setStyle(Paint.Style.STROKE);
					m_paint.setStrokeWidth(2.0f);
					DrawingUtil.drawX(canvas, cRect, path, m_paint);
				}
				else
				{
					m_paint.setStyle(Paint.Style.FILL);
					DrawingUtil.drawOval(canvas, m_pRect, cRect, path, m_paint); // 원 그리기 
				}
								
				// Each box path is also appended to m_pPath.
				m_pPath.addPath(path);
			}
		}
		
		m_paint.setStyle(style);
		m_paint.setColor(originalColor);
		m_paint.setStrokeWidth(fStrokeWidth);
	}

	private float getUnitPrice(double epr)
	{
		float Price;
				
		// Base box size steps with the last close, e.g. 3000 falls under 5000 and gives 100.
		if(epr < 50) 				Price = 1;
		else if(epr < 100) 		Price = 2;
		else if(epr < 250) 		Price = 5;
		else if(epr < 500) 		Price = 10;
		else if(epr < 1000)		Price = 20;
		else if(epr < 2500)		Price = 50;
		else if(epr < 5000)		Price = 100;
		else if(epr < 10000)		Price = 200;
		else if(epr < 25000)		Price = 500;
		else if(epr < 50000)		Price = 1000;
		else if(epr < 100000)	Price = 2000;
		else if(epr < 250000) 	Price = 5000;
		else if(epr < 500000) 	Price = 10000;
		else if(epr < 1000000) 	Price = 20000;
		else if(epr < 2500000) 	Price = 50000;
		else if(epr < 5000000) 	Price = 100000;
		else if(epr < 10000000)	Price = 200000;
		else if(epr < 25000000)	Price = 500000;
		else if(epr < 50000000)	Price = 1000000;
		else if(epr < 100000000)	Price = 2000000;
		else if(epr < 250000000) 	Price = 5000000;
		else 						Price = 10000000;

		double dMax, dMin;
		
		if(m_bModified)
		{
			dMax=m_dMax*10;
			dMin=m_dMin*10;
		}
		else
		{
			dMax=m_dMax;
			dMin=m_dMin;
		}
		
		// mok counts base boxes across the close range; few boxes shrink the size and many grow
		// it. With base 100: range 1200 gives mok 12 and 50; range 300 gives mok 3 and 10; range
		// 30000 gives mok 300 and 100 × 7 = 700; range 40 gives mok 0 and (int)(40 / 50) = 0.
		int mok = (int)((dMax - dMin) / Price);
		
		if(mok == 0)
			Price = (int)((dMax - dMin) / 50);
		else if(mok < 5) 		Price /= 10;
		else if(mok < 10) 		Price /= 5;
		else if(mok < 20) 		Price /= 2;
		else if(mok > 100)		Price *= (int)(((double)mok / 100. + 0.5) * 2);
		
		return Price;
	}
	
	private UnitData addBarData(String strDate, String strTime, double dStart, double dEnd)
	{
		// Each column record holds [start, end] in m_arrData with the date and time where the
		// column began.
		UnitData unitData = new UnitData();
		double dData[] = {dStart, dEnd};
		unitData.m_arrData = dData;
		unitData.m_strDate = strDate;
		unitData.m_strTime = strTime;
		return unitData;
	}
}
