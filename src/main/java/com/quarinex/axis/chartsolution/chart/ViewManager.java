/*
 * Hosts a stack of ChartPanel regions built from the children of a ChartNode and draws the shared
 * axes, time ticks, crosshair information board and compare-mode marker around them. It turns
 * touches into scrolling, pinch zoom, drawing-tool input, estimate dragging and region reorder or
 * resize. The visible bar window lives in minIndex, maxIndex, displayOffset and the node's
 * "view_manager_viewing_count" attribute, and updateRangeChartView copies it to the panels. Bounds
 * come from layoutRegions, run by onLayout, so drawing needs a layout pass first. Structural edits
 * change chartNode, then call clearRegions, setVisibleRecursive, rebuildChartView(true) and
 * saveChartNode in that order.
 */
package com.quarinex.axis.chartsolution.chart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.quarinex.axis.chartsolution.charttrparser.define.ChartInfoDefine;
import com.quarinex.axis.chartsolution.figure.CompareChartStandardController;
import com.quarinex.axis.chartsolution.settingview.settingview.AxIndicatorSettingPopupView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import chart.constants.AssistanceNames;
import chart.constants.IndicatorCodes;
import app.indicator.PercentIndicator;
import chart.store.ChartJsonStore;
import chart.store.ChartNode;
import chart.store.ChartSettings;
import app.chart.AxisRange;
import app.chart.CategoryNode;
import app.chart.Chart;
import app.chart.ChartData;
import app.chart.DataMatrix;
import app.chart.SeriesCollection;
import app.chart.LabelEntry;
import app.chart.LineOptions;
import app.chart.SeriesAligner;
import app.chart.SeriesParameter;
import app.chart.SeriesStyle;
import chart.geometry.Bounds;
import chart.geometry.ChartLine;
import chart.geometry.Point;
import chart.geometry.TextStyle;
import chart.estimate.EstimateDrawing;
import chart.indicator.BaseIndicator;
import chart.indicator.IndicatorManager;
import push.PushListener;
import chart.storage.ChartStorage;
import app.chart.display.AppUtils;
import app.chart.display.CanvasUtils;
import app.chart.display.ScreenScaler;
import app.chart.display.SeriesMath;
import app.chart.display.ThemeManager;

/**
 * The panels created in rebuildChartView register this object as their edit listener, so range
 * changes, selections, removals, sort drags and resize drags come back through onRangeChanged,
 * onSelected, onUpdated, onSortTouch and onDragTouch.
 */
public class ViewManager extends FrameLayout implements ChartPanel.ChartRegionEditListener{
    public Context context;
    public View parentView;

    /**
     * Undo stack of region ids. onSelected pushes one id per call, undoDrawings(0) pops the
     * newest, onUpdated drops the ids of a deleted region, and rebuildChartView replaces the list
     * with the one stored under "view_manager_estimate_list_item".
     */
    public ArrayList <String> estimateIds = new ArrayList <String>();
    /**
     * Holds two series lists picked by the boolean of getSeries, countSeries and indexOfName; most
     * code here reads series 0 of the true list for the data length.
     */
    public SeriesCollection chartDataList;
    /**
     * Panels are appended in child order by rebuildChartView, and much code here uses the same
     * index for a panel and for chartNode.getChild, so the two lists must stay aligned.
     */
    public ArrayList <ChartPanel> chartRegions = new ArrayList<ChartPanel>();
    public CompareChartStandardController compareController;

    /**
     * Kept so rebuildChartView can hand the last price-axis format to newly created panels.
     */
    public String regionPriceTickFormat = null;
    /**
     * Set together in layoutRegions: fullBounds is the whole view, leftBounds and rightBounds the
     * price-axis strips, bottomBounds the time-axis strip and plotBounds the area between them.
     * They are null until the first layout pass.
     */
    public Bounds fullBounds;
    public Bounds leftBounds;
    public Bounds rightBounds;
    public Bounds bottomBounds;
    public Bounds plotBounds;

    /**
     * Lowest share of the plot height the main region may have in adjustChartRegionHeight when the
     * chart is not a compare chart.
     */
    public double minRatio = 0.34;
    /**
     * drawBands compares this with chartIndex to pick the selected border style.
     */
    public int selectedChartIndex = 0;
    /**
     * maxIndex is the exclusive end and minIndex the first bar of the visible window; the compare
     * controller clamps startIndex to maxIndex - 1.
     */
    public int maxIndex = 0;
    public int minIndex = 0;
    /**
     * -1 means no active touch; drawInformationBoard draws nothing while either coordinate is -1.
     */
    public float touchX = -1, touchY = -1;
    /**
     * Finger distance from the previous pinch move, or -1 before the first measurement of a pinch.
     */
    public double prePichDistance = -1;
    public Paint paint;
    public GestureDetector gestureDetector;
    public ChartMessenger messenger;
    public ChartDataLoader dataLoader;
    /**
     * Number of bars scrollByPage adds to or removes from the window per call.
     */
    public final int scrollStep = 20;
    /**
     * Copied from the main panel's indicator list in rebuildChartView and applied to the window
     * there, in setChartDataList and in the data loaders; the next rebuildChartView subtracts it
     * again before reading the new value.
     */
    public int displayOffset = 0;
    /**
     * onTouchEvent sets 1 on a single-finger move, 2 once a second pointer appears, and 0 on
     * ACTION_UP; scrollByDelta and zoomByDelta check it.
     */
    public int touchMode = 0; // 0: idle, 1: drag, 2: pinch
    /**
     * chartID goes into storage file names, chartType 2 marks a compare chart and 1 a multi chart,
     * and chartIndex is passed to listener callbacks.
     */
    public int chartID;
    public int chartType;
    public int chartIndex;
    /**
     * Set by setDrawingTool; while isToolMode is on, touches go to handleRegionTouch instead of
     * scrolling, and isVerticalMode changes which points are passed.
     */
    public boolean isToolMode;
    public boolean isVerticalMode = false;
    /**
     * Refreshed on each onLayout call.
     */
    public Rect globalVisibleRect;

    public ChartStorage chartDataPropertyHelper;
    public Typeface typeface = null;
    public boolean showInformationBoard = false;
    public ViewManagerEventListener viewManagerStateListener;
    /**
     * Mirrors the parent's "chartview_indicator_setting_window_mode"; when true a long press opens
     * the setting popup instead of the information board.
     */
    public boolean mChartSettingLongClick = false;
    public PushListener pushListener;
    public boolean isImportChart;

    public ChartNode chartNode;
    public ChartNode savedNode;
    /**
     * -1 when no region is being moved or resized; drawMoveRegion and drawResizeLine draw only
     * while their index is 0 or more.
     */
    public int movingRegionIndex = -1;
    public int resizingRegionIndex = -1;
    /**
     * Bar chosen with the compare controller; drawController draws the marker and level lines at
     * this index.
     */
    public int startIndex = 0;
    /**
     * Cleared while addChartData builds a series and set when data is in place; updateCategory
     * ignores updates while it is false.
     */
    public boolean isDataReady = false;
    /**
     * Set by RealtimeUpdateTask when it sends an update and cleared at the end of dispatchDraw, so
     * extra update requests before the next draw are dropped.
     */
    public boolean isUrgent = false; //flush 플래그
    /**
     * True when a child node carried a true "chart_region_added" at construction; onDragTouch
     * ignores resize drags while it is set.
     */
    public boolean addChartRegion = false;
    /**
     * Settings map from which drawInformationBoard reads the "Date" and "Time" labels.
     */
    public HashMap<String, Object> boardSetting = ChartSettings.getInstance().getBoardRoot();
    /**
     * Passed to each new series through setSplitEnabled in addChartData; setEmptyBong changes it.
     */
    public boolean isEmptinessIndicator = true;
    public AxIndicatorSettingPopupView indicatorSettingPopupView = null;

    /**
     * Estimate picked by getEstimateIntersection. isDragMode means it was hit by hitTest and MOVE
     * events call movePoint; isEstimateMode means the touch fell inside its fill path and MOVE
     * events call shiftPoints.
     */
    public EstimateDrawing currentEstimate;
    public boolean isDragMode;
    public boolean isEstimateMode;

