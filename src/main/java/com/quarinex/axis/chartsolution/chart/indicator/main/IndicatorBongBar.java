/*
 * Draws the price series as OHLC bars, coloring each bar by comparing its open and close with the
 * previous bar's close and storing the result in a four-slot color table. The constructor loads
 * the data-box labels, and setIndicatorIndex builds the titles and a first color table. calculate
 * later replaces the unit data and rebuilds the table. drawChart reads that table by row index, so
 * the table has to be rebuilt whenever the data changes. When the realtime period is 366, no table
 * is built and drawing switches to a single line through each row's first value, styled from a
 * separate setting node.
 */
package com.quarinex.axis.chartsolution.chart.indicator.main;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorBar;
import com.quarinex.axis.chartsolution.figure.ChartCandle;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.setting.ChartSettingChannel;
import com.quarinex.axis.chartsolution.util.AxChartColorManager;
import com.quarinex.axis.chartsolution.util.ChartGFunction;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

import java.util.ArrayList;

public class IndicatorBongBar extends IndicatorBar {
    /**
     * Color slot for each raw-data row, indexed by the same row positions as the data: 0 is rising
     * above the previous close, 1 rising but not above it, 2 falling but not below it, 3 falling
     * below it. It is null when there is no data or when the period is 366.
     */
    protected int[] m_arrColorTable;

    public IndicatorBongBar(AxChartNode pNode, Paint paint, int dataFormatID, int dataFormatIndex) {
        super(pNode, paint, dataFormatID, dataFormatIndex);
        // The ID is rounded down to its tens to form the DataText key, so 30 looks up the "30"
        // list. Because getIndicatorID is a virtual call, an overriding subclass would choose the
        // key even from inside this constructor.
        strDataTitle = (ArrayList<String>) AxChartText.getInstance().getChildNode(
                strInfoBoard, new String[] {String.valueOf(getIndicatorID() - getIndicatorID() % 10), "DataText"});
        m_isPrice = true;

        // This must run after strDataTitle is set, because addDataFormat reads four labels from
        // it; a list with fewer entries throws IndexOutOfBoundsException.
        setIndicatorIndex();
    }

    protected void addDataFormat() {
        // Builds one title for each of the four raw columns that drawChart reads, taking the
        // labels in list order.
        ArrayList<AxChartDataTitleFormat> arrData = new ArrayList<AxChartDataTitleFormat>();
        AxChartDataTitleFormat title = new AxChartDataTitleFormat();
        title.label = strDataTitle.get(0);
        arrData.add(title);

        title = new AxChartDataTitleFormat();
        title.label = strDataTitle.get(1);
        arrData.add(title);

        title = new AxChartDataTitleFormat();
        title.label = strDataTitle.get(2);
        arrData.add(title);

        title = new AxChartDataTitleFormat();
        title.label = strDataTitle.get(3);
        arrData.add(title);

        m_pData.setTitle(arrData);
    }

    public void calculate() {
        UnitData[] arrUnitData = m_pChartData.getChartDataFormat().getUnitData();

        // Null or empty source data clears the unit data and returns before setColorTable, so the
        // earlier color table stays as it was.
        if( arrUnitData == null) { m_pData.setUnitData(null); return; }

        int nDataIndex = arrUnitData.length;
        if( nDataIndex == 0 ) {
            m_pData.setUnitData(null);
            return;
        }

        // The source rows are passed on unchanged, and the color table is then rebuilt because
        // drawChart indexes it by these same row positions.
        m_pData.setUnitData(arrUnitData);

        setColorTable();
    }

