package com.quarinex.axis.chartsolution.chart.indicator;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;

import com.quarinex.axis.chartsolution.chart.data.AxChartData;
import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.AxIndicatorData;
import com.quarinex.axis.chartsolution.chart.data.IndicatorPropertyData;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.figure.ChartFont;
import com.quarinex.axis.chartsolution.figure.ChartLine;
import com.quarinex.axis.chartsolution.figure.ChartPath;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartJsonParser;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.AxChartColorManager;
import com.quarinex.axis.chartsolution.util.Calculator;
import com.quarinex.axis.chartsolution.util.ChartGFunction;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base for chart indicators. Settings live as node attributes; this class keeps the computed data,
 * the path and the visible flag.
 */
public abstract class IndicatorBase extends ChartDrawingObject {

    /**
     * Any align other than LEFT sets left-aligned text. In drawTick's main loop only LEFT or RIGHT
     * draws labels.
     */
    public final static int DRAW_TICK_NONE = -1;
    public final static int DRAW_TICK_LEFT = 1;
    public final static int DRAW_TICK_RIGHT = 0;
    
    protected ChartPath m_pPath;
    protected AxIndicatorData m_pData;
    protected boolean m_bVisible;

    /**
     * When set, the tick step becomes 0.05 and getFormat gives two decimals. It is refreshed from
     * chart data only for price indicators.
     */
    protected boolean m_isJisuType = false;
    protected boolean m_isPrice = false;
    protected double m_dTickTextRatio = 1.5;
    protected String m_strPriceTickFormat = null;
    
    public interface OnIndicatorEditListner {
        public void onIndicatorRemove(IndicatorBase pIndicatorBase);
        public void onSetBaseSIndexwithEIndexwithCount(int iSIndex, int iEIndex, int nCount);
        public void onIndicatorEdit();
    }

    protected OnIndicatorEditListner mListener;
    protected ArrayList<String> strDataTitle, strLabelText, strInfoText;
    protected HashMap<String, Object> strInfoBoard = AxChartText.getInstance().getInfoBoardHash();

    protected ArrayList<Number> m_arrIndicatorIndex;
    protected ArrayList<String> m_arrIndicatorColor;
    protected boolean m_bAbstractTick = true;
        
    /**
     * The index and colours are first read from the given node. If it carries indicator_array,
     * they are read again from the selected entry.
     */
    public IndicatorBase(AxChartNode pNode, Paint pPaint, int nDataIndex, int arrIndex) {
        super(pNode, pPaint);
        m_arrIndicatorIndex = (ArrayList<Number>)m_pNode.getAttribute("indicator_index");
        setIndicatorColor();
        m_pPath = new ChartPath();
        m_pChartData.setDataIndex(nDataIndex);
        m_pData = new AxIndicatorData();
        
        if(m_pNode.getAttribute("indicator_array") != null && arrIndex >= 0)
        {
            ArrayList<Object> arrList = (ArrayList<Object>)m_pNode.getAttribute("indicator_array");
            // The entry's attributes go onto a new node object built from the given one.
            m_pNode = new AxChartNode(m_pNode);
            // The custom colour is cleared first, so only a custom colour given by the entry
            // itself applies.
            m_pNode.putAttributewithData("indicator_custom_color", null);
            
            m_pNode.putAttributes((HashMap<String, Object>) arrList.get(arrIndex));
            // The derived node no longer holds the array, so it is treated as a single indicator.
            m_pNode.putAttributewithData("indicator_array", null);
            m_arrIndicatorIndex = (ArrayList<Number>)m_pNode.getAttribute("indicator_index");
            setIndicatorColor();            
        }
    }
    
    public void setIndicatorColor() {
        m_arrIndicatorColor = AxChartColorManager.sharedChartColorManager().getColorArray((ArrayList<String>)m_pNode.getAttribute("indicator_color"), (ArrayList<String>)m_pNode.getAttribute("indicator_custom_color"));
    }
    
    protected abstract void addDataFormat();

    /**
     * mListener must be set before this is called. The data is removed before the listener is
     * told.
     */
    public void removeIndicator()
    {
        m_pChartData.removeChartData();
        mListener.onIndicatorRemove(this);
    }

    protected abstract void setIndicatorIndex();
    
    public void setIndicatorIndex(ArrayList<Number> pIndex) {
        // The list is copied, so later changes by the caller do not alter the stored index.
        m_arrIndicatorIndex = new ArrayList<Number>(pIndex);
        m_pNode.putAttributewithData("indicator_index", m_arrIndicatorIndex);
        // The node is updated before the subclass hook runs, so the hook sees the new index. A
        // recalculation always follows.
        setIndicatorIndex();
        calculate();
    }

    public ArrayList<Number> getIndicatorIndex()
    {
        return m_arrIndicatorIndex;
    }

