/*
 * Builds one of the two DeMark-style projection lines from the previous bar's open, high, low and
 * close. For each bar from the second on, it takes half of a weighted sum of the previous bar's
 * prices and subtracts that bar's low (upper line) or its high (lower line). m_bUp selects the
 * side, the ID (2401 or 2402) and the title. No period is read from the settings.
 */
package com.quarinex.axis.chartsolution.chart.indicator.overray;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

public class IndicatorDemark extends IndicatorLine {
	private boolean m_bUp;

	public IndicatorDemark(final AxChartNode pIndicatorSet, final Paint pPaint, final int nDefaultIndex, final int nIndex, final boolean isUp) {
		super(pIndicatorSet, pPaint, nDefaultIndex, nIndex);

		// m_bUp is still false here, so the ID is 2402 and the key is 2400 on either side. The
		// text list needs two strings.
		this.strDataTitle  = (ArrayList<String>)AxChartText.getInstance().getChildNode(this.strInfoBoard, new String[]{String.valueOf(this.getIndicatorID() - this.getIndicatorID() %10), "DataText"});
		this.m_bUp         = isUp;
		this.m_isPrice     = true;

		this.setIndicatorIndex();
	}

	@Override
	public void calculate() {
		UnitData[] unitData = this.m_pChartData.getChartDataFormat().getUnitData();

		// Unit data is cleared first. A null array falls through with no raw data set, and an
		// empty one returns.
		this.m_pData.setUnitData(null);
		if(unitData != null) {
			int len = unitData.length;

			if(len == 0)
				return;

			double[] rawData = new double[len];
			for(int i = 0 ; i < len ; i++) {
				// the first point has no previous bar; -1E20 marks a missing value
				if(i == 0) {
					rawData[i] = -1E20;
					continue;
				}

				// Reads bar i-1, so each value projects from the bar before it.
				UnitData unit = this.m_pChartData.getChartDataFormat().getUnitData()[i-1];
				double open = unit.m_arrData[0];
				double high = unit.m_arrData[1];
				double low = unit.m_arrData[2];
				double close = unit.m_arrData[3];

				double demarkC;
				// The weighting follows the previous bar's direction. For open 10, high 12, low 9,
				// close 11 (close above open): (24 + 9 + 11) / 2 = 22, giving 22 - 9 = 13 for the
				// upper line and 22 - 12 = 10 for the lower.
				if(close > open)
					demarkC = (high*2 + low + close)/2;
				else if(close < open)
					demarkC = (low*2 + high + close)/2;
				else
					demarkC = (high + low + close*2)/2;

				if(this.m_bUp)
					rawData[i] = demarkC - low;
				else
					rawData[i] = demarkC - high;
			}

			this.m_pData.setRawData(rawData);
		}
	}

	@Override
	protected void addDataFormat() {
		ArrayList<AxChartDataTitleFormat> 	arrTitle;
		AxChartDataTitleFormat		 		dataTitle;
		String strTitle = this.m_bUp ? this.strDataTitle.get(0) : this.strDataTitle.get(1);

		arrTitle = new ArrayList<AxChartDataTitleFormat>();
		dataTitle = new AxChartDataTitleFormat();
		dataTitle.label = strTitle;
		arrTitle.add(dataTitle);
		this.m_pData.setTitle(arrTitle);
	}

	@Override
	protected void setIndicatorIndex() { this.addDataFormat(); }

	@Override
	public int getIndicatorID() { return this.m_bUp ? 2401 : 2402; }
}
