/*
 * Draws a band from each row's slot 1 (High) and slot 2 (Low): both are stroked as lines and the
 * area between them is filled. calculate passes the source rows to m_pData without changing them,
 * calculateMaxMin stretches the value range to cover both slots, and drawChart turns the visible
 * rows into screen points and paints them. Titles come from a shared text table keyed by the
 * indicator ID with its last digit cleared, and at least four entries are needed, because
 * addDataFormat reads four.
 */
package com.quarinex.axis.chartsolution.chart.indicator.main;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorBase;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.ChartGFunction;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

import java.util.ArrayList;

/**
 * <pre>
 * 서비스명 : 매매흐름차트
 * 상세설명 :
 * </pre>
 */
public class IndicatorFlow extends IndicatorBase
{
    public IndicatorFlow(AxChartNode node, Paint paint, int nDataIndex, int arrIndex)
    {
        // After super, strDataTitle is looked up under a key with the ID's last digit cleared: 50
        // % 10 is 0, so the key is "50".
        super(node, paint, nDataIndex, arrIndex);
        // 공통 데이터 정의에서 데이터 제목을 가져온다
        strDataTitle = (ArrayList<String>)AxChartText.getInstance().getChildNode(strInfoBoard,
            new String[]{String.valueOf(getIndicatorID() - (getIndicatorID() % 10)), "DataText"});
        // Builds the titles, so it has to run after strDataTitle is loaded.
        setIndicatorIndex();
    }

    /**
     * Four titles in a fixed order, taken from the first four entries of strDataTitle; fewer
     * entries make get throw.
     */
    @Override
    protected void addDataFormat()
    {
        ArrayList<AxChartDataTitleFormat> titleArray = new ArrayList<AxChartDataTitleFormat>();

        AxChartDataTitleFormat dataTitleFormat = new AxChartDataTitleFormat();
        dataTitleFormat.label = strDataTitle.get(0);
        titleArray.add(dataTitleFormat);

        dataTitleFormat = new AxChartDataTitleFormat();
        dataTitleFormat.label = strDataTitle.get(1);
        titleArray.add(dataTitleFormat);

        dataTitleFormat = new AxChartDataTitleFormat();
        dataTitleFormat.label = strDataTitle.get(2);
        titleArray.add(dataTitleFormat);

        dataTitleFormat = new AxChartDataTitleFormat();
        dataTitleFormat.label = strDataTitle.get(3);
        titleArray.add(dataTitleFormat);

        m_pData.setTitle(titleArray);
    }

    @Override
    public String getLabel()
    {
        String strLabel = (String)m_pNode.getAttribute("indicator_label");
        // A literal "null" string counts as a missing label, like null or empty, and falls back to
        // the code name.
        if(strLabel == null || strLabel.equals("null") || strLabel.length() == 0)
        {
            strLabel = m_pChartData.getCodeName();
        }

        return strLabel;
    }

    @Override
    protected void setIndicatorIndex()
    {
        addDataFormat();
    }

    @Override
    public void calculate()
    {
        UnitData[] pUnitData = m_pChartData.getChartDataFormat().getUnitData();
        // Cleared first, so a null or empty source leaves no data behind.
        m_pData.setUnitData(null);

        if(pUnitData != null)
        {
            int nDataCount = pUnitData.length;
            if(nDataCount == 0)	return;

            m_pData.setUnitData(pUnitData);
        }
    }

    @Override
    public void calculateMaxMin()
    {
        // After the base range is set, slots 1 and 2 of the visible non-empty rows [start, end)
        // stretch it. For example, a high of 120 over a max of 110 raises the max to 120, so both
        // lines and the band fit.
        super.calculateMaxMin();

        double[][] pUnitData = m_pData.getMultiRawData();
        for(int ii=m_nMaxMinSIndex; ii<m_nMaxMinEIndex; ++ii)
        {
            // Rows whose slot 0 is -1e20 are empty and skipped, so the marker does not drag the
            // minimum down.
            if(pUnitData[ii][0] == -1e20) continue;
            double dHigh = pUnitData[ii][1];
            double dLow = pUnitData[ii][2];
            m_dMax = Math.max(m_dMax, dHigh);
            m_dMin = Math.min(m_dMin, dLow);
        }
    }

    @Override
    public int getIndicatorID()
    {
        // The same fixed ID also forms the key for the title lookup in the constructor.
        return 50;
    }