    private void setColorTable() {
        m_arrColorTable = null;
        if(m_pData.getMultiRawData() == null)
            return;

        // In this period drawChart draws the tick line and never reads the table, so none is
        // built.
        if(m_pChartData.getRealtimePeriod() == 366)
            return;

        //----------------------------------------------------------------
        // 십의 자리 10: 시가를 전일 종가와 비교, 그 외: 종가를 전일 종가와 비교
        // 일의 자리 0: 보합은 전일과 비교, 1: 무조건양봉, 2: 무조건음봉
        //----------------------------------------------------------------
        int nBongOption = 0;
        // For example, an option of 12 gives nParallel 2 and nBongOption 10: opens are compared
        // with the previous close and unchanged bars always take slot 3. An option of 1 compares
        // closes and puts unchanged bars in slot 0.
        if(m_pNode.getAttribute("indicator_option") != null)
            nBongOption = ((Number)m_pNode.getAttribute("indicator_option")).intValue();

        int nParallel = nBongOption % 10;
        nBongOption -= nParallel;

        //----------------------------------------------------------------
        m_arrColorTable = new int[m_pData.getMultiRawData().length];
        double[] arrRawData = m_pData.getMultiRawData()[0];
        int nColorIndex = 0;
        // The first row has no previous close, so only its own direction counts: rising gives slot
        // 0, falling gives slot 3, and an unchanged bar keeps the initial 0.
        if(arrRawData[0] < arrRawData[3])
            nColorIndex = 0;
        else if(arrRawData[0] > arrRawData[3])
            nColorIndex = 3;
        m_arrColorTable[0] = nColorIndex;

        //----------------------------------------------------------------
        double fPrevClose = arrRawData[3];
        // nColorIndex carries over from one iteration to the next, which lets an unchanged bar
        // that ties the previous close inherit the previous bar's side.
        for(int i1 = 1; i1 < m_pData.getMultiRawData().length; i1++) {
            arrRawData = m_pData.getMultiRawData()[i1];

            double close = arrRawData[3];
            double open = arrRawData[0];

            //상승, 하강
            if(open < close) {
                // Worked example with a previous close of 100, an open of 98 and a close of 102:
                // comparing closes gives 102 > 100, so slot 0; comparing opens gives 98 <= 100, so
                // slot 1.
                if(nBongOption == 10) { //시가
                    if(open <= fPrevClose) //전일과 비교 양, 음!!!
                        nColorIndex = 1;
                    else
                        nColorIndex = 0;
                }
                else {
                    if(close <= fPrevClose) //전일과 비교 양, 음!!!
                        nColorIndex = 1;
                    else
                        nColorIndex = 0;
                }
            }
            else if(open > close) {
                if(nBongOption == 10) {
                    if(open >= fPrevClose)
                        nColorIndex = 2;
                    else
                        nColorIndex = 3;
                }
                else {
                    if(close >= fPrevClose)
                        nColorIndex = 2;
                    else
                        nColorIndex = 3;
                }
            }

            //보합
            else if(nParallel == 1)
                nColorIndex = 0;
            else if(nParallel == 2)
                nColorIndex = 3;
            else {
                // For an unchanged bar with no forced option, the compared price decides the slot.
                // On a tie with the previous close, a previous slot 0 or 1 gives 0 and a previous
                // slot 2 or 3 gives 3.
                double fComparedPrice = close;
                if(nBongOption == 10)
                    fComparedPrice = open;

                if(fComparedPrice > fPrevClose)
                    nColorIndex = 0;
                else if(fComparedPrice < fPrevClose)
                    nColorIndex = 3;
                else {
                    //전일과 같은 경우 이전이 음봉이면 3, 양봉이면 0
                    if (nColorIndex >= 2)
                        nColorIndex = 3;
                    else
                        nColorIndex = 0;
                }
            }

            m_arrColorTable[i1] = nColorIndex;
            // The next row is always compared with this row's close, even when the option compares
            // opens.
            fPrevClose = close;
        }
    }

    @Override
    public int getIndicatorID() {
        return 30;
    }

    @Override
    public void drawChart(Canvas canvas) {
        // This period skips the bars and draws only the line, which also avoids reading the color
        // table that setColorTable left null.
        if(m_pChartData.getRealtimePeriod() == 366) {
            drawOneTickLine(canvas);
            return;
        }

        m_pPath.reset();
        // Visibility is read again from the node on every draw, and the attribute must hold a
        // Boolean for the unboxing cast.
        m_bVisible = (Boolean)m_pNode.getAttribute("indicator_visible");
        if( !m_bVisible )
            return;

        double arrCalculateData[][] = m_pData.getMultiRawData();
        if( arrCalculateData == null || arrCalculateData.length == 0 )
            return;

        ChartRect rect = m_pRect;

        int nStartPosition = getStartPosition(m_pData);
        int nLast = arrCalculateData.length;

        // Only rows from the start position up to the smaller of m_iBaseEIndex and the data length
        // are drawn; an empty range draws nothing.
        if( nStartPosition >= Math.min(m_iBaseEIndex,nLast) )
            return;

        int[] color_list = new int[m_arrIndicatorColor.size()];
        for(int i1 = 0; i1 < m_arrIndicatorColor.size(); i1++)
            color_list[i1] = ChartGFunction.colorFromString(m_arrIndicatorColor.get(i1));

        for( int i = 0;i < Math.min(m_iBaseEIndex,nLast)-nStartPosition; i++){

            double arrRawData[] = arrCalculateData[nStartPosition+i];

            // Each bar is drawn into its own Path, which is then appended to m_pPath, so m_pPath
            // ends up holding the outlines of all drawn bars.
            Path path = new Path();
            ChartCandle candle = new ChartCandle();
            candle.x = getMidPosX(nStartPosition+i);
            candle.open = getConvertPosition(arrRawData[0]);
            candle.high = getConvertPosition(arrRawData[1]);
            candle.low = getConvertPosition(arrRawData[2]);
            candle.close = getConvertPosition(arrRawData[3]);
            candle.width = (int)getMidPosXWidth(nStartPosition+i);

            // The row's slot selects the color string, so m_arrIndicatorColor needs an entry for
            // every slot that occurs, up to index 3.
            int colorIndex = m_arrColorTable[nStartPosition+i];

            m_paint.setColor(ChartGFunction.colorFromString( m_arrIndicatorColor.get(colorIndex) ) );
            DrawingUtil.drawBar(canvas, rect, candle, path, m_paint);

            m_pPath.addPath(path);
        }
    }

