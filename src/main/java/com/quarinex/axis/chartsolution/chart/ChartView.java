/*
 * A FrameLayout that hosts one ViewManager per child of a ChartNode tree and lays each one out
 * from the rectangle stored on its child. It also routes settings, indicator styles and
 * saved-chart files between those managers, the node tree and the ChartStorage singleton. Loading
 * a chart sets chartNode and calls rebuildViewManagers, which recreates every manager, may carry
 * over their series data, and reports the new series lists to the OnChartViewEventListener.
 * Accessors take a manager index where -2 means the selected manager, and setChartValue also
 * accepts -1 for all of them. Methods that loop over viewManagers need a chart to have been built
 * first.
 */
package com.quarinex.axis.chartsolution.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

import chart.constants.IndicatorCodes;
import app.chart.display.AppUtils;
import app.chart.display.SeriesMath;
import chart.geometry.Bounds;
import app.chart.CategoryNode;
import app.chart.ChartData;
import app.chart.LineOptions;
import app.chart.SeriesCollection;
import app.chart.SeriesStyle;
import push.PushListener;
import chart.storage.ChartFileEntry;
import chart.storage.ChartStorage;
import chart.store.ChartJsonStore;
import chart.store.ChartNode;

import com.quarinex.axis.chartsolution.charttrparser.define.ChartInfoDefine;

import java.util.ArrayList;
import java.util.HashMap;

public class ChartView extends FrameLayout implements ViewManager.ViewManagerEventListener
{
    /**
     * Callbacks to the hosting app. Three are forwarded from the managers, while
     * onRequestChartData is raised here after rebuildViewManagers, syncCharts and
     * requestChartData.
     */
    public interface OnChartViewEventListener
    {
        void onViewManagerTouchwithChartDataProperty(int VMID , ArrayList<SeriesStyle> chartDataList);
        void onSendTRwithChartDataProperty(int VMID , ArrayList<SeriesStyle> chartDataList);
        void onRequestChartData(ArrayList<ArrayList<SeriesStyle>> chartDataList);
        void onIndicatorEditwithRegionIDwithIndicatoriIDwithData(int mode, String regionID, String indicatorName, LineOptions data);
    }

    public Context context = null;
    public OnChartViewEventListener eventListener = null;
    public PushListener trParserListener = null;
    /**
     * When true and managers already exist, rebuildViewManagers copies each old manager's series
     * collection into the new manager at the same position. loadChart overwrites this flag with
     * its argument.
     */
    public boolean keepDataOnRebuild = true;
    /**
     * Holds one manager per child of chartNode, in child order. It is null until the first
     * rebuild, and reloadChart and setMultiChartNode set it to null so their rebuild starts
     * without old data.
     */
    public ViewManager[] viewManagers = null;
    public ChartStorage chartManager;
    /**
     * Root of the layout tree; its children supply the managers' rectangles and the
     * view-manager-level attributes.
     */
    public ChartNode chartNode = null;
    /**
     * The index that -2 resolves to. It is set when a manager reports a touch and reset to 0 by
     * setMultiChartNode.
     */
    public int selectedIndex = 0;
    /**
     * Passed to every manager built by the next rebuildViewManagers, which then clears it, so a
     * true value lasts for one build only.
     */
    public boolean importChart = false;

    /**
     * setChartID and setChartType each recompute chartId as chartNumber * 10 + chartType; for
     * example, number 3 and type 2 give 32.
     */
    public int chartNumber;
    public int chartType;
    public int chartId;

    private ArrayList<String> getOuterSetting()
    {
        return null;
    }

    /**
     * Gives the JSON store its context and caches the ChartStorage singleton. No managers exist
     * until a chart node is set and built.
     */
    public ChartView(Context context) {
        super(context);

        this.context = context;
        ChartJsonStore.getInstance().setContext(context);
        chartManager = ChartStorage.getInstance();
    }

    @Override
    public void dispatchDraw(Canvas canvas){
        super.dispatchDraw(canvas);
    }

    /**
     * Looks in the selected manager's regions first and falls back to the stored indicator_index
     * entry when that returns null. The result can still be null if neither source has it.
     */
    public ArrayList<Number> getIndicatorIndexes(String indicatorId){
        ArrayList<Number> result = null;
        result = getViewManager(-2).getRegionValues("", indicatorId);
        if(result == null){
            result = (ArrayList<Number>)chartManager.getObjectTable(-1).getItem(indicatorId,"",
                    "indicator_index");
        }
        return result;
    }

