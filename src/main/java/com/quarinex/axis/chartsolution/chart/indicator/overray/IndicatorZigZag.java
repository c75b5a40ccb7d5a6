/*
 * Computes and draws a zigzag line joining price swing points. A swing reverses only after the
 * close moves by the m_dChangeRatio fraction against the last extreme. calculate walks the bars
 * once, tracks direction and upper and lower thresholds, and stores the pivots in m_pData as
 * UnitData built by addBarData. drawChart reads those pivots back, maps each bar index to x and
 * each price to y, and strokes them as one path. getLabel reports the ratio and the latest
 * reversal level.
 */
package com.quarinex.axis.chartsolution.chart.indicator.overray;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorBase;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.ChartGFunction;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

import java.util.ArrayList;

public class IndicatorZigZag extends IndicatorBase {
	/**
	 * A fraction of price, for example 0.05 for 5%.
	 */
	private double m_dChangeRatio;
	/**
	 * Reversal price set in calculate and shown by getLabel.
	 */
	private double m_dStandardPrice;

	public IndicatorZigZag(AxChartNode pNode, Paint paint, int nChartID, int nChartIndex) {
        super(pNode, paint, nChartID, nChartIndex);
        // The key is the ID rounded down to a multiple of ten, here "2500".
        strLabelText = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID() - getIndicatorID()%10), "LabelText"});
		m_isPrice = true; /* 보조도표가 주가에 기초하는 경우 <true>, 그렇지 않은 경우 <false> */
		setIndicatorIndex();
	}

    protected void addDataFormat() { }
    
    public String getLabel() {
    	String strTempF = getFormat();
		// A ratio of 0.05 prints "5.00%". The second value uses the pattern from getFormat().
		return  String.format("%s:%.02f%%, %s:%s",
				strLabelText.get(0), m_dChangeRatio * 100,
				strLabelText.get(1), String.format(strTempF, m_dStandardPrice));
	}

	@Override
	protected void setIndicatorIndex(){
		m_dChangeRatio = m_arrIndicatorIndex.get(0).doubleValue();
		addDataFormat();
	}

	/**
	 * 데이터 계산
	 */
	public void calculate() {
		UnitData[]	pUnitData = m_pChartData.getChartDataFormat().getUnitData();
        int nDataCount = 0;
		
        m_pData.setUnitData(null);
        // Clearing first means an early return leaves no pivots to draw.
        if(pUnitData == null || (nDataCount = m_pChartData.getChartDataFormat().getUnitData().length) == 0) {
			return;
		}

		ArrayList<UnitData> pCalculateData = new ArrayList<UnitData>();
		
		int ii = 0;
		boolean bUpDir = false;
		double dPrc = 0.0d;
		double dUpPrc = 0.0d;
		double dDnPrc = 0.0d;
		UnitData gBasic = new UnitData();
		UnitData addUnitData = null;
		
		/* 일단 어디를 시작 해야 하는 지를 찾고  */
		for (ii = 0; ii < nDataCount; ii++) {
			gBasic = pUnitData[ii];
			// -1e+20 marks a missing close. The first real close becomes a tentative pivot.
			if (gBasic.m_arrData[3] != -1e+20) {
				addUnitData = addBarData(gBasic.m_strDate, gBasic.m_strTime, gBasic.m_arrData[3], ii); 
				pCalculateData.add(addUnitData);
				break;
			}
		}

		// At least one bar must follow the starting bar.
		if(ii + 1 >= nDataCount) {
			return;
		}

		UnitData unitData = pCalculateData.get(pCalculateData.size() -1);
		bUpDir = true;
		dPrc = unitData.m_arrData[0];
		// For example, price 100 with ratio 0.05 gives bands of 105 and 95.
		dUpPrc = dPrc + (m_dChangeRatio * dPrc);
		dDnPrc = dPrc - (m_dChangeRatio * dPrc);

		/* 처음으로 변화율을 벗어나는 지점에서 방향을 정한다 */
		for (; ii < nDataCount; ii++) {
			gBasic = pUnitData[ii];
			// Bars with the missing-close marker are no prices, here or in the loop below.
			if (gBasic.m_arrData[3] == -1e+20)
				continue;
			dPrc = gBasic.m_arrData[3];
			
			// The first close outside the bands replaces the tentative start pivot and sets the
			// direction. The starting bar is rechecked here but cannot leave its own bands.
			if (dPrc > dUpPrc) {
				bUpDir = true;
				dDnPrc = dPrc - (m_dChangeRatio * dPrc);
				addUnitData = addBarData(gBasic.m_strDate, gBasic.m_strTime, gBasic.m_arrData[3], ii); 
				pCalculateData.remove(pCalculateData.size() - 1);
				pCalculateData.add(addUnitData);
				break;
			} else if (dPrc < dDnPrc) {
				bUpDir = false;
				dUpPrc = dPrc + (m_dChangeRatio * dPrc);
				addUnitData = addBarData(gBasic.m_strDate, gBasic.m_strTime, gBasic.m_arrData[3], ii); 
				pCalculateData.remove(pCalculateData.size() - 1);
				pCalculateData.add(addUnitData);
				break;
			}
		}
		// Reached with ii at the last bar or past it when no crossing left room for more bars;
		// m_pData stays empty.
		if(ii + 1 >= nDataCount) {
			return;
		}
		
		// Resumes at the crossing bar. In the up case it exceeds dUpPrc again, so it becomes the
		// running high.
		for (; ii < nDataCount; ii++) {
			gBasic = pUnitData[ii];
			if (gBasic.m_arrData[3] == -1e+20)
				continue;
			dPrc = gBasic.m_arrData[3];
			
			if (bUpDir) {
				// A new high in an up leg replaces the last pivot and raises the reversal level:
				// high 200 with ratio 0.05 gives 190.
				if (dPrc > dUpPrc) {
					dUpPrc = dPrc;
					dDnPrc = dPrc - (m_dChangeRatio * dPrc);
					m_dStandardPrice = dDnPrc;
					addUnitData = addBarData(gBasic.m_strDate, gBasic.m_strTime, gBasic.m_arrData[3], ii);
					pCalculateData.remove(pCalculateData.size() - 1); //이전 정보는 지운다
					pCalculateData.add(addUnitData);
				} else if (dPrc <= dDnPrc) {
					bUpDir = false;
					dDnPrc = dPrc;
					dUpPrc = dPrc + (m_dChangeRatio * dPrc);
					m_dStandardPrice = dUpPrc;
					addUnitData = addBarData(gBasic.m_strDate, gBasic.m_strTime, gBasic.m_arrData[3], ii);
					pCalculateData.add(addUnitData);
				}				
			} else {
                // The down leg mirrors the up leg, following new lows and reversing at dUpPrc.
                if (dPrc < dDnPrc) {
                    dDnPrc = dPrc;
                    dUpPrc = dPrc + (m_dChangeRatio * dPrc);
                    m_dStandardPrice = dUpPrc;
					addUnitData = addBarData(gBasic.m_strDate, gBasic.m_strTime, gBasic.m_arrData[3], ii);
					pCalculateData.remove(pCalculateData.size() -1); //이전 정보는 지운다
					pCalculateData.add(addUnitData);
                } else if (dPrc >= dUpPrc) {
                    bUpDir = true;
                    dUpPrc = dPrc;
                    dDnPrc = dPrc - (m_dChangeRatio * dPrc);
					addUnitData = addBarData(gBasic.m_strDate, gBasic.m_strTime, gBasic.m_arrData[3], ii);
					pCalculateData.add(addUnitData);
                }
			}
		}

		// This loop has no break, so ii equals nDataCount here and gBasic is the last bar, even if
		// its close is missing. This trailing entry carries that index.
		addUnitData = addBarData(gBasic.m_strDate, gBasic.m_strTime, gBasic.m_arrData[3], ii);
		pCalculateData.add(addUnitData);
		  
		UnitData[] arrUnitData = new UnitData[pCalculateData.size()];
		int i=0;
		for(; i < pCalculateData.size(); i++) {
			UnitData aUnitData = pCalculateData.get(i);
			arrUnitData[i] = aUnitData;
		}
		
		m_pData.setUnitData(arrUnitData);
	}

	/**
	 * <PRE>
	 * 메인 그림 그린다
	 * </PRE>
	 */
	public void drawChart(Canvas canvas) {
		super.drawChart(canvas);
		
		int nDataCount = m_pData.getDataCount();
		if(nDataCount == 0) return;
		
		// Bar index of the trailing entry, used as the right bound.
		int iBaseEIndex = (int)(m_pData.getMultiRawData()[nDataCount - 1][1]);
		int ii = getStartPosition(m_pData);
		if(ii >= Math.min(m_iBaseEIndex, iBaseEIndex)) {
			return;
		}
		int nStartPosition = 0;
		// Finds the first pivot at or after the first visible bar and starts one pivot earlier, so
		// the line enters from the left; -1 is clamped to 0.
		for (int i = 0; i < nDataCount; i++) {
			if(m_pData.getMultiRawData()[i][1] >= ii) {
				nStartPosition = i - 1;
				break;
			}
		}
		
		nStartPosition = Math.max(nStartPosition, 0);

		if (nDataCount == nStartPosition) {
			return;
		}
		
		float fStrokeWidth = ((Number)m_pNode.getAttribute("indicator_line_width")).floatValue();
		    
        m_paint.setStrokeWidth(fStrokeWidth);
        m_paint.setColor(ChartGFunction.colorFromString(m_arrIndicatorColor.get(0)));
        m_paint.setStyle(Paint.Style.STROKE);
        
        setDashOption();
		
        // Stops before the trailing entry, so it is never plotted.
        ChartPoint[] arrPoint = new ChartPoint[nDataCount - nStartPosition - 1];
        for (int i = nStartPosition; i < nDataCount - 1; i++) {
        	arrPoint[i - nStartPosition] = new ChartPoint();
        	arrPoint[i - nStartPosition].x = getMidPosX((int)(m_pData.getMultiRawData()[i][1]));
        	arrPoint[i - nStartPosition].y = getConvertPosition(m_pData.getMultiRawData()[i][0]);
		}

        DrawingUtil.drawPath(canvas, m_pRect, arrPoint, m_pPath, m_paint);
        
        restoreDashOption();
	}

	@Override
	public int getIndicatorID() {
		return 2500;
	}

	/**
	 * m_arrData[0] holds the price and m_arrData[1] the bar index, stored as a double that
	 * drawChart casts back to int.
	 */
	public UnitData addBarData(String strDate, String strTime, double dPrice1, int nIndex) {
		UnitData unitData = new UnitData();

		unitData.m_strDate = strDate;
		unitData.m_strTime = strTime;
		
		double[] arrData = new double[2];
		arrData[0] = dPrice1;
		arrData[1] = nIndex;
		unitData.m_arrData = arrData;

		return unitData;
	}
}
