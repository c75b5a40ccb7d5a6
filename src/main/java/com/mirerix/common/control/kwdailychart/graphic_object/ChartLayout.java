/*
 * Works out the pixel rectangles of a two-pane chart: a y-axis strip, an x-axis strip and a
 * plotting area split between a main region and an assist region. setLayout stores the outer
 * rectangle and calls layoutRearrange. That pass sizes the strips from the measured bounds of a
 * sample label, places them by the current scale side and then gives each region its frame.
 * Changing the scale side or the overlap flag reruns the pass, and the axis-rect and axis-line
 * getters read the rectangles it produced, so a layout pass must run before they are used.
 */
package com.mirerix.common.control.kwdailychart.graphic_object;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.mirerix.common.control.kwdailychart.DailyChart;

import java.util.ArrayList;

public class ChartLayout {
    public enum CHART_SCALE_SIDE {
        LeftSide_Outer,
        LeftSide_Inner,
        RightSide_Outer,
        RightSide_Inner,
        No_Scale,
        Thumbnail
    }

    /**
     * Pixel gaps: the width margin trims the y-axis strip on its plot-facing side, and the height
     * margin is added to the label height to size the x-axis strip.
     */
    public static final int MARGIN_SCALE_WIDTH = 4;
    public static final int MARGIN_SCALE_HEIGHT = 10;
    /**
     * Share of the plotting height that layoutRearrange gives the main region;
     * m_mainRegionPercentage is stored separately and is not read there.
     */
    public static final int PERCENTAGE_MAIN_REGION_HEIGHT = 65;

    private CHART_SCALE_SIDE m_scaleSide = null;
    private ArrayList<DailyChartRegion> m_regions = null;

    private RectF m_mainRect = null;
    private RectF m_regionsRect = null;
    private RectF m_canvasRect = null;
    private boolean m_isRegionOverlap = false;
    private float m_mainRegionPercentage = 0;

    private RectF m_xAxisRect = null;
    private RectF m_yAxisRect = null;

    //region constructor
    public ChartLayout(Context context) {
        m_scaleSide = CHART_SCALE_SIDE.LeftSide_Outer;
        // m_regions is still null here, but the flag already starts false, so this call returns
        // without reaching the loop over regions; the order matters if that default changes.
        setRegionOverlap(false);
        setMainRegionPercentage(60);

        // m_regionsRect is still null at this point; real frames arrive only when layoutRearrange
        // calls setFrame.
        DailyChartRegion mainRegion = new DailyChartRegion(m_regionsRect, context);
        mainRegion.setRegionType(DailyChartRegion.REGION_TYPE.MAIN);
        mainRegion.setHasCenterLine(true);

        DailyChartRegion assistRegion = new DailyChartRegion(m_regionsRect, context);
        assistRegion.setRegionType(DailyChartRegion.REGION_TYPE.ASSIST);
        assistRegion.setHasCenterLine(false);

        m_regions = new ArrayList<DailyChartRegion>();
        m_regions.add(mainRegion);
        m_regions.add(assistRegion);
    }
    //endregion

    //region getter/setter
    public DailyChartRegion getAssistRegion(){
        // Returns the last region typed ASSIST in the list, or null when there is none.
        DailyChartRegion value = null;

        for (DailyChartRegion region : m_regions){
            if (region.getRegionType() == DailyChartRegion.REGION_TYPE.ASSIST){
                value = region;
            }
        }

        return value;
    }

    public RectF getAssistRegionYAxisRect(){
        RectF result = null;

        DailyChartRegion assistRegion = getAssistRegion();
        // Covers the lower part of the y-axis strip, starting one main-region drawing height below
        // its top; a strip from 0 to 276 with a main drawing height of 179 gives 179 to 276.
        result = new RectF(m_yAxisRect.left,
                m_yAxisRect.top + getMainRegion().getDrawingRect().height(),
                m_yAxisRect.right,
                m_yAxisRect.bottom
        );

        return result;
    }

    public RectF getCanvasRect() {
        return m_canvasRect;
    }

    public RectF getMainRect() {
        return m_mainRect;
    }

    public DailyChartRegion getMainRegion(){
        DailyChartRegion value = null;

        for (DailyChartRegion region : m_regions){
            if (region.getRegionType() == DailyChartRegion.REGION_TYPE.MAIN){
                value = region;
            }
        }

        return value;
    }

