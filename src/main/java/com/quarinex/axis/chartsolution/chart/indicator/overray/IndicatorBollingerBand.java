/*
 * Produces the middle line of a Bollinger band on the price scale: a moving average of raw series
 * 3 over the configured period. The constructor loads label text keyed by the indicator ID rounded
 * down to tens, then reads the period and the constant from the indicator settings and builds the
 * data title. calculate stores the averaged series in this indicator's data, and
 * IndicatorBollingerBandLimit later reads it through getIndicatorData. Here the constant only
 * appears in labels; the band width is applied by the limit lines.
 */
package com.quarinex.axis.chartsolution.chart.indicator.overray;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.Calculator;

import java.util.ArrayList;

public class IndicatorBollingerBand extends IndicatorLine {
	private int 				m_nPeriod;
	private double				m_fConstant;

	public IndicatorBollingerBand(final AxChartNode pIndicatorSet, final Paint pPaint, final int nDefaultIndex, final int nIndex) {
		super(pIndicatorSet, pPaint, nDefaultIndex, nIndex);
		// The key is 3100 - 3100 % 10 = 3100, the same group the limit lines (3101, 3102) resolve
		// to. The "Bollinger" entry needs at least four strings, because addDataFormat reads
		// indexes 0 to 3.
		this.strDataTitle = (ArrayList<String>)AxChartText.getInstance().getChildNode(this.strInfoBoard, new String[]{String.valueOf(this.getIndicatorID() - this.getIndicatorID() % 10), "DataText", "Bollinger"});
		this.m_isPrice    = true;
		this.m_isJisuType = true;
		// This call must come after strDataTitle is assigned, because addDataFormat formats the
		// title from it.
		this.setIndicatorIndex();
	}

	@Override
	public void calculate() {
		UnitData arrUnitData[] = this.m_pChartData.getChartDataFormat().getUnitData();

		// Missing or empty chart data clears the unit data and returns without computing raw data.
		if(arrUnitData == null) {
			this.m_pData.setUnitData(null);
			return;
		}

		int nDataCount = (int)arrUnitData.length;
		if(nDataCount == 0) {
			this.m_pData.setUnitData(null);
			return;
		}

		// A period of 0 produces no line: the unit data is cleared and no average is computed.
		if(this.m_nPeriod == 0) {
			this.m_pData.setUnitData(null);

		} else {
			double arrData[];

			// Averages series index 3 of the chart data, the same series the limit lines take the
			// standard deviation of.
			arrData = this.m_pChartData.getChartDataFormat().getRawData(3);

			arrData = Calculator.MoveAverage(arrData, this.m_nPeriod);

			this.m_pData.setRawData(arrData);
		}
	}

	@Override
	protected void addDataFormat() {
		ArrayList<AxChartDataTitleFormat> 	arrTitle;
		AxChartDataTitleFormat		 		dataTitle;

		arrTitle = new ArrayList<AxChartDataTitleFormat>();

		dataTitle = new AxChartDataTitleFormat();
		// %.0f rounds the constant half up. With period 20 and constant 2.5, the label reads
		// "<t0>[<t1>:20, <t2>:3] <t3>".
		dataTitle.label = String.format("%s[%s:%d, %s:%.0f] %s", this.strDataTitle.get(0), this.strDataTitle.get(1), this.m_nPeriod, this.strDataTitle.get(2), this.m_fConstant, this.strDataTitle.get(3));
		arrTitle.add(dataTitle);

		this.m_pData.setTitle(arrTitle);
	}

	@Override
	public String[] getInformationBoardTitle() {
		String s[];

		// The info text is fetched again on every call and must hold at least two strings.
		this.strInfoText = (ArrayList<String>)AxChartText.getInstance().getChildNode(this.strInfoBoard, new String[]{String.valueOf(this.getIndicatorID() - this.getIndicatorID() % 10), "InforBoardText"});

		s = new String[1];
		s[0] = String.format("%s[%d, %.0f] %s", this.strInfoText.get(0), this.m_nPeriod, this.m_fConstant, this.strInfoText.get(1));
		return s;
	}

	@Override
	public int getIndicatorID() {
		return 3100;
	}

	@Override
	protected void setIndicatorIndex() {
		// Index 0 holds the period and index 1 the constant; floatValue narrows the constant
		// before it widens into the double field.
		this.m_nPeriod 		= this.m_arrIndicatorIndex.get(0).intValue();
		this.m_fConstant 	= this.m_arrIndicatorIndex.get(1).floatValue();

		this.addDataFormat();
	}
}
