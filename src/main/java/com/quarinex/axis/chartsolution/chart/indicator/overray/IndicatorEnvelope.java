/*
 * Produces the middle line of an envelope on the price scale: a moving average of raw series 3
 * over the configured period. The depth from the settings appears only in the labels here;
 * IndicatorEnvelopeLimit applies it to this line's stored average. Text is keyed by ID 3000 under
 * "Envelope", and both the data title and the info text are loaded once in the constructor.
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

public class IndicatorEnvelope extends IndicatorLine {
	private int 	m_nPeriod;
	private double	m_dDepth;

	public IndicatorEnvelope(AxChartNode pIndicatorSet, final Paint pPaint, final int nDefaultIndex, final int nIndex) {
		super(pIndicatorSet, pPaint, nDefaultIndex, nIndex);
		// The key is 3000. Data text needs four strings and info text needs two.
		this.strDataTitle = (ArrayList<String>)AxChartText.getInstance().getChildNode(this.strInfoBoard, new String[]{String.valueOf(this.getIndicatorID() - this.getIndicatorID() % 10), "DataText", "Envelope"});
		this.strInfoText  = (ArrayList<String>)AxChartText.getInstance().getChildNode(this.strInfoBoard, new String[]{String.valueOf(this.getIndicatorID() - this.getIndicatorID() % 10), "InforBoardText", "Envelope"});
		this.m_isPrice    = true;
		this.m_isJisuType = true;
		this.setIndicatorIndex();
	}

	@Override
	public void calculate() {
		UnitData arrUnitData[] = this.m_pChartData.getChartDataFormat().getUnitData();

		// Unit data is cleared up front; null chart data falls through with nothing computed.
		this.m_pData.setUnitData(null);
		if(arrUnitData != null) {
			int nDataCount = (int)arrUnitData.length;

			if(nDataCount == 0) {
				this.m_pData.setUnitData(null);
				return;
			}

			// A period of 0 yields no line and no average.
			if(this.m_nPeriod == 0){
				this.m_pData.setUnitData(null);
			} else {
				double arrData[];

				arrData = this.m_pChartData.getChartDataFormat().getRawData(3);

				arrData = Calculator.MoveAverage(arrData, this.m_nPeriod);

				this.m_pData.setRawData(arrData);
			}
		}
	}

	@Override
	protected void addDataFormat() {
		ArrayList<AxChartDataTitleFormat>	arrTitle;
		AxChartDataTitleFormat				dataTitle;

		arrTitle = new ArrayList<AxChartDataTitleFormat>();

		dataTitle = new AxChartDataTitleFormat();
		// %.01f prints one decimal. With period 20 and depth 2.5, the label is "<t0>[<t1>:20,
		// <t2>:2.5] <t3>".
		dataTitle.label = String.format("%s[%s:%d, %s:%.01f] %s", this.strDataTitle.get(0), this.strDataTitle.get(1), this.m_nPeriod, this.strDataTitle.get(2), this.m_dDepth, this.strDataTitle.get(3));
		arrTitle.add(dataTitle);

		this.m_pData.setTitle(arrTitle);
	}

	@Override
	public int getIndicatorID() {
		return 3000;
	}

	@Override
	public String[] getInformationBoardTitle() {
		// Uses the info text cached by the constructor, so the strings are not fetched again per
		// call.
		String[] s = {String.format("%s[%d, %.01f] %s", this.strInfoText.get(0), this.m_nPeriod, this.m_dDepth, this.strInfoText.get(1))};
		return s;
	}

	@Override
	protected void setIndicatorIndex() {
		// Index 0 is the period and index 1 the depth, as a percentage applied by the limit lines.
		this.m_nPeriod 		= this.m_arrIndicatorIndex.get(0).intValue();
		this.m_dDepth 		= this.m_arrIndicatorIndex.get(1).doubleValue();

		this.addDataFormat();
	}
}