    public float getMainRegionPercentage() {
        return m_mainRegionPercentage;
    }

    public RectF getMainRegionYAxisRect(){
        RectF result = null;

        DailyChartRegion mainRegion = getMainRegion();
        result = new RectF(m_yAxisRect.left,
                m_yAxisRect.top,
                m_yAxisRect.right,
                m_yAxisRect.top + mainRegion.getDrawingRect().height()
        );

        return result;
    }

    public float getMinFontSizeOfScale() {
        // Reads a static field on DailyChart, so the value is shared by every layout; the setter
        // below changes it for all of them.
        return DailyChart.m_minFontSizeOfScale;
    }

    public ArrayList<DailyChartRegion> getRegions() {
        return m_regions;
    }

    public RectF getRegionsRect() {
        return m_regionsRect;
    }

    public CHART_SCALE_SIDE getScaleSide() {
        return m_scaleSide;
    }

    public RectF getxAxisRect() {
        return m_xAxisRect;
    }

    public RectF getyAxisRect() {
        return m_yAxisRect;
    }

    public boolean isRegionOverlap() {
        return m_isRegionOverlap;
    }

    /**
     * The force argument is not read; every call replaces the outer rect and reruns the layout.
     */
    public void setLayout(boolean force, int left, int top, int right, int bottom){
        setMainRect(new RectF(left, top, right, bottom));

        layoutRearrange();
    }

    public void setMainRect(RectF r) {
        m_mainRect = r;
    }

    public void setMainRegionPercentage(float value) {
        m_mainRegionPercentage = value;
    }

    public void setMinFontSizeOfScale(float value) {
        DailyChart.m_minFontSizeOfScale = value;
    }

    public void setRegionOverlap(boolean isOverlap) {
        // Only a real change updates each region's flag and reruns the layout, which does nothing
        // until an outer rect exists.
        if (m_isRegionOverlap != isOverlap){
            m_isRegionOverlap = isOverlap;

            for (DailyChartRegion region : m_regions){
                region.setRegionOverlaped(m_isRegionOverlap);
            }

            layoutRearrange();
        }
    }

    /**
     * layoutRearrange looks up a MAIN and an ASSIST region in whatever list is stored here.
     */
    public void setRegions(ArrayList<DailyChartRegion> regions) {
        m_regions = regions;
    }

    public void setScaleSide(CHART_SCALE_SIDE side) {
        if (m_scaleSide != side){
            m_scaleSide = side;
            layoutRearrange();
        }
    }

    public RectF getXAxisLine(){
        // One-pixel-high strip along the top edge of the x-axis rect.
        return new RectF(m_xAxisRect.left,
                m_xAxisRect.top,
                m_xAxisRect.left + m_xAxisRect.width(),
                m_xAxisRect.top + 1
        );
    }

    public RectF getYAxisLine(){
        // One-pixel-wide strip down the left edge of the plotting area.
        return new RectF(m_regionsRect.left,
                m_regionsRect.top,
                m_regionsRect.left + 1,
                m_regionsRect.top + m_regionsRect.height()
        );
    }

    //endregion

