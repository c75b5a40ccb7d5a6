/*
 * Turns closing prices into swing segments on a box grid and draws them as a step line.
 * calculate() finds the range of the chart's highs and lows and sets a box size of 2% of it. It
 * then walks the closes with a rising/falling state machine, and each reversal that passes the
 * change threshold closes the current segment as a two-value bar (start, end) dated at the
 * reversing bar. Those bars replace the indicator data, the listener is told the new index range,
 * and drawChart() and calculateMaxMin() read them back.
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

public class IndicatorSwing extends IndicatorBase {
	/**
	 * Box size, set by calculate and shown by getLabel.
	 */
	private double m_dUnitPrice;
	/**
	 * While true, calculate recomputes the box size from the current range.
	 */
	private boolean m_bCheck = true;
	/**
	 * Multiplier on the box size that gives the reversal threshold.
	 */
	private double m_nChangePoint = 1.0f;
	private final int INC = 1;
	private final int EMPTY = 0;
	private final int DEC= -1;
	/**
	 * Holds the extreme close reached before each reversal; it is cleared at the start of each
	 * calculate.
	 */
	private ArrayList<Double> m_arrData = new ArrayList<Double>();
	
	public IndicatorSwing(AxChartNode pNode, Paint paint, int nDataIndex, int arrIndex) {
		super(pNode, paint,nDataIndex,arrIndex);
		// 지표 타이틀 설정.
		strDataTitle = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard,
				new String[] { String.valueOf(getIndicatorID() - getIndicatorID() % 10), "DataText" });

		strLabelText = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard,
				new String[] { String.valueOf(getIndicatorID() - getIndicatorID() % 10), "LabelText" });
		m_isPrice = true;

		setIndicatorIndex();
	}
	
	private double getUnitPrice() {
		// Example: max 150 and min 100 give a box size of 1.0.
		return (m_dMax - m_dMin) * 0.02;
	}

	// 조회된 가격 데이터에서 최대값과 최소값 구하기.
	private void calculateMaxMinChartData() {
		UnitData[] arrData = m_pChartData.getChartDataFormat().getUnitData();

		// 가격차트 최대/최소 초기 설정
		m_dMax = -1.0e20;
		// Sentinel start values, so any real high or low replaces them; index 1 is read as the
		// high and index 2 as the low. This overwrites m_dMax and m_dMin, which calculate then
		// lowers further.
		m_dMin = 1.0e20;

		// 가격차트 값의 최대/최소.
		for (int i = 0; i < arrData.length; i++) {
			m_dMax = Math.max(m_dMax, arrData[i].m_arrData[1]);
			m_dMin = Math.min(m_dMin, arrData[i].m_arrData[2]);
		}
	}


	@Override
	protected void addDataFormat() {
		ArrayList<AxChartDataTitleFormat> titleArray = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat dataTitleFormat = null;

		dataTitleFormat = new AxChartDataTitleFormat();
		dataTitleFormat.label = strDataTitle.get(0);
		titleArray.add(dataTitleFormat);

		dataTitleFormat = new AxChartDataTitleFormat();
		dataTitleFormat.label = strDataTitle.get(1);
		titleArray.add(dataTitleFormat);

		m_pData.setTitle(titleArray);
	}

	@Override
	public void calculate() {
		m_arrData.clear();
		// Clears the data first, so any early return leaves no stale segments.
		m_pData.setUnitData(null);
		// 계산된 데이터가 없으면 return.
		UnitData[] pUnitData = m_pChartData.getChartDataFormat().getUnitData();
		if (pUnitData != null) {
			// 데이타 개수 추출.
			int nDataCount = pUnitData.length;
			if (nDataCount > 0) {

				// 종가를 추출하고 첫 유효값 위치를 구한다.
				int Start = -1;
				double[] pPnF = new double[nDataCount];
				for (int ii = 0; ii < nDataCount; ii++) {
					UnitData gBasic = pUnitData[ii];
					pPnF[ii] = gBasic.m_arrData[3];
					// -1.0e20 marks a missing close, and Start is the first bar without it.
					if (gBasic.m_arrData[3] != -1.0e20
							&& Start < 0) {
						Start = ii;
					}
				}

				// Needs at least one bar after Start to compare against.
				if (Start > nDataCount - 2)
					return;

				calculateMaxMinChartData();

				// 최대/최소가 같을 경우.
				if (m_dMax - m_dMin < 0.01) {
					return;
				}

				// 단위 가격 계산.
				if (m_bCheck) {
					m_dUnitPrice = getUnitPrice();
				}

				// 0원일 경우.
				if (m_dUnitPrice == 0.0f) {
					return;
				}

				final double JWPrice = m_dUnitPrice * m_nChangePoint;

				// 박스 계산시 하한가를 구함
				m_dMin -= JWPrice;

				// 전환 가격이 범위보다 큰 경우.
				if (m_dUnitPrice <= 0 || (m_dMax - m_dMin) <= (JWPrice))
					return;

				// 계산된 데이터가 들어갈 모델.
				ArrayList<UnitData> pCalculateData = new ArrayList<UnitData>();

				// PreVal is the last extreme close, dCurrentValue is where the open segment
				// starts, and Pivot is the grid level the segment currently reaches.
				double PreVal = pPnF[Start];
				double Pivot = PreVal;
				int CurState = EMPTY;
				double dCurrentValue = pPnF[Start];

				double CurVal;
				UnitData pData;
				for (int ii = Start + 1; ii < nDataCount; ii++) {
					// 하나의 데이터 형식.
					pData = pUnitData[ii];

					// 현재 데이타 값.
					CurVal = pPnF[ii];

					int mok;
					int mod;
					int nForward = getState(PreVal,CurVal);
					switch (nForward) {
					case INC:
						switch (CurState) {
						case EMPTY:
						case INC:
							if (CurVal <= PreVal) {
								continue;
							}
							// Rounds the rise up to whole boxes above the segment start. The
							// remainder is cast to int, so only a remainder of at least 1 rounds
							// up. Example: start 100, close 105 and box 2 give mok 2, remainder 1
							// and Pivot 106.
							mok = (int) ((CurVal - dCurrentValue) / m_dUnitPrice);
							mod = (int) ((CurVal - dCurrentValue)%m_dUnitPrice);
							if(mod != 0){
								Pivot = dCurrentValue + m_dUnitPrice * (mok + 1);
							}else{
								Pivot = dCurrentValue + m_dUnitPrice * mok;
							}
							
							PreVal = CurVal;
							CurState = INC;
							break;
						case DEC:
							// A rise of at least the threshold from the last low ends the falling
							// segment: it is emitted from its start to Pivot, the next segment
							// starts one box above the old Pivot, and Pivot moves up from there.
							if ((CurVal - PreVal) >= JWPrice) {

								pCalculateData.add(addBarData(pUnitData[ii].m_strDate, pUnitData[ii].m_strTime,
										dCurrentValue, Pivot));

								m_arrData.add(PreVal);

								dCurrentValue = Pivot + m_dUnitPrice;
																		
								mok = (int) ((CurVal - Pivot) / m_dUnitPrice);
								mod = (int) ((CurVal - Pivot)%m_dUnitPrice);
								if(mod != 0){
									Pivot = Pivot + m_dUnitPrice * (mok + 1);
								}else{
									Pivot = Pivot + m_dUnitPrice * mok;
								}

								PreVal = CurVal;
								CurState = INC;
							}
							break;
						default:
							break;
						}
						break;
					case DEC:
						switch (CurState) {
						case EMPTY:
						case DEC:
							if (CurVal >= PreVal)
								continue;
							mok = (int) ((dCurrentValue - CurVal) / m_dUnitPrice);
							// Falling pivots always go one box past the whole boxes covered,
							// unlike the rising case. Example: start 100, close 97 and box 2 give
							// mok 1 and Pivot 96.
							Pivot = dCurrentValue - m_dUnitPrice * (mok + 1);
							PreVal = CurVal;
							CurState = DEC;
							break;
						case INC:
							// Mirrors the rising reversal: a drop of at least the threshold from
							// the last high emits the rising segment and starts the next one a box
							// below the old Pivot.
							if ((PreVal - CurVal) >= JWPrice) {

								pCalculateData.add(addBarData(pUnitData[ii].m_strDate, pUnitData[ii].m_strTime,
										dCurrentValue, Pivot));

								dCurrentValue = Pivot - m_dUnitPrice;
								m_arrData.add(PreVal);

								mok = (int) ((Pivot - CurVal) / m_dUnitPrice);
								Pivot = Pivot - m_dUnitPrice * (mok + 1);
								PreVal = CurVal;
								CurState = DEC;
							}
							break;
						default:
							break;
						}
						break;
					default:
						break;

					}
				}
				// The segment still open at the last bar is not emitted.
				m_pData.setUnitData(pCalculateData.toArray(new UnitData[pCalculateData.size()]));
				mListener.onSetBaseSIndexwithEIndexwithCount(0, pCalculateData.size(), pCalculateData.size());
			}
		}
	}

	private int getState(double p, double c) {
		// Returns DEC when p > c, INC when p < c and EMPTY on equality; in calculate, EMPTY leaves
		// all state unchanged.
		return p > c ? DEC : p < c ? INC : EMPTY;
	}

	@Override
	public void drawChart(Canvas canvas) {
		super.drawChart(canvas);
		if(!m_bVisible){
			return;
		}
		// 계산 데이터 가져오기.
		if(m_pData.getMultiRawData() == null){
			return;
		}

		// 데이터 개수 추출.
		int nDataCount = m_pData.getMultiRawData().length;
		if (nDataCount == 0) {
			return;
		}

		// 시작 위치 값.
		int ii = getStartPosition(m_pData);
		if (ii >= Math.min(m_iBaseEIndex, nDataCount)) {
			return;
		}

		ChartPoint[] arrPoints = new ChartPoint[Math.min(m_iBaseEIndex, nDataCount) - ii];

		for(int i = 0; i < arrPoints.length; i++){
			arrPoints[i] = new ChartPoint(-1.0e20, -1.0e20);
		}
		
		for (int i = 0; i < arrPoints.length; i++) {
			arrPoints[i].x = getMidPosX(ii + i);
			// Each point uses a segment's mid x and its end value (index 1) as y.
			arrPoints[i].y = getConvertPosition(m_pData.getMultiRawData()[ii + i][1]);
		}
		
		// Stroke width, style and color are saved here and restored after drawing, because m_paint
		// is shared.
		float fStrokeWidth = m_paint.getStrokeWidth();
		Paint.Style style = m_paint.getStyle();
		int nColor = m_paint.getColor();
		
		setDashOption();
		m_paint.setStyle(Paint.Style.STROKE);
		// The node must have a numeric indicator_line_width attribute; a missing one throws
		// NullPointerException on unboxing.
		m_paint.setStrokeWidth(((Number)m_pNode.getAttribute("indicator_line_width")).floatValue());
		m_paint.setColor(ChartGFunction.colorFromString(m_arrIndicatorColor.get(0)));
		
		Path pPath = new Path();
		
		double dCurrentPrice = arrPoints[0].y;
		double dCurrentX = m_pRect.left;
		// The line starts at the plot's left edge, at the first point's level.
		pPath.moveTo((float)dCurrentX, (float)dCurrentPrice);
		
		for(int i = 0; i < arrPoints.length - 1; i++){
			// Each pass runs level to point i's x, then steps vertically to the next point's
			// level, so the final point adds only that vertical step.
			pPath.lineTo((float)arrPoints[i].x, (float)arrPoints[i].y);
			pPath.lineTo((float)arrPoints[i].x, (float)arrPoints[i+1].y);
		}
		
		canvas.save();
		// Clipping keeps the left-edge start and any off-screen points inside the plot rectangle.
		canvas.clipRect(m_pRect.convertRect());
		canvas.drawPath(pPath, m_paint);
		canvas.restore();
		
		// 다 사용한 후.
		m_paint.setStrokeWidth(fStrokeWidth);
		m_paint.setColor(nColor);
		m_paint.setStyle(style);
		restoreDashOption();
	}

	@Override
	public void calculateMaxMin() {
		super.calculateMaxMin();

		// 여기서는 최대치와 최소치만 따진다.
		double[][] arrData = m_pData.getMultiRawData();
		int nDataCount = m_pData.getDataCount();

		// Scans every segment rather than the max/min window, widening the range by each segment's
		// start and end.
		for (int i = 0; i < nDataCount; i++) {
			double dMax = Math.max(arrData[i][0], arrData[i][1]);
			double dMin = Math.min(arrData[i][0], arrData[i][1]);

			m_dMax = Math.max(m_dMax, dMax);
			m_dMin = Math.min(m_dMin, dMin);
		}
		
	}

	@Override
	public String getLabel() {
		String strPrice = String.format(getFormat(), m_dUnitPrice);
		// Produces the first label, the multiplier with two decimals, the second label, then the
		// box size in getFormat()'s format.
		String strLabel = String.format("%s %.2f, %s : %s", strLabelText.get(0) , m_nChangePoint , strLabelText.get(1), strPrice);
		return strLabel;
	}

	@Override
	protected void setIndicatorIndex() {
		m_bAbstractTick = false;
		addDataFormat();
	}

	@Override
	public int getIndicatorID() {
		return 130;
	}

	/**
	 * Packs a segment as its start and end values, with the given bar's date and time.
	 */
	private UnitData addBarData(String strDate, String strTime, double dStart, double dEnd) {
		UnitData unitData = new UnitData();
		
		double[] dData = { dStart, dEnd };
		unitData.m_arrData = dData;

		unitData.m_strDate = strDate;
		unitData.m_strTime = strTime;

		return unitData;
	}

}
