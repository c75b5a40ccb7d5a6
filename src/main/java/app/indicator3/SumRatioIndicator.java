package app.indicator3;

import android.graphics.Paint;


import java.util.ArrayList;

import app.chart.display.SeriesMath;
import chart.indicator.LineIndicator;
import chart.store.ChartNode;
import app.chart.SeriesParameter;
import app.chart.UnitData;
import chart.store.ChartSettings;
import chart.constants.IndicatorCodes;

/**
 * Mass Index
 * 1.계산 : [A] = 고가 - 저가
 *		   [B] = [A]의 9일 지수 이평
 *		   [C] = [B]의 9일 지수 이평
 *		   [D] = [B] / [C]의 지표기간 이동 합
 *
 */
public class SumRatioIndicator extends LineIndicator {
	private int m_nPeriod;

	public SumRatioIndicator(
			ChartNode indicatorNode, Paint paint, int nDataIndex, int arrIndex) {
		super(indicatorNode, paint, nDataIndex, arrIndex);
		dataTexts = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(boardTexts, new String[]{String.valueOf((getTypeId() - getTypeId() % 10)), "DataText"});
		jisuType = true;
		readParams();
	}

	/**
	 * 설정된 Parameter를 가지고 데이터를 가공한다.
	 */
	public void resetState() {
		UnitData[] pUnitData =  dataSet.getSeries().getUnits();
		
		indicatorData.loadFromUnits(null);
		
		if(pUnitData == null || pUnitData.length == 0 || m_nPeriod == 0) {
			return;
		}
		
		double dSum;

		// arrData에 1번과 2번 필드를 뺀 결과를 넣어줌
		double[] arrData = new double[pUnitData.length];
		for(int i=0; i<arrData.length; i++) {
			// Field 1 minus field 2, the [A] range in the class comment.
			arrData[i] = pUnitData[i].values[1] - pUnitData[i].values[2];
		}

		// [B] = [A]의 9일 지수 이평 계산
		// [C] = [B]의 9일 지수 이평 계산

		double[] arrdEMA1 = SeriesMath.exponentialMovingAverage(arrData, 9);
		if (arrdEMA1 == null) {
			return;
		}
		// The second average runs over the first, as [C] over [B]. Both periods are fixed at 9 and
		// do not depend on m_nPeriod.
		double[] arrdEMA2 = SeriesMath.exponentialMovingAverage(arrdEMA1, 9);
		if (arrdEMA2 == null) {
			return;
		}

		// [B] / [C] 계산
		double[] arrRatio = new double[arrData.length];

		for(int i=0; i<arrRatio.length; i++) {
			// A missing value in either average leaves the ratio missing.
			if(arrdEMA1[i] == -1E20 || arrdEMA2[i] == -1E20) {
				arrRatio[i] = -1E20;
			}
			else{
				arrRatio[i] = arrdEMA1[i] / arrdEMA2[i];
			}
		}
		
		double[] darrData = new double[pUnitData.length];

		// [D] = [B] / [C]의 지표기간 이동 합 계산
		for(int i = 0; i < darrData.length; i++) {
			if(arrRatio[i] == -1E20) {
				darrData[i] = -1E20;
				continue;
			}
			dSum = 0;
			// Sums the m_nPeriod ratios ending at i. E.g. with m_nPeriod 3 and ratios 1.0, 1.1 and
			// 0.9, the value is 3.0.
			for(int j = i; j > i - m_nPeriod; j--) {
				// One missing ratio in the window makes the whole sum missing rather than a
				// partial sum.
				if (arrRatio[j] == -1E20) {
					// 계산할 데이터가 기간보다 작은 경우 해당 날짜의 데이터는 무조건 '데이터 없음' 처리
					dSum = -1E20;
					break;
				}

				dSum += arrRatio[j];
			}
			
			// NaN or infinite sums, as from a zero in [C], are stored as 0. The -1E20 marker is
			// finite and is kept.
			if(Double.isNaN(dSum)){
				dSum = 0;
			}
			else if(Double.isInfinite(dSum)){
				dSum = 0;
			}
			
			darrData[i] = dSum;
		}
		
		indicatorData.setSingleColumn(darrData);
	}
	
	/**
	 * 지표 데이터의 Format을 설정한다.
	 */
	public void initPaint() {
		ArrayList<SeriesParameter> titleArray = new ArrayList<SeriesParameter>();
		SeriesParameter dataTitleFormat = new SeriesParameter();
		dataTitleFormat.name = new StringBuilder(String.valueOf(dataTexts.get(0)))
									.append("[")
									.append(m_nPeriod)
									.append("]")
									.toString();
		titleArray.add(dataTitleFormat);

		indicatorData.setParameters(titleArray);
	}

	/**
	 * 지표에 따라서 다른 값으로 Override해야 함.
	 */
	public int getTypeId() {
		return IndicatorCodes.MASS_INDEX_CODE;
	}

	/**
	  * 지표의 Index를 설정한다.
	  */
	public void readParams() {
		m_nPeriod = params.get(0).intValue();
		initPaint();
	}

}