    public void saveIndicatorIndexes(String indicatorId, ArrayList<Number> datas){
        // Writes to two places: the selected manager under the name derived from the id's base
        // code, and the shared object table under the id itself.
        int category = IndicatorCodes.getInstance().getBaseCode(indicatorId);
        String indicatorName = IndicatorCodes.getInstance().getName(category);

        getViewManager(-2).setRegionValues("", indicatorName, datas);

        chartManager.getObjectTable(-1).setItem(-1, indicatorId, "",
                "indicator_index", datas);
    }

    /**
     * Uses the selected manager's style when it has one. Otherwise it builds a LineOptions from
     * the stored entries, keyed by the base-code name and the id.
     */
    public LineOptions getIndicatorLine(String indicatorId){
        LineOptions result = getViewManager(-2).getRegionStyle("", indicatorId);
        if(result == null){
            int category = IndicatorCodes.getInstance().getBaseCode(indicatorId);
            String indicatorName = IndicatorCodes.getInstance().getName(category);

            result = new LineOptions();
            result.label = (String) chartManager.getObjectTable(-1).getItem(indicatorName, indicatorId,
                    "indicator_label");
            // The width is unboxed through Number, so a missing width entry throws
            // NullPointerException, while the list and label reads just yield null.
            result.width = ((Number) chartManager.getObjectTable(-1).getItem(indicatorName, indicatorId,
                    "indicator_line_width")).floatValue();
            result.colors = (ArrayList) chartManager.getObjectTable(-1).getItem(indicatorName, indicatorId,
                    "indicator_custom_color");
            result.defaultColors = (ArrayList) chartManager.getObjectTable(-1).getItem(indicatorName, indicatorId,
                    "indicator_color");
            result.visible = (Boolean) chartManager.getObjectTable(-1).getItem(indicatorName, indicatorId,
                    "indicator_visible");
            result.dashPattern = (ArrayList) chartManager.getObjectTable(-1).getItem(indicatorName, indicatorId,
                    "indicator_line_dash_option");
            result.fillOptions = (ArrayList) chartManager.getObjectTable(-1).getItem(indicatorName, indicatorId,
                    "indicator_color_fill_option");
            // optionIndex is overwritten only when an option was stored; otherwise it keeps the
            // value a new LineOptions starts with.
            if(chartManager.getObjectTable(-1).getItem(indicatorName, indicatorId,
                    "indicator_option") != null){
                result.optionIndex = ((Number) chartManager.getObjectTable(-1).getItem(indicatorName, indicatorId,
                        "indicator_option")).intValue();
            }
        }
        return result;
    }

    /**
     * Updates the selected manager's style first, then mirrors each LineOptions field except
     * defaultColors into the table, under the base-code name and the id.
     */
    public void saveIndicatorLine(String indicatorId, LineOptions data){
        getViewManager(-2).setRegionStyle("", indicatorId, data);

        int category = IndicatorCodes.getInstance().getBaseCode(indicatorId);
        String indicatorName = IndicatorCodes.getInstance().getName(category);

        chartManager.getObjectTable(-1).setItem(-1, indicatorName, indicatorId,
                "indicator_label", data.label);
        chartManager.getObjectTable(-1).setItem(-1, indicatorName, indicatorId,
                "indicator_line_width", data.width);
        chartManager.getObjectTable(-1).setItem(-1, indicatorName, indicatorId,
                "indicator_custom_color", data.colors);
        chartManager.getObjectTable(-1).setItem(-1, indicatorName, indicatorId,
                "indicator_option", data.optionIndex);
        chartManager.getObjectTable(-1).setItem(-1, indicatorName, indicatorId,
                "indicator_visible", data.visible);
        chartManager.getObjectTable(-1).setItem(-1, indicatorName, indicatorId,
                "indicator_line_dash_option", data.dashPattern);
        chartManager.getObjectTable(-1).setItem(-1, indicatorName, indicatorId,
                "indicator_color_fill_option", data.fillOptions);
    }

