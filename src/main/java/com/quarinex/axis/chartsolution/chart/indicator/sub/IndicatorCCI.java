/*
 * Computes a line of the CCI type for each bar. It averages m_arrData[1], [2] and [3] into one
 * typical value per bar, smooths that series with Calculator.MoveAverage, and takes the mean
 * absolute distance of the window from that average. It then scales each bar's distance from the
 * average by 0.015 times that mean distance. The constructor reads the title strings before
 * setIndicatorIndex runs, because addDataFormat reads strDataTitle.get(0).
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

public class IndicatorCCI extends IndicatorLine {
	int m_nPeriod;
	
	/**
	 *
	 * 	지표를 생성하기 위한 생성자
	 *
	 * 	@param pNode	지표 태그를 가진 Node 객체
	 * 	@param pPaint 	그리기 함수를 지원하는 Paint 객체
	 * 	@param nIndex 	현재의 인덱스
	 * 	@param arrIndex	인덱스를 요구하는 지표일 경우의 index 정보
	 */
	public IndicatorCCI(AxChartNode pNode, Paint pPaint, int nIndex, int arrIndex) {
		super(pNode, pPaint, nIndex, arrIndex);
		
		m_isJisuType = true;
		
		String[] strArr = new String[2];

		// The key is the ID rounded down to a multiple of ten, so 4030 stays 4030.
		strArr[0] = String.valueOf(getIndicatorID() - (getIndicatorID() % 10));
		strArr[1] = "DataText";

		strDataTitle = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, strArr);

		// This reads the period and builds the title, so it must come after strDataTitle is
		// loaded.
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
		
		UnitData pUnit;
		double[] dType, dMA, d_Abs_MA, arrData;
		double dTemp;
		// Scale constant of the formula: with it, a bar whose gap from the average is 1.5 times
		// the mean deviation scores 100.
		double num1 = 0.015;
		int i, j, nSize;

		m_pData.setUnitData(null);

		if(pUnitData == null) {
			return;
		}

		nSize = pUnitData.length;

		// A period longer than the data, or below 1, leaves the raw data unset.
		if(nSize == 0 || m_nPeriod < 1 || m_nPeriod > nSize) {
			return;
		}

		// 계산 부분
		dType = new double[nSize];

		for(i = 0; i < dType.length; i++) {
			pUnit = pUnitData[i];
			dType[i] =	(pUnit.m_arrData[1] + pUnit.m_arrData[2] + pUnit.m_arrData[3]) / 3.0;
		}

		dMA = Calculator.MoveAverage(dType, m_nPeriod);

		if(dMA == null) {
			return;
		}

		d_Abs_MA = new double[nSize];

		for(i = 0; i < d_Abs_MA.length; i++) {
			d_Abs_MA[i] = -1e20;
		}

		// Each bar from period-1 on takes the mean absolute distance of its last m_nPeriod typical
		// values from dMA[i]. If period is 3, typical values are 10, 12 and 14, and dMA[2] is 12,
		// the sum is 2+0+2 and the mean is 4/3.
		for(i = m_nPeriod - 1; i < d_Abs_MA.length; i++) {
			dTemp = 0;

			for(j = 0; j < m_nPeriod; j++) {
				dTemp += Math.abs(dType[i - j] - dMA[i]);
			}

			if(dTemp != -1e20) {
				d_Abs_MA[i] = dTemp / (double)m_nPeriod;
			}
			else {
				d_Abs_MA[i] = -1e20;
			}
		}

		arrData = new double[nSize];

		for(i = 0; i < arrData.length; i++) {
			// A zero mean deviation would divide by zero, so that bar is set to 0 instead.
			if(d_Abs_MA[i] == 0) {
				arrData[i] = 0;
			}
			else if(d_Abs_MA[i] != -1e20) {
				// Continuing the example, (14-12)/(0.015*4/3) gives 100.
				arrData[i] = (dType[i] - dMA[i]) / (num1 *d_Abs_MA[i]);
			}
			else {
				// Bars before the first full window are written as 0, not -1e20.
				arrData[i] = 0;
			}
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
		String strName;
		ArrayList<AxChartDataTitleFormat> titleArray;
		AxChartDataTitleFormat titleFormat;

		strName = strDataTitle.get(0) + "[" + m_nPeriod + "]";

		titleArray = new ArrayList<AxChartDataTitleFormat>();
		titleFormat = new AxChartDataTitleFormat();
		
		titleFormat.label = strName;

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
		return 4030;
	}

	/**
	 *
	 * 	지표툴에서 지표의 변수값을 가지고 와서 대입하는 함수
	 *
	 */
	@Override
	protected void setIndicatorIndex() {
		// Only the first parameter in the list is used, as the period.
		m_nPeriod = m_arrIndicatorIndex.get(0);

		addDataFormat();
	}
}