    /**
     * The old option and visibility are read before they are overwritten. Only a change in either
     * triggers calculate, so colour, width, label and dash changes only redraw. A missing option
     * counts as 0 and a missing visibility as true.
     */
    public void setIndicatorPropertyData(IndicatorPropertyData pData) {
        int nOriginalOption = 0;
        if((Number)m_pNode.getAttribute("indicator_option") != null)
        {
            nOriginalOption = ((Number)m_pNode.getAttribute("indicator_option")).intValue();
        }
        boolean bOriginalVisible = true;
        if((Boolean)m_pNode.getAttribute("indicator_visible") != null)
        {
            bOriginalVisible = (Boolean)m_pNode.getAttribute("indicator_visible");
        }

        m_pNode.putAttributewithData("indicator_label", pData.label);
        m_pNode.putAttributewithData("indicator_visible", pData.visible);
        m_pNode.putAttributewithData("indicator_line_width", pData.width);
        m_pNode.putAttributewithData("indicator_option", pData.option);
        m_pNode.putAttributewithData("indicator_line_dash_option", pData.dashOption);
        
        // Colours come from pData.colorDefault; the node's indicator_color attribute is not
        // rewritten.
        m_arrIndicatorColor = AxChartColorManager.sharedChartColorManager().getColorArray(pData.colorDefault, pData.color);
        m_pNode.putAttributewithData("indicator_custom_color", pData.color);
        m_pNode.putAttributewithData("indicator_color_fill_option", pData.fillOption);

        setIndicatorIndex();
        if(nOriginalOption != pData.option || bOriginalVisible != pData.visible)
        {
            calculate();
        }
    }

    public IndicatorPropertyData getIndicatorPropertyData()
    {
        IndicatorPropertyData pData = new IndicatorPropertyData();
        pData.color = (ArrayList<String>)m_pNode.getAttribute("indicator_custom_color");
        pData.label = (String) m_pNode.getAttribute("indicator_label");
        if(m_pNode.getAttribute("indicator_option") == null)
        {
            pData.option = 0;
        }
        else
        {
            pData.option = ((Number)m_pNode.getAttribute("indicator_option")).intValue();
        }
        // Line width and visibility are unboxed without a check, so the node must hold both.
        pData.width = ((Number)m_pNode.getAttribute("indicator_line_width")).floatValue();
        pData.visible = (Boolean)m_pNode.getAttribute("indicator_visible");
        pData.dashOption = (ArrayList<Number>)m_pNode.getAttribute("indicator_line_dash_option");
        pData.colorDefault = (ArrayList<String>)m_pNode.getAttribute("indicator_color");
        pData.fillOption = (ArrayList<Number>)m_pNode.getAttribute("indicator_color_fill_option");
        
        return pData;
    }
    
    public abstract void calculate();

    public void drawGraph(Canvas canvas) {
        m_pPath.reset();
        // Visibility is read from the node on every draw, so the attribute must be present.
        m_bVisible = (Boolean) m_pNode.getAttribute("indicator_visible");        
        drawChart(canvas);
    }

    public void drawChart(Canvas canvas) {
    }
    