    //region performing methods
    public void layoutRearrange(){
        // Nothing can be placed before setLayout supplies the outer rect.
        if (m_mainRect == null){
            return;
        }

        Paint textPaint = new Paint();
        Rect textHeightRect = new Rect();

        // The bounds of this sample label size both strips: the y-axis width is its width, and the
        // x-axis height is its height plus MARGIN_SCALE_HEIGHT. Bounds of 60 by 14 give yAxisWidth
        // 60 and xAxisHeight 24.
        String textSample = "99,999.99";
        DailyChart.getTextPaint(DailyChart.TextType.Bold_Black, textPaint).getTextBounds(textSample, 0, textSample.length(), textHeightRect);
        float xAxisHeight = textHeightRect.height() + MARGIN_SCALE_HEIGHT;
        float yAxisWidth = textHeightRect.width();

        // Thumbnail has no case, so for it the three rects keep whatever values they held before.
        switch (m_scaleSide) {
            // No y-axis strip: it becomes an empty rect and the plot takes almost the full width.
            case No_Scale:
                m_regionsRect = new RectF(m_mainRect.left + 1, m_mainRect.top, m_mainRect.right - 2, m_mainRect.bottom - xAxisHeight);
                m_yAxisRect = new RectF(0, 0, 0, 0);
                m_xAxisRect = new RectF(m_mainRect.left + 1, m_mainRect.bottom - xAxisHeight, m_mainRect.right - 2, m_mainRect.bottom);
                break;

            // With outer rect (0,0,400,300) and the sizes above, regions become (61,0,399,276),
            // the y-axis (2,0,56,276) and the x-axis (61,276,400,300); the plot starts to the
            // right of the scale.
            case LeftSide_Outer:
                m_regionsRect = new RectF(m_mainRect.left + yAxisWidth + 1, m_mainRect.top, m_mainRect.right - 1, m_mainRect.bottom - xAxisHeight);
                m_yAxisRect = new RectF(m_mainRect.left + 2, m_mainRect.top, m_mainRect.left + yAxisWidth - MARGIN_SCALE_WIDTH, m_mainRect.top + m_mainRect.height() - xAxisHeight);
                m_xAxisRect = new RectF(m_mainRect.left + yAxisWidth + 1, m_mainRect.bottom - xAxisHeight, m_mainRect.right, m_mainRect.bottom);
                break;

            case RightSide_Outer:
                m_regionsRect = new RectF(m_mainRect.left + 1, m_mainRect.top, m_mainRect.right - yAxisWidth - 1, m_mainRect.bottom - xAxisHeight);
                m_yAxisRect = new RectF(m_mainRect.left + 2 + m_mainRect.width() - yAxisWidth, m_mainRect.top, m_mainRect.right - MARGIN_SCALE_WIDTH, m_mainRect.bottom - xAxisHeight);
                m_xAxisRect = new RectF(m_mainRect.left + 1, m_mainRect.bottom - xAxisHeight, m_mainRect.right - yAxisWidth - 1, m_mainRect.bottom);
                break;

            // Inner sides keep the plot at full width and place the y-axis strip over it rather
            // than beside it.
            case LeftSide_Inner:
                m_regionsRect = new RectF(m_mainRect.left + 1, m_mainRect.top, m_mainRect.right - 1, m_mainRect.bottom - xAxisHeight);
                m_yAxisRect = new RectF(m_mainRect.left + 2, m_mainRect.top, m_mainRect.left + yAxisWidth - MARGIN_SCALE_WIDTH, m_mainRect.bottom - xAxisHeight);
                m_xAxisRect = new RectF(m_mainRect.left + 1, m_mainRect.bottom - xAxisHeight, m_mainRect.right - 1, m_mainRect.bottom);
                break;

            case RightSide_Inner:
                m_regionsRect = new RectF(m_mainRect.left + 1, m_mainRect.top, m_mainRect.right - 1, m_mainRect.bottom - xAxisHeight);
                m_yAxisRect = new RectF(m_mainRect.left + 2 + m_mainRect.width() - yAxisWidth - MARGIN_SCALE_WIDTH, m_mainRect.top, m_mainRect.right - MARGIN_SCALE_WIDTH, m_mainRect.bottom - xAxisHeight);
                m_xAxisRect = new RectF(m_mainRect.left + 1, m_mainRect.bottom - xAxisHeight, m_mainRect.right - 1, m_mainRect.bottom);
                break;
        }

        // Uses the fixed 65%: a 276-pixel plotting height gives the main region 179.4 pixels and
        // the assist region the remaining 96.6.
        float mainRegionHeight = ((float)PERCENTAGE_MAIN_REGION_HEIGHT * m_regionsRect.height()) / (float)100;

        DailyChartRegion mainRegion = getMainRegion();
        mainRegion.setFrame(new RectF(m_regionsRect.left, m_regionsRect.top, m_regionsRect.right, m_regionsRect.top + mainRegionHeight));

        DailyChartRegion assistRegion = getAssistRegion();
        assistRegion.setFrame(new RectF(m_regionsRect.left, m_regionsRect.top + mainRegionHeight, m_regionsRect.right, m_regionsRect.bottom));

        // Overlap stretches the main region over the whole plotting area while the assist region
        // keeps its lower frame, so the two share pixels.
        if (m_isRegionOverlap){
            mainRegion.setFrame(m_regionsRect);
        }
    }
    //endregion
}
