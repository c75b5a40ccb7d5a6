/*
 * Draws the upper or lower Bollinger band. It takes the moving average already computed by a given
 * IndicatorBollingerBand and shifts each point by the constant times the standard deviation of
 * series 3 over the same period. m_bUp selects the side, the ID (3101 or 3102) and the title.
 * Because calculate reads the middle band's current data, the middle band must be calculated first
 * for the result to match the present chart data.
 */
package com.quarinex.axis.chartsolution.chart.indicator.overray;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.AxIndicatorData;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.Calculator;

import java.util.ArrayList;

public class IndicatorBollingerBandLimit extends IndicatorLine {
	/**
	 * The constant is held as a float, so the setting is narrowed on load.
	 */
	private float				m_fConstant;
	private int 				m_nPeriod;

	private boolean				m_bUp;
	private IndicatorBollingerBand m_pIndicator;

	public IndicatorBollingerBandLimit(final AxChartNode pIndicatorSet, final Paint pPaint, final int nDefaultIndex, final int nIndex, final IndicatorBollingerBand pIndicator, final boolean isUp) {
		super(pIndicatorSet, pPaint, nDefaultIndex, nIndex);

		// m_bUp is still false here, so getIndicatorID returns 3102. Rounding down to tens gives
		// 3100 on either side, the middle band's text group. "BollingerLimit" needs two strings.
		this.strDataTitle  = (ArrayList<String>)AxChartText.getInstance().getChildNode(this.strInfoBoard, new String[]{String.valueOf(this.getIndicatorID() - this.getIndicatorID() %10), "DataText", "BollingerLimit"});
		this.m_bUp         = isUp;
		this.m_pIndicator  = pIndicator;
		this.m_isPrice     = true;

		// Runs after m_bUp is set, because addDataFormat picks the title by side.
		this.setIndicatorIndex();
	}

	@Override
	public void calculate() {
		UnitData[] unitData = this.m_pChartData.getChartDataFormat().getUnitData();

		// Clearing first means every early return below leaves no unit data.
		this.m_pData.setUnitData(null);

		if(unitData == null || unitData.length == 0 || this.m_nPeriod == 0)
			return;

		// This depends on the middle band's calculate having stored its average.
		AxIndicatorData indicatorData = this.m_pIndicator.getIndicatorData();
		if(indicatorData == null)
			return;

		double data[] = indicatorData.getRawDataAtIndex(0);
		if(data == null)
			return;

		// -1E20 marks a missing value
		double result[] = new double[data.length];
		// The result has the length of the middle band's series. Points start as -1E20 so gaps in
		// the average stay gaps.
		for(int i = 0; i < result.length; i++)
			result[i] = -1E20;

		double xdata[] = this.m_pChartData.getChartDataFormat().getRawData(3);
		// dev is read at the same index as data, so the two series are expected to align point for
		// point.
		double dev[] = Calculator.StandardDeviation(xdata, this.m_nPeriod);

		if(this.m_bUp) {
			// For example, an average of 100, a deviation of 2.5 and a constant of 2 give 105 on
			// the upper side and 95 on the lower.
			for(int i = 0; i < result.length; i++) {
				if(data[i] != -1E20)
					result[i] = data[i] + (this.m_fConstant * dev[i]);
			}
		} else {
			for(int i = 0; i < result.length; i++) {
				if(data[i] != -1E20)
					result[i] = data[i] - (this.m_fConstant * dev[i]);
			}
		}

		this.m_pData.setRawData(result);
	}

	@Override
	protected void addDataFormat() {
		ArrayList<AxChartDataTitleFormat> 	arrTitle;
		AxChartDataTitleFormat		 		dataTitle;
		String 								strTitle;

		strTitle = this.m_bUp ? this.strDataTitle.get(0) : this.strDataTitle.get(1);

		arrTitle = new ArrayList<AxChartDataTitleFormat>();

		dataTitle = new AxChartDataTitleFormat();
		dataTitle.label = strTitle;
		arrTitle.add(dataTitle);
		this.m_pData.setTitle(arrTitle);
	}

	@Override
	public int getIndicatorID() {
		// Both IDs round down to 3100, which ties this line's text to the middle band.
		return this.m_bUp ? 3101 : 3102;
	}

	@Override
	protected void setIndicatorIndex() {
		this.m_nPeriod    = this.m_arrIndicatorIndex.get(0).intValue();
		this.m_fConstant  = this.m_arrIndicatorIndex.get(1).floatValue();

		this.addDataFormat();
	}
}