    private void drawOneTickLine(Canvas canvas) {
        // draws the tick data as a single line
        m_pPath.reset();
        m_bVisible = (Boolean)m_pNode.getAttribute("indicator_visible");
        if( !m_bVisible )
            return;

        double arrCalculateData[][] = m_pData.getMultiRawData();
        if( arrCalculateData == null || arrCalculateData.length == 0 )
            return;

        ChartRect rect = m_pRect;

        int nStartPosition = getStartPosition(m_pData);
        int nLast = arrCalculateData.length;

        if( nStartPosition >= Math.min(m_iBaseEIndex,nLast) )
            return;

        // The line's width, color and dash pattern come from a freshly fetched setting node for ID
        // 30 and "MAIN_LINE", not from this indicator's own node.
        AxChartNode pChartNode = ChartSettingChannel.getInstance().getNewChartNodewithViewKindwithId(-1, 30, "MAIN_LINE");
        setDashOption(pChartNode);

        ChartPoint[] pChartData = new ChartPoint[ Math.min(m_iBaseEIndex,nLast) - nStartPosition ];
        for( int i=0; i<pChartData.length; i++ ) {
            pChartData[i] = new ChartPoint(-1E20, -1E20);
        }

        // Each point pairs the row's mid x position with column 0 of that row.
        for( int i=0; i<pChartData.length; i++ ) {
            pChartData[i].x = getMidPosX(nStartPosition+i);
            pChartData[i].y = getConvertPosition( arrCalculateData[nStartPosition+i][0] );
        }

        Path path = new Path();
        // The paint is shared, so its style, color and width are saved here and restored after
        // drawing; the dash pattern set above is undone by restoreDashOption.
        Paint.Style style = m_paint.getStyle();
        m_paint.setStyle(Paint.Style.STROKE);
        int nColor = m_paint.getColor();
        float fWidth = m_paint.getStrokeWidth();

        m_paint.setStrokeWidth(((Number)pChartNode.getAttribute("indicator_line_width")).floatValue());
        ArrayList<String> arrIndicatorColor = AxChartColorManager.sharedChartColorManager().getColorArray( (ArrayList<String>)pChartNode.getAttribute("indicator_color"),
                (ArrayList<String>)pChartNode.getAttribute("indicator_custom_color"));
        m_paint.setColor(ChartGFunction.colorFromString(arrIndicatorColor.get(0)));
        DrawingUtil.drawPath(canvas, rect, pChartData, path, m_paint);

        m_paint.setStrokeWidth(fWidth);
        m_paint.setColor(nColor);
        m_paint.setStyle(style);

        // set copies the drawn line into m_pPath, so resetting the local path afterwards leaves
        // m_pPath intact.
        m_pPath.set(path);
        path.reset();
        restoreDashOption();
    }

    @Override
    public String getLabel() {
        String strLabel = (String)m_pNode.getAttribute("indicator_label");
        // The literal string "null" counts as a missing label, and the chart's code name is shown
        // in its place.
        if( strLabel == null || strLabel.equals("null") || strLabel.length() == 0 ){
            strLabel = m_pChartData.getCodeName();
        }
        return strLabel;
    }

    protected void setIndicatorIndex() {
        // Called from the constructor. It clears the abstract-tick flag, builds the titles, and
        // builds a color table from whatever data m_pData already holds.
        m_bAbstractTick = false;
        addDataFormat();
        setColorTable();
    }
}