    /**
     * ChartData fields serve as slots. minimum holds the line width, maximum the font size, labels
     * the custom color, tooltips the color, values the dash option, and label the label.
     */
    public ChartData getAssistanceLine(String key){
        ChartData result = getViewManager(-2).getRegionData("", key);
        if(result == null){
            result = new ChartData();
            // A missing numeric entry becomes 0.0 instead of being unboxed from null.
            if(chartManager.getObjectTable(-1).getItem(key,
                    "assistance_line_width") != null){
                result.minimum = ((Number) chartManager.getObjectTable(-1).getItem(key,
                        "assistance_line_width")).doubleValue();
            }
            else{
                result.minimum = 0.0;
            }
            result.labels = (ArrayList) chartManager.getObjectTable(-1).getItem(key,
                    "assistance_custom_color");
            result.tooltips = (ArrayList<String>) chartManager.getObjectTable(-1).getItem(key,
                    "assistance_color");
            result.values = (ArrayList) chartManager.getObjectTable(-1).getItem(key,
                    "assistance_line_dash_option");

            if(chartManager.getObjectTable(-1).getItem(key,
                    "assistance_font_size") != null){
                result.maximum = ((Number) chartManager.getObjectTable(-1).getItem(key,
                        "assistance_font_size")).doubleValue();
            }
            else{
                result.maximum = 0.0;
            }


            result.label = (String) chartManager.getObjectTable(-1).getItem(key,
                    "assistance_label");
        }

        return result;
    }

    /**
     * Null lists and a null label are skipped, so the table keeps whatever was stored for them
     * before. The two numbers are written every time.
     */
    public void saveAssistanceLine(String key, ChartData data){
        getViewManager(-2).setRegionOverlay("", key, data);

        if(data.tooltips != null){
            chartManager.getObjectTable(-1).setItem(-1, key,
                    "assistance_color", data.tooltips);
        }
        if(data.labels != null){
            chartManager.getObjectTable(-1).setItem(-1, key,
                    "assistance_custom_color", data.labels);
        }

        chartManager.getObjectTable(-1).setItem(-1, key,
                "assistance_font_size", data.maximum);

        chartManager.getObjectTable(-1).setItem(-1, key,
                "assistance_line_width", data.minimum);

        if(data.values != null){
            chartManager.getObjectTable(-1).setItem(-1, key,
                    "assistance_line_dash_option", data.values);
        }

        if(data.label != null){
            chartManager.getObjectTable(-1).setItem(-1, key,
                    "assistance_label", data.label);
        }
    }

    /**
     * -2 maps to selectedIndex. Any other value indexes the array directly, so -1 or an index past
     * the last manager throws ArrayIndexOutOfBoundsException.
     */
    public ViewManager getViewManager(int index){
        if(index == -2){
            index = selectedIndex;
        }
        return viewManagers[index];
    }

    /**
     * Replaces the tree and rebuilds all managers from it; the current keepDataOnRebuild decides
     * whether series data survive.
     */
    public final void setChartNodeAndRefresh(ChartNode chartNode){
        this.chartNode = chartNode;
        rebuildViewManagers();
    }

    /**
     * Unlike setChartNodeAndRefresh, this keeps the existing managers and hands manager i the
     * child at index i instead of rebuilding.
     */
    public void setChartNode(ChartNode chartNode){
        chartNode.setSelected(false);
        this.chartNode = chartNode;

        for(int i = 0;i < viewManagers.length;i++){
            if(AppUtils.selectedInTree(chartNode) == true) {
                viewManagers[i].resetChartNode(chartNode.getChild(i));
            }
        }
    }

    public String getChartFileName(SeriesStyle style){
        return chartManager.buildStoragePath(1, style.chartKind, style.realTimePeriod, chartId);
    }

    public ChartNode loadChartNode(String fileName){
        return chartManager.loadStorageByName(fileName);
    }

    /**
     * Merges the named storage into the current tree and selects manager 0. Clearing viewManagers
     * first makes rebuildViewManagers skip its copy step, so no series data carry over.
     */
    public void setMultiChartNode(String fileName){
        selectedIndex = 0;

        ChartNode chartNode = chartManager.mergeStorage(fileName, this.chartNode);
        importChart = true;
        viewManagers = null;
        setChartNodeAndRefresh(chartNode);
    }

