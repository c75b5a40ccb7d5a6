/*
 * Draws the price series as a plain line through each bar's close. calculate builds a fresh
 * unit-data array in which each source bar contributes only column 3, together with its date and
 * time. The data box gets a single title, and no per-bar color table is kept.
 */
package com.quarinex.axis.chartsolution.chart.indicator.main;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

public class IndicatorBongLine extends IndicatorLine {

    public IndicatorBongLine(AxChartNode pNode, Paint paint, int dataFormatID, int dataFormatIndex) {
        super(pNode, paint, dataFormatID, dataFormatIndex);
        // The DataText key is the ID rounded down to its tens, here "20"; addDataFormat reads only
        // the first entry, so the list needs at least one.
        strDataTitle = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[] {String.valueOf(getIndicatorID() - getIndicatorID() % 10), "DataText"});
        m_isPrice = true;

        setIndicatorIndex();
    }

    @Override
    protected void addDataFormat(){
        ArrayList<AxChartDataTitleFormat> arrData = new ArrayList<AxChartDataTitleFormat>();
        AxChartDataTitleFormat title = new AxChartDataTitleFormat();
        title.label = strDataTitle.get(0);
        arrData.add(title);

        m_pData.setTitle(arrData);
    }

    @Override
    public void calculate() {
        UnitData[] arrUnitData = m_pChartData.getChartDataFormat().getUnitData();

        // Null or empty source data clears the unit data, so nothing is drawn.
        if( arrUnitData == null) { m_pData.setUnitData(null); return; }

        int nDataIndex = arrUnitData.length;
        if( nDataIndex == 0 ) {
            m_pData.setUnitData(null);
            return;
        }

        UnitData[] arrCalculateData = new UnitData[ nDataIndex ];

        for( int i=0; i<nDataIndex; i++ ) {
            // Column 3 is the value the bar and candle indicators use as the close; wrapping it
            // alone in a UnitData gives the line one point per bar.
            UnitData data = new UnitData(arrUnitData[i].m_arrData[3]);

            data.m_strDate = arrUnitData[i].m_strDate;
            data.m_strTime = arrUnitData[i].m_strTime;
            arrCalculateData[i] = data;
        }

        m_pData.setUnitData(arrCalculateData);
    }

    @Override
    public int getIndicatorID() {
        return 20;
    }

    @Override
    public String getLabel() {
        String strLabel = (String)m_pNode.getAttribute("indicator_label");
        if( strLabel == null || strLabel.equals("null") || strLabel.length() == 0 ){
            strLabel = m_pChartData.getCodeName();
        }
        return strLabel;
    }

    /**
     * Called from the constructor. Unlike the bar and candle indicators, it has no color table to
     * build, only the single title.
     */
    protected void setIndicatorIndex() {
        m_bAbstractTick = false;
        addDataFormat();
    }
}