    /**
     * Draws value labels and grid lines at a rounded step inside the graph rect. A flat range (max
     * equal to min) takes the single-label path further down. The paint is changed by the font and
     * grid line settings and is restored before each return.
     */
    public void drawTick(Canvas canvas, int align, boolean bLine) 
    {
        // -1e20 is the marker for a range that was never filled, so nothing is drawn.
        if(m_dMax == -1e20 || m_dMin == -1e20)
        {
            return;
        }
        
        ChartRect rectGraph = m_pRect;

        
        if(m_dMax != m_dMin)
        {
            Align alignTemp = m_paint.getTextAlign();
            int color = m_paint.getColor();
            Style style = m_paint.getStyle();
            float textSize = m_paint.getTextSize();
            float lineWidth = m_paint.getStrokeWidth();
            
            double dDiv;
            double dValueHeight = (m_dMax - m_dMin);
        

            // The base step comes from the range height. A range of 120 gives 10, and a range of 3
            // gives 1.
            if(dValueHeight < 5)
            {
                dDiv = 1;
            }
            else if(dValueHeight < 50)
            {
                dDiv = 5;
            }
            else if(dValueHeight < 200)
            {
                dDiv = 10;
            }
            else if(dValueHeight < 500)
            {
                dDiv = 50;
            }
            else if(dValueHeight < 2000)
            {
                dDiv = 100;
            }
            else if(dValueHeight < 5000)
            {
                dDiv = 500;
            }
            else if(dValueHeight < 20000)
            {
                dDiv = 1000;
            }
            else if(dValueHeight < 50000)
            {
                dDiv = 5000;
            }
            else if(dValueHeight < 200000)
            {
                dDiv = 10000;
            }
            else if(dValueHeight < 500000)
            {
                dDiv = 50000;
            }
            else if(dValueHeight < 2000000)
            {
                dDiv = 100000;
            }
            else if(dValueHeight < 5000000)
            {
                dDiv = 500000;
            }
            else if(dValueHeight < 20000000)
            {
                dDiv = 1000000;
            }
            else if(dValueHeight < 50000000)
            {
                dDiv = 5000000;
            }
            else if(dValueHeight < 200000000)
            {
                dDiv = 10000000;
            }
            else if(dValueHeight < 500000000)
            {
                dDiv = 50000000;
            }
            else if(dValueHeight < 2000000000)
            {
                dDiv = 100000000;
            }
            else
            {
                dDiv = 500000000;
            }
            
            double dDivTemp;
            
            // This is a second floor on the step, taken from the size of the minimum. With min
            // 25000 it is 50, so a range of 120 there ends up with step max(10, 50) = 50.
            if(m_dMin < 1000)
            {
                dDivTemp = 1;
            }
            else if(m_dMin < 5000)
            {
                dDivTemp = 5;
            }
            else if(m_dMin < 10000)
            {
                dDivTemp = 10;
            }
            else if(m_dMin < 50000)
            {
                dDivTemp = 50;
            }
            else if(m_dMin < 100000)
            {
                dDivTemp = 100;
            }
            else if(m_dMin < 500000)
            {
                dDivTemp = 500;
            }
            else
            {
                dDivTemp = 1000;
            }
            
            dDiv = Math.max(dDivTemp, dDiv);            

            // This overrides both tables with 0.05. The density check below can still enlarge it.
            if(m_isJisuType)
            {
                dDiv = 0.05;
            }
          
            // This is the number of steps across the range. Range 120 with step 10 gives 12, and
            // any range up to one step counts as 1.
            int nDrawTickCount = (int)(Math.ceil(Math.abs(m_dMax - m_dMin) / dDiv));
            
            if(Math.abs(m_dMax - m_dMin) <= dDiv)
            {
                nDrawTickCount = 1;
            }            
            HashMap<String,Object> mapFont = (HashMap<String,Object>) m_pNode.getParentNode().getParentNode().getParentNode().getAttribute("view_manager_price_tick_font");
            ChartFont font = AxChartJsonParser.getInstance().convertHashtoChartFont(mapFont);
            if(font != null)
            {
                font.setPaint(m_paint);
            }
            // Ascent is negative, so the height is descent minus ascent. Ascent -15 and descent 4
            // give 19.
            int measutredTextAscent = (int)Math.ceil(m_paint.ascent());
            int measutredTextDescent = (int)Math.ceil(m_paint.descent());
            
            int textHeight = measutredTextDescent - measutredTextAscent;

            // This is how many labels fit, each taking m_dTickTextRatio text heights. A 300 px
            // rect with text height 20 and ratio 1.5 gives round(300 / 30) = 10.
            int nTickCount = (int)Math.round((rectGraph.bottom - rectGraph.top) / (m_dTickTextRatio * textHeight));

            if(nDrawTickCount > nTickCount)
            {
                // 과밀해서 더 큰 눈금이 필요함.
                int[] nStandard;
                if(m_isPrice)
                {
                    // This is true when the step is 1 or starts with 5 (50: both logs truncate to
                    // 1). It is false for 10, 100 and so on (10: 0 against 1). From 5 upward, each
                    // table keeps the result at 1 or 5 times a power of ten: 50 × 2 = 100, 10 × 5
                    // = 50.
                    if((int)Math.log10(dDiv / 5) == (int)Math.log10(dDiv))
                    {
                        nStandard = new int[] {2, 10, 20, 100, 200, 1000, 2000, 10000, 20000, 100000, 200000, 
                                1000000, 2000000, 10000000, 20000000, 100000000, 200000000};
                        
                        
                        int nPosition = -1;
                        for(int ii = 0; ii < nStandard.length; ii++)
                        {
                            // The division is integer division, and the first multiplier that
                            // brings the step count near nTickCount wins. With 60 steps and 10
                            // slots: m = 2 gives (60 - 20) / 2 = 20, and m = 10 gives (60 - 100) /
                            // 10 = -4, so the step is multiplied by 10.
                            if(Math.round((nDrawTickCount - (nStandard[ii] * nTickCount)) / nStandard[ii]) <= 1)
                            {
                                dDiv *= nStandard[ii];
                                nPosition = ii;
                                break;
                            }
                        }
                        // If no listed multiplier fits, one very large factor is applied instead.
                        if(nPosition == -1)
                        {
                            dDiv *= 1000000000;
                        }
                        
                    }
                    else
                    {
                        nStandard = new int[] {5, 10, 50, 100, 500, 1000, 5000, 10000, 50000, 100000, 500000,
                                1000000, 5000000, 10000000, 50000000, 100000000, 500000000};

                        int nPosition = -1;
                        for(int ii = 0; ii < nStandard.length; ii++)
                        {
                            if(Math.round((nDrawTickCount - (nStandard[ii] * nTickCount)) / nStandard[ii]) <= 1)
                            {
                                dDiv *= nStandard[ii];
                                nPosition = ii;
                                break;
                            }
                        }
                        if(nPosition == -1)
                        {
                            dDiv *= 5000000000L;
                        }
                        
                    }
                }
                else
                {
                    // The crowding ratio is cut to its leading digit times its power of ten. 37
                    // gives 3 after the compound division truncates, then 30. With nTickCount 0
                    // the step stays unchanged.
                    int nTickGap = 1;
                    if(nTickCount != 0)
                        nTickGap = nDrawTickCount / nTickCount;
                    int nCipher = (int)Math.log10 (nTickGap);
                    nTickGap /= Math.pow(10, nCipher);
                    nTickGap *= Math.pow(10, nCipher);
                    dDiv *= nTickGap;
                }
            }
            // The first label is the minimum rounded to the nearest multiple of the step. Min 123
            // with step 50 gives (148 / 50) → 2, so 100. The int casts truncate toward zero.
            double iNormalizeMin = (m_dMin + (dDiv / 2));
            iNormalizeMin = (int)(iNormalizeMin / dDiv);
            iNormalizeMin = (int)Math.floor(iNormalizeMin * dDiv);

            double dPosValue = iNormalizeMin;
            double iPos;
            int nCount = 0;
            
            String strText;
            HashMap<String,Object> mapLine = (HashMap<String,Object>) m_pNode.getParentNode().getParentNode().getParentNode().getAttribute("view_manager_price_tick_grid_line");
            ChartLine lineGrid = AxChartJsonParser.getInstance().convertHashtoChartLine(mapLine);
            if(align == DRAW_TICK_LEFT)
            {
                m_paint.setTextAlign(Align.RIGHT);
            }
            else
            {
                m_paint.setTextAlign(Align.LEFT);
            }

            // Only values strictly between min and max get a label. Values at or below min are
            // stepped past.
            while(dPosValue < m_dMax)
            {
                if(dPosValue <= m_dMin)
                {
                    dPosValue += dDiv;
                    continue;
                }

                strText = getPriceTickText(dPosValue);
                iPos = getConvertPosition(dPosValue);
                
                // A label whose text would cross the top or bottom of the graph rect is skipped
                // and not counted.
                if(Math.ceil(m_paint.descent()) + iPos > rectGraph.bottom)
                {
                    dPosValue += dDiv;
                    continue;
                }
                if(Math.ceil(m_paint.ascent()) + iPos < rectGraph.top)
                {
                    dPosValue += dDiv;
                    continue;
                }
                
                nCount++;
                // Text is drawn only when a font is configured and only for LEFT or RIGHT. The
                // grid line is handled regardless.
                if(font != null)
                {
                    font.setPaint(m_paint);
                    if(align == DRAW_TICK_LEFT)
                    {
                        // Text sits 3 px outside the rect edge, and +5 moves the baseline so the
                        // text lands about on the line.
                        canvas.drawText(strText, (float)rectGraph.left - 3, (float)iPos + 5, m_paint);
                    }
                    else if(align == DRAW_TICK_RIGHT)
                    {
                        canvas.drawText(strText, (float)rectGraph.right + 3, (float)iPos + 5, m_paint);
                    }
                }

                // lineGrid is used without a check, so the grid line attribute must convert to a
                // line here.
                lineGrid.setPaint(m_paint);

                if(bLine)
                {
                    canvas.drawLine((float)rectGraph.left, (int)iPos, (float)rectGraph.right, (int)iPos, m_paint);
                }
                lineGrid.restore(m_paint);
                
                dPosValue += dDiv;
            }
            // If no label survived, two labels are placed at 2(max+min)/3 and (max+min)/3. Min 0
            // and max 30 give 20 and 10. This path calls font without a check, so a font must be
            // configured.
            if(nCount == 0)
            {
                strText = getPriceTickText(2*(m_dMax + m_dMin) / 3.0);
                iPos = getConvertPosition(2*(m_dMax + m_dMin) / 3.0);
                font.setPaint(m_paint);
                if(align == DRAW_TICK_LEFT)
                {
                    canvas.drawText(strText, (float)rectGraph.left - 3, (float)iPos + 5, m_paint);
                }
                else
                {
                    canvas.drawText(strText, (float)rectGraph.right + 3, (float)iPos + 5, m_paint);
                }

                lineGrid.setPaint(m_paint);

                if(bLine)
                {
                    canvas.drawLine((float)rectGraph.left, (int)iPos, (float)rectGraph.right, (int)iPos, m_paint);
                }
                lineGrid.restore(m_paint);
                        
                strText = getPriceTickText((m_dMax + m_dMin) / 3.0);
                iPos = getConvertPosition((m_dMax + m_dMin) / 3.0);
                font.setPaint(m_paint);
                if(align == DRAW_TICK_LEFT)
                {
                    canvas.drawText(strText, (float)rectGraph.left - 3, (float)iPos + 5, m_paint);
                }
                else
                {
                    canvas.drawText(strText, (float)rectGraph.right + 3, (float)iPos + 5, m_paint);
                }

                lineGrid.setPaint(m_paint);

                if(bLine)
                {
                    canvas.drawLine((float)rectGraph.left, (int)iPos, (float)rectGraph.right, (int)iPos, m_paint);
                }
                        
                lineGrid.restore(m_paint);
            }
            m_paint.setTextAlign(alignTemp);
            m_paint.setColor(color);
            m_paint.setStyle(style);
            m_paint.setTextSize(textSize);
            m_paint.setStrokeWidth(lineWidth);
            
            return;
        }
        
        // For a flat range, one line and one label with the min value go at the vertical centre of
        // the rect.
        if(m_dMax != -1e20)
        {
            Align alignTemp = m_paint.getTextAlign();
            int color = m_paint.getColor();
            Style style = m_paint.getStyle();
            float textSize = m_paint.getTextSize();
            float lineWidth = m_paint.getStrokeWidth();
            if(align == DRAW_TICK_LEFT)
            {
                m_paint.setTextAlign(Align.RIGHT);
            }
            else
            {
                m_paint.setTextAlign(Align.LEFT);
            }

            String strTick = getPriceTickText(m_dMin);
            double iPos = rectGraph.bottom - rectGraph.height / 2.0;
            HashMap<String,Object> mapLine = (HashMap<String,Object>) m_pNode.getParentNode().getParentNode().getParentNode().getAttribute("view_manager_price_tick_grid_line");
            ChartLine lineGrid = AxChartJsonParser.getInstance().convertHashtoChartLine(mapLine);
            lineGrid.setPaint(m_paint);

            if(bLine)
            {
                canvas.drawLine((float)rectGraph.left, (float)iPos, (float)rectGraph.right, (float)iPos, m_paint);
            }

            lineGrid.restore(m_paint);

            HashMap<String,Object> mapFont = (HashMap<String,Object>) m_pNode.getParentNode().getParentNode().getParentNode().getAttribute("view_manager_price_tick_font");
            ChartFont font = AxChartJsonParser.getInstance().convertHashtoChartFont(mapFont);
            font.setPaint(m_paint);
            if(align == DRAW_TICK_LEFT)
            {
                canvas.drawText(strTick, (float)rectGraph.left - 3, (float)iPos + 5, m_paint);
            }
            else
            {
                canvas.drawText(strTick, (float)rectGraph.right + 3, (float)iPos + 5, m_paint);
            }
            
            m_paint.setTextAlign(alignTemp);
            m_paint.setColor(color);
            m_paint.setStyle(style);
            m_paint.setTextSize(textSize);
            m_paint.setStrokeWidth(lineWidth);
        }
    }

