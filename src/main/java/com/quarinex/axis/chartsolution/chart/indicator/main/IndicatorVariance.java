/*
 * Plots each bar of the chart data as a small dot, with its horizontal position taken from the
 * fifth raw column and its vertical position from the close column, and gives the horizontal axis
 * its own value scale along the bottom. calculate adopts the chart's unit data, tells the listener
 * the whole series is the base range and builds a colour index for each bar. calculateMaxMin then
 * widens the vertical range with highs and lows and derives a padded horizontal range. drawChart
 * and drawTick read this shared state, so they rely on calculate and calculateMaxMin having run
 * first.
 */
package com.quarinex.axis.chartsolution.chart.indicator.main;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorBase;
import com.quarinex.axis.chartsolution.figure.ChartFont;
import com.quarinex.axis.chartsolution.figure.ChartLine;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.jsonparser.AxChartJsonParser;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.ChartGFunction;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each bar gets a colour index from 0 to 3, stored in m_arrColorTable and used to pick an entry of
 * m_arrIndicatorColor. Indexes 0 and 1 are used for rising bars and indexes 2 and 3 for falling
 * bars.
 */
public class IndicatorVariance extends IndicatorBase {
    /**
     * Padded maximum and minimum of column 4 over the visible index range. They stay at the ±1E20
     * sentinels when that range holds no bars.
     */
    private double m_dHorizonMax, m_dHorizonMin;
    /**
     * One colour index per bar, rebuilt by calculate. It is null until then, and also null when
     * there is no raw data.
     */
    private int[] m_arrColorTable;

    public IndicatorVariance(AxChartNode pNode, Paint pPaint, int nShift, int nIndexStart) {
        super(pNode, pPaint, nShift, nIndexStart);

        // The text key is the indicator ID rounded down to its tens, so 700 gives "700". Its
        // "DataText" child is cast to a list of strings.
        strDataTitle = (ArrayList<String> )AxChartText.getInstance().getChildNode(strInfoBoard, new String[] {String.valueOf(getIndicatorID() - getIndicatorID() % 10), "DataText"});
        m_arrColorTable = null;
        // This must run after strDataTitle is loaded, because addDataFormat reads its first entry.
        setIndicatorIndex();
    }

    protected void addDataFormat() {
        ArrayList<AxChartDataTitleFormat> titleArray = new ArrayList<AxChartDataTitleFormat>();

        AxChartDataTitleFormat dataTitleFormat = new AxChartDataTitleFormat();

        // Only the first DataText entry is used, so that list must not be empty.
        dataTitleFormat.label = strDataTitle.get(0);
        titleArray.add(dataTitleFormat);

        m_pData.setTitle(titleArray);
    }

    protected void setIndicatorIndex() {
        addDataFormat();
    }

    public void calculate() {
        UnitData[] pUnitData = m_pChartData.getChartDataFormat().getUnitData();
        // The old unit data is cleared first, so an early return below leaves no stale data
        // behind.
        m_pData.setUnitData(null);

        if (pUnitData == null) {
            return;
        }

        int nDataCount = m_pChartData.getChartDataFormat().getUnitData().length;
        if (nDataCount == 0) {
            return;
        }

        m_pData.setUnitData(pUnitData);

        // The listener is told that the base range runs from index 0 to nDataCount and holds all
        // nDataCount bars.
        mListener.onSetBaseSIndexwithEIndexwithCount(0, nDataCount, nDataCount);
        // This needs the unit data set just above, because setColorTable reads the multi raw data.
        setColorTable();
    }

    public int getIndicatorID() {return 700;}

