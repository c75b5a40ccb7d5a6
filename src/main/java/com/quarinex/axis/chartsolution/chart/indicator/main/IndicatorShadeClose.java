/*
 * Draws the fourth value of each source unit as a smoothed line, with a shaded area between the
 * line and a baseline price. calculate copies that value, with its date and time, into
 * single-value units. calculateMaxMin widens the range over the visible ones, skipping the
 * sentinel, and resets the baseline. drawChart then sets the baseline just under the minimum and
 * builds a stroke and a fill from one path. Two vertical gradients split their colors at the
 * baseline's pixel, which is why the color list is padded to six entries.
 */
package com.quarinex.axis.chartsolution.chart.indicator.main;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.IndicatorPropertyData;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorBase;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.ChartGFunction;

import java.util.ArrayList;

/**
 * 종가차트
 */
public class IndicatorShadeClose extends IndicatorBase {
	/**
	 * Baseline price; the large negative sentinel means unset, and drawChart replaces it.
	 */
	private double m_dStandardPrice;

	public IndicatorShadeClose(AxChartNode node, Paint paint, int nDataIndex, int arrIndex) {
		super(node, paint, nDataIndex, arrIndex);
		m_dStandardPrice = -100000000000000000000.0D; // 기준값

		// The ID minus its last digit selects the text group, so 40 stays 40; setIndicatorIndex
		// reads the first title through addDataFormat, so this must come first.
		strDataTitle = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[] { String.valueOf(this.getIndicatorID() - this.getIndicatorID() % 10), "DataText" });
		m_bVisible = true;
		setIndicatorIndex();
	}

	@Override
	protected void addDataFormat() {
		ArrayList<AxChartDataTitleFormat> titleArray = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat dataTitleFormat = new AxChartDataTitleFormat();
		dataTitleFormat.label = strDataTitle.get(0);
		titleArray.add(dataTitleFormat);

		m_pData.setTitle(titleArray);
	}

	@Override
	public String getLabel() {
		String strLabel = (String) m_pNode.getAttribute("indicator_label");
		// The literal text "null" is treated like a missing or empty label, and the code name is
		// shown instead.
		if (strLabel == null || strLabel.equals("null") || strLabel.length() == 0) {
			strLabel = m_pChartData.getCodeName();
		}

		return strLabel;
	}

	@Override
	protected void setIndicatorIndex() {
		addDataFormat();
	}

	@Override
	public void calculateMaxMin() {
		super.calculateMaxMin();

		double[][] arrData = m_pData.getMultiRawData();
		double dValue = 0;
		// Only the visible range counts, with the end index excluded, and entries equal to the
		// sentinel are skipped so they do not pull the minimum down.
		for (int i = m_nMaxMinSIndex; i < m_nMaxMinEIndex; i++) {
			dValue = arrData[i][0];
			if (dValue != -100000000000000000000.0D) {
				m_dMax = Math.max(m_dMax, dValue);
				m_dMin = Math.min(m_dMin, dValue);
			}
		}
		// Resetting the baseline makes the next drawChart place it under the new minimum instead
		// of keeping a stale one.
		m_dStandardPrice = -100000000000000000000.0D;
	}

	@Override
	public void calculate() {
		UnitData[] pUnitData = m_pChartData.getChartDataFormat().getUnitData();
		// Cleared first so that each early return leaves no data from an earlier calculation.
		m_pData.setUnitData(null); /** 데이터 초기화*/
		if (pUnitData == null) {
			return;
		}

		int nDataCount = pUnitData.length;
		if (nDataCount == 0) {
			return;
		}

		UnitData[] pAddUnitData = new UnitData[nDataCount];

		for (int i = 0; i < nDataCount; i++) {
			pAddUnitData[i] = new UnitData(pUnitData[i].m_arrData[3]);
			pAddUnitData[i].m_strDate = pUnitData[i].m_strDate;
			pAddUnitData[i].m_strTime = pUnitData[i].m_strTime;
		}
		m_pData.setUnitData(pAddUnitData);
	}

	@Override
	public void drawChart(Canvas canvas) {
		super.drawChart(canvas);
		if (m_bVisible) {
			double[][] arrCalculateData = m_pData.getMultiRawData();
			if (arrCalculateData == null || arrCalculateData.length < 1) {
				return;
			}
			ChartRect rectGraph = m_pRect;

			int startPos = getStartPosition(m_pData);
			int nDataCount = m_pData.getDataCount();

			if (nDataCount == 0) {
				return;
			}

			// Point count is min(end index, count) minus start; a count of zero or less means start
			// lies at or past the visible end.
			if (Math.min(m_iBaseEIndex, nDataCount) - startPos <= 0) {
				return;
			}

			// Example: an end index of 50, 40 units and a start of 30 give 10 points, for
			// positions 30 to 39.
			ChartPoint[] arrPoints = new ChartPoint[Math.min(m_iBaseEIndex, nDataCount) - startPos];
			int i = 0;
			for (i = 0; i < arrPoints.length; i++) {
				arrPoints[i] = new ChartPoint(-100000000000000000000.0D, -100000000000000000000.0D);
			}

			// 선 데이터 포인트
			for (i = 0; i < arrPoints.length; i++) {
				arrPoints[i].x = getMidPosX(startPos + i);
				arrPoints[i].y = getConvertPosition(arrCalculateData[startPos + i][0]);
			}

			double dStandardPricePosition = 0;
			LinearGradient gradientUp;
	        LinearGradient gradientUp2; 
			m_paint.setStyle(Paint.Style.FILL);

			// One below the minimum puts the baseline under every value, so the checks below clamp
			// its pixel to the bottom edge unless all values are equal.
			if (m_dStandardPrice == -100000000000000000000.0D) // 최소값으로 설정이 되지 않았다면...
				m_dStandardPrice = m_dMin - 1.;

			dStandardPricePosition = getConvertPosition(m_dStandardPrice);
			if (m_dStandardPrice > m_dMax)
				dStandardPricePosition = rectGraph.top;
			else if (m_dStandardPrice < m_dMin)
				dStandardPricePosition = rectGraph.bottom;

			// With a flat range the baseline pixel is chosen by comparison alone: the top when the
			// value lies above it, the bottom when below, and the middle when equal.
			if (m_dMax == m_dMin) {
				if (m_dMax < m_dStandardPrice)
					dStandardPricePosition = rectGraph.bottom;
				else if (m_dMax > m_dStandardPrice)
					dStandardPricePosition = rectGraph.top;
				else
					dStandardPricePosition = rectGraph.bottom - rectGraph.height / 2. - 1;
			}

			int nSize = Math.min(m_iBaseEIndex, nDataCount) - startPos;

			// The two middle stops share one position, which gives a hard switch at the baseline;
			// for example, a top of 100, a height of 200 and a baseline at pixel 250 put it at
			// 0.75.
			float[] location = new float[] { 0.0f, (float) ((dStandardPricePosition - rectGraph.top) / rectGraph.height), (float) ((dStandardPricePosition - rectGraph.top) / rectGraph.height), 1.0f };
			// The fill gradient uses color entries 1 then 2 above the baseline and 5 then 4 below
			// it.
			gradientUp = new LinearGradient((float) (rectGraph.right), (float) (rectGraph.top), (float) (rectGraph.right), (float) (rectGraph.bottom),
					 new int[] { ChartGFunction.colorFromString(m_arrIndicatorColor.get(1)), ChartGFunction.colorFromString(m_arrIndicatorColor.get(2)),ChartGFunction.colorFromString(m_arrIndicatorColor.get(5)),ChartGFunction.colorFromString(m_arrIndicatorColor.get(4)) }, location, Shader.TileMode.CLAMP);

			// The stroke gradient uses entry 0 above the baseline and entry 3 below it, each
			// constant.
			gradientUp2 = new LinearGradient((float) (rectGraph.right), (float) (rectGraph.top), (float) (rectGraph.right), (float) (rectGraph.bottom), 
					 new int[] { ChartGFunction.colorFromString(m_arrIndicatorColor.get(0)), ChartGFunction.colorFromString(m_arrIndicatorColor.get(0)),ChartGFunction.colorFromString(m_arrIndicatorColor.get(3)),ChartGFunction.colorFromString(m_arrIndicatorColor.get(3)) }, location, Shader.TileMode.CLAMP);

			if (m_dMax == m_dMin) // 차트를 하나의 색으로 그려야 한다
			{
				// A flat series is drawn as a level line across the middle of the graph rect.
				m_pPath.moveTo((float) (rectGraph.left), (float) (rectGraph.bottom - rectGraph.height / 2.));
				m_pPath.quadTo((float) (rectGraph.left), (float) (rectGraph.bottom - rectGraph.height / 2.), (float) (rectGraph.right), (float) (rectGraph.bottom - rectGraph.height / 2.));

				if (m_dMax > m_dStandardPrice) {
					m_paint.setColor(ChartGFunction.colorFromString(m_arrIndicatorColor.get(0)));
					m_paint.setShader(gradientUp);
				} else if (m_dMax < m_dStandardPrice) {
					m_paint.setColor(ChartGFunction.colorFromString(m_arrIndicatorColor.get(3)));
					m_paint.setShader(gradientUp);
				} else {
					// When the value equals the baseline, the actual points are stroked instead of
					// filled, and style, width and path are restored before returning.
					Paint.Style style = m_paint.getStyle();

					m_paint.setPathEffect(null);
					m_pPath.reset();

					m_paint.setStyle(style);
					float fWidth = m_paint.getStrokeWidth();
					m_paint.setStrokeWidth(2);

					m_pPath.moveTo((float) (arrPoints[0].x), (float) (arrPoints[0].y));
					for (int j = 1; j < nSize; j++) {
						m_pPath.quadTo((float) (arrPoints[j - 1].x), (float) (arrPoints[j - 1].y), (float) (arrPoints[j].x), (float) (arrPoints[j].y));
					}
					// With one visible point the path would have no length, so a one-pixel segment
					// is added.
					if (m_iBaseEIndex - startPos == 1) {
						m_pPath.quadTo((float) (arrPoints[0].x), (float) (arrPoints[0].y), (float) (arrPoints[0].x) + 1, (float) (arrPoints[0].y));
					}
					m_paint.setShader(gradientUp2);
					m_paint.setStyle(Paint.Style.STROKE);
					canvas.drawPath(m_pPath, m_paint);

					m_paint.setShader(null);
					m_paint.setStyle(style);
					m_paint.setStrokeWidth(fWidth);
					m_pPath.reset();
					return;
				}
				canvas.drawPath(m_pPath, m_paint);

				// The path so far is one line; extending it down to the baseline and back to the
				// left edge closes an area that the second draw fills.
				m_pPath.quadTo((float) (rectGraph.right), (float) (rectGraph.bottom - rectGraph.height / 2.), (float) (rectGraph.right), (float) (dStandardPricePosition));
				m_pPath.quadTo((float) (rectGraph.right), (float) (dStandardPricePosition), (float) (rectGraph.left), (float) (dStandardPricePosition));
				canvas.drawPath(m_pPath, m_paint);
				m_paint.setShader(null);
				m_pPath.reset();
			} else {
				setDashOption();
				// Each quadTo uses the previous point as its control, so consecutive points are
				// joined by plain segments.
				m_pPath.moveTo((float) (arrPoints[0].x), (float) (arrPoints[0].y));
				for (int j = 1; j < nSize; j++) {
					m_pPath.quadTo((float) (arrPoints[j - 1].x), (float) (arrPoints[j - 1].y), (float) (arrPoints[j].x), (float) (arrPoints[j].y));
				}
				
				if (m_iBaseEIndex - startPos == 1) {
					m_pPath.quadTo((float) (arrPoints[0].x), (float) (arrPoints[0].y), (float) (arrPoints[0].x) + 1, (float) (arrPoints[0].y));
				}
				float fWidth = m_paint.getStrokeWidth();
				// The stroke width comes from the node's line width attribute, and the previous
				// width is restored after the stroke.
				m_paint.setStrokeWidth(((Number)m_pNode.getAttribute("indicator_line_width")).floatValue()); 
				m_paint.setShader(gradientUp2);
				m_paint.setStyle(Paint.Style.STROKE);
				canvas.drawPath(m_pPath, m_paint);
				
				m_paint.setStrokeWidth(fWidth);
				m_paint.setShader(gradientUp);
				m_paint.setStyle(Paint.Style.FILL);
				if (m_iBaseEIndex - startPos == 1) { 
					// 데이터가 한개만 나타나고 있는 경우 그리기 동작이 실행되지 않는다.
					// 예외 처리를 하여 그리기를 실행한다.
					m_pPath.quadTo((float) (arrPoints[0].x) + 1, (float) (arrPoints[0].y), (float) (arrPoints[0].x) + 1, (float) (dStandardPricePosition));
					m_pPath.quadTo((float) (arrPoints[0].x) + 1, (float) (dStandardPricePosition), (float) (arrPoints[0].x), (float) (dStandardPricePosition));
				}else{
					// Closes the fill from the last point down to the baseline, across to the
					// first point's x, and back up to the first point.
					m_pPath.quadTo((float) (arrPoints[arrPoints.length - 1].x), (float) (arrPoints[arrPoints.length - 1].y), (float) (arrPoints[arrPoints.length - 1].x),
							(float) (dStandardPricePosition));
					m_pPath.quadTo((float) (arrPoints[arrPoints.length - 1].x), (float) (dStandardPricePosition), (float) (arrPoints[0].x), (float) (dStandardPricePosition));
					m_pPath.quadTo((float) (arrPoints[0].x), (float) (dStandardPricePosition), (float) (arrPoints[0].x), (float) (arrPoints[0].y));
				}
				
				
				canvas.drawPath(m_pPath, m_paint);
				
				m_paint.setShader(null);
				m_pPath.reset();

			}
		}
	}

	@Override
	public void setIndicatorPropertyData(IndicatorPropertyData data) {
		super.setIndicatorPropertyData(data);
		int nCount = this.m_arrIndicatorColor.size();
		// Pads the color list to six entries so drawChart can read indices 0 to 5.
		if (6 > nCount) {
			int nGap = 6 - nCount;
			for (int i = 0; i < nGap; i++) {
				this.m_arrIndicatorColor.add("");
			}
		}
	}

	public void setIndicatorColor() {
		super.setIndicatorColor();
		int nCount = this.m_arrIndicatorColor.size();
		// Applies the same padding after the inherited color setup.
		if (6 > nCount) {
			int nGap = 6 - nCount;
			for (int i = 0; i < nGap; i++) {
				this.m_arrIndicatorColor.add("");
			}
		}
	};

	@Override
	public int getIndicatorID() {
		return 40;
	}

}
