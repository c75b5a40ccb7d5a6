/*
 * Draws the upper or lower envelope line by scaling each point of an IndicatorEnvelope's stored
 * average by 1 plus or minus the depth as a percentage. m_bUp selects the side, the ID (3001 or
 * 3002), the data title and the label. The middle envelope must be calculated first, since this
 * reads its current data. A period below 1 or a depth below 1 produces no line.
 */
package com.quarinex.axis.chartsolution.chart.indicator.overray;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.AxIndicatorData;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

public class IndicatorEnvelopeLimit extends IndicatorLine {
	/**
	 * The depth is a percentage of the middle line.
	 */
	double 						m_dDepth;
	int 						m_nPeriod;
	boolean						m_bUp;

	private IndicatorEnvelope 	m_pIndicator;

	public IndicatorEnvelopeLimit(AxChartNode pIndicatorSet, final Paint pPaint, final int nDefaultIndex, final int nIndex, final IndicatorEnvelope pIndicator, final boolean isUp) {
		super(pIndicatorSet, pPaint, nDefaultIndex, nIndex);

		// m_bUp is still false, so the ID is 3002 and the key is 3000, the middle envelope's
		// group. Both lists need two strings.
		this.strDataTitle  = (ArrayList<String>)AxChartText.getInstance().getChildNode(this.strInfoBoard, new String[]{String.valueOf(this.getIndicatorID() - this.getIndicatorID() %10), "DataText", "EnvelopeLimit"});
		this.strInfoText   = (ArrayList<String>)AxChartText.getInstance().getChildNode(this.strInfoBoard, new String[]{String.valueOf(this.getIndicatorID() - this.getIndicatorID() %10), "InforBoardText", "EnvelopeLimit"});
		this.m_isPrice     = true;
		this.m_isJisuType  = true;
		this.m_bUp         = isUp;
		this.m_pIndicator  = pIndicator;
		// This call follows the m_bUp assignment, because the title choice depends on it.
		this.setIndicatorIndex();
	}

	@Override
	public String getLabel(){
		String l = this.m_bUp ? this.strInfoText.get(0) : this.strInfoText.get(1);
		return l;
	}

	@Override
	public void calculate() {
		UnitData arrUnitData[] = this.m_pChartData.getChartDataFormat().getUnitData();
		this.m_pData.setUnitData(null);

		// These bounds are stricter than the middle line's: a depth of 0.5, for example, returns
		// here with no line, although the middle line still draws.
		if(arrUnitData == null || arrUnitData.length == 0 || this.m_nPeriod < 1 || this.m_dDepth < 1)
			return;

		AxIndicatorData indicatorData = this.m_pIndicator.getIndicatorData();
		if(indicatorData == null)
			return;

		double dOriginal[] = indicatorData.getRawDataAtIndex(0);
		if(dOriginal == null)
			return;

		// -1E20 marks a missing value
		double dReulst[] = new double[dOriginal.length];
		// Points start as -1E20, so missing values in the middle average stay missing.
		for(int i = 0; i < dReulst.length; i++)
			dReulst[i] = -1E20;

		if(this.m_bUp) {
			// For example, a middle value of 200 with depth 5 gives 200 * 1.05 = 210 on the upper
			// side and 200 * 0.95 = 190 on the lower.
			for(int i = 0; i < dReulst.length; i++) {
				if(dOriginal[i] != -1E20)
					dReulst[i] = (double)(dOriginal[i] * (1+(this.m_dDepth/100)));
			}
		} else {
			for(int i = 0; i < dReulst.length; i++) {
				if(dOriginal[i] != -1E20)
					dReulst[i] = (double)(dOriginal[i] * (1-(this.m_dDepth/100)));
			}
		}
		this.m_pData.setRawData(dReulst);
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
		// Both IDs round down to 3000 for the text lookup.
		return this.m_bUp ? 3001 : 3002;
	}

	@Override
	protected void setIndicatorIndex() {
		this.m_nPeriod 		= this.m_arrIndicatorIndex.get(0).intValue();
		this.m_dDepth 		= this.m_arrIndicatorIndex.get(1).doubleValue();

		this.addDataFormat();
	}
}
