package app.indicator3;

import android.graphics.Paint;


import java.util.ArrayList;

import chart.indicator.LineIndicator;
import chart.store.ChartNode;
import app.chart.SeriesParameter;
import app.chart.UnitData;
import chart.store.ChartSettings;
import chart.constants.IndicatorCodes;

/**
 * Negative Volume Index
 *
 */
public class CumulativeReturnIndicator extends LineIndicator {

	public CumulativeReturnIndicator(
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
		
		if(pUnitData == null || pUnitData.length == 0){
			return;
		}
		
		double[] arrData = new double[pUnitData.length];
		
		// 초기값 설정
		arrData[0] = 100;

		// The index starts at 100 and only moves on units where field 4 falls below the previous
		// unit's. Otherwise the previous value carries over.
		for(int i=1; i<arrData.length; i++) {
			// 데이터를 가공
			if(pUnitData[i].values[4] >= pUnitData[i-1].values[4])
				arrData[i] = arrData[i-1];
			else {
				// Inputs are rounded to six decimals before the percentage change is added.
				double tmpNVI = Double.parseDouble(String.format(java.util.Locale.US, "%.6f", arrData[i-1]));
				double tmpCurrentClose = Double.parseDouble(String.format(java.util.Locale.US, "%.6f", pUnitData[i].values[3]));
				double tmpPrevClose = Double.parseDouble(String.format(java.util.Locale.US, "%.6f", pUnitData[i-1].values[3]));

				// E.g. NVI 100 with the close going from 10 to 9.5 gives 100 + (-0.5 / 10 × 100) =
				// 95.
				arrData[i] = tmpNVI + (((tmpCurrentClose - tmpPrevClose) / tmpPrevClose) * 100);
			}
		}

		//Raw 데이터 셋팅
		indicatorData.setSingleColumn(arrData);
	}
	
	/**
	 * 지표 데이터의 Format을 설정한다.
	 */
	public void initPaint(){
		String strName = dataTexts.get(0);
		ArrayList<SeriesParameter> titleArray = new ArrayList<SeriesParameter>();
		SeriesParameter dataTitleFormat = new SeriesParameter();
		dataTitleFormat.name = strName;
		titleArray.add(dataTitleFormat);
		indicatorData.setParameters(titleArray);
	}

	/**
	 * 지표에 따라서 다른 값으로 Override해야 함.
	 */
	public int getTypeId() {
		return IndicatorCodes.NVI_CODE;
	}
	
	/**
	  * 지표의 Index를 설정한다.
	  */
	public void readParams() {
		initPaint();
	}

}
