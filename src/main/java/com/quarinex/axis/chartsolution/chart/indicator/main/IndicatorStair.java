/*
 * Draws a stair-step line through closing prices, coloring each step with one of four direction
 * codes computed per bar. Construction loads the data titles, registers four title formats and
 * builds the color table. calculate() swaps in the chart's current bars and rebuilds the table,
 * and drawChart() reads that table by bar index, so the table must be rebuilt whenever the bars
 * change. No table is built and nothing is drawn when the realtime period is 366.
 */
package com.quarinex.axis.chartsolution.chart.indicator.main;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorBase;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.ChartGFunction;

import java.util.ArrayList;

public class IndicatorStair extends IndicatorBase {
	/**
	 * One direction code per bar, from 0 to 3, used as an index into m_arrIndicatorColor: 0 and 1
	 * for bars whose index-3 value exceeds index 0, and 2 and 3 for the reverse. It stays null
	 * until bar data exists.
	 */
	private int[]	m_arrColorTable;
	
	public IndicatorStair(AxChartNode pNode, Paint paint, int nDataIndex, int arrIndex) {
		super(pNode, paint, nDataIndex, arrIndex);
		
		// 지표 타이틀 설정.
		strDataTitle = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[] {
				String.valueOf(getIndicatorID() - getIndicatorID() % 10), "DataText" });
		m_arrColorTable = null;
		m_isPrice = true;
		