    /**
     * Draws a tag with the last visible value at its height, outside the plot edge. It does
     * nothing unless the region's chart_region_current_price flag is true and at least one item is
     * in range.
     */
    public void drawCurrentPriceTickBar(Canvas canvas, int align)
    {
        if (m_pNode.getParentNode().getParentNode().getAttribute("chart_region_current_price") == null)
        {
            return;
        }

        boolean bShow = (Boolean) m_pNode.getParentNode().getParentNode().getAttribute("chart_region_current_price");

        if(!bShow || m_iBaseEIndex < 1)
        {
            return;
        }
        String strLabel1, strLabel2 = "";
        double iPos;
        int nColor = AxChartColorManager.sharedChartColorManager().getIntColor("STEADY", "");
        
        // ID ranges pick the source. Below 100 uses unit data with a change ratio, 900–999 and
        // 4000 and up use indicator data, and all other IDs draw nothing.
        if(getIndicatorID() < 100)
        {
            if(m_pChartData.getChartDataFormat().getUnitData() == null || m_pChartData.getChartDataFormat().getUnitData().length < m_iBaseEIndex)
            {
                return;
            }
            
            // m_iBaseEIndex is exclusive, so the last visible item is at m_iBaseEIndex - 1.
            // Element 3 is the value shown.
            UnitData pTodayUnitData = m_pChartData.getChartDataFormat().getUnitData()[m_iBaseEIndex - 1];
            double dTodayPrice = pTodayUnitData.m_arrData[3];
            
            if(m_pChartData.getChartSiseData() == null)
            {
                return;
            }
                
            double dYesterdayPrice;
            // The reference is m_dStanard when it is non-zero. Otherwise it is the previous item's
            // element 3, or element 0 of the same item when only one item exists.
            if(m_pChartData.getChartSiseData().m_dStanard == 0)
            {
                if(m_iBaseEIndex == 1)
                {
                    dYesterdayPrice = pTodayUnitData.m_arrData[0];
                }
                else
                {
                    dYesterdayPrice = m_pChartData.getChartDataFormat().getUnitData()[m_iBaseEIndex - 2].m_arrData[3];
                }
            }
            else
            {
                dYesterdayPrice = m_pChartData.getChartSiseData().m_dStanard;
            }

            // This is the percentage change. A value of 105 against a reference of 100 gives
            // "5.00%".
            double dRatio = (dTodayPrice - dYesterdayPrice) / (double)dYesterdayPrice * 100;

            strLabel1 = String.format(getPriceTickBarFormat(), dTodayPrice);
            strLabel2 = String.format("%.02f%%", dRatio);
            
            if(dRatio > 0)
            {
                nColor = AxChartColorManager.sharedChartColorManager().getIntColor("UPPER", "");
            }
            else if(dRatio < 0)
            {
                nColor = AxChartColorManager.sharedChartColorManager().getIntColor("LOWER", "");
            }
            else
            {
                nColor = AxChartColorManager.sharedChartColorManager().getIntColor("STEADY", "");
            }
            
            iPos = getConvertPosition(dTodayPrice);
        }
        else if(getIndicatorID() >= 900 && getIndicatorID() < 1000)
        {
            if(m_pData.getMultiRawData() == null || m_pData.getMultiRawData().length < m_iBaseEIndex)
            {
                return;
            }
            double[] arrTodayData = m_pData.getMultiRawData()[m_iBaseEIndex - 1];
            
            double dTodayPrice = arrTodayData[0];
            
            // The vertical position comes from column 0, but the label shows column 1 when the row
            // has one.
            iPos = getConvertPosition(dTodayPrice);
            if(arrTodayData.length > 1)
            {
                dTodayPrice = arrTodayData[1];
            }

            strLabel1 = String.format("%,.0f", dTodayPrice);

            nColor = getLabelColor();
        }
        else if(getIndicatorID() >= 4000)
        {
            if(m_pData.getMultiRawData() == null || m_pData.getMultiRawData().length < m_iBaseEIndex)
            {
                return;
            }
            double dTodayPrice = m_pData.getMultiRawData()[m_iBaseEIndex - 1][0];
            strLabel1 = getPriceTickText(dTodayPrice);
            iPos = getConvertPosition(dTodayPrice);
        }
        else
        {
            return;
        }

        int nOriginalColor = m_paint.getColor();
        Style style = m_paint.getStyle();
        float fTextSize = m_paint.getTextSize();
        
        m_paint.setStyle(Style.FILL);
        m_paint.setColor(nColor);
        HashMap<String,Object> mapFont = (HashMap<String,Object>) m_pNode.getParentNode().getParentNode().getParentNode().getAttribute("view_manager_price_tick_font");
        ChartFont font = AxChartJsonParser.getInstance().convertHashtoChartFont(mapFont);
        // A font must be configured here; its size is read without a check.
        m_paint.setTextSize((float)font.fontSize);

        int measutredTextAscent = (int)Math.ceil(m_paint.ascent());
        int measutredTextDescent = (int)Math.ceil(m_paint.descent());
        double dTextHeight = measutredTextDescent - measutredTextAscent;
    
        // The ratio label adds a second line, so the tag is twice as tall.
        if(strLabel2.length() != 0)
        {
            dTextHeight *= 2;
        }
        
        // The tag is an arrow: its tip touches the plot edge at iPos, and it is cut back by one
        // fifth of the text height.
        if(align == DRAW_TICK_LEFT)
        {
            Path path = new Path();
            path.moveTo((float)m_pRect.left, (float)(iPos));
            
            path.lineTo((float)(m_pRect.left - dTextHeight / 5),  (float)(iPos - dTextHeight / 2));
            path.lineTo((float)m_pRectTotal.left,  (float)(iPos - dTextHeight / 2));
            path.lineTo((float)m_pRectTotal.left,  (float)(dTextHeight / 2 + iPos));
            path.lineTo((float)(m_pRect.left - dTextHeight / 5),  (float)(dTextHeight / 2 + iPos));
            path.close();
            canvas.drawPath(path, m_paint);
            ChartRect rect = new ChartRect(m_pRect.left - dTextHeight / 5, iPos - dTextHeight / 2, m_pRect.left - m_pRectTotal.left, dTextHeight);            

            m_paint.setColor(AxChartColorManager.sharedChartColorManager().getIntColor("indicator_right_tick_text_color", ""));
            // Ascent is negative, so each character of the label shifts x left by one ascent. Six
            // characters with ascent -15 move it 90 px.
            DrawingUtil.drawText(canvas, strLabel1, (float)(m_pRect.left + dTextHeight / 5 + (strLabel1.length() * measutredTextAscent)), (float)(iPos - dTextHeight / 2 - measutredTextAscent), m_paint, Paint.Align.LEFT);
            DrawingUtil.drawText(canvas, strLabel2, (float)(m_pRect.left + dTextHeight / 5 + (strLabel1.length() * measutredTextAscent)), (float)(dTextHeight / 2 + iPos - measutredTextDescent), m_paint, Paint.Align.LEFT);
        }
        else
        {
            Path path = new Path();
            path.moveTo((float)m_pRect.right, (float)(iPos));
            
            path.lineTo((float)(m_pRect.right + dTextHeight / 5),  (float)(iPos - dTextHeight / 2));
            path.lineTo((float)(m_pRectTotal.right + dTextHeight / 5),  (float)(iPos - dTextHeight / 2));
            path.lineTo((float)(m_pRectTotal.right + dTextHeight / 5),  (float)(dTextHeight / 2 + iPos));
            path.lineTo((float)(m_pRect.right + dTextHeight / 5),  (float)(dTextHeight / 2 + iPos));
            path.close();
            canvas.drawPath(path, m_paint);
            ChartRect rect = new ChartRect(m_pRect.right + dTextHeight / 5, iPos - dTextHeight / 2, m_pRectTotal.right - m_pRect.right, dTextHeight);
            
            // The right tag also fills a rect over the arrow body. The text colour is set only
            // after both fills.
            DrawingUtil.drawRect(canvas, rect, m_paint);

            m_paint.setColor(AxChartColorManager.sharedChartColorManager().getIntColor("indicator_right_tick_text_color", ""));
            DrawingUtil.drawText(canvas, strLabel1, (float)(m_pRect.right + dTextHeight / 5), (float)(iPos - dTextHeight / 2 - measutredTextAscent), m_paint, Paint.Align.LEFT);
            DrawingUtil.drawText(canvas, strLabel2, (float)(m_pRect.right + dTextHeight / 5), (float)(dTextHeight / 2 + iPos - measutredTextDescent), m_paint, Paint.Align.LEFT);
        }
        
        m_paint.setTextSize(fTextSize);
        m_paint.setColor(nOriginalColor);        
        m_paint.setStyle(style);
    }