    /**
     * Loads the saved chart at the given position for this chartId and rebuilds without old data,
     * as setMultiChartNode does, but leaves selectedIndex unchanged.
     */
    public void reloadChart(int index){
        ChartNode chartNode = new ChartNode();
        chartNode = chartManager.loadChartAt(index, chartId);
        importChart = true;
        viewManagers = null;
        setChartNodeAndRefresh(chartNode);
    }

    /**
     * A blank name (after trimming) picks a default file from chartType and chartId. For example,
     * type 2 with chartId 32 gives the type-2 prefix, then 32, a dot and the extension. A null
     * name throws NullPointerException.
     */
    public void loadChart(String fileName, boolean keepOldChartData){
        if(fileName.trim().length() == 0){
            if(chartType == 2){
                fileName = String.format("%s%d.%s", ChartInfoDefine.TYPE2_CHART_FILE_PREFIX, chartId, ChartInfoDefine.CHART_FILE_EXTENSION);
            }
            else if(chartType == 1){
                fileName = String.format("%s%d.%s", ChartInfoDefine.TYPE1_CHART_FILE_PREFIX, chartId, ChartInfoDefine.CHART_FILE_EXTENSION);
            }
            else{
                fileName = String.format("%s%d.%s", ChartInfoDefine.DEFAULT_CHART_FILE_PREFIX, chartId, ChartInfoDefine.CHART_FILE_EXTENSION);
            }
        }

        ChartNode chartNode = new ChartNode();
        chartNode = chartManager.loadStorageByName(fileName);
        importChart = true;

        // Unlike reloadChart, viewManagers are kept here, so keepOldChartData alone decides
        // whether their series lists are copied into the rebuilt managers.
        keepDataOnRebuild = keepOldChartData;
        setChartNodeAndRefresh(chartNode);
    }

    /**
     * Every manager runs saveEstimates before any property list is gathered. The lists are then
     * stored in manager order together with the node, under chartId.
     */
    public boolean saveChart(String fileName, String description){
        for(int i = 0;i < viewManagers.length;i++) {
            viewManagers[i].saveEstimates();
        }

        ArrayList<ArrayList<SeriesStyle>> chartData = new ArrayList<>();
        for(int i = 0;i < viewManagers.length;i++) {
            chartData.add(viewManagers[i].getChartDataPropertyList());
        }
        return chartManager.addChartFile(chartNode, chartId, fileName, description, chartData);
    }

    /**
     * These saved-file methods all act on the list that storage keeps for this chartId, with
     * entries addressed by row.
     */
    public boolean updateSavedFile(int row, String fileName, String description)
    {
        return chartManager.updateChartFile(chartId, row, fileName, description);
    }

    public int getSavedFileInfoCount()
    {
        return chartManager.countChartFiles(chartId);
    }

    public ArrayList<ChartFileEntry> getSavedFileInfoList()
    {
        return chartManager.getChartFiles(chartId);
    }

    public void removeSavedFile(int row)
    {
        chartManager.removeChartFile(row, chartId);
    }

    public void clearSavedFiles()
    {
        chartManager.clearChartFiles(chartId);
    }

    public int getChartType(){
        return chartType;
    }

    public int getChartID() {
        return chartId;
    }

    /**
     * Reads and writes the option on the selected manager only.
     */
    public boolean getChartSettingLongClickOption() {
        ViewManager vm = viewManagers[selectedIndex];
        return vm.getChartSettingLongClickOption();
    }

    public void setChartSettingLongClickOption(boolean longClickOption) {
        viewManagers[selectedIndex].setChartSettingLongClickOption(longClickOption);
    }

    public int getViewManagerCount()
    {
        return viewManagers.length;
    }

    /**
     * Applies the tool change to every manager, not only the selected one.
     */
    public void setDrawingTool(int action, int toolKey)
    {
        for (int i = 0; i < viewManagers.length; i++)
            viewManagers[i].setDrawingTool(action, toolKey);
    }

    public void setChartID(int number) {    // chartId, chartType
        chartNumber = number;
        // Reads the current chartType, so either setter order ends with the same id; for example,
        // number 4 with type 1 gives 41.
        chartId = number * 10 + chartType;

        // Before the first build there are no managers; rebuildViewManagers passes the type and id
        // on when it creates them.
        if (viewManagers == null)
            return;

        for (int i = 0; i < viewManagers.length; i++)
            viewManagers[i].setChartID(chartId);
    }

