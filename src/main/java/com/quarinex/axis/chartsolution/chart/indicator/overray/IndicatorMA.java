/*
 * Draws one of several moving average lines of raw series 3 on the price scale. The constructor's
 * nIndex chooses which setting holds the period and sets the ID to 2001 + nIndex. The title is
 * built from the period as "<text>[period]".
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

public class IndicatorMA extends IndicatorLine {
	private int m_nPeriod;
	private int	m_nIndex;

	public IndicatorMA(final AxChartNode pIndicatorSet, final Paint pPaint, final int nDefaultIndex, final int nIndex) {
		super(pIndicatorSet, pPaint, nDefaultIndex, nIndex);

		// m_nIndex is still 0 when this runs, so the ID is 2001 and the key is 2000 for every
		// instance.
		this.strDataTitle = (ArrayList<String>)AxChartText.getInstance().getChildNode(this.strInfoBoard, new String[]{String.valueOf(this.getIndicatorID() - this.getIndicatorID() % 10), "DataText"});
		// Must be set before setIndicatorIndex, which reads the period at this index.
		this.m_nIndex     = nIndex;
		this.m_isPrice    = true;

		this.setIndicatorIndex();
	}

	@Override
	public void calculate() {
		UnitData arrUnitData[] = this.m_pChartData.getChartDataFormat().getUnitData();

		// Unit data is cleared first; null chart data falls through with nothing computed.
		this.m_pData.setUnitData(null);
		if(arrUnitData != null) {
			int nDataCount = (int)arrUnitData.length;

			if(nDataCount == 0) {
				this.m_pData.setUnitData(null);
				return;
			}

			// A period of 0 gives no line.
			if(this.m_nPeriod == 0) {
				this.m_pData.setUnitData(null);

			} else {
				double arrData[];

				arrData = this.m_pChartData.getChartDataFormat().getRawData(3);

				arrData = Calculator.MoveAverage(arrData, this.m_nPeriod);

				// A null average leaves the raw data as it was.
				if(arrData != null)
					this.m_pData.setRawData(arrData);
			}
		}
	}

	@Override
	protected void addDataFormat() {
		ArrayList<AxChartDataTitleFormat> 	arrTitle;
		AxChartDataTitleFormat		 		dataTitle;

		arrTitle = new ArrayList<AxChartDataTitleFormat>();

		dataTitle = new AxChartDataTitleFormat();
		// With period 20, the label is "<t0>[20]".
		dataTitle.label = this.strDataTitle.get(0) + "["+this.m_nPeriod+"]";
		arrTitle.add(dataTitle);

		this.m_pData.setTitle(arrTitle);
	}

	@Override
	public int getIndicatorID() {
		// nIndex 0 gives 2001, and nIndex 4 gives 2005.
		return 2000 + this.m_nIndex + 1;
	}

	@Override
	protected void setIndicatorIndex() {
		// The settings list must have an entry at m_nIndex.
		this.m_nPeriod = this.m_arrIndicatorIndex.get(m_nIndex).intValue();
		this.addDataFormat();
	}
}
