/*
 * Computes one pivot-point line for each unit from the high, low and close of the unit before it;
 * the constructor's arrIndex picks which of the five lines, pivot, two resistances or two
 * supports, this instance draws. The picked type also sets the indicator ID (3200 plus type) and
 * the index into the info-board text used for the label and title. calculate stores a single raw
 * array whose first entry is the -1E20 empty marker, because the first unit has no predecessor.
 */
package com.quarinex.axis.chartsolution.chart.indicator.overray;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

public class IndicatorPIVOT extends IndicatorLine {

	/**
	 * Type values double as indexes into strInfoText and as offsets added to 3200 for the ID.
	 */
	public static final int PIVOT 		= 0;
	public static final int RESIST1 	= 1;
	public static final int RESIST2 	= 2;
	public static final int SUPPORT1 	= 3;
	public static final int SUPPORT2 	= 4;
	
	private int m_nType;
	
	public IndicatorPIVOT(AxChartNode pNode, Paint pPaint, int nDataIndex, int arrIndex)
	{
		super(pNode, pPaint, nDataIndex, arrIndex);
		
		// All five types resolve to the text key "3200", since the ID is rounded down to tens.
		strInfoText = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID()-getIndicatorID()%10), "InforBoardText"});
		
		// Must be set before setIndicatorIndex runs, because the title label reads strInfoText at
		// this index.
		m_nType = arrIndex;
		
		m_isPrice = true;
		
		setIndicatorIndex();
	}

	@Override
	public void calculate() {
		
		// Output is cleared before the checks, so null or empty input leaves no old data in place.
		UnitData[] pUnitData = (UnitData[]) m_pChartData.getChartDataFormat().getUnitData();
		
		m_pData.setUnitData(null);

		if (pUnitData == null) return;		

		int nDataCount = pUnitData.length;
		if (nDataCount == 0) return;
		
		double[] arrData = new double[pUnitData.length];
		arrData[0] = -1E20;
		
		// m_arrData: [1] high, [2] low, [3] close of the previous unit
		if (m_nType == PIVOT){
			// Pivot P = (H + L + C) / 3; a previous unit with H 12, L 8, C 10 gives 10.
			for (int i=1; i < arrData.length; i++) {
				arrData[i] = (double) (pUnitData[i - 1].m_arrData[3] + pUnitData[i - 1].m_arrData[1] + pUnitData[i - 1].m_arrData[2]) / 3;
			}
		}
		else if (m_nType == RESIST1){

			for (int i=1; i < arrData.length; i++) {
				// R1 = 2P - L; the H 12, L 8, C 10 example gives 20 - 8 = 12.
				arrData[i] = (double) (2 * (pUnitData[i - 1].m_arrData[3] + pUnitData[i - 1].m_arrData[1] + pUnitData[i - 1].m_arrData[2]) / 3) - pUnitData[i - 1].m_arrData[2];
			}
		}
		else if (m_nType == SUPPORT1){
			
			for (int i=1; i < arrData.length; i++) {
				// S1 = 2P - H; the same example gives 20 - 12 = 8.
				arrData[i] = (double) (2 * (pUnitData[i - 1].m_arrData[3] + pUnitData[i - 1].m_arrData[1] + pUnitData[i - 1].m_arrData[2]) / 3) - pUnitData[i - 1].m_arrData[1];
			}
		}
		else if (m_nType == RESIST2){
			
			for (int i=1; i < arrData.length; i++) {
				// R2 = P + H - L; the same example gives 10 + 4 = 14.
				arrData[i] = (double) (pUnitData[i - 1].m_arrData[3] + pUnitData[i - 1].m_arrData[1] + pUnitData[i - 1].m_arrData[2]) / 3 + pUnitData[i - 1].m_arrData[1] - pUnitData[i - 1].m_arrData[2];
			}
		}
		else if (m_nType == SUPPORT2){
			
			for (int i=1; i < arrData.length; i++) {
				// S2 = P - H + L; the same example gives 10 - 4 = 6.
				arrData[i] = (double) (pUnitData[i - 1].m_arrData[3] + pUnitData[i - 1].m_arrData[1] + pUnitData[i - 1].m_arrData[2]) / 3 - pUnitData[i - 1].m_arrData[1] + pUnitData[i - 1].m_arrData[2];
			}
		}
		
		m_pData.setRawData(arrData);
	}
	
	@Override
	protected void addDataFormat() {
		
		ArrayList<com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat> data = new ArrayList<AxChartDataTitleFormat>();
		
		com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat pTitleFormat = new com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat();
		
		pTitleFormat.label = getTitleFormatLabel();
		
		data.add(pTitleFormat);
		
		m_pData.setTitle(data);
	}
	
	@Override
	public String getLabel() {

		// Label text is picked by type from the info-board list, so the list needs at least five
		// entries to cover every type.
		String strLabel = (String)strInfoText.get(m_nType);
		
		return strLabel;
	}
	
	@Override
	public int getIndicatorID() {
		
		return 3200 + this.m_nType;
	}
	
	private String getTitleFormatLabel(){
		
		String strLabel = strInfoText.get(m_nType);
		
		return strLabel;
	}
	
	@Override
	protected void setIndicatorIndex(){
		
		// Pivot lines take no numeric settings, so only the title is built.
		addDataFormat();
	}
}
