package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

/**
 * Money Flow Index
 *
 */
public class IndicatorMFI extends IndicatorLine {
	int m_nPeriod;

	public IndicatorMFI(
			AxChartNode indicatorNode, Paint paint, int nDataIndex, int arrIndex) {
		super(indicatorNode, paint, nDataIndex, arrIndex);
		strDataTitle = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf((getIndicatorID() - getIndicatorID() % 10)), "DataText"});
		m_isJisuType = true;
		setIndicatorIndex();
	}

	/**
	 * 설정된 Parameter를 가지고 데이터를 가공한다.
	 */
	public void calculate() {
		UnitData[] pUnitData =  m_pChartData.getChartDataFormat().getUnitData();
		
		m_pData.setUnitData(null);
		
		if(pUnitData == null || pUnitData.length == 0 || m_nPeriod == 0) {
			return;
		}
		
		double dMoneyRatio;
		
		// Average of fields 1, 2 and 3 of each unit, e.g. (12 + 10 + 11) / 3 = 11.
		double[] arrdTipicalData = new double[pUnitData.length];

		// 계산 데이터 설정 (고가, 저가, 종가의 평균)
		for(int i=0; i<arrdTipicalData.length; i++) {
			arrdTipicalData[i] = ((pUnitData[i].m_arrData[1] + 
								  pUnitData[i].m_arrData[2]   +
								  pUnitData[i].m_arrData[3]) / 3);
		}

		// 원금 흐름을 계산할 중간 작업 수행
		double[] arrdRawMoneyFlow = new double[pUnitData.length];
		for(int i=0; i<arrdTipicalData.length; i++) {
			// Typical price times field 4 of the same unit.
			arrdRawMoneyFlow[i] = arrdTipicalData[i] * pUnitData[i].m_arrData[4];
		}

		double[] arrdMoneyFlow = new double[pUnitData.length];

		 // 데이터 초기화
		for(int i=0; i<arrdMoneyFlow.length; i++) {
			// Entries before index m_nPeriod keep this -1E20 marker, because each window compares
			// every bar with the one before it.
			arrdMoneyFlow[i] = -1E20;
		}

		// 원금 흐름을 계산
		for(int i=m_nPeriod; i<arrdMoneyFlow.length; i++) {
			// 상승 원금 흐름,하락 원금 흐름을 계산하는 막대들을 기준으로 반복 수행
			double pmf = 0.0;
			double nmf = 0.0;
			
			// With j up to m_nPeriod - 1 and i at least m_nPeriod, i - j - 1 is never negative.
			// Bars whose typical price is unchanged count toward neither sum.
			for(int j=0; j<m_nPeriod; j++) {
				if (arrdTipicalData[i - j] > arrdTipicalData[i - j - 1]) {
					pmf += arrdRawMoneyFlow[i - j];
				}
				else if (arrdTipicalData[i - j] < arrdTipicalData[i - j - 1]) {
					nmf += arrdRawMoneyFlow[i - j];
				}
			}
			dMoneyRatio = pmf / nmf;
			
			// When there is only positive flow the result is 100; with no flow at all it is 0.
			if (nmf == 0 || (1 + dMoneyRatio) == 0) { //divide 0 확인
				arrdMoneyFlow[i] = (nmf == 0 && pmf > 0) ? 100.0 : 0.0;
			}
			else {
				// E.g. pmf 300 and nmf 100 give a ratio of 3, and 100 - 100 / 4 = 75.
				arrdMoneyFlow[i] = 100 - (100 / (1 + dMoneyRatio));
			}
		}
		// Raw 데이터 셋팅
		m_pData.setRawData(arrdMoneyFlow);
	}

	/**
	 * 지표 데이터의 Format을 설정한다.
	 */
	protected void addDataFormat() {
		ArrayList<AxChartDataTitleFormat> titleArray = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat dataTitleFormat = new AxChartDataTitleFormat();
		dataTitleFormat.label = new StringBuilder(String.valueOf(strDataTitle.get(0)))
								.append("[")
								.append(m_nPeriod)
								.append("]")
								.toString();
		titleArray.add(dataTitleFormat);

		m_pData.setTitle(titleArray);
	}

	/**
	 * 지표에 따라서 다른 값으로 Override해야 함.
	 */
	public int getIndicatorID() {
		return 6210;
	}

	/**
	  * 지표의 Index를 설정한다.
	  */
	protected void setIndicatorIndex() {
		m_nPeriod = ((Integer)m_arrIndicatorIndex.get(0));
		addDataFormat();
	}
	
}