		// Must run after strDataTitle is loaded, because addDataFormat reads its first four
		// entries.
		setIndicatorIndex();
	}

	@Override
	protected void addDataFormat() {
		ArrayList<AxChartDataTitleFormat> titleArray = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat dataTitleFormat = null;
		
		dataTitleFormat = new AxChartDataTitleFormat();
		// strDataTitle needs at least four entries, or get() throws IndexOutOfBoundsException.
		dataTitleFormat.label = strDataTitle.get(0);
		titleArray.add(dataTitleFormat);
		
		dataTitleFormat = new AxChartDataTitleFormat();
		dataTitleFormat.label = strDataTitle.get(1);
		titleArray.add(dataTitleFormat);
		
		dataTitleFormat = new AxChartDataTitleFormat();
		dataTitleFormat.label = strDataTitle.get(2);
		titleArray.add(dataTitleFormat);
		
		dataTitleFormat = new AxChartDataTitleFormat();
		dataTitleFormat.label = strDataTitle.get(3);
		titleArray.add(dataTitleFormat);
		
		m_pData.setTitle(titleArray);
	}

	@Override
	protected void setIndicatorIndex() {
		m_bAbstractTick = false;
		addDataFormat();
		setColorTable();
	}

	private void setColorTable() {
		// 색상 테이블 초기화.
		m_arrColorTable = null;
		// Leaves the table null when there is no bar data or the realtime period is 366. drawChart
		// returns early in both cases, so it never indexes the null table.
		if(m_pData.getMultiRawData() == null || m_pChartData.getRealtimePeriod() == 366)
			return;
		
		// 상승/하락 옵션.
		int nStairOption = 0;
		// The option packs two settings: for 12, the ones digit 2 is the flat-candle rule, and the
		// remaining 10 selects comparing the open instead of the close with the previous close.
		if (m_pNode.getAttribute("indicator_option") != null) {
			nStairOption = ((Number) m_pNode.getAttribute("indicator_option")).intValue();
		}

		// 캔들 보합 옵션 추출.(1의자리)
		int nCandleOption = nStairOption % 10;

		// 상승 하락 옵션.(10의자리)
		nStairOption = nStairOption - nCandleOption;

		// 색상 테이블 생성.
		m_arrColorTable = new int[m_pData.getDataCount()];

		// 어제 기본값 설정.
		int nDirection = 0; // 어제 방향 구하기.
		double[] pUnitData = m_pData.getMultiRawData()[0];
		// Seeds a previous direction for the flat-candle fallback. The loop also starts at index
		// 0, with the previous close equal to bar 0's own close, so it recomputes entry 0.
		if (pUnitData[0] < pUnitData[3]) { // 양봉
			nDirection = 0;
		} else if (pUnitData[0] > pUnitData[3]) { // 음봉
			nDirection = 3;
		}

		double dYesterdayClose = pUnitData[3];
		m_arrColorTable[0] = nDirection;
		for (int ii = 0; ii < m_pData.getDataCount(); ii++) {
			pUnitData = m_pData.getMultiRawData()[ii];

			double dTodayClose = pUnitData[3];
			double dTodayOpen = pUnitData[0];

			// Rising bar: the code is 1 when the chosen price (the open under option 10, otherwise
			// the close) is at or below the previous close, and 0 otherwise. Example under option
			// 10: open 100, close 105 and previous close 102 give 1.
			if (dTodayOpen < dTodayClose) {
				// 양봉
				if (nStairOption == 10) { // 시가기준
					if (dTodayOpen <= dYesterdayClose) { // 전일종가 이하
						nDirection = 1;
					} else { // 전일종가 초과
						nDirection = 0;
					}
				} else { // 종가기준
					if (dTodayClose <= dYesterdayClose) { // 전일종가 이하
						nDirection = 1;
					} else { // 전일종가 초과
						nDirection = 0;
					}
				}
			} else if (dTodayOpen > dTodayClose) {
				// 음봉
				if (nStairOption == 10) { // 시가기준
					// Falling bar: the code is 2 when the chosen price is at or above the previous
					// close, and 3 otherwise.
					if (dTodayOpen >= dYesterdayClose) { // 전일종가 이상
						nDirection = 2;
					} else { // 전일종가 미만
						nDirection = 3;
					}
				} else { // 종가기준
					if (dTodayClose >= dYesterdayClose) { // 전일종가 이상
						nDirection = 2;
					} else { // 전일종가 미만
						nDirection = 3;
					}
				}
			} else {
				// 보합캔들 있고 전 방향 구하고 시가 종가 같을 때 방향 환경설정에 따라 다르다.
				switch (nCandleOption) {
				// 보합상승 설정.
				case 1:
					nDirection = 0;
					break;
				// 보합하락 설정.
				case 2:
					nDirection = 3;
					break;
				// 보합이전방향 설정.
				default:
					// 서로 비교.
					double dTargetPrice = 0.0f;
					// Flat bar with no fixed rule: compares the chosen price with the previous
					// close. On a tie it keeps the falling side (3) if the previous code was 2 or
					// 3, and 0 otherwise.
					if (nStairOption == 10)
						dTargetPrice = dTodayOpen;
					else
						dTargetPrice = dTodayClose;

					// 전일 대비 구하기 보합 캔들시 방향 구하기.
					if (dTargetPrice > dYesterdayClose) {
						nDirection = 0; // 상승
					} else if (dTargetPrice < dYesterdayClose) {
						nDirection = 3; // 하락
					} else {
						// 전일과 종가.
						if (nDirection >= 2) {
							// 음봉 값. -> 이전 값보다 클때.
							nDirection = 3;
						} else {
							// 양봉 값. -> 이전 값보다 작거나 같을 때.
							nDirection = 0;
						}
					}
					break;
				}
				
			}
			m_arrColorTable[ii] = nDirection;
			// The next bar compares against this bar's close, whatever code this bar got.
			dYesterdayClose = dTodayClose;
		}
	}
	
	@Override
	public void calculate() {
		UnitData[] pUnitData = m_pChartData.getChartDataFormat().getUnitData();
		m_pData.setUnitData(null);
		if(pUnitData != null){
			m_pData.setUnitData(pUnitData);
			// With no chart bars, the data stays null and the old table is left as it was.
			setColorTable();
		}
	}
	
	@Override
	public int getIndicatorID() {
		return 70;
	}

	@Override
	public void drawChart(Canvas canvas) {
		if(m_pChartData.getRealtimePeriod() == 366) { // 실시간일 경우
			return;
		}
		
		// 계산 데이터 가져오기.
		double[][] arrCalculateData = m_pData.getMultiRawData();
		if (arrCalculateData == null) {
			return;
		}

		// 데이터 개수 추출.
		int nDataCount = m_pData.getDataCount();
		if (nDataCount == 0) {
			return;
		}

		// 시작 위치 값.
		int ii = getStartPosition(m_pData);
		// Stops when the first visible index is at or past the last drawable bound,
		// min(m_iBaseEIndex, count).
		if (ii >= Math.min(m_iBaseEIndex, nDataCount)) {
			return;
		}

		// 선 그래프.
		m_paint.setStrokeWidth(1f);
		// Antialiasing is off while the steps are drawn and is set back to true at the end, not to
		// its earlier value.
		m_paint.setAntiAlias(false);
		
		// 처음 캔들 선
		int colorIndex = m_arrColorTable[ii];
		m_paint.setColor(ChartGFunction.colorFromString(m_arrIndicatorColor.get(colorIndex)));
		m_paint.setStyle(Paint.Style.STROKE);
		
		// The first step is only a horizontal tread at the first bar's close, from its mid x to
		// the next bar's mid x.
		double dCurrentClose = getConvertPosition(arrCalculateData[ii][3]);
		double dCurrentXPos = getMidPosX(ii);
		m_pPath.moveTo((float) dCurrentXPos, (float) dCurrentClose);
		dCurrentXPos = getMidPosX(ii + 1);
		m_pPath.lineTo((float) dCurrentXPos, (float) dCurrentClose);
		
		// 처음에는 Line만 그리기 위함.
		canvas.drawPath(m_pPath, m_paint);
		m_pPath.reset();
		
		// 그래프 시작.
		for (int i = 0; i < Math.min(m_iBaseEIndex, nDataCount) - ii - 1; i++) {
			// 현재 종가 그리기.
			double dClose = getConvertPosition(arrCalculateData[ii + i][3]);

			// 다음 데이터의 X 위치.
			double dXPos = getMidPosX(ii + i + 1);

			// 색상 변경.
			colorIndex = m_arrColorTable[ii + i];
			m_paint.setColor(ChartGFunction.colorFromString(m_arrIndicatorColor.get(colorIndex)));
			m_paint.setStyle(Paint.Style.STROKE);
			
			// Each pass draws a riser at the current x, from the previous close to bar ii+i's
			// close, then a tread to the next bar's mid x, in that bar's color. Example with start
			// 0 and three bars: the tread at close 0 spans mid 0 to mid 1; pass 0 adds no length;
			// pass 1 rises at mid 1 to close 1 and runs to mid 2; the final riser at mid 2 goes to
			// close 2.
			m_pPath.moveTo((float) dCurrentXPos, (float) dCurrentClose);
			m_pPath.lineTo((float) dCurrentXPos, (float) dClose);
			m_pPath.lineTo((float) dXPos, (float) dClose);
			
			// 계산이 완료된 후에 그린다.
			canvas.drawPath(m_pPath, m_paint);
			
			dCurrentClose = dClose;
			dCurrentXPos = dXPos;
			
			// The shared path is reset after each draw so earlier segments are not redrawn in the
			// next color.
			m_pPath.reset();
		}
		
		m_pPath.reset();
		
		// 마지막 캔들 선
		colorIndex = m_arrColorTable[Math.min(m_iBaseEIndex, nDataCount) + ii - ii - 1];
		m_paint.setColor(ChartGFunction.colorFromString(m_arrIndicatorColor.get(colorIndex)));
		m_paint.setStyle(Paint.Style.STROKE);
		
		m_pPath.moveTo((float) dCurrentXPos, (float) dCurrentClose);
		dCurrentClose = getConvertPosition(arrCalculateData[Math.min(m_iBaseEIndex, nDataCount) + ii - ii - 1][3]);
		m_pPath.lineTo((float) dCurrentXPos, (float) dCurrentClose);
		
		// 마지막 수직선 그리기.
		canvas.drawPath(m_pPath, m_paint);
		m_pPath.reset();
		
		m_paint.setAntiAlias(true);
	}
	
	@Override
	public void calculateMaxMin() {
		super.calculateMaxMin();
		
		// 여기서는 최대치와 최소치만 따진다.
		double[][] pUnitData = m_pData.getMultiRawData();
		// Only bars in the max/min window count, with index 1 taken as the top and index 2 as the
		// bottom.
		for (int ii = m_nMaxMinSIndex; ii < m_nMaxMinEIndex; ii++) {
			double dHigh = pUnitData[ii][1];
			double dLow = pUnitData[ii][2];

			m_dMax = Math.max(m_dMax, dHigh);
			m_dMin = Math.min(m_dMin, dLow);
		}
	}
	
	@Override
	public String getLabel() {
		Object objLabel = m_pNode.getAttribute("indicator_label");
		String strLabel = objLabel == null ? null : String.valueOf(objLabel);
		// Falls back to the chart's code name when the label attribute is missing or empty.
		if(strLabel == null || strLabel.equals(null) || strLabel.length() == 0){
			strLabel = m_pChartData.getCodeName();
		}
		return strLabel;
	}

}
