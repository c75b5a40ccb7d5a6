/*
 * Builds and draws a Kagi-style line from the chart's close prices. calculate() turns the closes
 * into a list of two-value segments (start price, end price): it extends a segment while the price
 * keeps moving its way, and opens a new one only when a reversal is at least m_dUnitPrice. The
 * segment list replaces the indicator's data, and the base index range is reset to its length.
 * drawChart() then turns each segment end into a step path and changes color where a move passes
 * the previous level.
 */
package com.quarinex.axis.chartsolution.chart.indicator.main;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorBase;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.ChartGFunction;

import java.util.ArrayList;

public class IndicatorKagi    extends    IndicatorBase   {

	/**
	 * Fraction of the high-low price range needed for a reversal. The first indicator parameter
	 * overwrites it in setIndicatorIndex().
	 */
	private double m_changeUnitPoint = 0.02;
	/**
	 * Gates whether calculate() recomputes m_dUnitPrice from the current range.
	 */
	private boolean m_bCheck = true;
	/**
	 * Reversal threshold in price units. It is 0 until calculate() runs, and getLabel() shows it.
	 */
	private double m_dUnitPrice;


	public IndicatorKagi(AxChartNode pNode, Paint paint, int iBaseIndex, int iBaseCount) {
		super(pNode, paint, iBaseIndex, iBaseCount);
		// The text key is the ID rounded down to tens, so 140 gives "140". Both lists must be
		// loaded before setIndicatorIndex(), because addDataFormat() reads strDataTitle.
		strDataTitle = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[] {String.valueOf(this.getIndicatorID() - (this.getIndicatorID() % 10)), "DataText"});
		strLabelText = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[] {String.valueOf(this.getIndicatorID() - (this.getIndicatorID() % 10)), "LabelText"});
		m_isPrice = true;
		setIndicatorIndex();
	}

	@Override
	protected void addDataFormat() {
		ArrayList<AxChartDataTitleFormat> titleArray = new ArrayList<AxChartDataTitleFormat>();

		AxChartDataTitleFormat dataTitleFormat = new AxChartDataTitleFormat();
		dataTitleFormat.label = strDataTitle.get(0);
		titleArray.add(dataTitleFormat);

		dataTitleFormat = new AxChartDataTitleFormat();
		dataTitleFormat.label = strDataTitle.get(1);
		titleArray.add(dataTitleFormat);

		m_pData.setTitle(titleArray);
	}

	@Override
	public String getLabel() {
		double dPrice = m_dUnitPrice;
		String strFormat = getFormat();
		// The label is the first label text plus the threshold, formatted with the indicator's
		// number format.
		String label = new StringBuilder(strLabelText.get(0) + String.format(strFormat, dPrice)).toString();
		return label;
	}

	@Override
	public void calculate() {
		// Cleared first so that every early return leaves no stale segments.
		m_pData.setUnitData(null);
		UnitData[] pUnitData = m_pChartData.getChartDataFormat().getUnitData();

		if (pUnitData != null) {
			ArrayList<UnitData> pCalculateData = new ArrayList<UnitData>();
			int	nDataCount = pUnitData.length;
			if(nDataCount > 0)
			{
				UnitData	gBasic;
				int	Start = -1;

				// Only the first index with a close is kept; later valid closes do not move Start.
				for (int i = 0; i < nDataCount; i++) {
					gBasic = pUnitData[i];
					if (gBasic.m_arrData[3] != -1E20) {
						if (Start < 0) {
							Start = i;
						}
					}
				}

				// no valid close price, or too few to build a line
				if (Start < 0 || Start > nDataCount - 2)
					return;


				// bTurn starts true, so the first price move always opens the first segment.
				double dPreVal = 0, dCurVal = 0;
				double dDiff;
				boolean bUp = false;
				boolean bStart = false, bTurn = true;
				calculateMaxMinChartData();

				if(m_bCheck)
					m_dUnitPrice = getUnitPrice();

				// Processing stops at the first missing close after Start.
				for (int i = Start; i < nDataCount; i++) {
					gBasic = pUnitData[i];
					if (gBasic.m_arrData[3] == -1E20)
						break;

					dCurVal = gBasic.m_arrData[3];

					if(i == Start) {
						dPreVal = dCurVal;
						continue;
					}

					boolean bCurUp = false;
					if (dCurVal > dPreVal) {
						bCurUp = true;
					} else if (dCurVal < dPreVal) {
						bCurUp = false;
					} else
						continue;


					// A reversal smaller than the threshold is ignored without updating dPreVal.
					// For example, with max 110, min 90 and fraction 0.02 the threshold is 0.4:
					// closes 100, 101, 102, 101.8, 101 give [100,102], skip 101.8, then open
					// [102,101].
					if (bStart && bUp != bCurUp) {
						dDiff = Math.abs(dPreVal - dCurVal);
						if (dDiff >= m_dUnitPrice)
							bTurn = true;
						else
							continue ;
					}

					bStart = true;
					if (bTurn) {
						// A new segment starts where the last one ended, not at the previous
						// close, so the line stays connected.
						if (pCalculateData.size() > 0)
							dPreVal = pCalculateData.get(pCalculateData.size() - 1).m_arrData[1];
						pCalculateData.add(addBarData(pUnitData[i].m_strDate, pUnitData[i].m_strTime, dPreVal, dCurVal));
						bTurn = false;
					} else {
						// same direction: extend the last line if the new close goes beyond it
						if(bCurUp){
							// Extending replaces the last segment, keeping its start and taking
							// the new end and this bar's date and time.
							if (dCurVal > pCalculateData.get(pCalculateData.size() - 1).m_arrData[1]) {
								UnitData unit = pCalculateData.get(pCalculateData.size() - 1);
								pCalculateData.remove(pCalculateData.size() - 1);
								pCalculateData.add(addBarData(pUnitData[i].m_strDate, pUnitData[i].m_strTime, unit.m_arrData[0], dCurVal));
							}
						}else{
							if (dCurVal < pCalculateData.get(pCalculateData.size() - 1).m_arrData[1]) {
								UnitData unit = pCalculateData.get(pCalculateData.size() - 1);
								pCalculateData.remove(pCalculateData.size() - 1);
								pCalculateData.add(addBarData(pUnitData[i].m_strDate, pUnitData[i].m_strTime, unit.m_arrData[0], dCurVal));
							}
						}
					}
					bUp = bCurUp;
					dPreVal = dCurVal;
				}
				m_pData.setUnitData(pCalculateData.toArray(new UnitData[] {}));
				// The visible range is switched from source bars to segment count.
				mListener.onSetBaseSIndexwithEIndexwithCount(0, pCalculateData.size(), pCalculateData.size());
			}
		}
	}
	private double getUnitPrice(){
		// For example, range 20 times 0.02 gives 0.4.
		return (m_dMax - m_dMin) * m_changeUnitPoint;
	}

	/**
	 * Scans the source bars' high (index 1) and low (index 2), not the segments. Only lows are
	 * filtered for the -1E20 gap marker, since a gap high never beats the initial maximum.
	 */
	private void calculateMaxMinChartData() {

		UnitData[] arrData =  m_pChartData.getChartDataFormat().getUnitData();

		m_dMax = -1E20;
		m_dMin = 1E20;

		for(int i=0; i<arrData.length; i++) {
			m_dMax = Math.max(m_dMax, arrData[i].m_arrData[1]);
			if (arrData[i].m_arrData[2] != -1E20)
				m_dMin = Math.min(m_dMin, arrData[i].m_arrData[2]);
		}
	}

	/**
	 * Each segment end (column 1) becomes a point at its column's mid x. The path draws a
	 * horizontal line to each x and then a vertical line to the next end.
	 */
	public void drawChart(Canvas canvas) {
		if (!m_bVisible || m_pData.getMultiRawData() == null) return;
		int	nDataCount = m_pData.getMultiRawData().length;
		if (nDataCount == 0) return;
		int nStart = getStartPosition(m_pData);
		// Nothing is drawn when the start position is past the visible end.
		if (nStart >= Math.min(m_iBaseEIndex, nDataCount)) return;

		ChartPoint[] arrPoints = new ChartPoint[Math.min(m_iBaseEIndex, nDataCount) - nStart];
		for (int i = 0; i < arrPoints.length; i++) arrPoints[i] = new ChartPoint(-1E20, -1E20);

		for (int i = 0; i < arrPoints.length; i++) {
			arrPoints[i].x = getMidPosX(nStart + i);
			arrPoints[i].y = getConvertPosition(m_pData.getMultiRawData()[nStart + i][1]);
		}



		//color setting
		float fStrokeWidth = m_paint.getStrokeWidth();
		Paint.Style style = m_paint.getStyle();
		int nColor = m_paint.getColor();

		int[] nColorArr = new int[]{
				ChartGFunction.colorFromString(m_arrIndicatorColor.get(0)),
				ChartGFunction.colorFromString(m_arrIndicatorColor.get(1))
		};
		setDashOption();
		Path pPath = new Path();

		// The path begins at the left edge of the area, at the first end's level.
		double  dCurrentPrice = arrPoints[0].y;
		double dCurrentX = m_pRect.left;
		pPath.moveTo((float) dCurrentX, (float) dCurrentPrice);
		m_paint.setStyle(Paint.Style.STROKE);
		m_paint.setStrokeWidth(((Number) m_pNode.getAttribute("indicator_line_width")).floatValue());

		for(int i=0; i<arrPoints.length; i++){
			pPath.lineTo((float)arrPoints[i].x, (float)arrPoints[i].y);

			// Equal neighbours need no vertical line, so the path keeps growing and is flushed
			// later.
			if(i == arrPoints.length-1 || arrPoints[i].y == arrPoints[i+1].y)
				continue;

			// The first vertical line takes color 1 if its next y is larger, otherwise color 0.
			if(i == 0) {
				if(arrPoints[i].y < arrPoints[i+1].y)
					m_paint.setColor(nColorArr[1]);
				else
					m_paint.setColor(nColorArr[0]);
				pPath.lineTo((float)arrPoints[i].x, (float)arrPoints[i+1].y);
				canvas.drawPath(pPath, m_paint);
				pPath.reset();
				pPath.moveTo((float)arrPoints[i].x, (float)arrPoints[i+1].y);
				continue;
			}

			// dExPoint is the previous level, which a move must cross to change color.
			double	dExPoint = arrPoints[i-1].y;

			if(dExPoint == -1E20)
				continue;

			// The next y is smaller. If it also passes dExPoint, the part up to dExPoint keeps the
			// old color and the rest uses color 0.
			if(arrPoints[i].y > arrPoints[i+1].y)			{
				if(arrPoints[i+1].y < dExPoint) {
					pPath.lineTo((float) arrPoints[i].x, (float) dExPoint);
					canvas.drawPath(pPath, m_paint);

					m_paint.setColor(nColorArr[0]);
					pPath.reset();
					pPath.moveTo((float) arrPoints[i].x, (float) dExPoint);
					pPath.lineTo((float) arrPoints[i].x, (float) arrPoints[i + 1].y);
					canvas.drawPath(pPath, m_paint);
					pPath.reset();
					pPath.moveTo((float) arrPoints[i].x, (float) arrPoints[i + 1].y);
				}else{
					pPath.lineTo((float)arrPoints[i].x, (float)arrPoints[i+1].y);
					canvas.drawPath(pPath, m_paint);
					pPath.reset();
					pPath.moveTo((float)arrPoints[i].x, (float)arrPoints[i+1].y);
				}
			}else{
				// Mirror case: a larger y past dExPoint switches to color 1 at that level.
				if(arrPoints[i+1].y > dExPoint) {
					pPath.lineTo((float) arrPoints[i].x, (float) dExPoint);
					canvas.drawPath(pPath, m_paint);

					m_paint.setColor(nColorArr[1]);
					pPath.reset();
					pPath.moveTo((float) arrPoints[i].x, (float) dExPoint);
					pPath.lineTo((float) arrPoints[i].x, (float) arrPoints[i + 1].y);
					canvas.drawPath(pPath, m_paint);
					pPath.reset();
					pPath.moveTo((float) arrPoints[i].x, (float) arrPoints[i + 1].y);
				}else{
					pPath.lineTo((float)arrPoints[i].x, (float)arrPoints[i+1].y);
					canvas.drawPath(pPath, m_paint);
					pPath.reset();
					pPath.moveTo((float)arrPoints[i].x, (float)arrPoints[i+1].y);
				}
			}
		}
		// Draws whatever is still pending, including the last horizontal line.
		canvas.drawPath(pPath, m_paint);
		//return color setting
		m_paint.setStrokeWidth(fStrokeWidth);
		m_paint.setColor(nColor);
		m_paint.setStyle(style);
		//color setting end;
		restoreDashOption();
	}

	@Override
	protected void setIndicatorIndex() {
		// Called from the constructor, so the parameter overrides the 0.02 default before any
		// calculate().
		m_changeUnitPoint = m_arrIndicatorIndex.get(0).doubleValue();
		m_bAbstractTick = false;
		addDataFormat();
	}

	public int getIndicatorID() {
		return 140;
	}

	@Override
	public void calculateMaxMin() {
		super.calculateMaxMin();
		double	dHigh, dLow;
		// Widens the base range with both values of each row. A one-value row pairs with 0, and
		// rows where either value is -1E20 are skipped.
		for (int i = m_nMaxMinSIndex; i < m_nMaxMinEIndex; i++) {
			dHigh = Math.max(m_pData.getMultiRawData()[i][0], m_pData.getMultiRawData()[i].length == 1 ? 0 : m_pData.getMultiRawData()[i][1]);
			dLow = Math.min(m_pData.getMultiRawData()[i][0], m_pData.getMultiRawData()[i].length == 1 ? 0 : m_pData.getMultiRawData()[i][1]);
			if(dHigh != -1E20 && dLow != -1E20){
				m_dMax = Math.max(m_dMax, dHigh);
				m_dMin = Math.min(m_dMin, dLow);
			}
		}
	}

	/**
	 * Stores {start, end} with the date and time of the bar that set the end.
	 */
	private UnitData addBarData(String strDate, String strTime, double dStart, double dEnd) {
		UnitData unitData = new UnitData();

		double[] arrData = {dStart, dEnd};
		unitData.m_arrData = arrData;
		unitData.m_strDate = strDate;
		unitData.m_strTime = strTime;
		return unitData;
	}
}