    /**
     * Classifies every bar by comparing its open and close with each other and with the previous
     * bar's close. The tens part of indicator_option chooses whether the open (10) or the close is
     * tested against the previous close. The ones digit fixes the colour of flat bars: 1 for index
     * 0, 2 for index 3.
     */
    private void setColorTable() {
        m_arrColorTable = null;
        if (m_pData.getMultiRawData() == null) {
            return;
        }

        int option = 0;
        int option1 = 0;
        int option2 = 0;
        if (m_pNode.getAttribute("indicator_option") != null) {
            option = ((Number)m_pNode.getAttribute("indicator_option")).intValue();
        }

        // Example: option 12 splits into option2 = 2 and option1 = 10.
        option2 = option % 10;
        option1 = option - option2;
        m_arrColorTable = new int[m_pData.getDataCount()];
        int nFormat = 0;
        double dYesterdayClose = 0;
        double dTodayOpen = 0;
        double dTodayClose = 0;
        double[] pUnitData = m_pData.getMultiRawData()[0];
        // This sets the starting state from the first bar: 0 if it rose, 3 if it fell, and 0 if it
        // was flat. The flat-bar tie rule below reads this state.
        if (pUnitData[0] < pUnitData[3]) nFormat = 0;
        else if (pUnitData[0] > pUnitData[3]) nFormat = 3;
        // Because of this line, the first bar in the loop is compared against its own close.
        dYesterdayClose = pUnitData[3];

        m_arrColorTable[0] = nFormat;

        // The loop starts at 0, so entry 0 is recomputed. The value written above only serves as
        // the prior state for entry 0.
        for (int ii = 0; ii < m_pData.getDataCount(); ii++) {
            pUnitData = m_pData.getMultiRawData()[ii];
            dTodayClose = pUnitData[3];
            dTodayOpen = pUnitData[0];
            // Rising bar. Example with previous close 100, open 98 and close 101: with option1 0
            // the close 101 is above 100, giving 0. With option1 10 the open 98 is at or below
            // 100, giving 1.
            if (dTodayOpen < dTodayClose) {
                if (option1 == 10) {
                    if (dTodayOpen <= dYesterdayClose) nFormat = 1;
                    else nFormat = 0;
                } else {
                    if (dTodayClose <= dYesterdayClose) nFormat = 1;
                    else nFormat = 0;
                }
            } else if (dTodayOpen > dTodayClose) {
                if (option1 == 10) {
                    if (dTodayOpen >= dYesterdayClose) nFormat = 2;
                    else nFormat = 3;
                } else {
                    if (dTodayClose >= dYesterdayClose) nFormat = 2;
                    else nFormat = 3;
                }
            } else {
                // Flat bar, where open equals close.
                if (option2 == 1) {
                    nFormat = 0;
                } else if (option2 == 2) {
                    nFormat = 3;
                } else {
                    double dStandard = 0;
                    if (option1 == 10) dStandard = dTodayOpen;
                    else dStandard = dTodayClose;
                    if (dStandard > dYesterdayClose) nFormat = 0;
                    else if (dStandard < dYesterdayClose) nFormat = 3;
                    else {
                        // On an exact tie, the bar keeps the rising or falling family of the
                        // previous bar. Indexes 2 and 3 map to 3, and 0 and 1 map to 0.
                        if (nFormat >= 2) nFormat = 3;
                        else nFormat = 0;
                    }
                }
            }

            m_arrColorTable[ii] = nFormat;
            // The close becomes the reference for the next bar.
            dYesterdayClose = dTodayClose;
        }
    }

    public void calculateMaxMin() {
        super.calculateMaxMin();

        double[][] pCalculateData = m_pData.getMultiRawData();
        // Only bars in the visible range widen the vertical range. Column 1 is read as the high
        // and column 2 as the low.
        for (int ii = m_nMaxMinSIndex; ii < m_nMaxMinEIndex; ii++) {
            double dHigh = pCalculateData[ii][1];
            double dLow = pCalculateData[ii][2];

            m_dMax = Math.max(m_dMax, dHigh);
            m_dMin = Math.min(m_dMin, dLow);
        }

        calculateHorizonMaxMin();
    }

