/*
 * Abstract base for chart indicators that holds an indicator's configuration node, its computed
 * DataMatrix, its colours and its numeric parameters, and draws shared pieces: value-axis tick
 * labels with grid lines, a current-value tag at the plot edge, and per-row horizontal slots.
 * Subclasses supply readParams, resetState, initPaint, getTypeId and any drawing in drawChart.
 * setValues and applySettings write into the config node and then call readParams and resetState
 * so the subclass rereads and recomputes. The range fields maxValue, minValue, count, firstIndex
 * and visibleRange are inherited; updateRange resets the min/max sentinels, which drawLayer checks
 * before drawing. drawLayer and drawAxis change the shared paint and put back the colour, style
 * and text size they saved, and drawLayer also puts back the alignment and stroke width.
 */
package chart.indicator;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;

import app.chart.Chart;
import app.chart.DataMatrix;
import app.chart.LineOptions;
import app.chart.SeriesParameter;
import app.chart.display.AppUtils;
import app.chart.display.CanvasUtils;
import app.chart.display.SeriesMath;
import app.chart.display.ThemeManager;
import chart.geometry.Bounds;
import chart.geometry.ChartLine;
import chart.geometry.TextStyle;
import chart.store.ChartJsonStore;
import chart.store.ChartNode;
import chart.store.ChartSettings;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseIndicator extends IndicatorBase {

    /**
     * Side codes for drawLayer and drawAxis. DRAW_TICK_LEFT puts labels right-aligned just left of
     * the plot rect and DRAW_TICK_RIGHT puts them left-aligned just right of it. Any other value
     * aligns text as for the right side, but the main tick loop draws text only for LEFT or RIGHT,
     * so DRAW_TICK_NONE gives grid lines there without labels.
     */
    public final static int DRAW_TICK_NONE = -1;
    public final static int DRAW_TICK_LEFT = 1;
    public final static int DRAW_TICK_RIGHT = 0;
    
    /**
     * Reset at the start of every draw call and handed out live by getPath.
     */
    protected Path indicatorPath;
    /**
     * Computed indicator rows. A column-0 value of -1e20 marks an empty row, as findStartIndex and
     * activate test. While its values are null, setCount forces count to 0.
     */
    protected DataMatrix indicatorData;
    /**
     * Copied from the indicator_visible attribute by draw and setSeries. isLegendVisible reports
     * it, and setSeries recomputes only when it is true.
     */
    protected boolean drawEnabled;

    /**
     * When true, drawLayer uses a fixed 0.05 step and getValueFormat shows two decimals. setSeries
     * sets it from the series options, but only when isPrice is true.
     */
    protected boolean jisuType = false;
    protected boolean isPrice = false;
    /**
     * Vertical room per tick label, in text heights. drawLayer divides the plot height by this
     * times the text height to get how many labels fit.
     */
    protected double tickTextRatio = 1.5;
    /**
     * Format for tick text. While null, getPriceTickBarFormat returns "%.02f", and a set value is
     * used only for type ids below 4000.
     */
    protected String priceTickFormat = null;
    
    /**
     * Callbacks to the owner, registered through attachTo. Of these, remove calls
     * onIndicatorRemoved.
     */
    public interface IndicatorListener {
        public void onIndicatorRemoved(BaseIndicator indicator);
        public void onRangeChanged(int iSIndex, int iEIndex, int nCount);
        public void onUpdate();
    }

    protected IndicatorListener listener;
    protected ArrayList<String> dataTexts, labelTexts, infoTexts;
    protected HashMap<String, Object> boardTexts = ChartSettings.getInstance().getBoardRoot();

    /**
     * Numeric indicator parameters. They are read from indicator_index, replaced by setValues, and
     * reread from the merged node when the constructor switches to an array entry.
     */
    public ArrayList<Number> params;
    protected ArrayList<String> colors;
    protected boolean abstractTick = true;
        
    /**
     * Reads parameters and colours from the node and binds the data index to the series. When the
     * node has an indicator_array and arrIndex is not negative, it switches config to a new node
     * built from the old one. It clears custom colours on that node, lays entry arrIndex's
     * attributes over it and sets indicator_array to null, then reads parameters and colours again
     * from it. An arrIndex past the list's end makes ArrayList.get throw.
     */
    public BaseIndicator(ChartNode pNode, Paint pPaint, int nDataIndex, int arrIndex) {
        super(pNode, pPaint);
        params = (ArrayList<Number>)config.getAttribute("indicator_index");
        setIndicatorColor();
        indicatorPath = new Path();
        dataSet.setDataIndex(nDataIndex);
        indicatorData = new DataMatrix();
        
        if(config.getAttribute("indicator_array") != null && arrIndex >= 0)
        {
            ArrayList<Object> arrList = (ArrayList<Object>)config.getAttribute("indicator_array");
            // config is reassigned here, so every later read and write goes to the new node, not
            // the node passed in.
            config = new ChartNode(config);
            // Custom colours are cleared before the entry is merged, so only the entry's own
            // indicator_custom_color, if it has one, applies.
            config.putAttribute("indicator_custom_color", null);
            
            config.putAllAttributes((HashMap<String, Object>) arrList.get(arrIndex));
            config.putAttribute("indicator_array", null);
            params = (ArrayList<Number>)config.getAttribute("indicator_index");
            setIndicatorColor();            
        }
    }
    
    /**
     * Merges the default indicator_color list with indicator_custom_color through ThemeManager
     * into colors. The constructor calls it again after switching to an array entry's node.
     */
    public void setIndicatorColor() {
        colors = ThemeManager.getInstance().mergeValues((ArrayList<String>)config.getAttribute("indicator_color"), (ArrayList<String>)config.getAttribute("indicator_custom_color"));
    }
    
    public abstract void initPaint();

    /**
     * listener must be set before this is called. Only the listener is told: the price series is
     * shared with the chart and the other indicators, and stays as it is.
     */
    public void remove()
    {
        listener.onIndicatorRemoved(this);
    }

    public abstract void readParams();
    
    /**
     * Copies pIndex into a new list, so later changes to the caller's list do not reach params,
     * and writes it back as indicator_index. readParams and resetState then let the subclass
     * reread and recompute. A null pIndex throws from the ArrayList constructor.
     */
    public void setValues(ArrayList<Number> pIndex) {
        params = new ArrayList<Number>(pIndex);
        config.putAttribute("indicator_index", params);
        readParams();
        resetState();
    }

    /**
     * Returns the live list, not a copy. Changing it alters params without calling readParams.
     */
    public ArrayList<Number> getParameters()
    {
        return params;
    }

    /**
     * Writes each field of pData into config, rebuilds colors and calls readParams. resetState
     * runs only when the option index or the visibility differs from the stored one, so a change
     * of label, width, dash or colour alone does not recompute the data. For the comparison, a
     * missing indicator_option counts as 0 and a missing indicator_visible counts as true.
     * Example: stored option 1, visible, and pData with option 2 triggers resetState.
     */
    public void applySettings(LineOptions pData) {
        int nOriginalOption = 0;
        if((Number)config.getAttribute("indicator_option") != null)
        {
            nOriginalOption = ((Number)config.getAttribute("indicator_option")).intValue();
        }
        boolean bOriginalVisible = true;
        if((Boolean)config.getAttribute("indicator_visible") != null)
        {
            bOriginalVisible = (Boolean)config.getAttribute("indicator_visible");
        }

        config.putAttribute("indicator_label", pData.label);
        config.putAttribute("indicator_visible", pData.visible);
        config.putAttribute("indicator_line_width", pData.width);
        config.putAttribute("indicator_option", pData.optionIndex);
        config.putAttribute("indicator_line_dash_option", pData.dashPattern);
        
        // Colours come from pData.defaultColors; the node's indicator_color attribute is not
        // rewritten.
        colors = ThemeManager.getInstance().mergeValues(pData.defaultColors, pData.colors);
        // The custom list is stored as given, so getSettings hands the same list back.
        config.putAttribute("indicator_custom_color", pData.colors);
        config.putAttribute("indicator_color_fill_option", pData.fillOptions);

        readParams();
        if(nOriginalOption != pData.optionIndex || bOriginalVisible != pData.visible)
        {
            resetState();
        }
    }

    /**
     * Builds a LineOptions from config, the reverse of applySettings; a missing indicator_option
     * becomes 0. indicator_line_width and indicator_visible are unboxed directly, so the node must
     * hold both.
     */
    public LineOptions getSettings()
    {
        LineOptions pData = new LineOptions();
        pData.colors = (ArrayList<String>)config.getAttribute("indicator_custom_color");
        pData.label = (String) config.getAttribute("indicator_label");
        if(config.getAttribute("indicator_option") == null)
        {
            pData.optionIndex = 0;
        }
        else
        {
            pData.optionIndex = ((Number)config.getAttribute("indicator_option")).intValue();
        }
        pData.width = ((Number)config.getAttribute("indicator_line_width")).floatValue();
        pData.visible = (Boolean)config.getAttribute("indicator_visible");
        pData.dashPattern = (ArrayList<Float>)config.getAttribute("indicator_line_dash_option");
        pData.defaultColors = (ArrayList<String>)config.getAttribute("indicator_color");
        pData.fillOptions = (ArrayList<Boolean>)config.getAttribute("indicator_color_fill_option");
        
        return pData;
    }
    
    public abstract void resetState();

    /**
     * Clears the path and reads visibility into drawEnabled before delegating. drawChart is empty
     * here, so all drawing comes from an override. indicator_visible must be present, because it
     * is unboxed directly.
     */
    public void draw(Canvas canvas) {
        indicatorPath.reset();
        drawEnabled = (Boolean) config.getAttribute("indicator_visible");        
        drawChart(canvas);
    }

    public void drawChart(Canvas canvas) {
    }
    
    /**
     * Draws horizontal value ticks for minValue..maxValue inside visibleRange: labels on the
     * chosen side and, when bLine is true, grid lines across the rect. It picks a step from the
     * range height and from minValue's size, widens it when labels would crowd, then walks
     * multiples of the step from above minValue up to maxValue. Any tick whose label would leave
     * the rect is skipped. When min equals max, it draws a single label and line at the rect's
     * vertical middle instead.
     */
    public void drawLayer(Canvas canvas, int align, boolean bLine) 
    {
        // These are the sentinels set by updateRange, meaning no value was measured, so nothing is
        // drawn.
        if(maxValue == -1e20 || minValue == 1e20)
        {
            return;
        }
        
        Bounds rectGraph = visibleRange;

        
        if(maxValue != minValue)
        {
            Align alignTemp = paint.getTextAlign();
            int color = paint.getColor();
            Style style = paint.getStyle();
            float textSize = paint.getTextSize();
            float lineWidth = paint.getStrokeWidth();
            
            double dDiv;
            double dValueHeight = (maxValue - minValue);
        

            // Base step chosen by range height. For example, a height of 120 gives 10 and a height
            // of 3000 gives 500.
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
            
            // A second step from the size of minValue, and the larger of the two wins. For
            // example, values near 60000 with a height of 120 use max(100, 10) = 100.
            if(minValue < 1000)
            {
                dDivTemp = 1;
            }
            else if(minValue < 5000)
            {
                dDivTemp = 5;
            }
            else if(minValue < 10000)
            {
                dDivTemp = 10;
            }
            else if(minValue < 50000)
            {
                dDivTemp = 50;
            }
            else if(minValue < 100000)
            {
                dDivTemp = 100;
            }
            else if(minValue < 500000)
            {
                dDivTemp = 500;
            }
            else
            {
                dDivTemp = 1000;
            }
            
            dDiv = Math.max(dDivTemp, dDiv);            

            // jisuType overrides both steps with a fixed 0.05.
            if(jisuType)
            {
                dDiv = 0.05;
            }
          
            // Ticks needed at the current step; for example, height 120 with step 10 needs 12. A
            // height no larger than the step counts as one tick.
            int nDrawTickCount = (int)(Math.ceil(Math.abs(maxValue - minValue) / dDiv));
            
            if(Math.abs(maxValue - minValue) <= dDiv)
            {
                nDrawTickCount = 1;
            }            
            // The tick font and grid-line style are read from the node three parents up, so config
            // must sit at least that deep in the tree.
            HashMap<String,Object> mapFont = (HashMap<String,Object>) config.getParent().getParent().getParent().getAttribute("view_manager_price_tick_font");
            TextStyle font = ChartJsonStore.getInstance().mapToTextStyle(mapFont);
            // With no font, the paint's current text settings measure the labels, and the main
            // loop draws no text.
            if(font != null)
            {
                font.apply(paint);
            }
            // ascent is negative, so descent minus ascent is the full text height in pixels.
            int measutredTextAscent = (int)Math.ceil(paint.ascent());
            int measutredTextDescent = (int)Math.ceil(paint.descent());
            
            int textHeight = measutredTextDescent - measutredTextAscent;

            // This is how many labels fit, each taking tickTextRatio text heights. A 300 px
            // rect with text height 20 and ratio 1.5 gives round(300 / 30) = 10.
            int nTickCount = (int)Math.round((rectGraph.bottom - rectGraph.top) / (tickTextRatio * textHeight));

            if(nDrawTickCount > nTickCount)
            {
                // 과밀해서 더 큰 눈금이 필요함.
                int[] nStandard;
                if(isPrice)
                {
                    // Price axes multiply the step by the first factor in a fixed series that
                    // brings the tick count near the room available. The series depends on whether
                    // dDiv / 5 and dDiv share the same truncated base-10 log. Step 50 gives 1 and
                    // 1, so it uses 2, 10, 20 and so on. Step 10 gives 0 and 1, so it uses 5, 10,
                    // 50 and so on.
                    if((int)Math.log10(dDiv / 5) == (int)Math.log10(dDiv))
                    {
                        nStandard = new int[] {2, 10, 20, 100, 200, 1000, 2000, 10000, 20000, 100000, 200000, 
                                1000000, 2000000, 10000000, 20000000, 100000000, 200000000};
                        
                        
                        int nPosition = -1;
                        for(int ii = 0; ii < nStandard.length; ii++)
                        {
                            // The test uses integer division. Example: step 10, 40 ticks needed
                            // and room for 10. Factor 5 gives (40 - 50) / 5 = -2, which is at most
                            // 1, so the step becomes 50 and about 8 ticks remain.
                            if(Math.round((nDrawTickCount - (nStandard[ii] * nTickCount)) / nStandard[ii]) <= 1)
                            {
                                dDiv *= nStandard[ii];
                                nPosition = ii;
                                break;
                            }
                        }
                        // If no factor in the series passes the test, the step is scaled by the
                        // large fallback multiplier instead.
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
                    // Other axes multiply the step by the crowding ratio cut down to its leading
                    // digit. For example, 37 needed with room for 5 gives 7. 250 needed with room
                    // for 2 gives 125, which becomes 100. A room of 0 keeps a factor of 1.
                    int nTickGap = 1;
                    if(nTickCount != 0)
                        nTickGap = nDrawTickCount / nTickCount;
                    int nCipher = (int)Math.log10 (nTickGap);
                    nTickGap /= Math.pow(10, nCipher);
                    nTickGap *= Math.pow(10, nCipher);
                    dDiv *= nTickGap;
                }
            }
            // Rounds minValue to the nearest multiple of the step and truncates it to a whole
            // number, giving the first candidate tick. Example: min 123, step 50: (123 + 25) / 50
            // = 2.96, truncated to 2, giving 100. The loop then skips 100 and starts at 150. With
            // fractional steps, truncation can start the walk lower, and the loop steps forward
            // past minValue.
            double iNormalizeMin = (minValue + (dDiv / 2));
            iNormalizeMin = (int)(iNormalizeMin / dDiv);
            iNormalizeMin = (int)Math.floor(iNormalizeMin * dDiv);

            double dPosValue = iNormalizeMin;
            double iPos;
            int nCount = 0;
            
            String strText;
            HashMap<String,Object> mapLine = (HashMap<String,Object>) config.getParent().getParent().getParent().getAttribute("view_manager_price_tick_grid_line");
            ChartLine lineGrid = ChartJsonStore.getInstance().mapToLineStyle(mapLine);
            if(align == DRAW_TICK_LEFT)
            {
                paint.setTextAlign(Align.RIGHT);
            }
            else
            {
                paint.setTextAlign(Align.LEFT);
            }

            // Walks ticks strictly between minValue and maxValue. Values at or below minValue are
            // stepped over, and ticks whose text would cross the rect's bottom or top are skipped
            // without being counted.
            while(dPosValue < maxValue)
            {
                if(dPosValue <= minValue)
                {
                    dPosValue += dDiv;
                    continue;
                }

                strText = getPriceTickText(dPosValue);
                iPos = valueToY(dPosValue);
                
                if(Math.ceil(paint.descent()) + iPos > rectGraph.bottom)
                {
                    dPosValue += dDiv;
                    continue;
                }
                if(Math.ceil(paint.ascent()) + iPos < rectGraph.top)
                {
                    dPosValue += dDiv;
                    continue;
                }
                
                // nCount records drawn ticks so that the fallback below knows whether any were
                // drawn.
                nCount++;
                if(font != null)
                {
                    font.apply(paint);
                    if(align == DRAW_TICK_LEFT)
                    {
                        // Text sits 3 px outside the rect edge, with its baseline 5 px below the
                        // tick's y.
                        canvas.drawText(strText, (float)rectGraph.left - 3, (float)iPos + 5, paint);
                    }
                    else if(align == DRAW_TICK_RIGHT)
                    {
                        canvas.drawText(strText, (float)rectGraph.right + 3, (float)iPos + 5, paint);
                    }
                }

                // The grid style is applied to paint for the line and paired with restore right
                // after it.
                lineGrid.apply(paint);

                if(bLine)
                {
                    canvas.drawLine((float)rectGraph.left, (int)iPos, (float)rectGraph.right, (int)iPos, paint);
                }
                lineGrid.restore(paint);
                
                dPosValue += dDiv;
            }
            // If no label survived, two labels are placed at two-thirds and one-third of the range.
            // Min 0 and max 30 give 20 and 10. This path calls font without a check, so a font must
            // be configured.
            if(nCount == 0)
            {
                strText = getPriceTickText(minValue + (maxValue - minValue) * 2 / 3.0);
                iPos = valueToY(minValue + (maxValue - minValue) * 2 / 3.0);
                font.apply(paint);
                if(align == DRAW_TICK_LEFT)
                {
                    canvas.drawText(strText, (float)rectGraph.left - 3, (float)iPos + 5, paint);
                }
                else
                {
                    canvas.drawText(strText, (float)rectGraph.right + 3, (float)iPos + 5, paint);
                }

                lineGrid.apply(paint);

                if(bLine)
                {
                    canvas.drawLine((float)rectGraph.left, (int)iPos, (float)rectGraph.right, (int)iPos, paint);
                }
                lineGrid.restore(paint);
                        
                strText = getPriceTickText(minValue + (maxValue - minValue) / 3.0);
                iPos = valueToY(minValue + (maxValue - minValue) / 3.0);
                font.apply(paint);
                if(align == DRAW_TICK_LEFT)
                {
                    canvas.drawText(strText, (float)rectGraph.left - 3, (float)iPos + 5, paint);
                }
                else
                {
                    canvas.drawText(strText, (float)rectGraph.right + 3, (float)iPos + 5, paint);
                }

                lineGrid.apply(paint);

                if(bLine)
                {
                    canvas.drawLine((float)rectGraph.left, (int)iPos, (float)rectGraph.right, (int)iPos, paint);
                }
                        
                lineGrid.restore(paint);
            }
            // Puts back the paint attributes saved at the start, since paint is shared with the
            // rest of the drawing.
            paint.setTextAlign(alignTemp);
            paint.setColor(color);
            paint.setStyle(style);
            paint.setTextSize(textSize);
            paint.setStrokeWidth(lineWidth);
            
            return;
        }
        
        // Here maxValue equals minValue, so there is no range to divide. One label for that value
        // is drawn at the vertical middle of the rect, with a grid line when bLine is true. The
        // tick font must be configured, since it is applied directly.
        if(maxValue != -1e20)
        {
            Align alignTemp = paint.getTextAlign();
            int color = paint.getColor();
            Style style = paint.getStyle();
            float textSize = paint.getTextSize();
            float lineWidth = paint.getStrokeWidth();
            if(align == DRAW_TICK_LEFT)
            {
                paint.setTextAlign(Align.RIGHT);
            }
            else
            {
                paint.setTextAlign(Align.LEFT);
            }

            String strTick = getPriceTickText(minValue);
            double iPos = rectGraph.bottom - rectGraph.height / 2.0;
            HashMap<String,Object> mapLine = (HashMap<String,Object>) config.getParent().getParent().getParent().getAttribute("view_manager_price_tick_grid_line");
            ChartLine lineGrid = ChartJsonStore.getInstance().mapToLineStyle(mapLine);
            lineGrid.apply(paint);

            if(bLine)
            {
                canvas.drawLine((float)rectGraph.left, (float)iPos, (float)rectGraph.right, (float)iPos, paint);
            }

            lineGrid.restore(paint);

            HashMap<String,Object> mapFont = (HashMap<String,Object>) config.getParent().getParent().getParent().getAttribute("view_manager_price_tick_font");
            TextStyle font = ChartJsonStore.getInstance().mapToTextStyle(mapFont);
            font.apply(paint);
            if(align == DRAW_TICK_LEFT)
            {
                canvas.drawText(strTick, (float)rectGraph.left - 3, (float)iPos + 5, paint);
            }
            else
            {
                canvas.drawText(strTick, (float)rectGraph.right + 3, (float)iPos + 5, paint);
            }
            
            paint.setTextAlign(alignTemp);
            paint.setColor(color);
            paint.setStyle(style);
            paint.setTextSize(textSize);
            paint.setStrokeWidth(lineWidth);
        }
    }

    /**
     * Draws the current-value tag at one edge of the plot: a filled arrow-shaped box pointing at
     * the value's y, holding the value text and, for price types, a change percentage under it. It
     * draws only when the node two parents up has chart_region_current_price set to true and count
     * is at least 1. The value depends on getTypeId: ids below 100 use the last unit's element 3
     * against a reference price, 900 to 999 the last indicator row, and 4000 and up column 0 of
     * the last row. Other ids draw nothing.
     */
    public void drawAxis(Canvas canvas, int align)
    {
        if (config.getParent().getParent().getAttribute("chart_region_current_price") == null)
        {
            return;
        }

        boolean bShow = (Boolean) config.getParent().getParent().getAttribute("chart_region_current_price");

        if(!bShow || count < 1)
        {
            return;
        }
        String strPriceLabel, strRatioLabel = "";
        double iPos;
        // STEADY is the colour used when no branch below picks another.
        int nColor = ThemeManager.getInstance().resolveInt("STEADY", "");
        
        if(getTypeId() < 100)
        {
            // The units array must reach count, because the last visible unit is read.
            if(dataSet.getSeries().getUnits() == null || dataSet.getSeries().getUnits().length < count)
            {
                return;
            }
            
            // count is exclusive, so the last visible item is at count - 1.
            // Element 3 is the value shown.
            app.chart.UnitData pTodayUnitData = dataSet.getSeries().getUnits()[count - 1];
            double dTodayPrice = pTodayUnitData.values[3];
            
            if(dataSet.getQuote() == null)
            {
                return;
            }
                
            double dYesterdayPrice;
            // A zero quote reference means none is given. The previous unit's element 3 is used
            // instead, or the current unit's element 0 when it is the only unit. Example: a
            // previous value of 100 and a current value of 103 give 3.00%.
            if(dataSet.getQuote().reference == 0)
            {
                if(count == 1)
                {
                    dYesterdayPrice = pTodayUnitData.values[0];
                }
                else
                {
                    dYesterdayPrice = dataSet.getSeries().getUnits()[count - 2].values[3];
                }
            }
            else
            {
                dYesterdayPrice = dataSet.getQuote().reference;
            }

            double dRatio = (dTodayPrice - dYesterdayPrice) / dYesterdayPrice * 100;

            strPriceLabel = String.format(getPriceTickBarFormat(), dTodayPrice);
            strRatioLabel = String.format("%.02f%%", dRatio);
            
            // The tag colour follows the sign of the change: UPPER for a rise, LOWER for a fall,
            // STEADY for none.
            if(dRatio > 0)
            {
                nColor = ThemeManager.getInstance().resolveInt("UPPER", "");
            }
            else if(dRatio < 0)
            {
                nColor = ThemeManager.getInstance().resolveInt("LOWER", "");
            }
            else
            {
                nColor = ThemeManager.getInstance().resolveInt("STEADY", "");
            }
            
            iPos = valueToY(dTodayPrice);
        }
        else if(getTypeId() >= 900 && getTypeId() < 1000)
        {
            if(indicatorData.getValues() == null || indicatorData.getValues().length < count)
            {
                return;
            }
            // Column 0 sets the tag's y. If the row has a second column, that value is what the
            // label shows instead.
            double[] arrTodayData = indicatorData.getValues()[count - 1];
            
            double dTodayPrice = arrTodayData[0];
            
            iPos = valueToY(dTodayPrice);
            if(arrTodayData.length > 1)
            {
                dTodayPrice = arrTodayData[1];
            }

            strPriceLabel = String.format("%,.0f", dTodayPrice);

            nColor = getColor();
        }
        else if(getTypeId() >= 4000)
        {
            if(indicatorData.getValues() == null || indicatorData.getValues().length < count)
            {
                return;
            }
            double dTodayPrice = indicatorData.getValues()[count - 1][0];
            strPriceLabel = getPriceTickText(dTodayPrice);
            iPos = valueToY(dTodayPrice);
        }
        else
        {
            return;
        }

        int nOriginalColor = paint.getColor();
        Style style = paint.getStyle();
        float fTextSize = paint.getTextSize();
        
        paint.setStyle(Style.FILL);
        paint.setColor(nColor);
        HashMap<String,Object> mapFont = (HashMap<String,Object>) config.getParent().getParent().getParent().getAttribute("view_manager_price_tick_font");
        TextStyle font = ChartJsonStore.getInstance().mapToTextStyle(mapFont);
        // Only the tick font's size is used here. The tick font must be configured, since its size
        // is read directly.
        paint.setTextSize((float)font.fontSize);

        int measutredTextAscent = (int)Math.ceil(paint.ascent());
        int measutredTextDescent = (int)Math.ceil(paint.descent());
        double dTextHeight = measutredTextDescent - measutredTextAscent;
    
        // With a ratio line the tag is two text heights tall.
        if(strRatioLabel.length() != 0)
        {
            dTextHeight *= 2;
        }
        
        if(align == DRAW_TICK_LEFT)
        {
            // The tag's point touches visibleRange's edge, and the tag widens by a fifth of its
            // height toward fullRange's edge, spanning half its height above and below iPos.
            // Example: text height 20 with a ratio gives 40, so the tag spans iPos - 20 to iPos +
            // 20 and the point is 8 px deep.
            Path path = new Path();
            path.moveTo((float)visibleRange.left, (float)(iPos));
            
            path.lineTo((float)(visibleRange.left - dTextHeight / 5),  (float)(iPos - dTextHeight / 2));
            path.lineTo((float)fullRange.left,  (float)(iPos - dTextHeight / 2));
            path.lineTo((float)fullRange.left,  (float)(dTextHeight / 2 + iPos));
            path.lineTo((float)(visibleRange.left - dTextHeight / 5),  (float)(dTextHeight / 2 + iPos));
            path.close();
            canvas.drawPath(path, paint);
            Bounds rect = new Bounds(visibleRange.left - dTextHeight / 5, iPos - dTextHeight / 2, visibleRange.left - fullRange.left, dTextHeight);            

            paint.setColor(ThemeManager.getInstance().resolveInt("indicator_right_tick_text_color", ""));
            // x moves by the label length times the ascent, which is negative, so longer labels
            // start further left. The price line's baseline sits one ascent below the tag's top,
            // and the ratio line's baseline one descent above its bottom.
            CanvasUtils.drawText(canvas, strPriceLabel, (float)(visibleRange.left + dTextHeight / 5 + (strPriceLabel.length() * measutredTextAscent)), (float)(iPos - dTextHeight / 2 - measutredTextAscent), paint, Paint.Align.LEFT);
            CanvasUtils.drawText(canvas, strRatioLabel, (float)(visibleRange.left + dTextHeight / 5 + (strPriceLabel.length() * measutredTextAscent)), (float)(dTextHeight / 2 + iPos - measutredTextDescent), paint, Paint.Align.LEFT);
        }
        else
        {
            Path path = new Path();
            path.moveTo((float)visibleRange.right, (float)(iPos));
            
            path.lineTo((float)(visibleRange.right + dTextHeight / 5),  (float)(iPos - dTextHeight / 2));
            path.lineTo((float)(fullRange.right + dTextHeight / 5),  (float)(iPos - dTextHeight / 2));
            path.lineTo((float)(fullRange.right + dTextHeight / 5),  (float)(dTextHeight / 2 + iPos));
            path.lineTo((float)(visibleRange.right + dTextHeight / 5),  (float)(dTextHeight / 2 + iPos));
            path.close();
            canvas.drawPath(path, paint);
            Bounds rect = new Bounds(visibleRange.right + dTextHeight / 5, iPos - dTextHeight / 2, fullRange.right - visibleRange.right, dTextHeight);
            
            // On the right side the rectangular body is filled as well as the arrow path.
            CanvasUtils.drawRect(canvas, rect, paint);

            paint.setColor(ThemeManager.getInstance().resolveInt("indicator_right_tick_text_color", ""));
            CanvasUtils.drawText(canvas, strPriceLabel, (float)(visibleRange.right + dTextHeight / 5), (float)(iPos - dTextHeight / 2 - measutredTextAscent), paint, Paint.Align.LEFT);
            CanvasUtils.drawText(canvas, strRatioLabel, (float)(visibleRange.right + dTextHeight / 5), (float)(dTextHeight / 2 + iPos - measutredTextDescent), paint, Paint.Align.LEFT);
        }
        
        // Restores the text size, colour and style changed above.
        paint.setTextSize(fTextSize);
        paint.setColor(nOriginalColor);        
        paint.setStyle(style);
    }

    /**
     * Formats a value with getPriceTickBarFormat. It is used for tick labels and for the tag of
     * type ids 4000 and up.
     */
    protected String getPriceTickText(double dPosValue)
    {
        return String.format(getPriceTickBarFormat(), dPosValue);
    }

    /**
     * Returns the first index from firstIndex whose column 0 is filled. If none is, it returns
     * min(count, length), or firstIndex if that is larger.
     */
    public int findStartIndex(DataMatrix pData)
    {
        double[][] arrData = pData.getValues();
        
        int nDataCount = Math.min(count, arrData.length);
        int ii;
        for(ii = firstIndex; ii < nDataCount; ii++)
        {
            // -1e20 marks an empty cell.
            if(arrData[ii][0] != -1e20)
            {
                break;
            }
        }
        
        return ii;            
    }


    /**
     * Sets the index window: startIndex is firstIndex, but at least 0, and endIndex is count
     * capped by the row count, or 0 with no data. maxValue and minValue go back to the -1e20 and
     * 1e20 sentinels so a later scan can widen them. drawLayer draws nothing while either is still
     * a sentinel.
     */
    public void updateRange() {
        startIndex = Math.max(0, firstIndex);
        if(indicatorData.getValues() == null)
        {
            endIndex = 0;
        }
        else
        {
            endIndex = Math.min(count, indicatorData.rowCount());            
        }
        maxValue = -1e20;
        minValue = 1e20;
    }
    
    /**
     * Replaces dataSet with pCandleData, copying the current data index and completion flag onto
     * the new series and setting its own data-event listener back on it. A null argument is
     * ignored. For price indicators jisuType follows the new series' options, and resetState
     * recomputes only while drawEnabled is true.
     */
    public void setSeries(Chart pCandleData) {
        if(pCandleData != null)
        {
            int index = dataSet.getDataIndex();
            boolean bBase = dataSet.isComplete();

            Chart.AxChartDataEventListener listener = pCandleData.getOnAxChartDataEventListener();
            dataSet = null;
            dataSet = pCandleData;
            dataSet.setOnAxChartDataEventListener(listener);
            dataSet.setDataIndex(index);
            dataSet.setComplete(bBase);
            if(isPrice)
            {
                jisuType = dataSet.getOptions().enabled;
            }
            
            // drawEnabled is refreshed only when the attribute is present; otherwise its last
            // value decides.
            if(config.getAttribute("indicator_visible") != null)
            {
                drawEnabled  = (Boolean) config.getAttribute("indicator_visible");
            }
            if(drawEnabled)
            {
                resetState();
            }
        }
    }

    /**
     * Returns the live path, which each draw call resets.
     */
    public Path getPath() {
        return indicatorPath;
    }
    
    public abstract int getTypeId();

    public void attachTo(IndicatorListener listener) {
        this.listener = listener;
    }
     
    /**
     * Returns the live row at iIndex. It returns null when there are no values, when iIndex is
     * past the end, or when iIndex is before firstIndex.
     */
    public double[] getValues(int iIndex)
    {
        if(indicatorData.getValues() != null && iIndex < indicatorData.getValues().length && iIndex >= firstIndex)            
        {
            return indicatorData.getValues()[iIndex];
        }
            
        return null;
    }
    
    /**
     * Returns the live matrix, which may be null before any data has been computed.
     */
    public double[][] getValues()
    {
        return indicatorData.getValues();
    }
    
    /**
     * Uses indicator_label unless it is null, empty or the text "null". In that case it falls back
     * to the first title, or to null when there are no titles.
     */
    public String getLabel()
    {
        String strLabel = (String)config.getAttribute("indicator_label");
        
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
    
    public String[] getValueNames()
    {   
        return getTitle();
    }
    
    /**
     * A non-empty indicator_label_color is resolved as a theme key through ThemeManager. Otherwise
     * the first merged indicator colour is parsed, so that merged list must not be empty.
     */
    public int getColor() 
    {
        String strLabelColor = (String)config.getAttribute("indicator_label_color");
        
        if(strLabelColor == null || strLabelColor.length() == 0)
        {
            return AppUtils.parseColor(ThemeManager.getInstance().mergeValues((ArrayList<String>)config.getAttribute("indicator_color"), (ArrayList<String>)config.getAttribute("indicator_custom_color")).get(0));
        }
        else
        { 
            return ThemeManager.getInstance().resolveInt((String)config.getAttribute("indicator_label_color"), "");
        }
    }
    
    /**
     * One name per parameter of indicatorData, with "" for unnamed ones, in parameter order.
     */
    public String[] getTitle() 
    {
        ArrayList<SeriesParameter> arrTitle = indicatorData.getParameters();
        
        int size = arrTitle.size();
        String[] arrResult = new String[size];
        for(int ii = 0; ii < size; ii++)
        {
            if(arrTitle.get(ii).name != null)
            {
                arrResult[ii] = arrTitle.get(ii).name;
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
        priceTickFormat  = str;
    }

    /**
     * A null format gives "%.02f". A set format applies only to type ids below 4000, and higher
     * ids always get "%.02f".
     */
    public String getPriceTickBarFormat()
    {
        if(priceTickFormat == null)
        {
            return "%.02f";
        }
        
        if(getTypeId() < 4000)
        {
            return priceTickFormat;
        }
        
        return "%.02f";
    }
    
    /**
     * Grouped two decimals when jisuType is set, grouped whole numbers otherwise. In an English
     * locale, 12345.678 gives 12,345.68 or 12,346.
     */
    public String getValueFormat()
    {
        if(jisuType)
        {
            return "%,.2f";
        }
        
        return "%,.0f";
    }

    /**
     * count is forced to 0 while there are no values, so drawAxis and the range code see an empty
     * range.
     */
    @Override
    public void setCount(int iBaseEIndex) {
        count = iBaseEIndex;
        if(indicatorData.getValues() == null)
        {
            count = 0;
        }
    }
    
    public DataMatrix getDataMatrix()
    {
        return indicatorData;
    }
    
    public boolean isLegendVisible()
    {
        return drawEnabled;
    }

    /**
     * Sets a dash effect on paint from indicator_line_dash_option, using the list as alternating
     * on and off lengths with phase 0. A missing or empty list clears any effect. For example,
     * [10, 5] draws 10 px dashes with 5 px gaps.
     */
    public void beginLineDraw()
    {
        if(config.getAttribute("indicator_line_dash_option") == null)
        {
            paint.setPathEffect(null);
        }
        else
        {
            ArrayList<Number> arrDashOption = (ArrayList<Number>) config.getAttribute("indicator_line_dash_option");
            if(arrDashOption.size() != 0)
            {
                float[] arrDash = new float[arrDashOption.size()];
                for(int ii = 0; ii < arrDash.length; ii++)
                {
                    arrDash[ii] = arrDashOption.get(ii).floatValue();
                }
                paint.setPathEffect(new DashPathEffect(arrDash, 0));
            }
            else
            {
                paint.setPathEffect(null);
            }
        }
    }

    /**
     * Works like beginLineDraw, but reads the dash list from pNode instead of config.
     */
    public void beginLineDraw(ChartNode pNode)
    {
        if(pNode.getAttribute("indicator_line_dash_option") == null)
        {
            paint.setPathEffect(null);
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
                paint.setPathEffect(new DashPathEffect(arrDash, 0));
            }
            else
            {
                paint.setPathEffect(null);
            }
        }
    }

    /**
     * paint is reused for later drawing, so a dash effect must be cleared after dashed drawing.
     */
    public void endLineDraw()
    {
        paint.setPathEffect(null);
    }
    
    /**
     * Builds sharedRanges, one horizontal slot (x and width) per data row, plus extra slots when
     * hiddenCount is negative. With logScale, each slot's width is its row's column-4 share of the
     * column-4 total across visibleRange's width. Otherwise slots are spaced evenly by
     * viewingCount and end at visibleRange.right. Nothing is built when there are no rows.
     */
    public void activate()
    {
        double[][] arrData = indicatorData.getValues();
        if(arrData == null)
        {
            return;
        }
        
        int nDataCount = arrData.length;
        if(nDataCount == 0)
        {
            return;
        }
        // A non-positive hiddenCount is kept and a positive one becomes 0. Subtracting a negative
        // value adds that many slots past the data.
        int nIlmokGap = hiddenCount;
        if(nIlmokGap > 0)
        {
            nIlmokGap = 0;
        }

        int nCount = Math.max(nDataCount, arrData.length) - nIlmokGap;
            
        if(sharedRanges != null && sharedRanges.length > 0)
        {
            sharedRanges = null;
        }
                
        sharedRanges = new Bounds[nCount];

        int i;
        // Every slot starts as an empty Bounds, so entries the layout below does not reach are
        // never null.
        for(i = 0; i < nCount; i++)
        {
            sharedRanges[i] = new Bounds();
        }

        
        if(logScale)
        {
            double dCurrentPosX = 0;
            double dVolumeSum = 0;
            nDataCount = Math.min(count, nDataCount);
            int ii;
            // nDataCount is now capped at count. Leading rows whose column 0 is -1e20 are skipped,
            // and ii ends at the first filled row.
            for(ii = firstIndex; ii < nDataCount; ii++)
            {
                if(arrData[ii][0] != -1e20)
                {
                    break;
                }
                sharedRanges[ii] = new Bounds();
            }

            // Sums column 4 from the first filled row up to count, ignoring -1e20 cells and rows
            // past the data.
            for(i = ii; i < count; i++)
            {
                if(i < arrData.length && arrData[i][4] != -1e20)
                {
                    dVolumeSum += arrData[i][4];
                }
            }

            // Average per row, used for slots before the first filled row and slots from count on.
            // Example: column-4 values 10, 20 and 30 from ii to count give 20.
            double dAverage = dVolumeSum / (count - ii);

            // Adds the average once for each index from count below nDataCount - nIlmokGap.
            // nDataCount is already capped at count, so only a negative nIlmokGap adds terms, and
            // those future slots then count toward the width total.
            for(i = count; i < nDataCount - nIlmokGap; i++)
            {
                dVolumeSum += dAverage;                    
            }                  
            dCurrentPosX = 0;
            // Slots before the first filled row get average widths laid out leftwards from x = 0,
            // so they sit at negative x.
            for(i = ii - 1; i >= 0; i--)
            {
                double dWidth = (dAverage / dVolumeSum) * visibleRange.width;
                double dPosX = dCurrentPosX - dWidth;
                
                sharedRanges[i] = new Bounds(dPosX, 0, dWidth, 0);
                
                dCurrentPosX -= dWidth;
            }

            dCurrentPosX = 0;
            double dSum = 0;
            for(i = ii; i < count; i++)
            {
                if(arrData.length <= i)
                {
                    break;
                }
                // Example: 20 out of a total of 80 across 400 px gives 100 px. Each slot starts
                // where the previous one ended. Its stored width is trimmed by 2 px when it is at
                // least 10 px, or by 1 px when it is over 1 px, leaving a gap between neighbours.
                double dWidth = (arrData[i][4] / dVolumeSum) * visibleRange.width;

                dCurrentPosX += dWidth;

                double dPosX = dCurrentPosX - dWidth;

                if(dWidth >= 10)
                {
                    dWidth -= 2;
                }
                else if(dWidth > 1)
                {
                    dWidth -= 1;
                }
                dSum += arrData[i][4]; 
                    
                sharedRanges[i] = new Bounds(dPosX, 0, dWidth, 0);
            }

            // Slots from count on continue to the right with the average width.
            for(i = count; i < nCount; i++)
            {
                double dWidth = (dAverage / dVolumeSum) * visibleRange.width;

                double dPosX = dCurrentPosX;
                    
                sharedRanges[i] = new Bounds(dPosX, 0, dWidth, 0);
                    
                dCurrentPosX += dWidth;
            }
        }
        else
        {                
            // Every slot gets the width from SeriesMath.stepsForBounds. Slot ii's x is
            // visibleRange.right minus (count - nIlmokGap - ii) steps of visibleRange.width /
            // viewingCount. Example: width 500, viewingCount 50 and count 100 put row 99 at right
            // - 10.
            int nWidth = SeriesMath.stepsForBounds(visibleRange, viewingCount);

            for(int ii = 0; ii < nCount; ii++)
            {
                double dMidPosX = visibleRange.right - visibleRange.width * (count - nIlmokGap - ii) / (viewingCount);
                
                sharedRanges[ii] = new Bounds(dMidPosX, 0, nWidth, 0);
            }
        }            
   
    }
}
