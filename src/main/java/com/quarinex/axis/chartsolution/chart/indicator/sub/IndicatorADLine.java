package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

public class IndicatorADLine extends IndicatorLine {
	/**
	 *
	 * 	지표를 생성하기 위한 생성자
	 *
	 * 	@param pNode	지표 태그를 가진 Node 객체
	 * 	@param pPaint 	그리기 함수를 지원하는 Paint 객체
	 * 	@param nIndex 	현재의 인덱스
	 * 	@param arrIndex	인덱스를 요구하는 지표일 경우의 index 정보
	 */
	public IndicatorADLine(AxChartNode pNode, Paint pPaint, int nIndex, int arrIndex) {
		super(pNode, pPaint, nIndex, arrIndex);
		
		String[] strArr = new String[2];

		strArr[0] = String.valueOf(getIndicatorID() - (getIndicatorID() % 10));
		strArr[1] = "DataText";
		

		strDataTitle = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, strArr);
		m_isJisuType = true;
		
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
		double[] dResult;
		UnitData pUnit;
		double dLow, dHigh, dClose, dVolume, dADLine, dData;
		int i, nSize;

		m_pData.setUnitData(null);

		if(pUnitData == null) {
			return;
		}

		nSize = pUnitData.length;

		if(nSize == 0) {
			return;
		}

		// 계산 부분
		dResult = new double[nSize];

		for(i = 0; i < dResult.length; i++) {
			dResult[i] = -1e20;
		}

		dADLine = 0;

		// Each slot is the previous total plus this bar's value, so the line has no -1e20 gaps.
		for(i = 0; i < nSize; i++) {
			pUnit = m_pChartData.getChartDataFormat().getUnitData()[i];

			dLow = pUnit.m_arrData[2];
			dHigh = pUnit.m_arrData[1];
			dClose = pUnit.m_arrData[3];
			dVolume = pUnit.m_arrData[4];
			// This is the close's position within the range times volume: low 10, high 14, close
			// 13 and volume 100 give (3 - 1) / 4 * 100 = 50.
			dData = ((dClose - dLow) - (dHigh - dClose)) / (dHigh - dLow) * dVolume;

			// With a zero range the division above gives NaN or infinity in double arithmetic, so
			// the bar contributes 0 instead.
			if(dHigh == dLow) {
				dData = 0;
			}

			dResult[i] = dADLine + dData;
			dADLine = dResult[i];
		}

		// 계산한 값을 지표데이터 포맷에 적용
		m_pData.setRawData(dResult);
	}

	/**
	 *
	 * 	지표 이름을 추가하는 함수
	 *
	 */
	@Override
	protected void addDataFormat() {
		String 								strLabel;
		ArrayList<AxChartDataTitleFormat> 			titleArray;
		AxChartDataTitleFormat 					titleFormat;

		strLabel = strDataTitle.get(0);

		titleArray = new ArrayList<AxChartDataTitleFormat>();
		titleFormat = new AxChartDataTitleFormat();
		
		titleFormat.label = strLabel;

		titleArray.add(titleFormat);

		m_pData.setTitle(titleArray);
	}

	/**
	 *
	 * 	지표툴에서 지표의 변수값을 가지고 와서 대입하는 함수
	 *
	 */
	@Override
	protected void setIndicatorIndex() {
		addDataFormat();
	}

	/**
	 *
	 * 	지표 인덱스의 고유번호를 반환하는 함수
	 *
	 */
	@Override
	public int getIndicatorID() {
		return 4090;
	}
}