    private void calculateHorizonMaxMin() {
        // These sentinels survive only when the index range is empty. drawHorizonTick and
        // getConvertXPosition test for them.
        m_dHorizonMax = -1E20;
        m_dHorizonMin = 1E20;

        // 최대 값 검색
        double[][] pCalculateData = m_pData.getMultiRawData();
        for (int ii = m_nMaxMinSIndex; ii < m_nMaxMinEIndex; ii++) {
            double pData = pCalculateData[ii][4];

            m_dHorizonMax = Math.max(m_dHorizonMax, pData);
            m_dHorizonMin = Math.min(m_dHorizonMin, pData);
        }

        // 최대 최소 값 검색 후 연산
        if (m_dHorizonMax == -1E20 ||
                m_dHorizonMin == 1E20) {
            return;
        }

        // The margins scale with the values themselves. Example: min 100 and max 200 with both
        // ratios at 0.1 give 90 and 220.
        m_dHorizonMin -= m_dHorizonMin * m_dMinMarginRatio;
        m_dHorizonMax += m_dHorizonMax * m_dMaxMarginRatio;
    }

    public void drawChart(Canvas pCanvas) {
        super.drawChart(pCanvas);

        double[][] arrCalculateData = m_pData.getMultiRawData();
        if (arrCalculateData == null || m_pData.getMultiRawData()[0].length < 1) {
            return;
        }

        int nDataCount = m_pData.getDataCount();

        if (nDataCount == 0 || m_arrColorTable == null) {
            return;
        }

        double dX = 0;
        double dY = 0;

        int colorIndex = 0;

        // Colours are looked up by color table index, so m_arrIndicatorColor needs at least four
        // entries.
        m_paint.setColor(ChartGFunction.colorFromString(m_arrIndicatorColor.get(0)));
        m_paint.setStyle(Paint.Style.FILL);

        // Every bar is drawn, not just the visible range. Positions come from the horizontal range
        // computed over the visible bars.
        for (int ii = 0; ii < nDataCount; ii++) {
            dX = getConvertXPosition(m_pData.getMultiRawData()[ii][4]);
            dY = getConvertPosition((m_pData.getMultiRawData()[ii][3]));

            ChartPoint point = new ChartPoint(dX, dY);

            colorIndex = m_arrColorTable[ii];

            m_paint.setColor(ChartGFunction.colorFromString(m_arrIndicatorColor.get(colorIndex)));
            m_paint.setStyle(Paint.Style.FILL);
            // Each bar becomes a filled circle of radius 3.0, placed at its column 4 value and its
            // close.
            DrawingUtil.drawCircle(pCanvas, m_pRect, point, 3.0, m_pPath, m_paint);
        }
    }

    public void drawTick(Canvas pCanvas, int scaleAlign, boolean bLine) {
        super.drawTick(pCanvas, scaleAlign, bLine);

        // Horizontal value labels and grid lines are drawn after the base class ticks.
        drawHorizonTick(pCanvas);
    }