    public void setChartType(int type) {    // chartId, chartType
        chartType = type;
        chartId = chartNumber * 10 + chartType;

        if (viewManagers == null)
            return;

        for (int i = 0; i < viewManagers.length; i++)
            viewManagers[i].setChartType(type);
    }

    public void setAxChartTrParserListsner(PushListener listsner) {
        this.trParserListener = listsner;
    }

    /**
     * Wraps the title in a new CategoryNode and pushes the object with it to the listener set by
     * setAxChartTrParserListsner. It then hands that same node to each non-null manager. Calling
     * it before a listener is set throws NullPointerException.
     */
    public void sendTrData(Object o, String title)
    {
        CategoryNode node = new CategoryNode();
        node.name = title;

        trParserListener.onPush(o, node);

        for (int i = 0; i < viewManagers.length; i++)
        {
            if (viewManagers[i] != null)
                viewManagers[i].updateCategory(node);
        }
    }

    public void setOnChartViewEventListener(OnChartViewEventListener listener){
        this.eventListener = listener;
    }

    /**
     * Writes the value to the storage singleton first, then applies it at the scope its key maps
     * to. Window keys go on the root node, view-manager keys on one child (or each child with -1),
     * and region keys through the managers.
     */
    public void setChartValue(int VMID, String regionID, String key, Object value)
    {
        if(VMID == -2){
            VMID = selectedIndex;
        }

        ChartStorage.getInstance().setValue(-1, key, value);

        // 0: window property, 10: view manager property, otherwise region property
        int type = AppUtils.viewTypeCode(key);
        if (type == 0) {
            chartNode.putAttribute(key, value);
        }
        else if (type == 10) {
            // With -1 the loop covers viewManagers.length children, one per manager.
            if (VMID == -1) {
                for (int i = 0; i < viewManagers.length; i++)
                    chartNode.getChild(i).putAttribute(key, value);
            }
            else {
                chartNode.getChild(VMID).putAttribute(key, value);
            }
        }
        else {
            if (VMID == -1) {
                for (int i = 0; i < viewManagers.length; i++)
                    viewManagers[i].setRegionValue(regionID, key, value);
            }
            else {
                viewManagers[VMID].setRegionValue(regionID, key, value);
            }
        }

        // Only the first manager is asked to adjust the layout, whatever VMID was; the whole view
        // is then redrawn.
        viewManagers[0].adjustLayoutAfterChange();
        invalidate();
    }

    /**
     * Reads from the same three places setChartValue writes to, chosen by the key's type code.
     * There is no -1 broadcast here.
     */
    public Object getProperty(int VMID, String regionID, String key)
    {
        if(VMID == -2){
            VMID = selectedIndex;
        }

        int type = AppUtils.viewTypeCode(key);

        if (type == 0) {
            return chartNode.getAttribute(key);
        }
        else if (type == 10) {
            return chartNode.getChild(VMID).getAttribute(key);
        }
        return viewManagers[VMID].getRegionValue(regionID, key);
    }

    /**
     * True when the manager finds a region by that name, which it signals with any index other
     * than -1.
     */
    public boolean hasValue(int VMID, String regionId)
    {
        if(VMID == -2){
            VMID = selectedIndex;
        }

        return viewManagers[VMID].findRegionIndexByName(regionId) != -1;
    }

    public boolean removeItem(int VMID, String regionId)
    {
        if(VMID == -2){
            VMID = selectedIndex;
        }

        return viewManagers[VMID].removeIndicatorByName(regionId);
    }