    protected String getPriceTickText(double dPosValue)
    {
        return String.format(getPriceTickBarFormat(), dPosValue);
    }

    /**
     * Returns the first index from m_iBaseSIndex whose column 0 is filled. If none is, it returns
     * min(m_iBaseEIndex, length), or m_iBaseSIndex if that is larger.
     */
    public int getStartPosition(AxIndicatorData pData)
    {
        double[][] arrData = pData.getMultiRawData();
        
        int nDataCount = Math.min(m_iBaseEIndex, arrData.length);
        int ii;
        for(ii = m_iBaseSIndex; ii < nDataCount; ii++)
        {
            if(arrData[ii][0] != -1e20)
            {
                break;
            }
        }
        
        return ii;            
    }


    /**
     * Resets the scan range to [start, end). Max starts at -1e20 and min at 1e20, so the first
     * real value replaces both.
     */
    public void calculateMaxMin() {
        m_nMaxMinSIndex = Math.max(0, m_iBaseSIndex);
        if(m_pData.getMultiRawData() == null)
        {
            m_nMaxMinEIndex = 0;
        }
        else
        {
            m_nMaxMinEIndex = Math.min(m_iBaseEIndex, m_pData.getDataCount());            
        }
        m_dMax = -1e20;
        m_dMin = 1e20;
    }
    