    /**
     * 차트를 그린다.
     * @param canvas
     */
    @Override
    public void drawChart(Canvas canvas)
    {
        super.drawChart(canvas);

        // 데이터 구하기
        double[][] arrCalculateData = m_pData.getMultiRawData();
        if(arrCalculateData == null) return;
        int nDataCount = m_pData.getDataCount();
        if(nDataCount == 0) return;

        // 실시간 주기(366)일 경우 그려주지 않는다
        if(m_pChartData.getRealtimePeriod() == 366)
        {
            return;
        }

        int iBaseSIndex = getStartPosition(m_pData);	// 시작지점
        // Drawing goes on only if the start lies before both m_iBaseEIndex and the data length; a
        // series shorter than the main chart can fall outside, and then nothing is drawn.
        if(iBaseSIndex < Math.min(m_iBaseEIndex, nDataCount)) // MainChart와 길이가 다른경우 예외처리
        {
        }
        else
        {
            return;
        }

        int i=0;
        // High
        int ii = iBaseSIndex;
        int nCount = Math.min(m_iBaseEIndex, nDataCount);
        // Stops at the first empty row, so only the unbroken run from the start is drawn: start
        // 10, end 20 and an empty row at 15 give 5 points.
        for(i = ii; i < nCount; ++i) // 빈 데이터(-1e20)가 나오기 전까지만 그린다.
        {
            if(!(arrCalculateData[i][0] != -1e20))
            {
                break;
            }
        }

        nCount = Math.min(nCount, i) - iBaseSIndex;
        // Returning on zero also keeps index 0 of the point arrays below valid.
        if(nCount == 0)	return;

        ChartPoint[] arrPointHigh = new ChartPoint[nCount];
        for(i=0; i<arrPointHigh.length; ++i)
        {
            // x is the center of the row's slot and y is the High value converted to the area's
            // pixel position.
            ChartPoint point = new ChartPoint(getMidPosX(iBaseSIndex + i), getConvertPosition(arrCalculateData[iBaseSIndex + i][1]));
            arrPointHigh[i] = point;
        }

        // 화면에 결과를 그린다
        Path pPath = new Path();
        pPath.moveTo((float)arrPointHigh[0].x, (float)arrPointHigh[0].y);
        for(int j = 0; j < arrPointHigh.length; ++j)
        {
            pPath.lineTo((float)arrPointHigh[j].x, (float)arrPointHigh[j].x);
        }
        float fStrokeWidth = ((Number)m_pNode.getAttribute("indicator_line_width")).floatValue();
        m_paint.setStrokeWidth(((Number)m_pNode.getAttribute("indicator_line_width")).floatValue());
        m_paint.setStyle(Paint.Style.STROKE);
        m_paint.setColor(ChartGFunction.colorFromString(m_arrIndicatorColor.get(0)));
        setDashOption();
        // The width is set again after setDashOption, so the line is stroked with the node's
        // indicator_line_width.
        m_paint.setStrokeWidth(fStrokeWidth);
        // The first color in m_arrIndicatorColor strokes the High line; the Low line below reuses
        // it.
        DrawingUtil.drawPath(canvas, m_pRect, arrPointHigh, m_pPath, m_paint);

        // Low
        ChartPoint[] arrPointLow = new ChartPoint[nCount];
        for(i=0; i<arrPointLow.length; ++i)
        {
            ChartPoint point = new ChartPoint(getMidPosX(iBaseSIndex + i), getConvertPosition(arrCalculateData[iBaseSIndex + i][2]));
            arrPointLow[i] = point;
        }
        // 화면에 결과를 그린다
        pPath = new Path();
        pPath.moveTo((float)arrPointLow[0].x, (float)arrPointLow[0].y);
        for(int j = 0; j < arrPointLow.length; ++j)
        {
            pPath.lineTo((float)arrPointLow[j].x, (float)arrPointLow[j].x);
        }
        m_paint.setStyle(Paint.Style.STROKE);
        setDashOption();
        m_paint.setStrokeWidth(((Number)m_pNode.getAttribute("indicator_line_width")).floatValue());
        DrawingUtil.drawPath(canvas, m_pRect, arrPointLow, m_pPath, m_paint);
        // Dash settings are restored only after both lines are stroked and before the fill.
        restoreDashOption();

        // m_pPath is rebuilt as one outline: forward along the High points, then back along the
        // Low points in reverse, so 3 points give 6 vertices that enclose the band.
        m_pPath.reset();
        m_pPath.moveTo((float)arrPointHigh[0].x, (float)arrPointHigh[0].y);

        for(int j = 0; j < arrPointHigh.length; ++j)
        {
            m_pPath.lineTo((float)arrPointHigh[j].x, (float)arrPointHigh[j].y);
        }

        for(int j = arrPointLow.length - 1; j >= 0; --j)
        {
            m_pPath.lineTo((float)arrPointLow[j].x, (float)arrPointLow[j].y);
        }

        // The fill uses the second color, so m_arrIndicatorColor needs at least two entries.
        m_paint.setColor(ChartGFunction.colorFromString(m_arrIndicatorColor.get(1)));
        m_paint.setStyle(Paint.Style.FILL);

        canvas.drawPath(m_pPath, m_paint);
    }
}
