package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

/**
 * Computes one side of a bull/bear ratio. The variant is chosen by m_nIndex, taken from arrIndex,
 * which also selects the period and the title.
 */
public class IndicatorABRatio extends IndicatorLine {
	int m_nPeriod;
	int m_nIndex;
	// BearPower, BullPower 구하고자 할 때 둘 다 필요하지만, 비율이 원하는 정보이므로... 두 인스턴스가 계산하게 만든다...
	/**
	 *
	 * 	지표를 생성하기 위한 생성자
	 *
	 * 	@param pNode	지표 태그를 가진 Node 객체
	 * 	@param pPaint 	그리기 함수를 지원하는 Paint 객체
	 * 	@param nIndex 	현재의 인덱스
	 * 	@param arrIndex	인덱스를 요구하는 지표일 경우의 index 정보
	 */
	public IndicatorABRatio(AxChartNode pNode, Paint pPaint, int nIndex, int arrIndex) {
		super(pNode, pPaint, nIndex, arrIndex);

		String[] strArr = new String[2];

		// Dropping the last digit gives the text key: IDs 5121 and 5122 both map to 5120, so both
		// variants share one title list.
		strArr[0] = String.valueOf(getIndicatorID() - (getIndicatorID() % 10));
		strArr[1] = "DataText";

		strDataTitle = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, strArr);
		// Must be set before setIndicatorIndex, which reads the period at this position and picks
		// the title by it.
		m_nIndex = arrIndex;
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
		double[] bear, bull;
		int i, j, nSize;
		double dBear, dBull;

		m_pData.setUnitData(null);

		if(pUnitData == null) {
			return;
		}

		nSize = pUnitData.length;

		if(nSize == 0 || m_nPeriod < 1) {
			return;
		}

		// 계산 부분
		bear = new double[nSize];
		bull = new double[nSize];
		
		// 값이 없는 구간은 -1e20으로 표시한다.
		for(i=0; i<bear.length; i++) {
			bear[i] = -1e20;
			bull[i] = -1e20;
		}
		if(m_nIndex == 0) {
			// Each window holds m_nPeriod bars ending at i, so the first full window ends at
			// m_nPeriod - 1. With shorter data every slot stays -1e20.
			for(i = m_nPeriod - 1; i < nSize; i++) {
				dBear = dBull = 0;
				for(j = 0; j < m_nPeriod; j++) {
					dBull += pUnitData[i - j].m_arrData[1] - pUnitData[i - j].m_arrData[0];
					dBear += pUnitData[i - j].m_arrData[0] - pUnitData[i - j].m_arrData[2];
				}
				bear[i] = dBear;
				bull[i] = dBull;
			}
		}
		else {
			// Each term also reads the previous bar's index 3, so output starts one bar later to
			// keep i - j - 1 at zero or above.
			for(i = m_nPeriod; i < nSize; i++) {
				dBear = dBull = 0;
				for(j = 0; j < m_nPeriod; j++) {
					dBull += pUnitData[i - j].m_arrData[1] - pUnitData[i - j - 1].m_arrData[3];
					dBear += pUnitData[i - j - 1].m_arrData[3] - pUnitData[i - j].m_arrData[2];
				}
				bear[i] = dBear;
				bull[i] = dBull;
			}
		}
		
		double[] arrData = new double[nSize];

		for(i = 0; i < arrData.length; i++) {
            if(bull[i] == -1e20 || bear[i] == -1e20) {
            	arrData[i] = -1e20;
            }
            else {
            	// The ratio is a percentage, e.g. bull 30 and bear 20 give 150. A zero bear sum
            	// yields 0 instead of dividing.
            	if(bear[i] != 0) {
                	arrData[i] = (bull[i] / bear[i]) * 100.0;
                }
                else {
                	arrData[i] = 0.0;
                }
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

		if(m_nIndex != 0) {
			strName = strDataTitle.get(1) + "[" + m_nPeriod + "]";
		}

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
		return m_nIndex + 5121;
	}

	/**
	 *
	 * 	지표툴에서 지표의 변수값을 가지고 와서 대입하는 함수
	 *
	 */
	@Override
	protected void setIndicatorIndex() {
		m_nPeriod = m_arrIndicatorIndex.get(m_nIndex);

		addDataFormat();
	}
}