    /**
     * The old data index and base flag carry over to the new data object.
     */
    public void receiveChartData(AxChartData pCandleData) {
        if(pCandleData != null)
        {
            int index = m_pChartData.getDataIndex();
            boolean bBase = m_pChartData.isBaseData();

            AxChartData.OnAxChartDataEventListener listener = pCandleData.getOnAxChartDataEventListener();
            m_pChartData = null;
            m_pChartData = pCandleData;
            m_pChartData.setOnAxChartDataEventListener(listener);
            m_pChartData.setDataIndex(index);
            m_pChartData.setBaseData(bBase);
            if(m_isPrice)
            {
                m_isJisuType = m_pChartData.getChartDataProperty().m_isJisuType;
            }
            
            if(m_pNode.getAttribute("indicator_visible") != null)
            {
                m_bVisible  = (Boolean) m_pNode.getAttribute("indicator_visible");
            }
            // A hidden indicator is not calculated here; setIndicatorPropertyData calculates it
            // when visibility changes. If the attribute is absent, the previous flag is kept.
            if(m_bVisible)
            {
                calculate();
            }
        }
    }

    public ChartPath getPath() {
        return m_pPath;
    }
    
    public abstract int getIndicatorID();

    public void setOnIndicatorEditListener(OnIndicatorEditListner listener) {
        mListener = listener;
    }
     
