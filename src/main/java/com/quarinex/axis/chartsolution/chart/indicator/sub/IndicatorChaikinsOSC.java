/*
 * Draws the Chaikin oscillator as sticks. A running sum is built from each bar's m_arrData[1] to
 * [4]: the position of [3] within the range from [2] to [1], times [4]. Two EMAs of that running
 * sum, one per period, are taken with Calculator.CalcEMA, and their difference is the output.
 * setIndicatorIndex must run after the title strings load, because it builds the label from them.
 */
package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorStick;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.Calculator;

import java.util.ArrayList;

public class IndicatorChaikinsOSC extends IndicatorStick {
	private int m_nShortPeriod;
	private int m_nLongPeriod;

	/**
	 *
	 * 	지표를 생성하기 위한 생성자
	 *
	 * 	@param pNode	지표 태그를 가진 Node 객체
	 * 	@param pPaint 	그리기 함수를 지원하는 Paint 객체
	 * 	@param nIndex 	현재의 인덱스
	 * 	@param arrIndex	인덱스를 요구하는 지표일 경우의 index 정보
	 */
	public IndicatorChaikinsOSC(AxChartNode pNode, Paint pPaint, int nIndex, int arrIndex) {
		super(pNode, pPaint, nIndex, arrIndex);

		String[] strArr = new String[2];

		// 5140 rounds down to itself and keys the title strings.
		strArr[0] = String.valueOf(getIndicatorID() - (getIndicatorID() % 10));
		strArr[1] = "DataText";

		strDataTitle = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, strArr);

		setIndicatorIndex();
		
	}

	/**
	 *
	 * 	지표를 계산하는 함수
	 *
	 */
	@Override
	public void calculate() {
		UnitData[] pUnitData = m_pChartData.getChartDataFormat().getUnitData();
		double[] dataVolume, dataShort, dataLong, arrData;
		int i, nSize;
		double dAcc, dValue;

		m_pData.setUnitData(null);

		if(pUnitData == null) {
			return;
		}

		nSize = pUnitData.length;

		// Either period below 1 leaves the raw data unset.
		if(nSize == 0 || m_nShortPeriod < 1 || m_nLongPeriod < 1) {
			return;
		}

		dAcc = 0;
		dataVolume = new double[nSize];

		for(i = 0; i < dataVolume.length; i++) {
			double x1, x2;
			double 	low;
			double high, close;

			// 구하고자 하는 값은 accumulated
			double[] originalData = pUnitData[i].m_arrData;

			low = originalData[2];
			high = originalData[1];
			close = originalData[3];
			dValue = 0;

			// The bar value is ((close-low)-(high-close))/(high-low) times volume. For low 10,
			// high 20, close 18 and volume 100, x1 is 8-2=6 and x2 is 10, which gives 60.
			x1 = (close - low) - (high - close);
			x2 = (high - low);

			// A zero range would divide by zero, so dValue stays 0.
			if(x2 != 0.0) {
				dValue = (x1 * originalData[4]) / x2;
			}

			if(high != low) {
				dAcc += dValue;
			}
			// Every slot gets the running total, so the series has no -1e20 gaps before the EMAs.
			dataVolume[i] = dAcc;
		}

		// If either EMA returns null, the method stops and the raw data stays unset.
		dataShort = Calculator.CalcEMA(dataVolume, m_nShortPeriod);

		if(dataShort == null) {
			return;
		}

		dataLong = Calculator.CalcEMA(dataVolume, m_nLongPeriod);

		if(dataLong == null) {
			return;
		}

		arrData = new double[nSize];

		for(i = 0; i < arrData.length; i++) {
			// A bar is left empty (-1e20) unless both EMAs have a value there.
			if((dataShort[i] != -1e20)&&(dataLong[i] != -1e20)){
				arrData[i] = dataShort[i] - dataLong[i];
			}
			else
				arrData[i] = -1e20;

		}

		// 계산한 값을 지표데이터 포맷에 적용
		m_pData.setRawData(arrData);
	}

	/**
	 *
	 * 	지표 이름을 추가하는 함수
	 *
	 */
	@Override
	protected void addDataFormat() {
		ArrayList<AxChartDataTitleFormat> titleArray;
		AxChartDataTitleFormat titleFormat;

		titleArray = new ArrayList<AxChartDataTitleFormat>();
		titleFormat = new AxChartDataTitleFormat();
		
		// Gives a label such as "name[3, 10]", with the short period first.
		titleFormat.label= String.format("%s[%d, %d]", strDataTitle.get(0), m_nShortPeriod,
				m_nLongPeriod);

		titleArray.add(titleFormat);

		m_pData.setTitle(titleArray);
	}

	/**
	 *
	 * 	지표 인덱스의 고유번호를 반환하는 함수
	 *
	 */
	@Override
	public int getIndicatorID() {
		return 5140;
	}

	/**
	 *
	 * 	지표툴에서 지표의 변수값을 가지고 와서 대입하는 함수
	 *
	 */
	@Override
	protected void setIndicatorIndex() {
		// The list must hold at least two entries: short period, then long period.
		m_nShortPeriod = m_arrIndicatorIndex.get(0);
		m_nLongPeriod = m_arrIndicatorIndex.get(1);
		
		addDataFormat();
	}
}