    /**
     * @param context
     * @param v = main layout
     * @param node = chart layout option
     */
    public ViewManager(final Context context, final View v, final ChartNode node, int id){
        super(context);
        parentView = v;
        this.context = context;
        chartIndex = id;
        // onTouchEvent passes every event to this detector, whose ChartGestureListener handles
        // long presses.
        gestureDetector = new GestureDetector(context, new ChartGestureListener());
        globalVisibleRect = new Rect();
        paint = new Paint();
        paint.setAntiAlias(true);
        compareController = new CompareChartStandardController(context);
        // Starts at 30 by 30 pixels; layoutRegions later resizes it to a square as tall as the
        // bottom strip.
        compareController.setLayoutParams(new FrameLayout.LayoutParams(30, 30, Gravity.TOP));
        addView(compareController);

        // Dragging the controller picks a bar under the finger, clamps it into the window and
        // marks it on each indicator of each panel. The cast requires every indicator in every
        // panel to be a PercentIndicator, so this listener only fits compare charts.
        compareController.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The event x is relative to the controller, so adding its left edge gives the x
                // in this view that the first panel converts into a bar index; a negative index
                // keeps the previous startIndex.
                int selectIndex = chartRegions.get(0).getIndexAtX(((int) (v.getLeft() + event.getX())));
                if(selectIndex >= 0) {
                    startIndex = selectIndex;
                }
                // Clamps into [minIndex, maxIndex - 1]: with minIndex 10 and maxIndex 50, an index
                // of 60 becomes 49 and 5 becomes 10. The lower bound is checked second, so it wins
                // if the window is empty.
                if(startIndex >= maxIndex){
                    startIndex = maxIndex - 1;
                }
                if(startIndex <= minIndex){
                    startIndex = minIndex;
                }
                for(int i = 0; i < chartRegions.size(); i++){
                    for(int j = 0; j < chartRegions.get(i).getIndicatorList().getCount(); j ++){
                        PercentIndicator indicator = ((PercentIndicator) chartRegions.get(i).getIndicatorList().getIndicator(j));
                        indicator.setSelected(startIndex);
                        indicator.resetState();
                    }
                }
                invalidate();
                return true;
            }
        });

        // Loads the bundled Arial asset into the paint that is also handed to each panel.
        if(typeface == null){
            typeface = Typeface.createFromAsset(context.getAssets(), "font/ARIAL.TTF");
        }
        paint.setTypeface(typeface);
        chartDataPropertyHelper = ChartStorage.getInstance();
        chartDataList = new SeriesCollection();
        // Replaces the list made by the field initializer so the panel list starts empty before
        // rebuildChartView fills it.
        chartRegions = new ArrayList<ChartPanel>();
        // load chart layout option
        chartNode = node;

        // Stops at the first child whose "chart_region_added" is true; children without the
        // attribute are skipped and a false value keeps the search going.
        for (int i = 0; i < chartNode.getChildCount() && !addChartRegion; i++) {
            if (chartNode.getChild(i).getAttribute("chart_region_added") != null) {
                addChartRegion = (Boolean) chartNode.getChild(i).getAttribute("chart_region_added");
            }
        }

        // Marks the whole tree visible so rebuildChartView creates a panel for each child, then
        // clears the root's own visible flag.
        chartNode.setVisibleRecursive(chartNode, true);
        // Passes false because no layout has run yet; updateLayout happens later through onLayout
        // and layoutRegions.
        rebuildChartView(false);
        chartNode.setVisible(false);

        // Runs before any setter, so chartType is still 0 and setChartDataProperty does not take
        // its compare-chart branch here.
        loadProperty();
        messenger = new ChartMessenger();
        dataLoader = new ChartDataLoader();

        // The parent node must hold a Boolean under this key, because the cast result is unboxed
        // straight away.
        mChartSettingLongClick = (Boolean) chartNode.getParent().getAttribute("chartview_indicator_setting_window_mode");
    }

    /**
     * Tests the touch against the estimates of each panel in panel order. Within one panel,
     * hitTest on lines is tried first and switches to drag mode; only then is the fill path
     * tested, which switches to estimate mode. The first match shows its handles, becomes
     * currentEstimate and returns true.
     */
    private boolean getEstimateIntersection(){
        Region boundaryRegion = new Region(fullBounds.toRect());
        Region touchRegion = new Region();
        Path path = new Path();
        path.setFillType(Path.FillType.WINDING);
        // A circle of radius 15 pixels around the touch gives the finger some tolerance.
        path.addCircle(touchX, touchY, 15, Path.Direction.CW);
        // Clipping to fullBounds keeps the touch region inside the view.
        touchRegion.setPath(path, boundaryRegion);
        Region shapeRegion = new Region();

        ChartPanel region = null;
        for(int i = 0; i < chartRegions.size(); i++){
            region = chartRegions.get(i);
            for(int j = 0; j < region.getChartLayer().size(); j++){
                EstimateDrawing line = region.getChartLayer().getEstimate(j);
                // A fresh Region copy is passed each time so the test cannot change touchRegion
                // for later estimates.
                if(line.hitTest(new Region(touchRegion))){
                    line.setShowHandles(true);
                    currentEstimate = line;
                    isDragMode = true;
                    isEstimateMode = false;
                    invalidate();
                    return true;
                }
            }
            for(int j = 0; j < region.getChartLayer().size(); j ++){
                EstimateDrawing shape = region.getChartLayer().getEstimate(j);
                shapeRegion.setPath(shape.getFillPath(), boundaryRegion);
                // quickReject returning true means the regions surely do not overlap; otherwise
                // the intersection is computed on a copy and an empty result skips the shape.
                if(touchRegion.quickReject(shapeRegion) || new Region(touchRegion).op(shapeRegion, Region.Op.INTERSECT) == false){
                    continue;
                }else{
                    //in region
                    shape.setShowHandles(true);
                    currentEstimate = shape;
                    isEstimateMode = true;
                    isDragMode = false;
                    invalidate();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stores the undo id list on the node so rebuildChartView can restore it, then resets each
     * panel's drawing layer; saveEstimates calls this after saveChartDataProperties.
     */
    private void getEstimateSaveChartNode(){
        chartNode.putAttribute("view_manager_estimate_list_item", estimateIds);
        ChartPanel region = null;
        for(int i = 0; i < chartRegions.size(); i++){
            region = chartRegions.get(i);
            region.resetLayer();
        }
    }

    /**
     * Finds the smallest "%03d" id not used as a child's "chart_region_id". With children "000"
     * and "001" the first pass matches "000", the second matches "001", and the third finds no
     * match and returns "002"; with no children it returns "000".
     */
    private String getNewRegionId(){
        String id = "000";
        boolean exists = false;
        int times = 0;

        do{
            // exists ends up true only when the loop breaks on a match; if no child matches, the
            // last comparison leaves it false.
            for(int i = 0; i < chartNode.getChildCount(); i ++){
                String dbrID = (String) chartNode.getChild(i).getAttribute("chart_region_id");
                id = String.format("%03d" , times);
                if(id.equals(dbrID)){
                    exists = true;
                    break;
                }else{
                    exists = false;
                }
            }
            times++;
        }while(exists);

        return id;
    }

    /**
     * Removes each panel's controls before dropping the panels, so rebuildChartView can add fresh
     * ones in child order.
     */
    public void clearRegions(){
        for(int i = 0; i < chartRegions.size(); i++){
            chartRegions.get(i).removeControls();
        }
        chartRegions.clear();
    }

    /**
     * Replaces the node's children with a single region tree built from the loadObjects templates
     * 20, 31, 30, 41 and 40. The region's child 0 is the indicator list holding the code's entry,
     * which is where getMainIndex and addIndicator look, and child 1 is the 41 node holding its 40
     * style.
     */
    public final void buildIndicatorNode(ChartNode node, String code){
        node.clearChildren();
        ChartNode mainNode = chartDataPropertyHelper.loadObjects(-1, 20, null);
        ChartNode labelNode = chartDataPropertyHelper.loadObjects(-1, 30, code);
        ChartNode indicatorList = chartDataPropertyHelper.loadObjects(-1, 31, null);
        indicatorList.addChild(labelNode);
        mainNode.addChild(indicatorList);
        ChartNode ohlc = chartDataPropertyHelper.loadObjects(-1, 41, code);
        ohlc.addChild(chartDataPropertyHelper.loadObjects(-1, 40, code));
        mainNode.addChild(ohlc);
        node.addChild(mainNode);
    }

    /**
     * Returns the first panel whose top rect ends below y. With panels ending at 300 and 500, y
     * 350 gives 1; a y below every panel gives 0 rather than the last index.
     */
    public final int findRegionIndex(double y){
        for(int i = 0; i < chartRegions.size(); i++){
            if(y < chartRegions.get(i).getTopRect().bottom){
                return i;
            }
        }
        return 0;
    }

    /**
     * @param regionPriceTickFormat
     * @param regionIndex
     */
    public void setRegionPriceTickFormat(String regionPriceTickFormat, int regionIndex){
        this.regionPriceTickFormat = regionPriceTickFormat;
        ChartPanel region = chartRegions.get(regionIndex);
        region.setPriceTickBarFormat(regionPriceTickFormat);
    }

    /**
     * 레이아웃 그리기 옵션
     * @param canvas
     */
    public final void drawLayout(Canvas canvas){
        drawBands(canvas);

        // Without panels only the background and borders are drawn.
        if(chartRegions.size() == 0){
            return;
        }

        for(int i = 0; i < chartRegions.size(); i ++){
            ChartPanel region = chartRegions.get(i);
            region.refreshChart();
        }
        drawTickBar(canvas);

        for(int i = 0; i < chartRegions.size(); i ++){
            chartRegions.get(i).onDraw(canvas);
        }

        drawController(canvas);

        if(drawResizeLine(canvas)){
            return;
        }

        if(drawMoveRegion(canvas)){
            return;
        }

        drawInformationBoard(canvas);
    }

    /**
     * Gives each panel its position and the current panel count.
     */
    public final void updateRegionIndexes() {
        for (int i = 0; i < chartRegions.size(); i++) {
            chartRegions.get(i).setSelectedIndex(i);
            chartRegions.get(i).setHoverIndex(chartRegions.size());
        }
    }

    /**
     * Fills the whole view with the boundary color, draws the price-axis separators at the inner
     * edges of the left and right strips and the time-axis line at the plot bottom, then outlines
     * the view. Paint color, style and stroke width are saved first and restored at the end.
     */
    public final void drawBands(Canvas canvas) {
        int savedColor = paint.getColor();
        Paint.Style savedStyle = paint.getStyle();
        float savedStrokeWidth = paint.getStrokeWidth();
        String color = (String) chartNode.getAttribute("view_manager_boundary_fill_color");
        int colorValue = ThemeManager.getInstance().resolveInt(color, "");
        paint.setColor(colorValue);
        paint.setStyle(Paint.Style.FILL);
        CanvasUtils.drawRect(canvas, fullBounds, paint);

        ChartLine leftTickLine = ChartJsonStore.getInstance().mapToLineStyle((HashMap<String, Object>)
                chartNode.getAttribute("view_manager_price_tick_line"));
        int leftTickLineColor = leftTickLine.color;
        color = (String) chartNode.getAttribute("view_manager_price_tick_fill_color");
        colorValue = ThemeManager.getInstance().resolveInt(color, "");
        leftTickLine.apply(paint);
        canvas.drawLine((float) leftBounds.right, (float) leftBounds.top,
                (float) leftBounds.right, (float) leftBounds.bottom, paint);
        canvas.drawLine((float) rightBounds.left, (float) rightBounds.top,
                (float) rightBounds.left, (float) rightBounds.bottom, paint);
        leftTickLine.restore(paint);

        ChartLine bottomTickLine = ChartJsonStore.getInstance().mapToLineStyle((HashMap<String, Object>)
                chartNode.getAttribute("view_manager_bottom_tick_stroke_line"));
        int bottomTickLineColor = bottomTickLine.color;
        color = (String) chartNode.getAttribute("view_manager_bottom_tick_fill_color");
        colorValue = ThemeManager.getInstance().resolveInt(color, "");
        bottomTickLine.apply(paint);
        canvas.drawLine((float) plotBounds.left, (float) plotBounds.bottom, (float) plotBounds.right,
                (float) plotBounds.bottom, paint);
        bottomTickLine.restore(paint);

        ChartLine boundaryLine = ChartJsonStore.getInstance().mapToLineStyle((HashMap<String, Object>)
                chartNode.getAttribute("view_manager_boundary_stroke_line"));
        // With more than one chart under the parent, the chart whose chartIndex equals
        // selectedChartIndex gets the selected border style.
        if (chartNode.getParent().getChildCount() != 1 && chartIndex == selectedChartIndex) {
            boundaryLine = ChartJsonStore.getInstance().mapToLineStyle((HashMap<String, Object>)
                    chartNode.getAttribute("view_manager_select_boundary_stroke_line"));
        }
        boundaryLine.apply(paint);
        CanvasUtils.drawRect(canvas, fullBounds, paint);
        boundaryLine.restore(paint);

        paint.setStyle(savedStyle);
        paint.setColor(savedColor);
        paint.setStrokeWidth(savedStrokeWidth);
    }

    /**
     * Switches to the given node and reloads data only into panels whose child at the same index
     * has a selection in its subtree; panels beyond the node's child count are not expected.
     */
    public void resetChartNode(ChartNode node){
        node.setSelected(false);
        chartNode = node;

        for(int i = 0; i < chartRegions.size(); i ++){
            if(AppUtils.selectedInTree(node.getChild(i))){
                chartRegions.get(i).resetChartData(node.getChild(i));
            }
        }
    }

    /**
     * Labels month changes under the plot from date strings whose characters 4 to 6 are read as
     * the month and 0 to 4 as the year. When the year changes too, the year is drawn right-aligned
     * against the grid line before the month goes left-aligned at the same bar: "20231229"
     * followed by "20240102" draws "2024" and " 01".
     */
    public final void drawDateTickBar(Canvas canvas) {
        if (chartDataList.getSeries(true, 0) == null) {
            return;
        }

        int dataLength = 0;
        if (chartDataList.getSeries(true, 0).getSeries().getUnits() != null) {
            dataLength = chartDataList.getSeries(true, 0).getSeries().getUnits().length;
        }

        ChartPanel mainRegion = chartRegions.get(getMainIndex());
        BaseIndicator indicator = mainRegion.getIndicatorList().getIndicator(0);
        String[] dateValues = indicator.getDataMatrix().getDates();
        if (dateValues == null) {
            return;
        }

        // The loop starts one bar after the first drawn bar because each step compares with the
        // previous date, and ends at the shorter of the indicator and the series.
        int currMinIndex = Math.max(indicator.getFirstIndex(), 0) + 1;
        int end = Math.min(indicator.getCount(), dataLength);

        double prevX = plotBounds.left;
        for (int i = currMinIndex; i < end; i++) {
            if (i >= dateValues.length) {
                break;
            }

            String prevDate = dateValues[i - 1];
            // Dates shorter than six characters are skipped because the month substring needs
            // characters 4 to 6.
            if (prevDate.length() < 6) {
                continue;
            }

            String prevMonth = prevDate.substring(4, 6);
            String currDate = dateValues[i];
            if (currDate.length() < 6) {
                continue;
            }

            String monthStr = currDate.substring(4, 6);
            if (prevMonth.equals(monthStr)) {
                continue;
            }

            if (!currDate.substring(0, 4).equals(prevDate.substring(0, 4))) {
                prevX = drawTickLabel(canvas, currDate.substring(0, 4), i, prevX, Paint.Align.RIGHT);
            }
            prevX = drawTickLabel(canvas, " " + monthStr, i, prevX, Paint.Align.LEFT);
        }
    }

    /**
     * Panel indexes are refreshed before heights so each panel knows its position when laid out.
     */
    public final void updateLayout() {
        updateRegionIndexes();
        adjustChartRegionHeight();
    }

    /**
     * Keeps heights and tops as "chart_region_height" and "chart_region_top" attributes on the
     * child nodes, scaled to fill plotBounds, and then lays out each panel. A zero height is first
     * replaced by a default. Nothing happens before the first layout or when the main index has no
     * child.
     */
    public final void adjustChartRegionHeight() {
        if (plotBounds == null) {
            return;
        }

        int mainRegionIndex = getMainIndex();
        if (chartNode.getChildCount() <= mainRegionIndex) {
            return;
        }

        double mainRegionHeight = ((Number) chartNode.getChild(mainRegionIndex).getAttribute("chart_region_height")).doubleValue();
        double maxHeight = plotBounds.height;
        double totalHeight = 0;

        boolean isAdding = false;
        for (int i = 0; i < chartNode.getChildCount(); i++) {
            // Finds whether a child is flagged as newly added; the loop stops at the first true
            // flag.
            if (chartNode.getChild(i).getAttribute("chart_region_added") != null) {
                isAdding = (Boolean) chartNode.getChild(i).getAttribute("chart_region_added");
                if (isAdding) {
                    break;
                }
            } else {
                isAdding = false;
            }
        }

        // With a new region pending, the new one defaults to the full plot height and others to
        // plot/(n+2). Only old regions count in the total and get tops. With a 600 plot, old
        // heights 300, 100 and 100 and a new zero height, the new one becomes 600; the scale is
        // 600/500 = 1.2, giving old heights 360, 120 and 120 at tops 0, 360 and 480, and the new
        // one 720.
        if (isAdding) {
            for (int i = 0; i < chartNode.getChildCount(); i++) {
                boolean isNew = chartNode.getChild(i).getAttribute("chart_region_added") != null
                        ? ((Boolean) chartNode.getChild(i).getAttribute("chart_region_added")).booleanValue()
                        : false;
                double height = ((Number) chartNode.getChild(i).getAttribute("chart_region_height")).doubleValue();
                if (height == 0) {
                    height = isNew ? maxHeight : (maxHeight / (chartNode.getChildCount() + 2));
                    chartNode.getChild(i).putAttribute("chart_region_height", height);
                }

                if (isNew == false) {
                    totalHeight += height;
                }
            }

            double scale = maxHeight / totalHeight;
            double currentY = 0;
            for (int i = 0; i < chartNode.getChildCount(); i++) {
                boolean isNew = chartNode.getChild(i).getAttribute("chart_region_added") != null
                        ? ((Boolean) chartNode.getChild(i).getAttribute("chart_region_added")).booleanValue()
                        : false;
                double height = ((Number) chartNode.getChild(i).getAttribute("chart_region_height")).doubleValue();
                height = height * scale;
                chartNode.getChild(i).putAttribute("chart_region_height", height);
                if (isNew == false) {
                    chartNode.getChild(i).putAttribute("chart_region_top", currentY);
                    currentY += height;
                }
            }

        } else {
            // Zero heights default to plot/n in a compare chart and plot/(n+2) otherwise; the sum
            // then sets the scale that stretches the stack to the plot height.
            for (int i = 0; i < chartNode.getChildCount(); i++) {
                double height = ((Number) chartNode.getChild(i).getAttribute("chart_region_height")).doubleValue();
                if (height == 0) {
                    height = isCompareChart() ? (maxHeight / chartNode.getChildCount())
                            : (maxHeight / (chartNode.getChildCount() + 2));
                    chartNode.getChild(i).putAttribute("chart_region_height", height);
                }
                totalHeight += height;
            }

            double scale = maxHeight / totalHeight;
            // If the scaled main region is under minRatio of the plot, its stored height grows to
            // minRatio × (others) / (1 − minRatio). Example: plot 600, main 100 and two others of
            // 200: the scaled main 120 is below 204, so the main becomes about 206, the new total
            // 606 and the scaled main 204.
            if (isCompareChart() == false &&
                    (mainRegionHeight * scale < maxHeight * minRatio)) {
                // grow the main region so that it keeps at least minRatio of the height
                mainRegionHeight = mainRegionHeight + ((totalHeight * minRatio) - mainRegionHeight) / (1.0 - minRatio);
                chartNode.getChild(mainRegionIndex).putAttribute("chart_region_height", mainRegionHeight);

                totalHeight = 0;
                for (int i = 0; i < chartNode.getChildCount(); i++) {
                    double height = ((Number) chartNode.getChild(i).getAttribute("chart_region_height")).doubleValue();
                    totalHeight += height;
                }
                scale = maxHeight / totalHeight;
            }

            // Tops are assigned cumulatively from 0 in child order, so regions stack without gaps.
            double y = 0;
            for (int i = 0; i < chartNode.getChildCount(); i++) {
                double height = ((Number) chartNode.getChild(i).getAttribute("chart_region_height")).doubleValue();
                height = height * scale;
                chartNode.getChild(i).putAttribute("chart_region_top", y);
                chartNode.getChild(i).putAttribute("chart_region_height", height);
                y += height;
            }
        }

        for (ChartPanel region : chartRegions) {
            region.layoutRegions(fullBounds, plotBounds);
        }

        invalidate();
    }

    /**
     * The label kind follows the series interval: values below 1 count as 361, 366 and above draw
     * time labels every 20 bars, 361 month changes, 362 quarter months and January years, 363 year
     * changes, and other values go to drawDayTickBar.
     */
    public final void drawTickBar(Canvas canvas){
        // There is no time axis unless the main region reports isHorizonTimeChart, or there is no
        // panel for the main region.
        if(isHorizonTimeChart() == false){
            return;
        }
        boolean isMain;
        // The true list is used when it has series; otherwise the false list is tried and nothing
        // is drawn when both are empty.
        if(chartDataList.countSeries(true) == 0){
            if(chartDataList.countSeries(false) == 0){
                return;
            }
            isMain = false;
        } else {
            isMain = true;
        }

        // Also falls back to the false list when series 0 of the true list has no units.
        if(chartDataList.getSeries(true, 0) == null || chartDataList.getSeries(true, 0).getSeries().getUnits() == null ||
                chartDataList.getSeries(true, 0).getSeries().getUnits().length == 0 ){
            if(chartDataList.getSeries(false, 0) == null || chartDataList.getSeries(false, 0).getSeries().getUnits() == null ||
                    chartDataList.getSeries(false, 0).getSeries().getUnits().length == 0 ){
                return;
            }
            isMain = false;
        }
        Paint.Align align = paint.getTextAlign();
        int dataTerm = chartDataList.getSeries(isMain, 0).getInterval();
        if (dataTerm < 1) {
            dataTerm = 361;
        }
        if (dataTerm >= 366) {
            drawHourTickBar(canvas);
            return;
        }
        switch (dataTerm) {
            case 361:
                drawDateTickBar(canvas);
                break;
            case 362:
                drawWeekTickBar(canvas);
                break;
            case 363:
                drawYearTickBar(canvas);
                break;
            default:
                drawDayTickBar(canvas);
                break;
        }
        paint.setTextAlign(align);
    }

    /**
     * Draws a time grid line at the left edge of bar xIndex and, if it fits, a label in the bottom
     * strip. It returns the right edge used by the next label: x + width for LEFT, x + width/2 for
     * CENTER and x for RIGHT. A skipped label returns prevRight unchanged.
     */
    public final double drawTickLabel(Canvas canvas, String text, int xIndex, double prevRight, Paint.Align tickAlign){
        ChartPanel mainRegion;
        mainRegion = chartRegions.get(0);
        Bounds[] bounds = mainRegion.getIndicatorList().getIndicator(0).getSharedRanges();
        if(chartRegions.size() == 0){
            return -1;
        }
        // The x comes from the shared bar ranges of the first indicator in the first panel.
        float x = (float) bounds[xIndex].left;
        ChartLine timeGridLine = ChartJsonStore.getInstance().mapToLineStyle((HashMap<String, Object>)
                chartNode.getAttribute("view_manager_time_grid_line"));

        timeGridLine.apply(paint);
        // The grid line is drawn before the overlap test, so a bar whose label is skipped still
        // gets its line.
        canvas.drawLine(x, (float) fullBounds.top, x, (float) fullBounds.bottom, paint);
        timeGridLine.restore(paint);
        paint.setTextAlign(tickAlign);
        TextStyle bottomTickLabel = ChartJsonStore.getInstance().mapToTextStyle((HashMap<String, Object>)
                chartNode.getAttribute("view_manager_bottom_tick_font"));
        float textSize = paint.getTextSize();
        bottomTickLabel.apply(paint);
        int textHeight = (int)Math.ceil(paint.ascent());
        int textWidth = (int) Math.ceil(paint.measureText(text));

        boolean skip = false;
        // Overlap rules: LEFT needs x at or past prevRight, CENTER needs x - width/2 past it,
        // RIGHT needs x - width at or past it. With prevRight 100, a LEFT label at x 90 is
        // skipped.
        if (tickAlign == Paint.Align.LEFT) {
            if (prevRight > x) {
                skip = true;
            }
        } else if (tickAlign == Paint.Align.CENTER) {
            if (prevRight >= (x - textWidth / 2)) {
                skip = true;
            }
        } else if (tickAlign == Paint.Align.RIGHT) {
            if (prevRight > (x - textWidth)) {
                skip = true;
            }
        }

        if (skip == true) {
            paint.setTextSize(textSize);
            return prevRight;
        }

        // ascent is negative, so subtracting half of it moves the baseline below the strip's
        // center line and the text ends up roughly centered.
        float y = (float) ((bottomBounds.top + bottomBounds.bottom) / 2.0 - textHeight / 2);
        canvas.drawText(text, x, y, paint);
        paint.setTextSize(textSize);

        if (tickAlign == Paint.Align.LEFT) {
            return x + textWidth;
        } else if (tickAlign == Paint.Align.CENTER) {
            return x + textWidth / 2;
        } else {
            return x;
        }
    }

    /**
     * Opens the indicator setting view in the activity's window when long-click settings are on
     * and a node exists. The context must be an Activity because of the cast, and the popup is
     * offset by the status bar height read from the system "status_bar_height" dimen.
     */
    public final void showSettingPopup(){
        if(mChartSettingLongClick){
            if(chartNode != null) {
                indicatorSettingPopupView = new AxIndicatorSettingPopupView(context, chartNode);
                int indicatorSettingPopupResource = getResources().getIdentifier("status_bar_height", "dimen", "android");
                int indicatorSettingPopupHeight = getContext().getResources().getDimensionPixelSize(indicatorSettingPopupResource);
                WindowManager.LayoutParams indicatorSettingParams = new WindowManager.LayoutParams(
                        (int)ScreenScaler.dpToFloat(500, true), (int)ScreenScaler.dpToFloat(500, false), 0,
                        indicatorSettingPopupHeight, 1000, 0, PixelFormat.TRANSLUCENT
                );
                indicatorSettingParams.gravity = Gravity.CENTER;
                // Replaces the zero flags passed to the constructor, so the window behind is
                // dimmed by half.
                indicatorSettingParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                indicatorSettingParams.dimAmount = (float) 0.5;

                indicatorSettingParams.softInputMode =    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                                                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;

                ((Activity)context).getWindow().getWindowManager().addView(indicatorSettingPopupView, indicatorSettingParams);
                indicatorSettingPopupView.setBackgroundColor(Color.WHITE);
            }
        }
    }

    /**
     * Draws a crosshair at the touch and a box listing the date, time and legend values at the
     * touched bar. It needs the long-press flag or the parent's board mode plus an active touch,
     * and returns true only when a box was drawn.
     */
    public final boolean drawInformationBoard(Canvas canvas){
        boolean boardMode = (Boolean) chartNode.getParent().getAttribute("chartview_information_board_mode");
        if (showInformationBoard == false && boardMode == false) {
            return false;
        }

        if (touchX == -1 || touchY == -1) {
            return false;
        }

        float currentTextSize = paint.getTextSize();
        float currentStrokeWidth = paint.getStrokeWidth();
        int currentColor = paint.getColor();

        int regionIndex = findRegionIndex(touchY);
        if(regionIndex >= 0 && regionIndex < chartRegions.size()) {

            ChartLine informationBoardCrossLine = ChartJsonStore.getInstance().mapToLineStyle((HashMap<String, Object>)
                    chartNode.getAttribute("view_manager_information_board_cross_line"));
            informationBoardCrossLine.apply(paint);
            canvas.drawLine(touchX, (float) plotBounds.top, touchX, (float) plotBounds.bottom, paint);
            canvas.drawLine((float) plotBounds.left, touchY, (float) plotBounds.right, touchY, paint);

            informationBoardCrossLine.restore(paint);
            // Charts that report isHorizonTimeChart false get the crosshair without a box.
            if(isHorizonTimeChart() == false){
                return false;
            }
            int selectIndex = chartRegions.get(regionIndex).getIndexAtX(touchX);

            // The AxisRange carries the touch x in minimum, the touch y in maximum and the bar
            // index in precision, and its entries collect the rows to draw.
            AxisRange boardData = new AxisRange();
            boardData.minimum = touchX;
            boardData.maximum = touchY;
            boardData.precision = selectIndex;
            String dataString = "";

            // Date and time rows are added only when the bar lies within the first panel's window,
            // though their values come from the main panel's first indicator.
            if(selectIndex < chartRegions.get(0).getEndIndex() && selectIndex >= chartRegions.get(0).getStartIndex()) {
                ChartPanel mainRegion = chartRegions.get(getMainIndex());
                BaseIndicator indicator = mainRegion.getIndicatorList().getIndicator(0);
                DataMatrix indicatorValues = indicator.getDataMatrix();
                LabelEntry itemValue = new LabelEntry();
                itemValue.key = String.valueOf(ChartSettings.getInstance().getNestedValue(boardSetting, new String[]{"Date"}));
                if(selectIndex < indicatorValues.getDates().length){
                    itemValue.value = AppUtils.reformatDate(indicatorValues.getDates()[selectIndex], "yyyyMMdd", "yyyy.MM.dd");
                }
                // The "value, tabs, key" strings are only used to find the widest row for sizing
                // the box; the rows themselves are drawn as separate key and value.
                String baseLine = String.format("%s\t\t%s", itemValue.value, itemValue.key);
                if(baseLine.length() > 0){
                    dataString = baseLine;
                }
                boardData.entries.add(itemValue);

                if(indicatorValues.getTimes().length > selectIndex && indicatorValues.getTimes()[selectIndex] != null &&
                   indicatorValues.getTimes()[selectIndex].length() != 0){

                    LabelEntry secondValue = new LabelEntry();
                    secondValue.key = String.valueOf(ChartSettings.getInstance().getNestedValue(boardSetting, new String[] {"Time"}));
                    secondValue.value = AppUtils.reformatDate(indicatorValues.getTimes()[selectIndex], "HHmmss", "HH:mm:ss");
                    String secondBaseLine = String.format("%s\t\t%s", secondValue.value, secondValue.key);
                    if(secondBaseLine.length() > dataString.length()){
                        dataString = secondBaseLine;
                    }
                    boardData.entries.add(secondValue);
                }
            }

            TextStyle style = ChartJsonStore.getInstance().mapToTextStyle((HashMap<String, Object>)
                    chartNode.getAttribute("view_manager_information_board_font"));
            ChartLine rectLineStyle = ChartJsonStore.getInstance().mapToLineStyle((HashMap<String, Object>)
                    chartNode.getAttribute("view_manager_information_board_line"));
            String fillColor = (String) chartNode.getAttribute("view_manager_information_board_fill_color");
            int colorValue = ThemeManager.getInstance().resolveInt(fillColor, "");

            rectLineStyle.apply(paint);

            paint.setTextSize((float) style.fontSize);

            for (int i = 0; i < chartRegions.size(); i++) {
                IndicatorManager indicatorList = chartRegions.get(i).getIndicatorList();
                int indicatorIndex;
                for (indicatorIndex = 0; indicatorIndex < indicatorList.getCount(); indicatorIndex++) {
                    BaseIndicator indicator = indicatorList.getIndicator(indicatorIndex);
                    if(indicator.isLegendVisible() == false) {
                        continue;
                    }
                    double[] values = indicator.getValues(selectIndex);
                    if (values != null) {
                        String[] params = indicator.getValueNames();
                        String format = indicator.getValueFormat();
                        for (int j = 0; j < Math.min(values.length, params.length); j++) {
                            LabelEntry itemValue = new LabelEntry();
                            // Values equal to -1E20 are skipped, so they leave no row.
                            if (values[j] == -1E20) {
                                continue;
                            }
                            itemValue.value = String.format(format, values[j]);
                            itemValue.key = params[j];
                            String baseLine = String.format("%s\t\t%s", itemValue.value, itemValue.key);
                            // Indicator rows are compared by measured pixel width, while the date
                            // and time rows above were compared by character count.
                            if (paint.measureText(baseLine) >= paint.measureText(dataString)) {
                                dataString = baseLine;
                            }
                            boardData.entries.add(itemValue);
                        }
                    }
                }
            }

            int count = boardData.entries.size();
            if(count == 0){
                return false;
            }

            int textTop = (int) Math.ceil(paint.ascent());
            // Line height is the font's descent minus ascent plus 15 percent spacing.
            float lineHeight = ((int) Math.ceil(paint.descent()) - textTop) * 1.15F;

            // 40 extra pixels leave room for the 20-pixel insets used when drawing keys on the
            // left and values on the right.
            double boardWidth = (int) (Math.ceil(paint.measureText(dataString)) + 40.0F);
            double boardHeight = count * lineHeight + lineHeight / 2.0F;

            Bounds rect = new Bounds(10.0, 10.0, boardWidth, boardHeight);

            Bounds chartRect = plotBounds;
            double centerX = chartRect.left + chartRect.width / 2.0;
            // A touch in the left half, or at the center, moves the box to the right edge: in a
            // plot from 0 to 800 a touch at 300 puts it at x = 790 - width, while a touch at 500
            // keeps it at (10, 10).
            if (centerX >= touchX) {
                //draw information board right
                rect = new Bounds(chartRect.right - 10.0 - boardWidth, 10.0, boardWidth, boardHeight);
            }

            paint.setColor(colorValue);
            CanvasUtils.drawRect(canvas, rect, paint,
                    colorValue, rectLineStyle.color);

            rectLineStyle.restore(paint);

            paint.setColor(style.fontColor);
            double yPosition = (rect.top + lineHeight);
            for (int i = 0; i < boardData.entries.size(); i++) {
                // Rows with a null value, such as a date row for a bar beyond the date array, are
                // not drawn.
                if(boardData.entries.get(i).value == null){
                    continue;
                }
                String leftTPile = boardData.entries.get(i).key;
                float leftX = (float) rect.left + 20.0F;
                CanvasUtils.drawText(canvas, leftTPile, leftX, (float) yPosition, paint, Paint.Align.LEFT);

                String valueTPile = boardData.entries.get(i).value;
                float tempRight = (float) rect.right - 20.0F;
                CanvasUtils.drawText(canvas, valueTPile, tempRight, (float) yPosition, paint, Paint.Align.RIGHT);
                yPosition += lineHeight;
            }

            paint.setTextSize(currentTextSize);
            paint.setStrokeWidth(currentStrokeWidth);
            paint.setColor(currentColor);
            return true;
        }

        return false;
    }

    /**
     * Labels bars where the integer value of the time string divided by 10000 changes, drawn as
     * two digits: 123456 followed by 133000 draws " 13". Integer.parseInt throws on strings that
     * are not plain digits.
     */
    public final void drawMonthTickBar(Canvas canvas) {
        int dataLength = 0;
        if (chartDataList.getSeries(true, 0).getSeries().getUnits() != null) {
            dataLength = chartDataList.getSeries(true, 0).getSeries().getUnits().length;
        }

        ChartPanel mainRegion = chartRegions.get(getMainIndex());
        BaseIndicator indicator = mainRegion.getIndicatorList().getIndicator(0);
        String[] indicatorValues = indicator.getDataMatrix().getTimes();
        int currMinIndex = Math.max(indicator.getFirstIndex(), 0) + 1;
        int end = Math.min(indicator.getCount(), dataLength);

        double prevX = plotBounds.left;
        for (int i = currMinIndex; i < Math.min(end, indicatorValues.length); i++) {
            String lastValue = indicatorValues[i - 1];
            String value = indicatorValues[i];
            if (lastValue.length() == 0 || value.length() == 0) {
                continue;
            }

            int lastYear = Integer.parseInt(lastValue)/10000;
            int curYear = Integer.parseInt(value)/10000;

            if (lastYear != curYear) {
                String title = String.format(" %02d", curYear);
                prevX = drawTickLabel(canvas, title, i, prevX, Paint.Align.LEFT);
            }
        }
    }

    /**
     * Intervals of 10 or more use drawMonthTickBar and smaller ones drawTimeMinuteTickBar.
     */
    public final void drawDayTickBar(Canvas canvas){
        if (chartDataList.getSeries(true, 0) == null) {
            return;
        }
        if(chartDataList.getSeries(true, 0).getInterval() >= 10){
            drawMonthTickBar(canvas);
        }else{
            drawTimeMinuteTickBar(canvas);
        }
    }

    /**
     * Labels bars where the first four characters of the date change: "20231231" followed by
     * "20240102" draws " 2024". The current date must have at least six characters and the
     * previous one four.
     */
    public final void drawYearTickBar(Canvas canvas) {
        int dataLength = 0;
        if (chartDataList.getSeries(true, 0).getSeries().getUnits() != null) {
            dataLength = chartDataList.getSeries(true, 0).getSeries().getUnits().length;
        }

        ChartPanel mainRegion = chartRegions.get(getMainIndex());
        BaseIndicator indicator = mainRegion.getIndicatorList().getIndicator(0);
        String[] dateValues = indicator.getDataMatrix().getDates();
        int currMinIndex = Math.max(indicator.getFirstIndex(), 0) + 1;
        int end = Math.min(indicator.getCount(), dataLength);

        double prevX = plotBounds.left;
        if(dateValues == null) {
            return;
        }
        for (int i = currMinIndex; i < end; i++) {
            String lastValue = dateValues[i - 1];
            String value = dateValues[i];
            if (lastValue.length() < 4 || value.length() < 6) {
                continue;
            }
            lastValue = lastValue.substring(0, 4);
            value = dateValues[i].substring(0, 4);
            if (lastValue.equals(value) == false) {
                String title = " " + value;
                prevX = drawTickLabel(canvas, title, i, prevX, Paint.Align.LEFT);
            }
        }
    }

    /**
     * 레인지 체인지
     * @return
     */
    public final boolean drawResizeLine(Canvas canvas){
        if (resizingRegionIndex < 0) {
            return false;
        }

        int savedColor = paint.getColor();
        float savedStrokeWidth = paint.getStrokeWidth();

        String color = (String) chartNode.getChild(resizingRegionIndex).getAttribute("chart_region_resize_color");
        int colorValue = ThemeManager.getInstance().resolveInt(color, "");
        paint.setColor(colorValue);
        paint.setStrokeWidth(2.0f);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine((float) fullBounds.left, touchY, (float) (fullBounds.right), touchY, paint);

        paint.setColor(savedColor);
        paint.setStrokeWidth(savedStrokeWidth);
        return true;
    }

    /**
     * While a region is dragged for sorting, outlines its bottom rect in place and a same-size
     * outline at the finger's y from the left edge; returning true stops drawLayout before the
     * board.
     */
    public final boolean drawMoveRegion(Canvas canvas) {
        if (movingRegionIndex < 0) {
            return false;
        }

        int savedColor = paint.getColor();
        float savedStrokeWidth = paint.getStrokeWidth();

        String color = "chart_region_move_color";
        int colorValue = ThemeManager.getInstance().resolveInt(color, "");
        paint.setColor(colorValue);
        paint.setStrokeWidth(2.0f);
        paint.setStyle(Paint.Style.STROKE);

        Rect srcRegion = chartRegions.get(movingRegionIndex).getBottomRect();
        CanvasUtils.drawRect(canvas, new Bounds(srcRegion), paint);

        Bounds tempRegion = new Bounds(fullBounds.left,
                touchY, srcRegion.width(), srcRegion.height());
        color = (String) chartNode.getChild(movingRegionIndex).getAttribute("chart_region_resize_color");
        colorValue = ThemeManager.getInstance().resolveInt(color, "");
        paint.setColor(colorValue);
        CanvasUtils.drawRect(canvas, tempRegion, paint);

        paint.setColor(savedColor);
        paint.setStrokeWidth(savedStrokeWidth);
        return true;
    }

    /**
     * Reads times as HHmmss numbers, the format drawInformationBoard reformats them from, and
     * labels bars where the minute crosses 30 in either direction. 095500 then 100000 draws "
     * 10:00", and 102500 then 103000 draws " 10:30"; a previous minute of exactly 30 draws
     * nothing.
     */
    public final void drawTimeMinuteTickBar(Canvas canvas) {
        int dataLength = 0;
        if (chartDataList.getSeries(true, 0).getSeries().getUnits() != null) {
            dataLength = chartDataList.getSeries(true, 0).getSeries().getUnits().length;
        }

        ChartPanel mainRegion = chartRegions.get(getMainIndex());
        BaseIndicator indicator = mainRegion.getIndicatorList().getIndicator(0);
        String[] indicatorValues = indicator.getDataMatrix().getTimes();
        int currMinIndex = Math.max(indicator.getFirstIndex(), 0) + 1;
        int end = Math.min(indicator.getCount(), dataLength);

        double prevX = plotBounds.left;
        if(indicatorValues == null){
            return;
        }
        for (int i = currMinIndex; i < end; i++) {
            if (i >= indicatorValues.length) {
                break;
            }
            String lastValue = indicatorValues[i - 1];
            String value = indicatorValues[i];
            if (lastValue.length() == 0 || value.length() == 0) {
                continue;
            }
            int lastTime = Integer.parseInt(lastValue);
            int curTime = Integer.parseInt(value);

            int curHour = curTime/10000;
            int lastMin = (lastTime % 10000)/100;
            int curMin = (curTime % 10000)/100;

            if(lastMin > 30 && curMin < 30){
                String title = String.format(" %02d:%02d", curHour, curMin);
                prevX = drawTickLabel(canvas, title, i, prevX, Paint.Align.LEFT);
            }
            else if(lastMin < 30 && curMin >= 30){
                String title = String.format(" %02d:%02d", curHour, curMin);
                prevX = drawTickLabel(canvas, title, i, prevX, Paint.Align.LEFT);
            }
        }
    }

    /**
     * Shows the compare controller and draws its marker only for compare charts whose first
     * indicator has values and an "indicator_option" of 1 or less; in other cases the controller
     * is hidden.
     */
    public final void drawController(Canvas canvas) {
        if(isCompareChart() == false){
            compareController.setVisibility(GONE);
            return;
        }

        if(chartRegions.get(0).getIndicatorList().getIndicator(0).getDataMatrix().getValues() == null){
            compareController.setVisibility(GONE);
            return;
        }

        boolean isLinearChart = ((Number)chartRegions.get(0).getIndicatorList().getIndicator(0).getConfig().
                getAttribute("indicator_option")).intValue() > 1 ? true:false;
        if(isLinearChart == true){
            compareController.setVisibility(GONE);
            return;
        }
        compareController.setVisibility(VISIBLE);

        float selectedX = (float)chartRegions.get(0).getIndicatorList().getIndicator(0).getXAt(startIndex);

        int defaultColor = paint.getColor();

        String color = "view_manager_controller_line_color";
        int colorValue = ThemeManager.getInstance().resolveInt(color, "");
        paint.setColor(colorValue);

        // For each panel with values, a horizontal line marks the first value at startIndex,
        // clipped to that panel so lines do not cross into neighbors.
        for(int i = 0; i < chartRegions.size(); i ++){
            if(chartRegions.get(i).getIndicatorList().getIndicator(0).getDataMatrix().getValues() != null){
                double[] values = chartRegions.get(i).getIndicatorList().getIndicator(0).
                        getDataMatrix().getValues()[startIndex];
                double y = chartRegions.get(i).getIndicatorList().getIndicator(0).valueToY(values[0]);
                canvas.save();
                canvas.clipRect(chartRegions.get(i).getBottomRect());
                canvas.drawLine((float) plotBounds.left, (float)y, (float)plotBounds.right, (float)y, paint);
                canvas.restore();
            }
        }
        paint.setColor(defaultColor);

        // With startIndex outside the window the controller hides; otherwise a vertical line is
        // drawn at the bar and the controller is placed under the plot at that x, one bottom-strip
        // height square.
        if(startIndex < minIndex  || startIndex >= maxIndex){
            compareController.setVisibility(GONE);
        }else{
            paint.setColor(compareController.getColor());
            canvas.drawLine(selectedX, (float) plotBounds.top,
                    selectedX, (float) plotBounds.bottom, paint);
            compareController.layout((int)selectedX, (int)plotBounds.bottom, (int)(selectedX + bottomBounds.height), (int)(plotBounds.bottom + bottomBounds.height));
            compareController.invalidate();
        }
    }

    /**
     * Labels every 20th bar as HH:MM:SS taken from the first six characters of the time string:
     * with a first drawn bar of 0 the labels fall on bars 21, 41 and so on.
     */
    public final void drawHourTickBar(Canvas canvas) {
        int dataLength = 0;
        if (chartDataList.getSeries(true, 0).getSeries().getUnits() != null) {
            dataLength = chartDataList.getSeries(true, 0).getSeries().getUnits().length;
        }

        ChartPanel mainRegion = chartRegions.get(getMainIndex());
        BaseIndicator indicator = mainRegion.getIndicatorList().getIndicator(0);
        String[] indicatorValues = indicator.getDataMatrix().getTimes();
        int currMinIndex = Math.max(indicator.getFirstIndex(), 0) + 1;
        int end = Math.min(indicator.getCount(), dataLength);

        double prevX = plotBounds.left;
        if(indicatorValues == null){
            return;
        }
        // label every 20th bar
        for (int i = currMinIndex + 20; i < end; i += 20) {
            if (indicatorValues.length <= i) {
                continue;
            }
            String value = indicatorValues[i];
            if (value.length() < 6) {
                continue;
            }
            String title = String.format(" %s:%s:%s", value.substring(0, 2), value.substring(2, 4), value.substring(4, 6));
            prevX = drawTickLabel(canvas, title, i, prevX, Paint.Align.LEFT);
        }
    }

    /**
     * Labels month changes where the month is January (with the year, no leading space) or a
     * multiple of 3. "20240126" followed by "20240202" draws nothing, and the change to "20240301"
     * draws " 03".
     */
    public final void drawWeekTickBar(Canvas canvas) {
        int dataLength = 0;
        if (chartDataList.getSeries(true, 0).getSeries().getUnits() != null) {
            dataLength = chartDataList.getSeries(true, 0).getSeries().getUnits().length;
        }

        ChartPanel mainRegion = chartRegions.get(getMainIndex());
        BaseIndicator indicator = mainRegion.getIndicatorList().getIndicator(0);
        String[] dateValues = indicator.getDataMatrix().getDates();
        int currMinIndex = Math.max(indicator.getFirstIndex(), 0) + 1;
        int end = Math.min(indicator.getCount(), dataLength);

        double prevX = plotBounds.left;
        if (dateValues == null){
            return;
        }
        for (int i = currMinIndex; i < end; i++) {
            String lastValue = dateValues[i - 1];
            String value = dateValues[i];
            if (lastValue.length() < 6 || value.length() < 6) {
                continue;
            }
            lastValue = lastValue.substring(4, 6);
            value = dateValues[i].substring(4, 6);
            int month = Integer.parseInt(value);
            if (lastValue.equals(value) == false) {
                String tempValue;
                if (value.equals("01")) {
                    tempValue = dateValues[i].substring(0, 4);
                } else {
                    if (month % 3 != 0) {
                        continue;
                    }
                    tempValue = " " + value;
                }
                prevX = drawTickLabel(canvas, tempValue, i, prevX, Paint.Align.LEFT);
            }
        }
    }

    /**
     * Looks the style up in the series collection by key.
     */
    public SeriesStyle findChartDataProperty(String keyValue) {
        return chartDataList.findStyle(keyValue);
    }

    /**
     * Finds the panel that holds the named indicator and reads an attribute from the child node at
     * the same index; null when no panel has it.
     */
    public Object getRegionValue(String regionObj, String valueKey) {
        int regionIndex = findRegionIndexByName(regionObj);
        if (regionIndex == -1) {
            return null;
        }
        return chartNode.getChild(regionIndex).getAttribute(valueKey);
    }

    public ChartPanel getRegion(int id) {
        return chartRegions.get(id);
    }

    /**
     * Looks the overlay up on the main panel by regionObj; dataKey is not consulted.
     */
    public ChartData getRegionData(String dataKey, String regionObj) {
        int index = getMainIndex();
        if (index == -1) {
            return null;
        }
        return chartRegions.get(index).getOverlay(regionObj);
    }

    /**
     * An empty or null dataKey finds the panel by indicator name and returns null when none has
     * it; otherwise the key is a region id, which falls back to panel 0 when unmatched.
     */
    public ArrayList<Number> getRegionValues(String dataKey, String regionObj) {
        int index;
        if(dataKey == null || dataKey.length() == 0) {
            index = findRegionIndexByName(regionObj);
        }else{
            index = findRegionIndexById(dataKey);
        }
        if (index == -1) {
            return null;
        }
        return chartRegions.get(index).getIndicatorValues(regionObj);
    }

    public LineOptions getRegionStyle(String dataKey, String regionObj) {
        int index;
        if(dataKey == null || dataKey.length() == 0) {
            index = findRegionIndexByName(regionObj);
        }else{
            index = findRegionIndexById(dataKey);
        }
        if (index == -1) {
            return null;
        }
        return chartRegions.get(index).getIndicatorStyle(regionObj);
    }

    /**
     * Matches "chart_region_id" on the child nodes and returns 0 when no child matches.
     */
    public final int findRegionIndexById(String regionId){
        for(int i = 0; i < chartNode.getChildCount(); i ++){
            String tRegionId = (String)chartNode.getChild(i).getAttribute("chart_region_id");
            if(tRegionId.equals(regionId)){
                return i;
            }
        }
        return 0;
    }

    /**
     * Asks the panels in order and returns the first that holds the indicator, or -1.
     */
    public final int findRegionIndexByName(String regionObj) {
        for (int i = 0; i < chartRegions.size(); i++) {
            if (chartRegions.get(i).hasIndicator(regionObj)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onRangeChanged(int min, int max, int viewingCount){
        if (isCompareChart()) {
            chartNode.putAttribute("view_manager_viewing_count", viewingCount);
            minIndex = min;
            maxIndex = max;
        }
        for (int i = 0; i < chartRegions.size(); i ++) {
            chartRegions.get(i).setEndIndex(max);
            chartRegions.get(i).setStartIndex(min);
            chartRegions.get(i).setViewingCount(viewingCount);
        }
    }

    /**
     * Rebuilds or refreshes panels from the visible children and reapplies the display offset to
     * the window. The first step removes the offset applied last time, so with an offset of 5 a
     * window of 105 to 205 returns to 100 to 200 before the new offset is added.
     */
    public void rebuildChartView(boolean isUpdatingData) {
        if (displayOffset < 0) {
            minIndex += displayOffset;
        } else {
            maxIndex -= displayOffset;
            minIndex -= displayOffset;
        }
        int mainRegionIndex = getMainIndex();
        estimateIds.clear();
        // Restores the undo id list saved by getEstimateSaveChartNode, if any.
        Object tempObject = chartNode.getAttribute("view_manager_estimate_list_item");
        if(tempObject != null) {
            estimateIds = (ArrayList<String>) tempObject;
        }
        for (int i = 0; i < chartNode.getChildCount(); i++) {
            ChartNode chartRegionNode = chartNode.getChild(i);
            if (AppUtils.visibleInTree(chartRegionNode)) {
                // A hidden child that already has a panel at its index only reloads that panel's
                // data, while a visible child always gets a new panel appended; children hidden in
                // the tree get nothing.
                if ((chartRegionNode.isVisible() == false)
                        && (chartRegions.size() > i)) {
                    chartRegions.get(i).setChartData(chartRegionNode);
                } else if ((chartRegionNode.isVisible())) {
                    ChartPanel region = new ChartPanel(context, this, paint);
                    String regionId = (String) chartRegionNode.getAttribute("chart_region_id");
                    if (regionId == null) {
                        // Gives a region node without an id the next free "%03d" id so estimate
                        // undo and id lookups can find it.
                        chartRegionNode.putAttribute("chart_region_id", getNewRegionId());
                    }
                    region.setOnChartRegionEditListener(this);
                    region.setChartData(chartRegionNode);
                    chartRegions.add(region);
                }
            }
        }
        // The offset is read from the main panel, so a panel must exist at the main index.
        int offset = chartRegions.get(mainRegionIndex).getIndicatorList().getOffset();
        displayOffset = offset;
        if (offset < 0) {
            minIndex = minIndex - offset;
        } else {
            maxIndex += offset;
            minIndex = minIndex + offset;
        }
        // A negative start is clamped to 0 after the offset is applied.
        minIndex = Math.max(0, minIndex);
        for (ChartPanel region : chartRegions) {
            region.setPriceTickBarFormat(regionPriceTickFormat);
            region.receiveChartData(chartDataList);
        }
        updateRangeChartView();
        // Heights and panel layout are recomputed only when the caller asks, since the constructor
        // runs before any bounds exist.
        if (isUpdatingData) {
            updateLayout();
        }
    }

    @Override
    public void onSelected(int regionIndex) {
        String regionId = (String)chartNode.getChild(regionIndex).getAttribute("chart_region_id");

       estimateIds.add(regionId);
    }

    /**
     * A compare chart needs chartType 2 and at least one panel.
     */
    public final boolean isCompareChart() {
        if(chartRegions.size() == 0){
            return false;
        }

        if (chartType == 2) {
            return true;
        }
        return false;
    }

    @Override
    public void onUpdated(int selectedIndex) {
        if (selectedIndex == getMainIndex()) {
            return;
        }
        if (selectedIndex >= chartRegions.size()) {
            return;
        }

        String regionId = (String)chartNode.getChild(selectedIndex).getAttribute("chart_region_id");
        for(int i = estimateIds.size() - 1; i >= 0; i --) {
            if(regionId.equals(estimateIds.get(i))){
                estimateIds.remove(i);
            }
        }
        chartRegions.get(selectedIndex).removeControls();
        chartRegions.remove(selectedIndex);
        chartNode.getChildren().remove(selectedIndex);

        saveChartNode();

        updateLayout();
        parentView.invalidate();
    }

    /**
     * A missing panel for the main region counts as true here, while isTimeSeriesChart treats
     * the same case as false.
     */
    public final boolean isHorizonTimeChart() {
        if(getMainIndex() >= chartRegions.size()){
            return true;
        }
        return chartRegions.get(getMainIndex()).isHorizonTimeChart();
    }

    @Override
    public void onSortTouch(int index, View view, MotionEvent event) {
        float currentY = view.getTop() + event.getY();
        int selectedIndex = findRegionIndex(currentY);
        String resourceUrl;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Moving up inserts a copy first and then removes the original, now at index + 1:
            // A,B,C,D with D dropped on 1 gives A,D,B,C,D and then A,D,B,C. Moving down removes
            // first, so A dropped on 2 gives B,C,D and then B,C,A,D.
            if (index > selectedIndex) {
                ChartNode node = new ChartNode(chartNode.getChild(index));
                chartNode.insertChild(node, selectedIndex);
                chartNode.removeChildAt(index + 1);
            } else if (index < selectedIndex) {
                ChartNode node = new ChartNode(chartNode.getChild(index));
                chartNode.removeChildAt(index);
                chartNode.insertChild(node, selectedIndex);
            }

            clearRegions();
            chartNode.setVisibleRecursive(chartNode, true);
            rebuildChartView(true);

            saveChartNode();
            movingRegionIndex = -1;
            touchY = -1;
            resourceUrl = "chart_engine_image/btn_chart_sort.png";
        } else {
            touchY = currentY;
            movingRegionIndex = index;
            resourceUrl = "chart_engine_image/btn_chart_sort_dn.png";
        }

        try{
            InputStream imageStream = context.getAssets().open(resourceUrl);
            Drawable drawable = Drawable.createFromStream(imageStream, null);
            imageStream.close();
            view.setBackgroundDrawable(drawable);
        }catch(IOException exception){
            exception.printStackTrace();
        }

        invalidate();
    }

    /**
     * More than one chart under the parent, or chartType 1, counts as multi-chart mode.
     */
    public final boolean isMultiChartMode() {
        return chartNode.getParent().getChildCount() > 1 || chartType == 1;
    }

    @Override
    public void dispatchDraw(Canvas canvas){
        float textSize = paint.getTextSize();
        drawLayout(canvas);
        paint.setTextSize(textSize);
        super.dispatchDraw(canvas);
        isUrgent = false;
    }

    @Override
    public void onDragTouch(int index, View target, MotionEvent motionEvent) {
        if(index == chartRegions.size() - 1 || addChartRegion){
            return;
        }
        resizingRegionIndex = index;
        float currentY = motionEvent.getY();
        touchY = target.getTop() + currentY;
        int[] targetPosition = new int[2];
        getLocationOnScreen(targetPosition);

        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            resizingRegionIndex = -1;
            touchY = -1;
            double startY = ((Number) chartNode.getChild(index).getAttribute("chart_region_top")).doubleValue();
            double originHeight = ((Number) chartNode.getChild(index).getAttribute("chart_region_height")).doubleValue();
            double nextHeight = ((Number) chartNode.getChild(index + 1).getAttribute("chart_region_height")).doubleValue();
            double nextTop = ((Number) chartNode.getChild(index + 1).getAttribute("chart_region_top")).doubleValue();

            // Height is the release y in view coordinates minus the region top, at least 30, and
            // capped so the next region keeps 20 pixels. Top 100, height 200, next region top 300
            // and height 100: release at 350 gives 250, and the next region becomes 50 high at
            // 350. Release at 400 is capped to 280, leaving 20 at 380.
            double currentHeight = Math.max((motionEvent.getRawY() - targetPosition[1] - startY), 30.0);
            if ((startY + currentHeight) > (nextTop + nextHeight - 20.0)) {
                currentHeight = (nextTop + nextHeight - 20.0) - startY;
            }

            nextHeight = nextHeight + (originHeight - currentHeight);
            nextTop = startY + currentHeight;

            chartNode.getChild(index).putAttribute("chart_region_height", currentHeight);
            chartNode.getChild(index + 1).putAttribute("chart_region_height", nextHeight);
            chartNode.getChild(index + 1).putAttribute("chart_region_top", nextTop);

            for (ChartPanel region : chartRegions) {
                region.layoutRegions(fullBounds, plotBounds);
            }

            saveChartNode();
        }

        parentView.invalidate();
    }

    /**
     * False when there is no panel at the main index, unlike isHorizonTimeChart.
     */
    public final boolean isTimeSeriesChart() {
        if(chartRegions.size() <= getMainIndex()){
            return false;
        }

        return chartRegions.get(getMainIndex()).isTimeSeriesChart();
    }

    /**
     * Restores series styles from the three parallel lists written by saveChartDataProperties; the
     * name and period lists must be at least as long as the code list. Nothing happens when no
     * codes are stored.
     */
    public void loadProperty(){
        ArrayList<String> codes = (ArrayList<String>) chartNode.getAttribute("view_manager_code");
        ArrayList<String> description = (ArrayList<String>) chartNode.getAttribute("view_manager_code_name");
        ArrayList<Integer> realtimes = (ArrayList<Integer>) chartNode.getAttribute("view_manager_realimte_key");

        if(codes == null){
            return;
        }
        for(int i = 0; i < codes.size(); i ++){
            SeriesStyle chartDataProperty = new SeriesStyle();
            chartDataProperty.code = codes.get(i);
            chartDataProperty.codeName = description.get(i);
            chartDataProperty.realTimePeriod = realtimes.get(i);
            setChartDataProperty(chartDataProperty);
        }
    }

    /**
     * Moves the window by whole bars while dragging. The pixel delta is divided by
     * SeriesMath.stepsForBounds for the plot and viewing count, and a move under one bar returns
     * false so onTouchEvent keeps the old touch x and the delta builds up. With 8 per bar, 20
     * pixels moves 2 bars and 5 pixels moves none.
     */
    public boolean scrollByDelta(float delta) {
        if (touchMode != 1) {
            return false;
        }

        if (chartDataList.getSeries(true, 0) == null && chartDataList.getSeries(false, 0) == null) {
            return false;
        }

        int windowSize = ((Number) chartNode.getAttribute("view_manager_viewing_count")).intValue();
        int windowWidth = (int)(delta / SeriesMath.stepsForBounds(plotBounds, windowSize));
        if (windowWidth == 0) {
            return false;
        }
        minIndex += windowWidth;
        maxIndex += windowWidth;

        int dataLength = 0;
        if (chartDataList.getSeries(true, 0).getSeries().getUnits() != null) {
            dataLength = chartDataList.getSeries(true, 0).getSeries().getUnits().length;
        }
        // A positive offset lets the window run that many bars past the data end.
        if (displayOffset > 0) {
            dataLength += displayOffset;
        }

        // Scrolling past the first bar asks the listener for more data once per series, clearing
        // hasNext so the request is not repeated, then shifts the window right so it starts at 0
        // with its width kept.
        if (minIndex < 0) {
            if (viewManagerStateListener != null && isCompareChart() == false) {
                if (chartDataList.getSeries(true, 0)!= null && chartDataList.getSeries(true, 0).hasNext() == true) {
                    viewManagerStateListener.onSendTRwithChartDataProperty(chartIndex, getChartDataPropertyList());
                    //callTR
                    chartDataList.getSeries(true, 0).setHasNext(false);
                }

                if (chartDataList.getSeries(false, 0)!= null && chartDataList.getSeries(false, 0).hasNext() == true) {
                    viewManagerStateListener.onSendTRwithChartDataProperty(chartIndex, getChartDataPropertyList());
                    //callTR
                    chartDataList.getSeries(false, 0).setHasNext(false);
                }
            }
            int widthUp = 0 - minIndex;
            minIndex = 0;
            maxIndex += widthUp;
        } else if (maxIndex >= dataLength) {
            int overflow = maxIndex - dataLength;
            maxIndex = dataLength;
            minIndex -= overflow;
        }

        minIndex = Math.max(0, minIndex);
        updateRangeChartView();
        parentView.invalidate();
        return true;
    }

    public SeriesCollection getChartDataList() {
        return chartDataList;
    }

    public ArrayList<SeriesStyle> getChartDataPropertyList() {
        return chartDataList.getAllStyles();
    }

    public int getChartID() {
        return chartID;
    }

    public int getChartRegionSize(){
        return chartRegions.size();
    }

    public boolean getChartSettingLongClickOption(){
        return mChartSettingLongClick;
    }

    public int getChartType() {
        return chartType;
    }

    /**
     * Merges each panel's indicator counts; a key present in several panels keeps the value from
     * the last one.
     */
    public HashMap<String, Integer> getCurrentChartList() {
        HashMap<String, Integer> list = new HashMap<String, Integer>();
        ChartPanel region;
        for(int i = 0; i < chartRegions.size(); i ++){
            region = chartRegions.get(i);
            list.putAll(region.getIndicatorCounts());
        }
        return list;
    }

    /**
     * Returns the first child whose child 0 lists an indicator node with "indicator_id" below
     * 1000. If child 0 holds only id 1200 and child 1 holds id 10, the result is 1; with no match
     * it is 0.
     */
    public int getMainIndex() {

        int count = chartNode.getChildCount();

        for(int regionIndex = 0; regionIndex < count; regionIndex ++){
            ChartNode itemNode = chartNode.getChild(regionIndex).getChild(0);
            int indexCount = itemNode.getChildCount();
            for(int indexNumber = 0; indexNumber < indexCount; indexNumber ++){
                if(itemNode.getChild(indexNumber).getAttribute("indicator_id") != null
                        && ((Number)itemNode.getChild(indexNumber)
                            .getAttribute("indicator_id")).intValue() < 1000) {
                    return regionIndex;
                }
            }
        }
        return 0;
    }

    /**
     * Changes the number of visible bars during a pinch. amount is the old finger distance minus
     * the new one, so spreading the fingers gives a negative amount, which trims bars, and closing
     * them gives a positive amount, which adds bars. zoomIndex is at least one bar per side: with
     * a step of 5 and amount -25 it is 25/10 + 1 = 3.
     */
    public void zoomByDelta(double amount, boolean isUpdate) {
        if (touchMode != 2) {
            return;
        }

        if (chartDataList.getSeries(true, 0) == null) {
            return;
        }

        int displayCount = ((Number) chartNode.getAttribute("view_manager_viewing_count")).intValue();
        int windowWidth = SeriesMath.stepsForBounds(plotBounds, displayCount);

        int dataLength = 0;
        if (chartDataList.getSeries(true, 0).getSeries().getUnits() != null) {
            dataLength = chartDataList.getSeries(true, 0).getSeries().getUnits().length;
        }
        if (displayOffset > 0) {
            dataLength += displayOffset;
        }
        int zoomIndex = (int) Math.abs(amount / (windowWidth * 2)) + 1;

        if (amount < 0) {
            // Trimming is refused when it would leave fewer than 10 bars. If both edges cross, the
            // window collapses to a single point.
            if ((displayCount - (zoomIndex * 2)) >= 10) {
                int newEnd = maxIndex - zoomIndex;
                int newStart = minIndex + zoomIndex;
                if (newEnd < 0) {
                    newEnd = 0;
                }
                if (newStart < 0) {
                    newStart = 0;
                }
                if (newEnd <= newStart) {
                    //두개가 도중에 만나는 경우 재계산
                    newEnd = Math.min(newEnd, newStart);
                    newStart = newEnd;
                }
                int deltaStart = newStart - minIndex;
                int deltaEnd = maxIndex - newEnd;

                if (displayOffset < 0) {
                    if (displayCount < dataLength - displayOffset) {
                        maxIndex = newEnd;
                        minIndex = newStart;
                    } else {
                        int newCount = displayCount - (deltaStart + deltaEnd);
                        if (newCount <= (maxIndex - minIndex - displayOffset)) {
                            maxIndex = dataLength;
                            minIndex = Math.max(dataLength - displayOffset - newCount, 0);
                        }
                    }
                } else if (displayCount - (deltaStart + deltaEnd) < dataLength && (maxIndex - minIndex) < dataLength) {
                    deltaStart = Math.max(newStart, 0) - minIndex;
                    deltaEnd = maxIndex - Math.min(newEnd, dataLength);
                    maxIndex = Math.min(newEnd, dataLength);
                    minIndex = Math.max(newStart, 0);
                }
                displayCount -= (deltaStart + deltaEnd);
            }
        } else {
            int newEnd = maxIndex + zoomIndex;
            int newStart = minIndex - zoomIndex;
            // Widening past bar 0 asks the listener for more data once per series, like
            // scrollByDelta, and clamps the start to 0.
            if (newStart < 0) {
                if (viewManagerStateListener != null && isCompareChart() == false) {
                    if (chartDataList.getSeries(true, 0) != null && chartDataList.getSeries(true, 0).hasNext() == true) {
                        viewManagerStateListener.onSendTRwithChartDataProperty(chartIndex, getChartDataPropertyList());
                        //callTR
                        chartDataList.getSeries(true, 0).setHasNext(false);
                    }

                    if (chartDataList.getSeries(false, 0) != null && chartDataList.getSeries(false, 0).hasNext() == true) {
                        viewManagerStateListener.onSendTRwithChartDataProperty(chartIndex, getChartDataPropertyList());
                        //callTR
                        chartDataList.getSeries(false, 0).setHasNext(false);
                    }
                }
                newStart = 0;
            }
            int deltaStart = minIndex - newStart;
            int deltaEnd = newEnd - maxIndex;

            if (displayOffset < 0) {
                if (displayCount >= dataLength - displayOffset) {
                    if(displayCount >= (newEnd - newStart - displayOffset)) {
                        maxIndex = Math.min(newEnd, dataLength);
                        minIndex = newStart;
                    }
                } else {
                    deltaEnd = Math.min(newEnd, dataLength) - maxIndex;
                    maxIndex = Math.min(newEnd, dataLength);
                    minIndex = newStart;
                }
            } else {
                // The count grows by what was actually added at each edge: 100 to 200 widened by 3
                // gives 97 to 203 and a count of 106, with the end capped at the data length.
                deltaStart = minIndex - Math.max(newStart, 0);
                if((maxIndex - minIndex) < dataLength){
                    deltaEnd = Math.min(newEnd, dataLength) - maxIndex;
                }
                maxIndex = Math.min(newEnd, dataLength);
                minIndex = Math.max(newStart, 0);
            }
            displayCount += (deltaStart + deltaEnd);
        }
        chartNode.putAttribute("view_manager_viewing_count", displayCount);

        updateRangeChartView();

        // Pinch moves pass false and ACTION_UP passes true, so the layout file is written once per
        // pinch.
        if (isUpdate) {
            saveChartNode();
        }

        parentView.invalidate();
    }

    /**
     * Decodes pushed bytes into the series whose code matches, found in the true list first and
     * then the false list. When the series reports hasNext, the window follows the new bars: 300
     * units growing to 305 with a count of 100 moves the end from 300 to 305 and the start to 205,
     * before the offset is applied.
     */
    public void updateChartData(int trCode, byte[] data, String code) {
        int serviceIndex = 0;
        boolean isMain = true;
        if((serviceIndex = this.chartDataList.indexOfName(true, code)) == -1){
            if((serviceIndex = this.chartDataList.indexOfName(false, code)) == -1){
                return;
            }
            isMain = false;
        }

        Chart chartSeries = this.chartDataList.getSeries(isMain, serviceIndex);
        chartSeries.setDataIndex(serviceIndex);

        int seriesLength = 0;
        if (chartSeries.getSeries().getUnits() != null) {
            seriesLength = chartSeries.getSeries().getUnits().length;
        }
        // pushListener must be set through setAxChartTrParserListsner before data arrives.
        pushListener.onData(trCode, data, chartSeries);
        chartDataList.addOrReplace(chartSeries);
        if(isCompareChart()){
            this.chartDataList.padSeries();
        }

        boolean isLast = chartSeries.hasNext();
        if (isLast) {
            SeriesAligner.alignSeries(chartDataList, serviceIndex, isLast);
        }

        int unitTime = chartSeries.getSeries().getUnits().length - seriesLength;
        int displayCount = ((Number) chartNode.getAttribute("view_manager_viewing_count"))
                .intValue();
        if (isLast) {
            maxIndex += unitTime;
            minIndex = maxIndex - displayCount;
            if (displayOffset < 0) {
                minIndex = minIndex - displayOffset;
            } else if (displayOffset > 0) {
                minIndex = minIndex + displayOffset;
                maxIndex = maxIndex + displayOffset;
            }
            minIndex = Math.max(minIndex, 0);
        }
        updateRangeChartView();
        for(int i = 0; i < chartRegions.size(); i ++){
            chartRegions.get(i).receiveChartData(chartDataList);
        }
        isDataReady = true;
        parentView.invalidate();
    }

    public void addChartData(int trCode, byte[] data, String code, boolean isMain) {
        isDataReady = false;
        // A series that already has units is updated in place instead of being rebuilt.
        Chart temp = this.chartDataList.getSeries(isMain, this.chartDataList.indexOfName(isMain, code));
        if(temp != null && temp.getSeries().getUnits() != null
                && temp.getSeries().getUnits().length != 0){
            updateChartData(trCode, data, code);
            return;
        }
        Chart chartSeries = new Chart();
        chartSeries.setComplete(isMain);
        chartSeries.setOnAxChartDataEventListener(this.chartDataList);
        chartSeries.setSplitEnabled(isEmptinessIndicator);
        chartSeries.setCode(code);

        // The series gets five parameters in a fixed order, the fifth with kind 0, before the
        // bytes are decoded into it.
        ArrayList<SeriesParameter> parameters = chartSeries.getSeries().getParameters();
        parameters.clear();
        SeriesParameter refFeature = new SeriesParameter();
        refFeature.name = "시가";
        parameters.add(refFeature);
        refFeature = new SeriesParameter();
        refFeature.name = "고가";
        parameters.add(refFeature);
        refFeature = new SeriesParameter();
        refFeature.name = "저가";
        parameters.add(refFeature);
        refFeature = new SeriesParameter();
        refFeature.name = "종가";
        parameters.add(refFeature);
        refFeature = new SeriesParameter();
        refFeature.name = "거래량";
        refFeature.kind = 0;
        parameters.add(refFeature);
        chartSeries.getSeries().setParameters(parameters);

        pushListener.onData(trCode, data, chartSeries);

        this.chartDataList.addOrReplace(chartSeries);

        if(isCompareChart()){
            this.chartDataList.padSeries();
        }

        for(int i = 0; i < chartRegions.size(); i ++) {
            chartRegions.get(i).receiveChartData(this.chartDataList);
        }

        // The style lists and the layout file are written as soon as a new series arrives.
        saveChartDataProperties();

        saveChartNode();

        isImportChart = false;
        int displayCount = ((Number) chartNode.getAttribute("view_manager_viewing_count")).intValue();
        maxIndex = 0;
        if(this.chartDataList.getSeries(isMain, 0).getSeries().getUnits() != null){
            maxIndex = this.chartDataList.getSeries(isMain, 0).getSeries().getUnits().length;
        }
        // The window shows the last viewing-count bars of series 0 of the same list: 500 units and
        // a count of 120 give 380 to 500, and an offset of 10 shifts that to 390 to 510.
        int start = maxIndex - displayCount;
        minIndex = start;
        int end = maxIndex;

        int offset = displayOffset;
        if (offset < 0) {
            minIndex = start - offset;
        } else if (offset > 0) {
            minIndex = start + offset;
            maxIndex = end + offset;
        }
        minIndex = Math.max(minIndex, 0);

        startIndex = 0;
        updateRangeChartView();
        isDataReady = true;
        invalidate();
    }

    /**
     * Removes every assistance entry with the named id from child 2 of the main region, going from
     * the back so indexes stay valid. The panels are rebuilt and saved only if something was
     * removed; otherwise false is returned.
     */
    public boolean removeAssistance(String name) {
        int assistID = AssistanceNames.getInstance().getId(name);
        int mainRegionIndex = getMainIndex();
        ChartNode assistanceChild = chartNode.getChild(mainRegionIndex).getChild(2);

        boolean isAddedNewRegion = false;
        for (int i = assistanceChild.getChildCount() - 1; i >= 0; i--) {
            ChartNode assistanceItem = assistanceChild.getChild(i);
            int id = ((Number) assistanceItem.getAttribute("assistance_id")).intValue();
            if (id == assistID) {
                assistanceChild.removeChildAt(i);
                isAddedNewRegion = true;
            }
        }

        if (isAddedNewRegion) {
            clearRegions();
            chartNode.setVisibleRecursive(chartNode, true);
            rebuildChartView(true);
            saveChartNode();
            invalidate();
        } else {
            return false;
        }

        return true;
    }

    /**
     * mode 0 undoes the latest drawing in the region that added it. Any other value clears the
     * stack and passes the value to every region.
     */
    public void undoDrawings(int mode) {
        int regionIndex;
        String regionId;

        int length = estimateIds.size();
        // An empty undo stack makes both modes do nothing.
        if(length == 0){
            return;
        }

        if(mode != 0){
            estimateIds.clear();
            for(int i = 0; i < chartRegions.size(); i ++){
                chartRegions.get(i).undoDrawings(mode);
            }
        }else{
            regionId = estimateIds.get(length - 1);
            estimateIds.remove(length - 1);
            // An id that matches no child falls back to panel 0.
            regionIndex = findRegionIndexById(regionId);
            chartRegions.get(regionIndex).undoDrawings(mode);
        }
        invalidate();
    }

    /**
     * The region id picks the panel, falling back to panel 0 when unmatched.
     */
    public void removeRegionIndicator(String regionId, String keyValue){
        int index = findRegionIndexById(regionId);
        chartRegions.get(index).removeIndicator(keyValue);
    }

    /**
     * Indicator codes of kind 0 are refused. Kind 1 entries live in the main region's list, where
     * addIndicator puts them, and other kinds are removed from the panels directly. Ids match on
     * their value rounded down to tens: base 30 removes ids 31 and 35 but not 40.
     */
    public boolean removeIndicatorByName(String code) {
        int kind = IndicatorCodes.getInstance().getKind(code);
        int indicatorId = IndicatorCodes.getInstance().getBaseCode(code);

        if (kind == 0) {
            return false;
        }

        if (kind == 1) {
            ChartNode panel;
            int regionIndex;
            int mainRegionIndex = getMainIndex();

            panel = chartNode.getChild(mainRegionIndex).getChild(0);
            int childCount = panel.getChildCount();
            // Going backward keeps unvisited indexes valid while entries are removed.
            for (regionIndex = childCount - 1; regionIndex >= 0; regionIndex--) {
                ChartNode regionXIndex = panel.getChild(regionIndex);
                int xIndex = ((Number) regionXIndex.getAttribute("indicator_id")).intValue();
                int comparison = (xIndex / 10) * 10;
                if (comparison == indicatorId) {
                    panel.removeChildAt(regionIndex);
                }
            }

            clearRegions();
            chartNode.setVisibleRecursive(chartNode, true);
            rebuildChartView(true);

        } else {
            int regionSize = getChartRegionSize();
            for (int regionIndex = (regionSize - 1); regionIndex >= 0; regionIndex--) {
                ChartPanel region = getRegion(regionIndex);
                IndicatorManager indicatorList = region.getIndicatorList();
                for (int i = (indicatorList.getCount() - 1); i >= 0; i--) {
                    if (indicatorList.getCount() != 0
                            && (indicatorList.getIndicator(i).getTypeId() / 10) * 10 == indicatorId) {
                        indicatorList.getIndicator(i).remove();
                    }
                }
            }
            // The window is refreshed and panel data reloaded from the node after indicators are
            // removed from panels.
            updateRangeChartView();

            resetChartNode(chartNode);
        }
        saveChartNode();
        invalidate();
        return true;
    }

    /**
     * Scrolling left shrinks the count by scrollStep and moves the start right, and scrolling
     * right grows both. With 100 to 200 and a count of 100, left gives 120 to 200 with 80, right
     * gives 80 to 200 with 120. No change happens when the count would reach 0 or the series
     * length.
     */
    public void scrollByPage(boolean scrollToLeft) {
        int displayCount = ((Number) chartNode.getAttribute("view_manager_viewing_count")).
                intValue();
        int start;
        int scrollIndex = scrollStep;
        if (scrollToLeft) {
            displayCount -= scrollIndex;
            if (displayCount <= 0) {
                return;
            }
            start = minIndex + scrollIndex;
        } else {
            displayCount += scrollIndex;
            if (displayCount >= chartDataList.getSeries(true, 0).getSeries().getUnits().length) {
                return;
            }
            start = minIndex - scrollIndex;
        }

        minIndex = start;
        chartNode.putAttribute("view_manager_viewing_count", displayCount);
        updateRangeChartView();
        parentView.invalidate();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom){
        super.onLayout(changed, left, top, right, bottom);
        getGlobalVisibleRect(globalVisibleRect);
        layoutRegions();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int height = 0;

        switch (mode) {
            case MeasureSpec.AT_MOST: {
                height = MeasureSpec.getSize(heightMeasureSpec);
                break;
            }
            case MeasureSpec.UNSPECIFIED: {
                // 크기가 정해지지 않았을 때
                height = heightMeasureSpec;
                break;
            }
            case MeasureSpec.EXACTLY: {
                // 크기를 정확히 지정
                height = MeasureSpec.getSize(heightMeasureSpec);
                break;
            }
            default: {
                height = 0;
                break;
            }
        }

        mode = MeasureSpec.getMode(widthMeasureSpec);
        int width = 0;

        switch (mode) {
            case MeasureSpec.AT_MOST: {
                width = MeasureSpec.getSize(widthMeasureSpec);
                break;
            }
            case MeasureSpec.UNSPECIFIED: {
                width = widthMeasureSpec;
                break;
            }
            case MeasureSpec.EXACTLY: {
                width = MeasureSpec.getSize(widthMeasureSpec);
                break;
            }
            default: {
                width = 0;
                break;
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        super.setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // On release, tool mode sends the final point: from the press point in normal mode, or the
        // release point alone with flag 0 in vertical mode. A pinch is saved while touchMode is
        // still 2, and then the touch state is reset.
        if(event.getAction() == MotionEvent.ACTION_UP) {
            if (isToolMode) {
                Point startPoint = new Point(touchX, touchY);
                Point endPoint = new Point(event.getX(), event.getY());

                if (!isVerticalMode) {
                    handleRegionTouch(startPoint, endPoint, 1, true);
                } else {
                    handleRegionTouch(endPoint, endPoint, 0, true);
                }
            }

            if (touchMode == 2) {
                zoomByDelta(0, true);
            }

            showInformationBoard = false;
            touchMode = 0;
            touchX = -1;
            touchY = -1;
            prePichDistance = -1;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {

            // Keeps parents from taking over the gesture so horizontal drags reach the chart.
            requestDisallowInterceptTouchEvent(true);

            if(isToolMode) {
                Point startPoint = new Point(event.getX(), event.getY());
                Point endPoint = startPoint;

                handleRegionTouch(startPoint, endPoint, 0, false);
                touchX = event.getX();
                touchY = event.getY();
            } else {
                // Outside tool mode a press hides the old handles and hit-tests estimates at the
                // new point; currentEstimate is dropped when nothing is hit.
                if (currentEstimate != null) {
                    currentEstimate.setShowHandles(false);
                }

                touchX = event.getX();
                touchY = event.getY();

                boolean estimateFlag = getEstimateIntersection();
                if (estimateFlag == false) {
                    isDragMode = false;
                    isEstimateMode = false;
                }

                if (isEstimateMode == false && isDragMode == false && currentEstimate != null) {
                    currentEstimate.setShowHandles(false);
                    currentEstimate = null;
                }
            }

            // In multi-chart mode a touch tells the host which chart and series were touched, so
            // the listener must be set.
            if(isMultiChartMode()){
                viewManagerStateListener.onViewManagerTouchwithChartDataProperty(this.chartIndex,
                        getChartDataPropertyList());
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if(isToolMode) {
                Point startPoint = new Point(touchX, touchY);
                Point endPoint = new Point(event.getX(), event.getY());

                if (!isVerticalMode)  //위 아래
                    handleRegionTouch(startPoint, endPoint, 1, false);
            } else if(isDragMode){
                // Moves under 5 pixels on both axes are ignored, and the touch point advances
                // after each move so the next delta is relative to it.
                if(Math.abs(touchX - event.getX()) > 4 || Math.abs(touchY - event.getY()) > 4) {
                    Point currentPoint = new Point(event.getX() - touchX, event.getY() - touchY);
                    currentEstimate.movePoint(currentPoint);
                    touchX = event.getX();
                    touchY = event.getY();
                }
            } else if(isEstimateMode){
                if(Math.abs(touchX - event.getX()) > 4 || Math.abs(touchY - event.getY()) > 4) {
                    Point currentPoint = new Point(event.getX() - touchX, event.getY() - touchY);
                    currentEstimate.shiftPoints(currentPoint);
                    touchX = event.getX();
                    touchY = event.getY();
                }
            }
            else {
                boolean showInformationBoardFlag = (Boolean) chartNode.getParent().
                        getAttribute("chartview_information_board_mode");
                // While the board is shown, moves only update the crosshair position.
                if (showInformationBoardFlag || showInformationBoard) {
                    touchX = event.getX();
                    touchY = event.getY();
                    prePichDistance = -1;
                } else {
                    // Scroll and zoom apply only when the main region reports isTimeSeriesChart;
                    // otherwise the touch state is reset.
                    if (isTimeSeriesChart() == false) {
                        touchMode = 0;
                        touchX = -1;
                        touchY = -1;
                        prePichDistance = -1;
                    } else if (event.getPointerCount() > 1) {
                        touchMode = 2;
                        double pickDistance;
                        // The first pinch move only records the distance; later moves zoom when it
                        // changed by at least a pixel, relative to the previous move.
                        if (prePichDistance == -1) {
                            pickDistance = (float) Math.sqrt((event.getX(0) - event.getX(1)) * (event.getX(0) - event.getX(1)) +
                                    (event.getY(0) - event.getY(1)) * (event.getY(0) - event.getY(1)));
                        } else {
                            pickDistance = (float) Math.sqrt((event.getX(0) - event.getX(1)) * (event.getX(0) - event.getX(1)) +
                                    (event.getY(0) - event.getY(1)) * (event.getY(0) - event.getY(1)));
                            if (Math.abs(prePichDistance - pickDistance) >= 1) {
                                zoomByDelta(prePichDistance - pickDistance, false);
                            }
                        }
                        prePichDistance = pickDistance;
                    } else if (touchMode != 2) {
                        touchMode = 1;

                        // touchX advances only when scrollByDelta moved the window.
                        if (scrollByDelta(touchX - event.getX())) {
                            touchX = event.getX();
                            touchY = event.getY();
                        }
                        prePichDistance = -1;
                    }
                }
            }
        }
        // The detector's answer is returned, and its onDown returns true, so this view keeps
        // receiving the rest of each gesture.
        boolean handled = gestureDetector.onTouchEvent(event);
        parentView.invalidate();
        return handled;
    }

    public final void adjustLayoutAfterChange() {
        updateLayout();
    }

    public void saveEstimates() {
        saveChartDataProperties();
        getEstimateSaveChartNode();
    }

    /**
     * Writes code, name and interval of each series in the true list as three parallel lists,
     * using "" for a null code or name; loadProperty reads the interval back as realTimePeriod.
     */
    public void saveChartDataProperties() {
        ArrayList<String> codes = new ArrayList<String>();
        ArrayList<String> description = new ArrayList<String>();
        ArrayList<Integer> realIndex = new ArrayList<Integer>();
        String label = "";
        for(int i = 0; i < chartDataList.countSeries(true); i ++){
            label = chartDataList.getSeries(true, i).getCode();
            String code = "";
            String desc = "";
            if(label != null){
                code = chartDataList.getSeries(true, i).getCode();
            }
            if(chartDataList.getSeries(true, i).getCodeName() != null){
                desc = chartDataList.getSeries(true, i).getCodeName();
            }
            codes.add(code);
            description.add(desc);
            realIndex.add(chartDataList.getSeries(true, i).getInterval());
        }
        chartNode.putAttribute("view_manager_code", codes);
        chartNode.putAttribute("view_manager_code_name", description);
        chartNode.putAttribute("view_manager_realimte_key", realIndex);

    }

    /**
     * A single chart with series also saves through saveToStorage with the first style's kind and
     * period. The layout file name is prefix, chartID and extension, with the multi prefix taking
     * precedence over the compare one. Single charts also write savedNode, which addIndicator can
     * restore later.
     */
    public void saveChartNode() {
        if (isMultiChartMode() == false && isCompareChart() == false
                && getChartDataPropertyList().size() != 0) {
            SeriesStyle item = getChartDataPropertyList().get(0);
            this.chartDataPropertyHelper.saveToStorage(chartNode.getParent(), item.chartKind,
                    item.realTimePeriod, chartID);
        }

        if (isMultiChartMode()) {
            this.chartDataPropertyHelper.saveToName(chartNode.getParent(), String.format("%s%d.%s",
                    ChartInfoDefine.MULTI_CHART_PREFIX, chartID, ChartInfoDefine.FILE_EXTENSION));
        } else if (isCompareChart()) {
            this.chartDataPropertyHelper.saveToName(chartNode.getParent(), String.format("%s%d.%s",
                    ChartInfoDefine.COMPARE_CHART_PREFIX, chartID, ChartInfoDefine.FILE_EXTENSION));
        } else {
            this.chartDataPropertyHelper.saveToName(chartNode.getParent(), String.format("%s%d.%s",
                    ChartInfoDefine.SINGLE_CHART_PREFIX, chartID, ChartInfoDefine.FILE_EXTENSION));

            if(savedNode != null){
                this.chartDataPropertyHelper.saveToName(savedNode, String.format("%s%d.%s",
                        ChartInfoDefine.SAVED_CHART_PREFIX, chartID, ChartInfoDefine.FILE_EXTENSION));
            }
        }
    }

    public void setAxChartTrParserListsner(PushListener listsner) {
        pushListener = listsner;
    }

    /**
     * The collection is replaced even when its true list is empty, but the window and panels are
     * updated only when it has series. The window becomes the last viewing-count bars plus the
     * offset, as in addChartData.
     */
    public void setChartDataList(SeriesCollection chartDataList){
        this.chartDataList = chartDataList;
        int termsOfAverage = ((Number) chartNode.getAttribute("view_manager_viewing_count")).
                intValue();
        if(this.chartDataList.countSeries(true) == 0){
            return;
        }

        maxIndex = 0;
        if (this.chartDataList.getSeries(true, 0).getSeries().getUnits() != null) {
            maxIndex = this.chartDataList.getSeries(true, 0).getSeries().getUnits().length;
        }
        int start = maxIndex - termsOfAverage;
        minIndex = start;
        int end = maxIndex;
        int offset = displayOffset;
        if (offset < 0) {
            minIndex = start - offset;
        } else if (offset > 0) {
            minIndex = start + offset;
            maxIndex = end + offset;
        }

        minIndex = Math.max(minIndex, 0);

        for(int i = 0; i < chartRegions.size(); i ++){
            chartRegions.get(i).receiveChartData(this.chartDataList);
        }
        updateRangeChartView();
        saveChartNode();
    }

    /**
     * A style whose code matches a series in the true list updates that series. Otherwise a new
     * series is inserted at the end of the list chosen by item.visible, and a compare chart
     * rebuilds its whole layout for the new series count.
     */
    public void setChartDataProperty(SeriesStyle item){
        for(int i = 0; i < this.chartDataList.countSeries(true); i++){
            String label = this.chartDataList.getSeries(true, i).getCode();
            if(item.code.equals(label)){
                this.chartDataList.getSeries(true, i).setOptions(item);
                return;
            }
        }

        Chart chartSeries = new Chart();
        chartSeries.setOnAxChartDataEventListener(this.chartDataList);
        chartSeries.setOptions(item);
        this.chartDataList.insertSeries(chartSeries, this.chartDataList.countSeries(item.visible));

        if(isCompareChart()){
            int linearCount = this.chartDataList.countSeries(true);
            ChartNode compareChartNode = chartDataPropertyHelper.loadObjects(-1, 30, "MAIN_COMPARE_CHART");
            int compareOption = (compareChartNode.getAttribute("indicator_option") == null)
                    ? 0
                    : ((Number) compareChartNode.getAttribute("indicator_option")).intValue();
            String name = IndicatorCodes.getInstance().getName(900);
            this.chartNode.clearChildren();
            // An odd "indicator_option" makes one region per series; an even one puts all lines
            // into a single region. "indicataor_data_index" ties each line to its series, and
            // lines after the first get a color list such as "LINE3" for the third.
            if (compareOption % 2 != 0) {
                // one region per series
                for(int i = 0; i < linearCount; i ++){
                    ChartNode itemNode = chartDataPropertyHelper.loadObjects(-1, 20, null);
                    ChartNode linearItemNode = chartDataPropertyHelper.loadObjects(-1, 31, null);
                    ChartNode node = new ChartNode(chartDataPropertyHelper.loadObjects(-1, 30, name));
                    node.putAttribute("indicataor_data_index", i);
                    ChartNode linearOHLCNode = chartDataPropertyHelper.loadObjects(-1, 41, name);
                    ChartNode linearOHLCStyleNode = chartDataPropertyHelper.loadObjects(-1, 40, name);
                    if(i != 0){
                        ArrayList<String> color = new ArrayList<String>();
                        color.add("LINE" + (i + 1));
                        node.putAttribute("indicator_color", color);
                    }
                    linearItemNode.addChild(node);
                    itemNode.addChild(linearItemNode);
                    linearOHLCNode.addChild(linearOHLCStyleNode);
                    itemNode.addChild(linearOHLCNode);
                    this.chartNode.addChild(itemNode);
                }
            } else {
                // all series in a single region
                ChartNode itemNode = chartDataPropertyHelper.loadObjects(-1, 20, null);
                ChartNode linearItemNode = chartDataPropertyHelper.loadObjects(-1, 31, null);
                for (int i = 0; i < linearCount; i++) {
                    ChartNode node = new ChartNode(chartDataPropertyHelper.loadObjects(-1, 30, name));
                    node.putAttribute("indicataor_data_index", i);
                    if (i != 0) {
                        ArrayList<String> color = new ArrayList<String>();
                        color.add("LINE" + (i + 1));
                        node.putAttribute("indicator_color", color);
                    }
                    linearItemNode.addChild(node);
                }
                itemNode.addChild(linearItemNode);
                ChartNode linearOHLCNode = chartDataPropertyHelper.loadObjects(-1, 41, name);
                linearOHLCNode.addChild(chartDataPropertyHelper.loadObjects(-1, 40, name));
                itemNode.addChild(linearOHLCNode);
                this.chartNode.addChild(itemNode);
            }
            clearRegions();
            chartNode.setVisibleRecursive(chartNode, true);
            rebuildChartView(true);
        }
    }

    public void setChartID(int chartID){
        this.chartID = chartID;
    }

    /**
     * Written to the parent node, where the long-press handler reads it back.
     */
    public void setChartSettingLongClickOption(boolean chartSettingLongClick){
        mChartSettingLongClick = chartSettingLongClick;
        chartNode.getParent().putAttribute("chartview_indicator_setting_window_mode",
                mChartSettingLongClick);
    }

    public void setChartType(int chartType) {
        this.chartType = chartType;
    }

    public void setEmptyBong(boolean flag){
        isEmptinessIndicator = flag;
    }

    public void setImportChart(boolean isImportChart){
        this.isImportChart = isImportChart;
    }

    public void setOnViewManagerEventLister(ViewManagerEventListener listener){
        viewManagerStateListener = listener;
    }

    public void setPriceTickBarFormat(String formatSymbol) {
        regionPriceTickFormat = formatSymbol;
        for (int i = 0; i < chartRegions.size(); i++) {
            chartRegions.get(i).setPriceTickBarFormat(regionPriceTickFormat);
        }
    }

    public void setSelectIndex(int zIndex) {
        selectedChartIndex = zIndex;
    }

    /**
     * Writes the attribute on the child at the index of the panel that holds the named indicator.
     */
    public void setRegionValue(String regionObj, String valueKey, Object o) {
        int regionIndex = findRegionIndexByName(regionObj);
        chartNode.getChild(regionIndex).putAttribute(valueKey, o);
    }

    /**
     * action 0 turns tool mode off. Any other value turns it on, with vertical mode only when
     * toolKey is 90.
     */
    public void setDrawingTool(int action, int toolKey) {
        if (action == 0) {
            isToolMode = false;
            isVerticalMode = false;
        } else {
            isToolMode = true;
            isVerticalMode = false;
            if (toolKey == 90) {
                isVerticalMode = true;
            }
        }

        // Forwards the tool to each panel so they handle the events passed by handleRegionTouch.
        for (int regionIndex = 0; regionIndex < chartRegions.size(); regionIndex++)
            chartRegions.get(regionIndex).setDrawingTool(action, toolKey);
    }

    /**
     * Pushes the window to every panel; a no-op unless the main region reports isTimeSeriesChart.
     * A window wider than the viewing count is trimmed at the start: max 500, min 300 and a count
     * of 120 give min 380.
     */
    public final void updateRangeChartView(){
        if (isTimeSeriesChart() == false) {
            return;
        }

        // Window width is capped by the viewing count by moving the start, never the end.
        int termsOfGroup = ((Number) chartNode.getAttribute("view_manager_viewing_count")).intValue();
        if (maxIndex - minIndex > termsOfGroup) {
            minIndex = Math.max(maxIndex - termsOfGroup, 0);
        }
        for (int i = 0; i < chartRegions.size(); i++) {
            chartRegions.get(i).setEndIndex(maxIndex);
            chartRegions.get(i).setStartIndex(minIndex);
            chartRegions.get(i).setViewingCount(termsOfGroup);
            chartRegions.get(i).setDisplayOffset(displayOffset);
        }
    }

    /**
     * Adds a named assistance item to child 2 of the main region, first creating that list from
     * template 51 when it is missing. An id already present returns false without changes;
     * otherwise the panels are rebuilt and the layout saved.
     */
    public boolean addAssistance(String name) {
        int assistID = AssistanceNames.getInstance().getId(name);
        int mainRegionIndex = getMainIndex();
        ChartNode tempNode = chartNode.getChild(mainRegionIndex).getChild(2);
        if (tempNode == null) {
            tempNode = chartDataPropertyHelper.loadObjects(-1, 51, null);
            chartNode.getChild(mainRegionIndex).insertChild(tempNode, 2);
        }

        boolean isAdded = true;
        for (int i = tempNode.getChildCount() - 1; i >= 0; i--) {
            ChartNode assistanceItem = tempNode.getChild(i);
            int id = ((Number) assistanceItem.getAttribute("assistance_id")).intValue();
            if (id == assistID) {
                isAdded = false;
                break;
            }
        }

        if (isAdded) {
            ChartNode assistanceItem = chartDataPropertyHelper.loadObjects(-1, 50, name);
            tempNode.addChild(assistanceItem);
        } else {
            return false;
        }

        clearRegions();
        chartNode.setVisibleRecursive(chartNode, true);
        rebuildChartView(true);
        saveChartNode();
        invalidate();
        return true;
    }

    /**
     * Puts the overlay on the main panel under keyValue, then saves and refreshes.
     */
    public boolean setRegionOverlay(String regionObj, String keyValue, ChartData overlay){
        int mainRegionIndex = getMainIndex();
        if (mainRegionIndex == -1) {
            return false;
        }

        chartRegions.get(mainRegionIndex).putOverlay(keyValue, overlay);
        saveChartNode();
        updateRangeChartView();
        invalidate();
        return true;
    }

    /**
     * The panel is chosen by the previous point's y, so a drag that leaves its panel keeps
     * updating the panel it started in.
     */
    public final void handleRegionTouch(Point previousXY, Point currentXY, int flag, boolean isMove) {
        int selectPosition = findRegionIndex(previousXY.y);
        chartRegions.get(selectPosition).handleEvent(currentXY, flag, isMove, isVerticalMode);
    }

    /**
     * Uses the same lookup as getRegionValues: name lookup when dataKey is empty, id lookup
     * otherwise.
     */
    public boolean setRegionValues(String dataKey, String regionObj, ArrayList<Number> values){
        int index;
        if(dataKey == null || dataKey.length() == 0) {
            index = findRegionIndexByName(regionObj);
        }else{
            index = findRegionIndexById(dataKey);
        }
        if (index == -1) {
            return false;
        }

        this.chartRegions.get(index).setIndicatorValues(regionObj, values);
        saveChartNode();
        updateRangeChartView();
        invalidate();
        return true;
    }

    /**
     * Applies a realtime update to the named series and queues a redraw through dataLoader. It is
     * skipped before data is ready, for unknown or empty series and in compare charts. If the
     * window ended at the series end before the update, it is pinned to the new end: 300 bars
     * growing to 301 moves the end to 301 and the start to 301 minus the count.
     */
    public void updateCategory(CategoryNode categoryItem) {
        if (isDataReady == false || categoryItem == null) {
            return;
        }

        boolean isMain = true;
        if(this.chartDataList.indexOfName(true, categoryItem.name) == -1){
            if(this.chartDataList.indexOfName(false, categoryItem.name) == -1){
                return;
            }
            isMain = false;
        }

        Chart chart = chartDataList.getSeries(isMain, this.chartDataList.indexOfName(isMain, categoryItem.name));
        if (chart.getSeries().getUnits() == null || chart.getSeries().getUnits().length == 0) {
            return;
        }

        if (isCompareChart()) {
            return;
        }

        if (this.chartDataList.getSeries(isMain, 0) == null) {
            return;
        }

        int oldLength = 0;
        if (this.chartDataList.getSeries(isMain, 0).getSeries().getUnits() != null) {
            oldLength = this.chartDataList.getSeries(isMain, 0).getSeries().getUnits().length;
        }

        boolean isOldData = (maxIndex == oldLength);
        this.chartDataList.updateSeries(categoryItem);

        if (isOldData) {
            maxIndex = 0;
            if (this.chartDataList.getSeries(isMain, 0).getSeries().getUnits() != null) {
                maxIndex = this.chartDataList.getSeries(isMain, 0).getSeries().getUnits().length;
            }

            int displayCount = ((Number) chartNode.getAttribute("view_manager_viewing_count")).intValue();

            int start = maxIndex - displayCount;
            minIndex = start;
            if (displayOffset < 0) {
                minIndex = start - displayOffset;
            }
            minIndex = Math.max(minIndex, 0);
            updateRangeChartView();
        }
        dataLoader.execute(new RealtimeUpdateTask());
    }

    /**
     * Uses the same lookup as setRegionValues and returns false only when a name lookup finds no
     * panel.
     */
    public boolean setRegionStyle(String dataKey, String regionObj, LineOptions style){
        int regionIndex;
        if(dataKey == null || dataKey.length() == 0) {
            regionIndex = findRegionIndexByName(regionObj);
        }else{
            regionIndex = findRegionIndexById(dataKey);
        }
        if (regionIndex == -1) {
            return false;
        }
        chartRegions.get(regionIndex).setIndicatorStyle(regionObj, style);
        saveChartNode();
        updateRangeChartView();
        invalidate();
        return true;
    }

    /**
     * Kind 1 adds the indicator to the main region's list, limited to MAX_OVERLAY_COUNT + 1
     * entries. Other nonzero kinds add a new region, limited to MAX_SUB_INDICATOR_COUNT + 1
     * regions; both need a time-series chart. Kind 0 replaces the main chart type. On success the
     * panels are rebuilt and the layout saved.
     */
    public boolean addIndicator(String code) {
        ChartNode indicatorNode = chartDataPropertyHelper.loadObjects(-1, 30, code);
        int kind = IndicatorCodes.getInstance().getKind(code);
        int mainRegionIndex = getMainIndex();
        int indicatorId = IndicatorCodes.getInstance().getCode(code);
        if (kind != 0) {
            if (kind == 1) {
                if (isTimeSeriesChart() == false) {
                    return false;
                }
                if (chartNode.getChild(mainRegionIndex).getChild(0).getChildCount() >= ChartInfoDefine.MAX_OVERLAY_COUNT + 1) {
                    // The popup texts list gives the title at 0, the text before and after the
                    // limit at 1 and 2, and the button label at 3.
                    ArrayList popupTexts = (ArrayList) ChartSettings.getInstance()
                            .getNestedValue(ChartSettings.getInstance().settingRoot, new String[]{"SubIndicatorPopUp", "IndicatorOverray"});
                    String message = (String) popupTexts.get(1) + ChartInfoDefine.MAX_OVERLAY_COUNT + (String) popupTexts.get(2);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle((CharSequence) popupTexts.get(0));
                    builder.setMessage(message);
                    builder.setPositiveButton((CharSequence) popupTexts.get(3), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {}
                    });
                    builder.show();
                    return false;
                }
                chartNode.getChild(mainRegionIndex).getChild(0).addChild(indicatorNode);
            } else {
                if (isTimeSeriesChart() == false) {
                    return false;
                }
                if (chartNode.getChildCount() >= ChartInfoDefine.MAX_SUB_INDICATOR_COUNT + 1) {
                    ArrayList popupTexts = (ArrayList) ChartSettings.getInstance()
                            .getNestedValue(ChartSettings.getInstance().settingRoot, new String[]{"SubIndicatorPopUp", "IndicatorSub"});
                    String message = (String) popupTexts.get(1) + ChartInfoDefine.MAX_SUB_INDICATOR_COUNT + (String) popupTexts.get(2);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle((CharSequence) popupTexts.get(0));
                    builder.setMessage(message);
                    builder.setPositiveButton((CharSequence) popupTexts.get(3), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {}
                    });
                    builder.show();
                    return false;
                }
                ChartNode regionNode = chartDataPropertyHelper.loadObjects(-1, 20, null);
                ChartNode indicatorList = chartDataPropertyHelper.loadObjects(-1, 31, null);
                ChartNode ohlc = chartDataPropertyHelper.loadObjects(-1, 41, code);
                ChartNode ohlcStyle = chartDataPropertyHelper.loadObjects(-1, 40, code);
                regionNode.addChild(indicatorList);
                ohlc.addChild(ohlcStyle);
                regionNode.addChild(ohlc);
                regionNode.getChild(0).addChild(indicatorNode);
                chartNode.addChild(regionNode);
            }
        } else {
            // replace the main chart type
            ChartNode mainList = chartNode.getChild(mainRegionIndex).getChild(0);
            int count = mainList.getChildCount();
            int mainPosition = 0;
            int mainId = 0;
            for (int i = 0; i < count; i++) {
                int id = ((Number) mainList.getChild(i).getAttribute("indicator_id")).intValue();
                String name = IndicatorCodes.getInstance().getName(id);
                if (IndicatorCodes.getInstance().getKind(name) == 0) {
                    mainPosition = i;
                    mainId = id;
                    break;
                }
            }
            if (indicatorId == mainId) {
                return false;
            }
            // Two ids below 100 swap in place. Moving from below 100 to 100 or more saves the
            // current layout in savedNode, with new map and list objects holding the same
            // children, before buildIndicatorNode replaces it.
            if (mainId < 100) {
                if (indicatorId < 100) {
                    mainList.removeChildAt(mainPosition);
                    mainList.insertChild(indicatorNode, mainPosition);
                } else {
                    // keep the current layout so it can be restored later
                    savedNode = null;
                    savedNode = new ChartNode();
                    savedNode.setAttributes(new HashMap<>(chartNode.getAttributes()));
                    savedNode.setChildren(new ArrayList<>(chartNode.getChildren()));
                    buildIndicatorNode(chartNode, code);
                }
            } else if (indicatorId < 100) {
                new ChartNode();
                ChartNode restoredNode;
                if (savedNode != null) {
                    restoredNode = new ChartNode(savedNode);
                } else if (!isCompareChart() && !isMultiChartMode()) {
                    ChartNode loadedNode = chartDataPropertyHelper.loadStorageByName(String.format("%s%d.%s",
                            ChartInfoDefine.SAVED_CHART_PREFIX, chartID, ChartInfoDefine.FILE_EXTENSION));
                    restoredNode = new ChartNode(loadedNode);
                } else {
                    ChartNode loadedNode = chartDataPropertyHelper.loadStorageByName(String.format("%s%d.%s",
                            ChartInfoDefine.DEFAULT_CHART_PREFIX, chartID, ChartInfoDefine.FILE_EXTENSION));
                    restoredNode = new ChartNode(loadedNode.getChild(0));
                }
                chartNode.setChildren(restoredNode.getChildren());
                int restoredMainIndex = getMainIndex();
                ChartNode restoredList = chartNode.getChild(restoredMainIndex).getChild(0);
                int restoredCount = restoredList.getChildCount();
                for (int i = 0; i < restoredCount; i++) {
                    int id = ((Number) restoredList.getChild(i).getAttribute("indicator_id")).intValue();
                    String name = IndicatorCodes.getInstance().getName(id);
                    if (IndicatorCodes.getInstance().getKind(name) == 0) {
                        mainPosition = i;
                        break;
                    }
                }
                savedNode = null;
                ChartNode targetList = chartNode.getChild(restoredMainIndex).getChild(0);
                targetList.removeChildAt(mainPosition);
                targetList.insertChild(indicatorNode, mainPosition);
            } else {
                if (kind != 0) {
                    return false;
                }
                // Two ids of 100 or more replace the whole layout with a fresh one for the code.
                buildIndicatorNode(chartNode, code);
            }
        }
        clearRegions();
        chartNode.setVisibleRecursive(chartNode, true);
        rebuildChartView(true);
        saveChartNode();
        invalidate();
        return true;
    }

    /**
     * Sizes the price strips to the width of "9,999,999   " in the price font when enabled, and
     * the time strip to 1.5 text heights in the bottom font. For an 800 by 600 view, a measured
     * width of 70 on both sides and a text height of 14 give plotBounds (70, 0, 660, 579) and a
     * 21-pixel bottom strip.
     */
    public final void layoutRegions(){
        Rect dstRect = new Rect(0,0, getWidth(), getHeight());

        TextStyle leftTickLabel = ChartJsonStore.getInstance().mapToTextStyle((HashMap<String, Object>)
                            chartNode.getAttribute("view_manager_price_tick_font"));
        TextStyle bottomTickLabel = ChartJsonStore.getInstance().mapToTextStyle((HashMap<String,Object>)
                chartNode.getAttribute("view_manager_bottom_tick_font"));
        // These attributes are Booleans despite their names and turn the strips on or off.
        boolean rightTickLabelEnable = (Boolean) chartNode.getAttribute("view_manager_right_price_tick_width");
        boolean leftTickLabelEnable = (Boolean) chartNode.getAttribute("view_manager_left_price_tick_width");
        boolean isTimeTickHeight = (Boolean) chartNode.getAttribute("view_manager_bottom_tick_height");

        float textSize = paint.getTextSize();
        if(leftTickLabel != null){
            paint.setTextSize((float) leftTickLabel.fontSize);
        }
        int leftTickWidth = (int) Math.ceil(paint.measureText("9,999,999   "));

        float rightTickMargin = rightTickLabelEnable ? leftTickWidth : 0;
        float leftTickMargin = leftTickLabelEnable ? leftTickWidth : 0;

        if(bottomTickLabel != null){
            paint.setTextSize((float) bottomTickLabel.fontSize);
        }
        int bottomTickTop   = (int)Math.ceil(paint.ascent());
        int bottomTickHeight = Math.abs((int)Math.ceil(paint.descent())) + Math.abs(bottomTickTop);

        float bottomTickMargin = isTimeTickHeight ? bottomTickHeight * 1.5F : 0;

        fullBounds = new Bounds(dstRect);
        leftBounds = new Bounds(0, 0, leftTickMargin, getHeight() - bottomTickMargin);

        rightBounds = new Bounds(getWidth() - rightTickMargin, 0, rightTickMargin, getHeight() - bottomTickMargin);
        bottomBounds = new Bounds(0, getHeight() - bottomTickMargin, getWidth(), bottomTickMargin);

        plotBounds = new Bounds(leftTickMargin, 0, getWidth() - leftTickMargin - rightTickMargin, getHeight() - bottomTickMargin);

        paint.setTextSize(textSize);

        // Heights are recomputed only after plotBounds exists, since adjustChartRegionHeight
        // returns early without it.
        updateLayout();

        // The controller becomes a square as tall as the bottom strip, parked under the plot's
        // left edge until drawController moves it.
        compareController.setLayoutParams(new FrameLayout.LayoutParams((int)bottomBounds.height, (int)bottomBounds.height, Gravity.TOP));
        compareController.measure((int)bottomBounds.height, (int)bottomBounds.height);
        compareController.layout((int)plotBounds.left, (int)plotBounds.bottom, (int)(plotBounds.left + bottomBounds.height), (int)(plotBounds.bottom + bottomBounds.height));
    }

    /**
     * Callbacks to the host: a touch in multi-chart mode, and a request for more data when
     * scrolling or zooming reaches the first bar.
     */
    public interface ViewManagerEventListener{
        public void onViewManagerTouchwithChartDataProperty(int chartIndex, ArrayList<SeriesStyle> list);
        public void onSendTRwithChartDataProperty(int chartIndex, ArrayList<SeriesStyle> list);
        public void onIndicatorEditwithRegionIDwithIndicatoriIDwithData(int chartIndex, String regionID, String indicatorID, LineOptions options);
    }

    /**
     * Hands a realtime redraw to the messenger unless one is already pending.
     */
    public class RealtimeUpdateTask implements Runnable {
        @Override
        public void run() {
            // isUrgent stays set until dispatchDraw runs, so repeated ticks before a redraw send a
            // single update.
            if (isUrgent) {
                return;
            }
            isUrgent = true;
            messenger.sendUpdate(ViewManager.this, chartDataList);
        }
    }

    /**
     * Handles long presses and returns true from onDown, so onTouchEvent reports the press as
     * consumed.
     */
    public class ChartGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true; }

        @Override
        public void onShowPress(MotionEvent motionEvent) {
            super.onShowPress(motionEvent);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            return super.onSingleTapConfirmed(motionEvent);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return super.onSingleTapUp(motionEvent);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) { return true; }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) { return true; }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            super.onLongPress(motionEvent);

            // Long presses are ignored while a drawing tool or an estimate selection is active.
            boolean closeFlag = isToolMode || isDragMode || isEstimateMode;

            if(closeFlag == false){

                // Reads the setting from the parent each time, so setChartSettingLongClickOption
                // takes effect on the next press; off shows the board at the pressed point and on
                // opens the popup.
                mChartSettingLongClick = (Boolean) chartNode.getParent().getAttribute("chartview_indicator_setting_window_mode");

                if(mChartSettingLongClick == false) {
                    showInformationBoard = true;
                }
                else {
                    showSettingPopup();
                }
            }
        }
    }
}