    /**
     * Returns null for indices before the base start or past the data.
     */
    public double[] getData(int iIndex)
    {
        if(m_pData.getMultiRawData() != null && iIndex < m_pData.getMultiRawData().length && iIndex >= m_iBaseSIndex)            
        {
            return m_pData.getMultiRawData()[iIndex];
        }
            
        return null;
    }
    
    public double[][] getArrData()
    {
        return m_pData.getMultiRawData();
    }
    
    public String getLabel()
    {
        String strLabel = (String)m_pNode.getAttribute("indicator_label");
        
        // A null, empty or literal "null" label falls back to the first title, or to null when
        // there are no titles.
        if(strLabel == null || strLabel.equals("null") || strLabel.length() == 0)
        {
            if(getTitle().length == 0)
            {
                strLabel = null;
            }
            else
            {
                strLabel = getTitle()[0];
            }
        }
        
        return strLabel;
    }
    
    public String[] getInformationBoardTitle()
    {   
        return getTitle();
    }
    
    /**
     * Without an explicit label colour, the first entry of the combined colour list is used, so
     * that list must not be empty.
     */
    public int getLabelColor() 
    {
        String strLabelColor = (String)m_pNode.getAttribute("indicator_label_color");
        
        if(strLabelColor == null || strLabelColor.length() == 0)
        {
            return ChartGFunction.colorFromString(AxChartColorManager.sharedChartColorManager().getColorArray((ArrayList<String>)m_pNode.getAttribute("indicator_color"), (ArrayList<String>)m_pNode.getAttribute("indicator_custom_color")).get(0));
        }
        else
        { 
            return AxChartColorManager.sharedChartColorManager().getIntColor((String)m_pNode.getAttribute("indicator_label_color"), "");
        }
    }
    
    public String[] getTitle() 
    {
        ArrayList<AxChartDataTitleFormat> arrTitle = m_pData.getTitle();
        
        int size = arrTitle.size();
        String[] arrResult = new String[size];
        for(int ii = 0; ii < size; ii++)
        {
            if(arrTitle.get(ii).label != null)
            {
                arrResult[ii] = arrTitle.get(ii).label;
            }
            else
            {
                arrResult[ii] = "";
            }
        }

        return arrResult;
    }
    
    public void setPriceTickBarFormat(String str)
    {
        m_strPriceTickFormat  = str;
    }

    /**
     * A custom format applies only to IDs below 4000. Otherwise 1234.5 prints as "1234.50".
     */
    public String getPriceTickBarFormat()
    {
        if(m_strPriceTickFormat == null)
        {
            return "%.02f";
        }
        
        if(getIndicatorID() < 4000)
        {
            return m_strPriceTickFormat;
        }
        
        return "%.02f";
    }
    
    /**
     * Index type gives "1,234.50" for 1234.5; other types give "1,234" for 1234.4.
     */
    public String getFormat()
    {
        if(m_isJisuType)
        {
            return "%,.2f";
        }
        
        return "%,.0f";
    }

    /**
     * With no data the end index is forced to 0, so range loops and the current value tag do
     * nothing.
     */
    @Override
    public void setBaseEIndex(int iBaseEIndex) {
        m_iBaseEIndex = iBaseEIndex;
        if(m_pData.getMultiRawData() == null)
        {
            m_iBaseEIndex = 0;
        }
    }
    
    public AxIndicatorData getIndicatorData()
    {
        return m_pData;
    }
    
    public boolean isVisible()
    {
        return m_bVisible;
    }

    /**
     * A missing or empty list draws solid. Values are alternating on and off lengths, and
     * DashPathEffect expects an even count of at least two.
     */
    protected void setDashOption()
    {
        if(m_pNode.getAttribute("indicator_line_dash_option") == null)
        {
            m_paint.setPathEffect(null);
        }
        else
        {
            ArrayList<Number> arrDashOption = (ArrayList<Number>) m_pNode.getAttribute("indicator_line_dash_option");
            if(arrDashOption.size() != 0)
            {
                float[] arrDash = new float[arrDashOption.size()];
                for(int ii = 0; ii < arrDash.length; ii++)
                {
                    arrDash[ii] = arrDashOption.get(ii).floatValue();
                }
                m_paint.setPathEffect(new DashPathEffect(arrDash, 0));
            }
            else
            {
                m_paint.setPathEffect(null);
            }
        }
    }

