package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartData;
import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.Calculator;

import java.util.ArrayList;

public class IndicatorADX extends IndicatorLine {
	int m_nPeriod;
	IndicatorDMI m_pDMI;
	IndicatorDMI m_nDMI;

	/**
	 *
	 * 	지표를 생성하기 위한 생성자
	 *
	 * 	@param pNode	지표 태그를 가진 Node 객체
	 * 	@param pPaint 	그리기 함수를 지원하는 Paint 객체
	 * 	@param nIndex 	현재의 인덱스
	 * 	@param arrIndex	인덱스를 요구하는 지표일 경우의 index 정보
	 *  @param pDMI		ADX 계산하고자 할 때 필요한 선
	 *  @param nDMI		ADX 계산하고자 할떄 필요한 음의 선
	 */
	public IndicatorADX(AxChartNode pNode, Paint pPaint, int nIndex, int arrIndex, IndicatorDMI pDMI, IndicatorDMI nDMI) {
		super(pNode, pPaint, nIndex, arrIndex);

		String[] strArr = new String[2];

		strArr[0] = String.valueOf(getIndicatorID() - (getIndicatorID() % 10));
		strArr[1] = "DataText";

		strDataTitle = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, strArr);
		m_pDMI = pDMI;
		m_nDMI = nDMI;
		setIndicatorIndex();
		m_isJisuType = true;
	}

	/**
	 * 	자신과 DMI 지표들이 가지고 있는 차트데이터를 새로운 차트 데이터로 변경한다.
	 *
	 *  @param pCandleData 현재 지표에서 계산할 Chart Data Format을 변경한다.
	 */
	@Override
	public void receiveChartData(AxChartData pCandleData) {
		// The two DMI instances receive the new data before this one, so all three read the same
		// series.
		m_pDMI.receiveChartData(pCandleData);
		m_nDMI.receiveChartData(pCandleData);
		super.receiveChartData(pCandleData);
	}

	/**
	 *
	 * 	지표를 계산하는 함수
	 *
	 */
	@Override
	public void calculate() {
		UnitData[] pUnitData = m_pChartData.getChartDataFormat().getUnitData();
		double[] arrData;
		double[] arrPDI, arrNDI, arrDX;
		int i, nSize;

		m_pData.setUnitData(null);

		if(pUnitData == null) {
			return;
		}

		nSize = pUnitData.length;

		// A period of 0 stops here. The period comes from the first indicator parameter.
		if(nSize == 0 || m_nPeriod == 0) {
			return;
		}
		// Reads series 0 of each DMI, which must already be calculated. A null series ends with no
		// raw data set.
		arrPDI = m_pDMI.getIndicatorData().getRawDataAtIndex(0);
		arrNDI = m_nDMI.getIndicatorData().getRawDataAtIndex(0);
		if(arrPDI == null || arrNDI == null) {
			return;
		}

		arrDX = new double[nSize];

		for(i = 0; i < arrDX.length; i++) {
			// Only the positive line is checked for -1e20. The negative line is taken to share its
			// gaps and to have at least nSize values.
			if(arrPDI[i] == -1e20) {
				arrDX[i] = -1e20;
			}
			else {
				// Example: positive 30 and negative 10 give |20| / 40 * 100 = 50.
				double dSum = arrPDI[i] + arrNDI[i];
				arrDX[i] = (dSum == 0.0) ? 0.0 : Math.abs(arrPDI[i] - arrNDI[i]) / dSum * 100.0;
			}
			
		}

		// The DX series is smoothed with an EMA over m_nPeriod to give the plotted line.
		arrData = Calculator.CalcEMA(arrDX, m_nPeriod);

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
		return 4050;
	}

	/**
	 *
	 * 	지표툴에서 지표의 변수값을 가지고 와서 대입하는 함수
	 *
	 */
	@Override
	protected void setIndicatorIndex() {
		m_nPeriod = m_arrIndicatorIndex.get(0);

		addDataFormat();
	}
}