    /**
     * In UNSPECIFIED mode the mode bits are zero, so the raw spec equals its size value. Managers
     * are placed before the superclass measures children, and the final measured size is then set
     * to these values.
     */
    @Override
    public void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
    {
        int height = 0;
        int width = 0;
        switch  (MeasureSpec.getMode(heightMeasureSpec))
        {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                height = MeasureSpec.getSize(heightMeasureSpec);
                break;
            case MeasureSpec.UNSPECIFIED:
                height = heightMeasureSpec;
                break;
        }
        switch  (MeasureSpec.getMode(widthMeasureSpec))
        {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                width = MeasureSpec.getSize(widthMeasureSpec);
                break;
            case MeasureSpec.UNSPECIFIED:
                width = widthMeasureSpec;
                break;
        }
        layoutViewManagers(width, height);
        super.onMeasure (widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Turns each child's view_manager_rect map into Bounds, scales them all together to the given
     * size, and places manager i in the i-th scaled rectangle. It does nothing when no node is
     * set, and relies on rebuildViewManagers having made one manager per child.
     */
    public final void layoutViewManagers(int width, int height) {
        if (chartNode == null) {
            return;
        }

        int count = chartNode.getChildCount();

        Bounds[] bounds = new Bounds[count];

        for (int i = 0; i < count; i++) {
            ChartNode child = chartNode.getChild(i);
            @SuppressWarnings("unchecked")
            HashMap<String, Object> rectMap =(HashMap<String, Object>)child.getAttribute("view_manager_rect");
            bounds[i] = ChartJsonStore.getInstance().mapToRect(rectMap);
        }

        Bounds[] laidOut = SeriesMath.scaleBounds(width, height, bounds);

        for (int i = 0; i < laidOut.length; i++) {
            final Bounds laidOutBound = laidOut[i];
            // With statusHeight at 0.0 the applied bounds equal the scaled ones; a non-zero value
            // would move the top down and shrink the height by the same amount.
            final double statusHeight = 0.0;
            final Bounds appliedBounds = new Bounds(
                    laidOutBound.x, laidOutBound.y + statusHeight,
                    laidOutBound.width, laidOutBound.height - statusHeight
            );

            AppUtils.placeInFrame(viewManagers[i], appliedBounds);
            viewManagers[i].layout((int)laidOutBound.x, (int)laidOutBound.y, (int)laidOutBound.right, (int)laidOutBound.bottom);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // measure를 이용하여 view를 resizing 하고 여따서 onLayout은 사용하지 않는다....
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Rebuilds the whole manager set from chartNode in three steps. It saves the old series
     * collections if asked, creates and configures one manager per child, then restores data and
     * reports the new property lists.
     */
    public final void rebuildViewManagers()
    {
        ArrayList<SeriesCollection> chartDataList = new ArrayList<SeriesCollection>();

        if (viewManagers != null && keepDataOnRebuild == true) {
            for (int i = 0; i < viewManagers.length; i++) {
                chartDataList.add(viewManagers[i].getChartDataList());
            }
        }

        // Old views are removed before the new ones are added, so the layout never holds both
        // sets.
        viewManagers = null;
        removeAllViews();

        viewManagers = new ViewManager[chartNode.getChildCount()];

        for (int i = 0; i < viewManagers.length; i++) {
            final ChartNode childNode = chartNode.getChild(i);

            viewManagers[i] = new ViewManager(context, this, childNode, i);
            viewManagers[i].setOnViewManagerEventLister(this);
            viewManagers[i].setAxChartTrParserListsner(trParserListener);
            viewManagers[i].setImportChart(importChart);
            // Type and id are set here because setChartType and setChartID skip managers that do
            // not exist yet.
            viewManagers[i].setChartType(chartType);
            viewManagers[i].setChartID(chartId);

            addView(viewManagers[i]);
        }

        // Data are restored by position up to the smaller count; for example, three old managers
        // and two new ones restore the first two and drop the third.
        for (int i = 0; i < Math.min(chartDataList.size(), viewManagers.length); i++) {
            if (chartDataList.get(i) != null) {
                viewManagers[i].setChartDataList(chartDataList.get(i));
            }
        }

        // Cleared only after every manager has received the flag, so it covers this one build.
        importChart = false;

        ArrayList<ArrayList<SeriesStyle>> chartData = new ArrayList<ArrayList<SeriesStyle>>();
        for (int i = 0; i < viewManagers.length; i++) {
            chartData.add(viewManagers[i].getChartDataPropertyList());
        }

        if (eventListener != null) {
            eventListener.onRequestChartData(chartData);
        }

        invalidate();
    }

    // Event from view manager

    @Override
    public void onViewManagerTouchwithChartDataProperty(int index, ArrayList<SeriesStyle> data)
    {
        // Records the touched manager as selected and tells each manager which one that is before
        // the app is notified.
        selectedIndex = index;
        for(int i = 0;i < viewManagers.length;i++){
            viewManagers[i].setSelectIndex(index);
        }

        if (eventListener != null) {
            eventListener.onViewManagerTouchwithChartDataProperty(index, data);
        }
    }

    @Override
    public void onIndicatorEditwithRegionIDwithIndicatoriIDwithData(int type, String region,
                                      String indicatorId, LineOptions data){
        // delegate to app
        if (eventListener != null) {
            eventListener.onIndicatorEditwithRegionIDwithIndicatoriIDwithData(type, region, indicatorId, data);
        }
    }

    @Override
    public void onSendTRwithChartDataProperty(int index, ArrayList<SeriesStyle> data)
    {
        // delegate to app
        if (eventListener != null) {
            eventListener.onSendTRwithChartDataProperty(index, data);
        }
    }

    /**
     * Only updates the existing managers; it does not change the importChart field used by the
     * next rebuild.
     */
    public void setImportChart(boolean isImportChart) {
        for (int i = 0; i < viewManagers.length; ++i)
            viewManagers[i].setImportChart(isImportChart);
    }

    /**
     * Type 0 copies the source's first series name and type 1 its first series real-time period to
     * every manager that has a series. Any other type copies the source node's children into every
     * other child and resets those managers. An empty source list returns before any of this.
     */
    public void syncCharts(int index, int type)
    {
        ArrayList<ArrayList<SeriesStyle>> chartDataList = new ArrayList<>();
        for(int i = 0;i < viewManagers.length;i++){
            chartDataList.add(viewManagers[i].getChartDataPropertyList());
        }

        if(index == -2){
            index = selectedIndex;
        }

        // Returns without notifying anyone when the source manager has no series.
        if(chartDataList.get(index).size() == 0){
            return;
        }
        boolean applied = false;
        // The default label sits between the cases, but Java matches case values first, so type 0
        // still runs its own block.
        switch (type){
            case 1:
            {
                int period = chartDataList.get(index).get(0).realTimePeriod;
                for(int i = 0;i < chartDataList.size();i++){
                    if(chartDataList.get(i).size() > 0){
                        // clearNextKey runs on each style before its period is replaced; managers
                        // whose list is empty are left alone.
                        chartDataList.get(i).get(0).clearNextKey();
                        chartDataList.get(i).get(0).realTimePeriod = period;
                        viewManagers[i].invalidate();
                    }
                }
                applied = true;
            }
            break;
            default:
            {
                // Each other child has its own children cleared and the source's copied in. Its
                // manager loses regions and series data, the subtree is made visible, and the
                // manager is rebuilt.
                ChartNode sourceNode = chartNode.getChild(index);
                for(int i = 0;i < chartNode.getChildCount();i++){
                    if(i != index) {
                        ChartNode destNode = chartNode.getChild(i);
                        destNode.clearChildren();
                        destNode.copyChildren(sourceNode.getChildren());

                        viewManagers[i].clearRegions();
                        viewManagers[i].getChartDataList().clearAll();

                        chartNode.getChild(i).setVisibleRecursive(chartNode.getChild(i), true);
                        viewManagers[i].rebuildChartView(true);
                    }
                }

                invalidate();
            }
            break;
            case 0:
            {
                String name = chartDataList.get(index).get(0).codeName;
                for(int i = 0;i < chartDataList.size();i++){
                    if(chartDataList.get(i).size() > 0){
                        chartDataList.get(i).get(0).clearNextKey();
                        chartDataList.get(i).get(0).codeName = name;
                        viewManagers[i].invalidate();
                    }
                }
                applied = true;
            }
            break;
        }

        // The default branch leaves applied false, so only types 0 and 1 report the lists they
        // just changed.
        if(eventListener != null && applied == true){
            eventListener.onRequestChartData(chartDataList);
        }
    }

    /**
     * Reports the current property lists of all managers in order, as rebuildViewManagers does
     * after building; the managers must already exist.
     */
    public void requestChartData()
    {
        ArrayList<ArrayList<SeriesStyle>> chartDataList = new ArrayList<>();
        for(int i = 0;i < viewManagers.length;i++){
            chartDataList.add(viewManagers[i].getChartDataPropertyList());
        }

        if(eventListener != null){
            eventListener.onRequestChartData(chartDataList);
        }

    }

}