    protected void setDashOption(AxChartNode pNode)
    {
        if(pNode.getAttribute("indicator_line_dash_option") == null)
        {
            m_paint.setPathEffect(null);
        }
        else
        {
            ArrayList<Number> arrDashOption = (ArrayList<Number>) pNode.getAttribute("indicator_line_dash_option");
            if(arrDashOption.size() != 0)
            {
                float[] arrDash = new float[arrDashOption.size()];
                for(int ii = 0; ii < arrDash.length; ii++)
                {
                    arrDash[ii] = arrDashOption.get(ii).floatValue();
                }
                m_paint.setPathEffect(new DashPathEffect(arrDash, 0));
            }
            else
            {
                m_paint.setPathEffect(null);
            }
        }
    }

    /**
     * m_paint is reused for later drawing, so a dash effect must be cleared after dashed drawing.
     */
    protected void restoreDashOption()
    {
        m_paint.setPathEffect(null);
    }
    
    /**
     * Builds one x slot per item plus future slots. With volume width each slot is proportional to
     * column 4; otherwise all slots are equal.
     */
    @Override
    public void calculateMidPosXRect()
    {
        double[][] arrData = m_pData.getMultiRawData();
        if(arrData == null)
        {
            return;
        }
        
        int nDataCount = arrData.length;
        if(nDataCount == 0)
        {
            return;
        }
        // Only a negative gap is kept. It adds slots after the data: 100 items with gap -26 give
        // 126 slots.
        int nIlmokGap = m_nIlmokGap;
        if(nIlmokGap > 0)
        {
            nIlmokGap = 0;
        }

        int nCount = Math.max(nDataCount, arrData.length) - nIlmokGap;
            
        if(m_pXPos != null && m_pXPos.length > 0)
        {
            m_pXPos = null;
        }
                
        // Every slot starts as an empty rect, so slots not set below still exist.
        m_pXPos = new ChartRect[nCount];

        int i;
        for(i = 0; i < nCount; i++)
        {
            m_pXPos[i] = new ChartRect();
        }

        
        if(m_bCandleVolume)
        {
            double dCurrentPosX = 0;
            double dVolumeSum = 0;
            nDataCount = Math.min(m_iBaseEIndex, nDataCount);
            int ii;
            // Leading items whose column 0 is -1e20 are skipped. ii ends at the first filled item
            // or at the capped count.
            for(ii = m_iBaseSIndex; ii < nDataCount; ii++)
            {
                if(arrData[ii][0] != -1e20)
                {
                    break;
                }
                m_pXPos[ii] = new ChartRect();
            }

            for(i = ii; i < m_iBaseEIndex; i++)
            {
                if(i < arrData.length && arrData[i][4] != -1e20)
                {
                    dVolumeSum += arrData[i][4];
                }
            }

            double dAverage = dVolumeSum / (m_iBaseEIndex - ii - 1);

            for(i = m_iBaseEIndex; i < nDataCount - nIlmokGap; i++)
            {
                dVolumeSum += dAverage;                    
            }                  
            dCurrentPosX = 0;
            // Slots before the first filled item run leftward from x = 0, each with the average
            // width.
            for(i = ii - 1; i >= 0; i--)
            {
                double dWidth = (dAverage / dVolumeSum) * m_pRect.width;
                double dPosX = dCurrentPosX - dWidth;
                
                m_pXPos[i] = new ChartRect(dPosX, 0, dWidth, 0);
                
                dCurrentPosX -= dWidth;
            }

            dCurrentPosX = 0;
            double dSum = 0;
            for(i = ii; i < m_iBaseEIndex; i++)
            {
                if(arrData.length <= i)
                {
                    break;
                }
                // The width is the item's share of the total volume. Volume 500 of 5000 in a 1000
                // px rect gives 100 px.
                double dWidth = (arrData[i][4] / dVolumeSum) * m_pRect.width;

                dCurrentPosX += dWidth;

                double dPosX = dCurrentPosX - dWidth;

                // The slot is narrowed after x is advanced, which leaves a gap between bars. 100
                // px becomes 98 and 5 px becomes 4.
                if(dWidth >= 10)
                {
                    dWidth -= 2;
                }
                else if(dWidth > 1)
                {
                    dWidth -= 1;
                }
                dSum += arrData[i][4]; 
                    
                m_pXPos[i] = new ChartRect(dPosX, 0, dWidth, 0);
            }

            // Slots from m_iBaseEIndex on continue to the right with the average width.
            for(i = m_iBaseEIndex; i < nCount; i++)
            {
                double dWidth = (dAverage / dVolumeSum) * m_pRect.width;

                double dPosX = dCurrentPosX - dWidth;
                    
                m_pXPos[i] = new ChartRect(dPosX, 0, dWidth, 0);
                    
                dCurrentPosX += dWidth;
            }
        }
        else
        {                
            int nWidth = Calculator.getGridWidth(m_pRect, m_iViewingCount);

            for(int ii = 0; ii < nCount; ii++)
            {
                // Slots count back from the right edge. With right 1000, width 1000, end 100, gap
                // 0 and 50 viewed, item 99 sits at 980 and item 50 at 0. Items before that get
                // negative x.
                double dMidPosX = m_pRect.right - m_pRect.width * (m_iBaseEIndex - nIlmokGap - ii) / (m_iViewingCount);
                
                m_pXPos[ii] = new ChartRect(dMidPosX, 0, nWidth, 0);
            }
        }            
   
    }
}