    private void drawHorizonTick(Canvas pCanvas) {
        // The maximum is still the sentinel, meaning no visible bars, so nothing is drawn.
        if (m_dHorizonMax == -1E20) {
            return;
        }

        // Bottom Tick Text Font, Time Grid Line
        ChartFont font = AxChartJsonParser.getInstance().convertHashtoChartFont((HashMap)m_pNode.getParentNode().getParentNode().getParentNode().getAttribute("view_manager_bottom_tick_font"));
        ChartLine lineGrid = AxChartJsonParser.getInstance().convertHashtoChartLine((HashMap)m_pNode.getParentNode().getParentNode().getParentNode().getAttribute("view_manager_time_grid_line"));

        double dDiv = 0.1;
        double dDivTemp = 1;
        // The width of a seven-digit label is the first guess at label width. Later this is
        // replaced by each drawn label's width.
        int tickSize = (int)Math.ceil(m_paint.measureText("9,999,999"));
        if (m_dHorizonMax != m_dHorizonMin) {
            if (m_isJisuType) {
                dDiv = 0.1;
            } else {
                double dValueHeight = m_dHorizonMax - m_dHorizonMin;
                // The step is chosen from both the range size and the minimum's magnitude, and the
                // larger one wins. Example: range 300 gives 50 and min 12000 gives 50, so the step
                // is 50.
                if (dValueHeight < 5) dDiv = 1;
                else if (dValueHeight < 50) dDiv = 5;
                else if (dValueHeight < 200) dDiv = 10;
                else if (dValueHeight < 500) dDiv = 50;
                else if (dValueHeight < 2000) dDiv = 100;
                else if (dValueHeight < 5000) dDiv = 500;
                else if (dValueHeight < 20000) dDiv = 1000;
                else if (dValueHeight < 50000) dDiv = 5000;
                else if (dValueHeight < 200000) dDiv = 10000;
                else if (dValueHeight < 500000) dDiv = 50000;
                else if (dValueHeight < 2000000) dDiv = 100000;
                else if (dValueHeight < 5000000) dDiv = 500000;
                else if (dValueHeight < 20000000) dDiv = 1000000;
                else if (dValueHeight < 50000000) dDiv = 5000000;
                else if (dValueHeight < 200000000) dDiv = 10000000;
                else if (dValueHeight < 500000000) dDiv = 50000000;
                else if (dValueHeight < 2000000000) dDiv = 100000000;
                else dDiv = 500000000;

                if (m_dHorizonMin < 1000) dDivTemp = 1;
                else if (m_dHorizonMin < 5000) dDivTemp = 5;
                else if (m_dHorizonMin < 10000) dDivTemp = 10;
                else if (m_dHorizonMin < 50000) dDivTemp = 50;
                else if (m_dHorizonMin < 100000) dDivTemp = 100;
                else if (m_dHorizonMin < 500000) dDivTemp = 500;
                else if (m_dHorizonMin < 1000000) dDivTemp = 1000;
                else if (m_dHorizonMin < 5000000) dDivTemp = 5000;
                else if (m_dHorizonMin < 10000000) dDivTemp = 10000;
                else if (m_dHorizonMin < 50000000) dDivTemp = 50000;
                else if (m_dHorizonMin < 100000000) dDivTemp = 100000;
                else if (m_dHorizonMin < 500000000) dDivTemp = 500000;
                else dDivTemp = 1000000;

                // Example: range 30 gives 5, but a min of 60000 gives 100, so the step becomes
                // 100.
                dDiv = Math.max(dDivTemp, dDiv);
            }
            // 눈금선 간격을 표현 갯수에 맞게 재 정의
            int nDrawTickCount = (int)Math.ceil(Math.abs(m_dHorizonMax - m_dHorizonMin ) / dDiv);
            // Example: range 300 with step 50 gives ceil(6) = 6 ticks. A range no wider than one
            // step counts as a single tick.
            if (m_dHorizonMax - m_dHorizonMin <= dDiv) nDrawTickCount = 1;
            // This is how many labels fit across the width, based on the tick text ratio. The
            // value is never below 1.
            int nTickCount = (int)(m_pRect.width / (m_dTickTextRatio * tickSize));

            if (nTickCount < 1) nTickCount = 1;

            // There are more ticks than the width can hold, so the step is widened.
            if (nDrawTickCount > m_dTickTextRatio * nTickCount) {
                if (m_isPrice == true) {
                    // The two tables are chosen by magnitude. Step 50: log10(10) and log10(50)
                    // both truncate to 1, so the table starting at 2 is used. Step 100: 1 and 2
                    // differ, so the table starting at 5 is used. Either way the products stay at
                    // 1 or 5 times a power of ten.
                    if ((int)Math.log10(dDiv / 5) == (int)Math.log10(dDiv)) {
                        // 원래 간격이 1일때 표준의 간격을 구한다.
                        int[] nStandard = {2, 10, 20, 100, 200, 1000, 2000, 10000, 20000, 100000, 200000, 1000000, 2000000, 10000000, 20000000};

                        int nPosition = -1;
                        for (int ii = 0; ii < nStandard.length; ii++) {
                            // The division is integer division. The first multiplier s with (ticks
                            // − s·slots)/s ≤ 1 is taken. Example: 60 ticks and 4 slots give 26 for
                            // s=2, 2 for s=10 and −1 for s=20, so step 50 becomes 1000.
                            if (Math.round((nDrawTickCount - ((nStandard[(ii)]) * nTickCount)) / (nStandard[(ii)])) <= 1) {
                                dDiv = dDiv * (double)nStandard[ii];
                                nPosition = ii;
                                break;
                            }
                        }
                        // No multiplier fitted, so a fixed large factor is applied.
                        if (nPosition == -1) {
                            dDiv = dDiv * 1000000000.0;
                        }
                    } else {
                        // 원래 간격이 5일때 표준의 간격을 구한다.
                        int[] nStandard = {5, 10, 50, 100, 500, 1000, 5000, 10000, 50000, 100000, 500000, 1000000, 5000000, 10000000, 50000000, 100000000, 500000000};

                        int nPosition = -1;
                        for (int ii = 0; ii < nStandard.length; ii++) {
                            if (Math.round((nDrawTickCount - ((nStandard[(ii)]) * nTickCount)) /
                                    (nStandard[(ii)])) <= 1) {
                                dDiv = dDiv * (double)nStandard[ii];
                                nPosition = ii;
                                break;
                            }
                        }
                        if (nPosition == -1) {
                            dDiv = dDiv * 5000000000.0;
                        }
                    }
                } else {
                    // 눈금선 간격을 선형적으로 확보하고 조정
                    int nTemp = 1;
                    if (nTickCount != 0) {
                        // Ticks per slot is cut to its leading digit times a power of ten.
                        // Example: 60/4 = 15, which becomes 10, so the step is multiplied by 10.
                        nDrawTickCount = (int)(nDrawTickCount / nTickCount);
                    } else {
                        nDrawTickCount = 1;
                    }
                    nTemp = (int)Math.log10(nDrawTickCount);
                    nDrawTickCount = (int)(nDrawTickCount / Math.pow(10.0 , nTemp));
                    nDrawTickCount = (int)(nDrawTickCount * Math.pow(10.0 , nTemp));
                    dDiv = dDiv * (double)nDrawTickCount;
                }
            }
            // The minimum is rounded to the nearest step multiple. Example: min 12030 and step 50
            // give 12055/50 → 241 → 12050. The int casts make the start value a whole number.
            double iNormalizeMin = m_dHorizonMin + dDiv / 2;
            // 눈금선 최솟값 정규화!!!
            iNormalizeMin = (int)(iNormalizeMin / dDiv);
            iNormalizeMin = (int)Math.floor(iNormalizeMin * dDiv);

            int nCount = 0;
            double dPosValue = iNormalizeMin;
            double iPos = 0;

            String strText = "";
            // Runs until a tick value reaches the maximum or passes the right edge
            while (true) {
                // Values at or below the minimum are stepped past without drawing.
                if (dPosValue > m_dHorizonMin) {
                    if (dPosValue >= m_dHorizonMax) {
                        break;
                    }
                    iPos = getConvertXPosition(dPosValue);
                    if (iPos >= m_pRect.right) {
                        break;
                    }

                    // A label that would spill past either edge of the rect is skipped, but
                    // stepping continues.
                    if ((iPos + tickSize / 2 > m_pRect.right) || (iPos - tickSize / 2 < m_pRect.left)) {
                        dPosValue += dDiv;
                        continue;
                    }
                    // 가격 텍스트 가져옴
                    strText = getPriceTickText(dPosValue);
                    // 글자 및 눈금 그림
                    if (font != null) {
                        // The measured width is kept in tickSize, so the edge test for the next
                        // tick uses this label's width.
                        tickSize = (int)Math.ceil(m_paint.measureText(strText));
                        m_paint.setColor(font.fontColor);
                        font.setPaint(m_paint);
                        float textHeight = m_paint.getFontSpacing();

                        // The label is centred on the tick, one font spacing below the bottom of
                        // the rect.
                        DrawingUtil.drawText(pCanvas, strText, (float)iPos, (float)m_pRect.bottom + textHeight, m_paint, Paint.Align.CENTER);
                        // Time Grid
                        lineGrid.setPaint(m_paint);
                        pCanvas.drawLine((float)iPos, (float)m_pRect.top, (float)iPos, (float)m_pRect.bottom, m_paint);
                        lineGrid.restore(m_paint);
                    }
                    // The tick is counted even when no font was found and nothing was drawn.
                    nCount++;
                    dPosValue += dDiv;
                } else {
                    dPosValue += dDiv;
                }
            }

            // When no tick landed inside the range, two fixed labels are drawn at one third and
            // two thirds of the range.
            if (nCount == 0) {
                // Example: min 90 and max 120 give labels at 110 and 100.
                strText = getPriceTickText(m_dHorizonMin + 2.0 * (m_dHorizonMax - m_dHorizonMin) / 3.0);

                iPos = getConvertXPosition(m_dHorizonMin + 2.0 * (m_dHorizonMax - m_dHorizonMin) / 3.0);
                // 글자 및 눈금 그림
                if (font != null) {
                    tickSize = (int)Math.ceil(m_paint.measureText(strText));
                    m_paint.setColor(font.fontColor);
                    font.setPaint(m_paint);
                    float textHeight = m_paint.getFontSpacing();

                    DrawingUtil.drawText(pCanvas, strText, (float)iPos, (float)m_pRect.bottom + textHeight, m_paint, Paint.Align.CENTER);
                    // Time Grid
                    lineGrid.setPaint(m_paint);
                    pCanvas.drawLine((float)iPos, (float)m_pRect.top, (float)iPos, (float)m_pRect.bottom, m_paint);
                    lineGrid.restore(m_paint);
                }
                strText = getPriceTickText(m_dHorizonMin + (m_dHorizonMax - m_dHorizonMin) / 3.0);
                iPos = getConvertXPosition(m_dHorizonMin + (m_dHorizonMax - m_dHorizonMin) / 3.0);

                // 글자 및 눈금 그림
                if (font != null) {
                    tickSize = (int)Math.ceil(m_paint.measureText(strText));
                    m_paint.setColor(font.fontColor);
                    font.setPaint(m_paint);
                    float textHeight = m_paint.getFontSpacing();

                    DrawingUtil.drawText(pCanvas, strText, (float)iPos, (float)m_pRect.bottom + textHeight, m_paint, Paint.Align.CENTER);
                    // Time Grid
                    lineGrid.setPaint(m_paint);
                    pCanvas.drawLine((float)iPos, (float)m_pRect.top, (float)iPos, (float)m_pRect.bottom, m_paint);
                    lineGrid.restore(m_paint);
                }
            }

            return;
        }
        // 가격 텍스트 (최대, 최소 값 관련)
        if (m_dHorizonMax != -1E20) {
            // Min equals max, so one label with that value is drawn at the horizontal centre of
            // the rect.
            String strText = getPriceTickText(m_dHorizonMin);
            double iPos = (m_pRect.left + m_pRect.width / 2.0);

            // 글자 및 눈금 그림
            if (font != null) {
                tickSize = (int)Math.ceil(m_paint.measureText(strText));
                m_paint.setColor(font.fontColor);
                font.setPaint(m_paint);
                float textHeight = m_paint.getFontSpacing();

                DrawingUtil.drawText(pCanvas, strText, (float)iPos, (float)m_pRect.bottom + textHeight, m_paint, Paint.Align.CENTER);
                // Time Grid
                lineGrid.setPaint(m_paint);
                pCanvas.drawLine((float)iPos, (float)m_pRect.top, (float)iPos, (float)m_pRect.bottom, m_paint);
                lineGrid.restore(m_paint);
            }
        }
    }

    /**
     * Maps a value onto the rect, leaving an inset of 1/40 of the width on each side, which leaves
     * 19/20 usable. Example: left 0, width 400, min 90, max 220 and value 155 give 10 + 65·380/130
     * = 200. The sentinel passes through unchanged.
     */
    private double getConvertXPosition(double value) {
        if (value == -1E20) {
            return -1E20;
        }

        float left = (float)(m_pRect.left + (m_pRect.width / 40.0));

        float width = (float)(m_pRect.width * 19.0 / 20.0);

        if (m_dHorizonMax != m_dHorizonMin) {
            return left + (value - m_dHorizonMin) * width / (m_dHorizonMax - m_dHorizonMin);
        } else {
            // When min equals max, a range at 0 maps to the inset left edge and any other value
            // maps to the centre.
            if (m_dHorizonMax == 0) {
                return left;
            } else {
                return width / 2.0f + left;
            }
        }
    }
}
