/*
 * Hosts one chart view and, optionally, a toolbox. They are placed from two parallel arrays:
 * viewTypes (0 is the chart, 1 is the toolbox) and design-space rectangles that are scaled to the
 * measured size. Events from the toolbox, the chart view and the settings window are forwarded to
 * the single channelListener. Most other methods call chartView or its per-page view managers, so
 * setAxChartTrParserListsner and then initViews, with a type-0 entry, must run before them.
 * Favorite indicators and period lists are kept in preferences as comma-joined strings.
 */
package com.quarinex.axis.chartsolution.chart;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import chart.geometry.Bounds;
import chart.constants.IndicatorCodes;
import chart.store.ChartJsonStore;
import chart.store.ChartNode;
import app.chart.ChartData;
import app.chart.LineOptions;
import app.chart.SeriesStyle;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ResourceManager;
import chart.storage.ChartFileEntry;
import chart.storage.ChartStorage;
import app.chart.display.AppUtils;
import app.chart.display.ScreenScaler;
import app.chart.display.SeriesMath;
import app.chart.display.ThemeManager;
import com.quarinex.axis.chartsolution.charttrparser.define.ChartInfoDefine;
import com.quarinex.axis.chartsolution.settingview.settingview.AxChartSetting;
import com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.indicatordetail.SubIndicatorDetailView;
import com.quarinex.axis.chartsolution.settingview.toolbox.ToolBox;
import push.PushListener;

import java.util.ArrayList;
import java.util.HashMap;

public class AxChartChannel extends FrameLayout implements ToolBox.ToolBoxToggleListener, ChartView.OnChartViewEventListener, AxChartSetting.OnChartSettingViewListener{

	/**
	 * Must be an Activity: the constructor, showSettingView and onChartSettingViewClose all cast
	 * it to Activity to reach the display and the window manager.
	 */
	public Context context;

	/* 아이템 레이아웃 */
	public int[] viewTypes; // 0:ChartView, 1:ToolBox
	/**
	 * Design-space rectangles, one per viewTypes entry at the same index; SeriesMath.scaleBounds
	 * maps them onto the real width and height each time layout is computed.
	 */
	public Bounds[] viewRects;
	/**
	 * Set by initViews only when viewTypes holds a 1; while null, layoutChildViews returns at once
	 * and places nothing.
	 */
	public ToolBox toolBox;
	/**
	 * Transparent frame sized over the toolbox's toggle-button area by relayoutToolBox; a click on
	 * it is passed on as a click on toolBox.
	 */
	public FrameLayout toolBoxContainer;
	public ChartView chartView;
	/**
	 * Read only when initViews creates the ChartView, so it must be set before initViews to reach
	 * the chart view.
	 */
	public PushListener trParserListener;

	/**
	 * Lets onLayout run super.onLayout once; onMeasure and onToggle clear it so the next layout
	 * pass lays children out again.
	 */
	public boolean layoutDone = false;

	/**
	 * Non-null only while the settings window is attached; onChartSettingViewClose and
	 * onSettingsChanged return early when it is null.
	 */
	public AxChartSetting settingView = null;

	/**
	 * May be null; every forwarding method checks for null before calling it.
	 */
	public AxChartChannelListener channelListener;


	@Override
	public void onToggle(boolean isOpen) {
		layoutDone = false;
		relayoutToolBox(getWidth(), getHeight());
	}

	@Override
	public void onChosen(int action, int toolKey) {
		// A tool picked in the toolbox becomes the chart view's active drawing tool.
		setDrawingTool(action, toolKey);
	}

	@Override
	public void onIndicatorLayerChanged(int nPageNo, int mode) {
		// Undoes drawings on page nPageNo in the given mode through that page's view manager.
		undoDrawings(nPageNo, mode);
	}

	/**
	 * Sets up the shared singletons before any child view exists. The design size comes from two
	 * AppUtils.getScreenSize calls that differ only in the last flag, and the base size is fixed
	 * at 640 by 920.
	 */
	public AxChartChannel(Context context) {
		super(context);
		this.context = context;

		ResourceManager.getInstance().init(this.context);

		int baseX = AppUtils.getScreenSize(context, true, true, true);
		int baseY = AppUtils.getScreenSize(context, true, true, false);

		DisplayMetrics dm = new DisplayMetrics();
		((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(dm);

		//density
		density = dm.density;
		ScreenScaler.initGlobal(this.context);
		ScreenScaler.setDesignSizeGlobal(baseX, baseY);
		ScreenScaler.setBaseSizeGlobal(640, 920);

		ChartJsonStore.getInstance();
		ChartJsonStore.getInstance().setContext(this.context);

		// Initialized only when no ThemeManager exists yet, so a theme set earlier survives a new
		// channel.
		if (ThemeManager.getInstance() == null) {
	      ThemeManager.init(this.context);
	    }

		// ChartStorage keeps a single channel reference, so the most recently constructed channel
		// replaces any earlier one.
		ChartStorage.getInstance().chartChannel = this;
	}


	/**
	 * Takes the available size as the measured size, whether the mode is EXACTLY or AT_MOST. For
	 * example, AT_MOST 1080 gives w = 1080. For UNSPECIFIED the mode bits are zero, so the raw
	 * spec equals its size part.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w, h;

		switch (View.MeasureSpec.getMode(heightMeasureSpec)) {
		case View.MeasureSpec.EXACTLY:
			h = View.MeasureSpec.getSize(heightMeasureSpec);
			break;
		case View.MeasureSpec.AT_MOST:
			h = View.MeasureSpec.getSize(heightMeasureSpec);
			break;
		case View.MeasureSpec.UNSPECIFIED:
			h = heightMeasureSpec;
			break;
		default:
			h = 0;
			break;
		}

		switch (View.MeasureSpec.getMode(widthMeasureSpec)) {
		case View.MeasureSpec.EXACTLY:
			w = View.MeasureSpec.getSize(widthMeasureSpec);
			break;
		case View.MeasureSpec.AT_MOST:
			w = View.MeasureSpec.getSize(widthMeasureSpec);
			break;
		case View.MeasureSpec.UNSPECIFIED:
			w = widthMeasureSpec;
			break;
		default:
			w = 0;
			break;
		}

		// Children are positioned before super.onMeasure, and setMeasuredDimension then replaces
		// whatever size super computed with w by h.
		layoutDone = false;
		layoutChildViews(w, h);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		super.setMeasuredDimension(w, h);
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		// After the first pass, later onLayout calls are ignored until layoutDone is cleared, so
		// child positions stay as they were.
		if (!layoutDone) {
			super.onLayout(changed, l, t, r, b);
			layoutDone = true;
		}
	}

	/**
	 * Rectangles for the closed toolbox are derived here and not stored: the toolbox rect keeps
	 * its origin but gets zero size. Every other rect moves back by the toolbox width (vertical
	 * types, odd) or height (horizontal types), clamped at 0.
	 */
	public final void layoutChildViews(int width, int height) {
		if (toolBox == null) {
			return;
		}

		Bounds[] newRects = new Bounds[viewTypes.length];

		// The toolbox index and rect are only found when some entry is 1; toolBox being non-null
		// means initViews saw one.
		if (!toolBox.isOpen()) {
			int toolBoxIndex = 0;
			int typeToolBox = 0;
			Bounds rcToolBox = null;

			for (int i = 0 ; i < viewTypes.length ; i++) {
				if (viewTypes[i] == 1) {	// ToolBox이면
					toolBoxIndex = i;
					typeToolBox = getViewType(viewRects[i]);
					rcToolBox = viewRects[i];
					break;
				}
			}

			for (int i = 0 ; i < viewTypes.length ; i++) {
				if (i == toolBoxIndex) {	// ToolBox이면
					newRects[i] = new Bounds(viewRects[i].x,
							viewRects[i].y, 0, 0);
				} else if (typeToolBox % 2 == 1) {	// 세로모드이면
					// Example: a vertical toolbox at x=0, 60 wide, and a chart at x=60 give a
					// chart at x=0. With the toolbox on the right (type 3) the chart at x=0 stays
					// at 0, because of the clamp. Width is unchanged in both cases.
					newRects[i] = new Bounds(Math.max(0, viewRects[i].x - rcToolBox.width),
							viewRects[i].y, viewRects[i].width, viewRects[i].height);
				} else {	// 가로모드이면
					newRects[i] = new Bounds(viewRects[i].x,
							Math.max(0, viewRects[i].y - rcToolBox.height), viewRects[i].width, viewRects[i].height);
				}
			}
		} else {
			// When the toolbox is open, the stored rectangles are used exactly as given.
			newRects = viewRects;
		}

		// Only after scaling are the rects in pixels; each child gets the scaled rect at its own
		// viewTypes index.
		newRects = SeriesMath.scaleBounds(width, height, newRects);
		for (int i = 0 ; i < viewTypes.length ; i++) {
			if (viewTypes[i] == 0) {
				AppUtils.placeInFrame(chartView, newRects[i]);
			} else if (viewTypes[i] == 1) {
				AppUtils.placeInFrame(toolBox, newRects[i]);
			}
		}

		// Runs after the children are placed because it reads toolBox.getLeft() from the current
		// layout.
		relayoutToolBox(width, height);

	}

	/**
	 * Always scales the stored open-state rectangles, whether or not the toolbox is open. The
	 * toolbox gets its kind and pixel rect, and the toggle container is resized from the toolbox's
	 * button metrics.
	 */
	public final void relayoutToolBox(int width, int height) {
		Bounds[] newRects = new Bounds[viewRects.length];

		for (int i = 0 ; i < newRects.length ; i++) {
			newRects[i] = new Bounds(viewRects[i]);
		}

		newRects = SeriesMath.scaleBounds(width, height, newRects);

		int typeToolBox = 0;
		Bounds rcToolBox = new Bounds();

		for (int i = 0 ; i < viewRects.length ; i++) {
			if (viewTypes[i] == 1) {	// ToolBox이면
				typeToolBox = getViewType(newRects[i]);
				rcToolBox = newRects[i];
				toolBox.updatePosition(typeToolBox, rcToolBox);



				// Width is the buttons' size plus 10 dp and height is the toggle button's height,
				// anchored at the top left.
				FrameLayout.LayoutParams lpOn = new FrameLayout.LayoutParams((int)(toolBox.getToolBoxButtonsSize() + ScreenScaler.dpToFloat(10, true)),
						(int)(toolBox.getRectToggleButton().height), Gravity.TOP | Gravity.LEFT);

				// Starts 10 dp left of the toolbox's current left edge, at the toggle button's y,
				// so it covers the button with a margin.
				lpOn.setMargins((int)(toolBox.getLeft() - ScreenScaler.dpToFloat(10, true)), (int)(toolBox.getRectToggleButton().y), 0, 0);

				toolBoxContainer.setLayoutParams(lpOn);
			}
		}
	}

	/**
	 * Example: (0,0,640,60) is wider than tall and at y=0, so it returns 2. (580,0,60,920) is tall
	 * and not at x=0, so it returns 3. A square rect counts as vertical. layoutChildViews relies
	 * on vertical kinds being odd.
	 */
	public final int getViewType(Bounds rc) {
		if (rc.width > rc.height) {
			if (rc.y == 0) {
				return 2;	// 가로모드
			} else {
				return 4;	// 가로모드이지만 아래쪽에 붙여놓은 경우
			}
		}

		if (rc.x == 0) {
			return 1;	// 세로모드
		} else {
			return 3;	// 세로모드이지만 오른쪽에 붙여놓은 경우
		}
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	/**
	 * Keeps both arrays and adds children in array order, so a later entry draws above an earlier
	 * one. This does not trigger layout itself.
	 */
	public void initViews(int[] viewTypes, Bounds[] viewRects) {
		this.viewTypes = viewTypes;
		this.viewRects = viewRects;


		for (int i = 0 ; i < this.viewTypes.length ; i++) {
			if (this.viewTypes[i] == 0) {
				chartView = new ChartView(context);
				// The chart view takes the parser listener and sends its events back to this
				// channel.
				chartView.setAxChartTrParserListsner(trParserListener);
				chartView.setOnChartViewEventListener(this);
        addView(chartView);
			} else if (this.viewTypes[i] == 1) {
				toolBoxContainer = new FrameLayout(context);
				toolBoxContainer.setBackgroundColor(Color.TRANSPARENT);
				// Added before the toolbox, so the toolbox draws above the container.
				addView(toolBoxContainer);

				toolBoxContainer.setOnClickListener(new OnClickListener() {
					// Uses the current toolBox field at click time, which is the toolbox created
					// just below.
					public void onClick(View v) { toolBoxOf(AxChartChannel.this).performClick();}
				});

				toolBox = new ToolBox(context, this);
				toolBox.setOnToolBoxToggleListener(this);
        addView(toolBox);
			}
		}

	}

	public void setAxChartTrParserListsner(PushListener trParserListener){
		this.trParserListener = trParserListener;
	}

	public boolean updateSavedFile(int row, String fileName, String description){
		return chartView.updateSavedFile(row, fileName, description);
	}

	public void setChartProperty(int chartID, String savedItemString, String savedLineTitle, Object value){
		chartView.setChartValue(chartID, savedItemString, savedLineTitle, value);
	}

	public Object getChartProperty(int chartID, String savedItemString, String savedLineTitle){
		return chartView.getProperty(chartID, savedItemString, savedLineTitle);
	}

	/**
	 * Each call builds a new AxChartSetting and adds it as a separate window of the Activity. The
	 * window fills the width and height and is offset down by the status bar height.
	 */
	public void showSettingView() {
		settingView = new AxChartSetting(context, this);
		settingView.setOnChartSettingViewListener(this);

		Window win = ((Activity)context).getWindow();
	    Rect rec = new Rect();

	    win.getDecorView().getWindowVisibleDisplayFrame(rec);

	    int statusBarHeight = 0;
	    Resources resources = getResources();
	    int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
	    // Reads the platform's status_bar_height dimension resource.
	    int stbHeight = getContext().getResources().getDimensionPixelSize(resourceId);

	    statusBarHeight = stbHeight;
	    // Means Title Bar Hidden..such as Full Screen Application.
	    if (stbHeight == 0){
	      int contentTopArea = win.findViewById(Window.ID_ANDROID_CONTENT).getTop();
	      statusBarHeight = contentTopArea;
	    }

	    if (statusBarHeight == 0)
	      statusBarHeight += rec.top;

		// Arguments in order are width, height, x, y, window type, flags and pixel format; y
		// places the window below the status bar.
		WindowManager.LayoutParams winparam = new WindowManager.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT,
				0,
				statusBarHeight,
				1000,
				0,
				PixelFormat.TRANSLUCENT
			);
	    winparam.gravity = Gravity.TOP;
	    // The soft keyboard is shown and the window pans rather than resizes.
	    winparam.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;

	    ((Activity)context).getWindow().getWindowManager().addView(settingView, winparam);
	    // Stored so onSettingsChanged can re-apply the same parameters with updateViewLayout.
	    settingView.setWindowParam(winparam);
	}

	public void showIndicatorDetailView(int tabIndex, String indicatorKey) {
		// The tab index is written to preferences as a decimal string before the settings view is
		// constructed. The detail view is then added through AxChartSetting.getInstance(), not
		// through the settingView field.
		AppUtils.saveString(context, ChartInfoDefine.appName, CHARTSETTING_TAB_INDEX, String.format("%d", Integer.valueOf(tabIndex)));
		showSettingView();
		SubIndicatorDetailView detailView = new SubIndicatorDetailView(getContext());
		detailView.setIndicatorView(indicatorKey);
		AxChartSetting.getInstance().addToContainer(detailView);
	}

	@Override
	public void onIndicatorEditwithRegionIDwithIndicatoriIDwithData(
			int regionID, String indicatorID, String op, LineOptions optionObj) {

	    // Forwarded from the chart view to the channel listener without change.
	    if(channelListener!=null)
	        channelListener.onIndicatorEditwithRegionIDwithIndicatoriIDwithData(regionID, indicatorID,op,optionObj);
	}


	@Override
	public void onChartSettingViewClose() {
		// Returns at once if no settings window is open, so a second close does nothing.
		if (settingView == null) {
			return;
		}

		((Activity)context).getWindow().getWindowManager().removeView(settingView);
		// A static flag: if set, charts are requested again and the flag is cleared, so the
		// refresh happens once per close.
		if (AxChartSetting.touchEnabled) {
			refreshCharts();
			AxChartSetting.touchEnabled = false;
		}

		// Cleared before the listener is told, so showSettingView can open a new window from
		// inside that callback.
		settingView = null;
		if(channelListener!=null)
    channelListener.onChartSettingViewClose();
	}
	@Override
	public void onSendTRwithChartDataProperty(int nPageNo,
			ArrayList<SeriesStyle> arrChartDataProperty) {

		if(channelListener!=null)
			channelListener.onSendTRwithChartDataProperty(nPageNo, arrChartDataProperty);

	}

	@Override
	public void onRequestChartData(
			ArrayList<ArrayList<SeriesStyle>> arrChartDataProperty2) {
		if(channelListener!=null)
			channelListener.onRequestChartData(arrChartDataProperty2);

	}

	@Override
	public void onViewManagerTouchwithChartDataProperty(int nPageNo,
			ArrayList<SeriesStyle> arrChartDataProperty) {

		 if(channelListener!=null)
       channelListener.onViewManagerTouchwithChartDataProperty(nPageNo,arrChartDataProperty);
	}

  @Override
  public void onSettingsChanged() {

    if (settingView == null) {
      return;
    }
    // Pushes the stored parameters back to the window manager so the open settings window updates
    // its layout.
    WindowManager.LayoutParams winParam = settingView.getWindowParam();
    ((Activity)context).getWindow().getWindowManager().updateViewLayout(settingView,winParam);
  }

	public interface AxChartChannelListener {
	    /**
	     * Called when the chart setting view is closed.
	     */
	    void onChartSettingViewClose();

	    /**
	     * Called when a synchronous touch event occurs to an underlying view manager.
	     *
	     * @param regionID region ID
	     * @param chartDataPropertyList chart data property list of the view manager which is touched
	     */
	    void onViewManagerTouchwithChartDataProperty(int regionID, ArrayList<SeriesStyle> chartDataPropertyList);
	    /**
	     * Called when a UI request synchronization occurs.
	     *
	     * @param regionID region ID
	     */
	    void onIndicatorEditwithRegionIDwithIndicatoriIDwithData(int regionID, String indicatorID, String op, LineOptions optionObj);
	    /**
	     * Called when a UI sends synchronous TR.
	     *
	     * @param regionID region ID
	     * @param chartDataPropertyList chart data property list corresponding to TR
	     */
	    void onSendTRwithChartDataProperty(int regionID, ArrayList<SeriesStyle> chartDataPropertyList);
      /**
       * Gets the per-page style lists that the chart view passes to onRequestChartData.
       */
      void onRequestChartData(ArrayList<ArrayList<SeriesStyle>> chartDataPropertyList);
      /**
       * Called only through notifySimpleChartMessage, with that method's arguments unchanged.
       */
      void onSimpleChartMessage(int msgType,Object obj);
  }
	public void setOnAxisChartChannelListener(AxChartChannelListener channelListener){
		this.channelListener = channelListener;
	}

	// setting info
	public static final String CHARTSETTING_TAB_INDEX = "CHARTSETTING_TAB_INDEX",
			                       CHARTSETTING_TICK_PERIOD = "CHARTSETTING_TICK_PERIOD",
			                       CHARTSETTING_MINUTE_PERIOD = "CHARTSETTING_MINUTE_PERIOD",
			                       CHARTSETTING_FAVORITE_INDICATOR = "CHARTSETTING_FAVORITE_INDICATOR";

	/**
	 * Display density captured in the constructor and readable without an instance.
	 */
	public static float density;

	/**
	 * Returns the toolbox field of the given channel; it is null until initViews sees a 1.
	 */
	public static ToolBox toolBoxOf(AxChartChannel pbs) {
		return pbs.toolBox;
	}


	public void setChartSettingLongClickOption( boolean longClickEnabled) {
		// Like most delegates here, this dereferences chartView without a null check, so initViews
		// with a chart entry must come first.
		chartView.setChartSettingLongClickOption(longClickEnabled);
  }

	public boolean getChartSettingLongClickOption() {
		return chartView.getChartSettingLongClickOption();
	}


	/**
	 set the chart ID.

	 @param nChartID
	 */
	public void setChartID(int nChartID) {
		// Does nothing when there is no chart view, but getChartID has no such check.
		if(chartView!=null)
		  chartView.setChartID( nChartID);
	}


	/**
	 retrieve the chart ID.
	 @return current chart ID
	 */

	public int getChartID() {
		return chartView.getChartID();
	}

	/**
	   set the current chart ( minute chart, etc.)
	   @param characteristic This is the plurality of objects included in the chart. characteristic is a concept dividing them into groups(minute, tick, day)
	 */
	public void setChartType(int characteristic) {
		if(chartView!=null)
		  chartView.setChartType( characteristic);
	}

	public int getChartType() {
		return chartView.getChartType();
	}

	public HashMap<String, Integer> getCurrentChartList(int nViewNum) {
		// nViewNum picks one of the chart view's view managers, one per page.
		return chartView. getViewManager(nViewNum).getCurrentChartList();

	}

	public HashMap<String, Integer> getFavoriteIndicatorKeyHash() {
		// Each key maps to 1, so keys stored more than once end up as a single entry.
		HashMap<String, Integer> favoriteHash = new HashMap<String, Integer>();
		ArrayList<String> strList = getFavoriteIndicatorKeyList();
		for(int i=0;i<strList.size();i++) {
			favoriteHash.put(strList.get(i), 1);
		}
		return favoriteHash;
	}


	/**
	   save the options of an assistance line.
	 * @param key name of the assistance line
	   @param options options of the objects. 	*/
	public void saveAssistanceLine(String key, ChartData options) {
		chartView.saveAssistanceLine(key,options);
	}

	public void setRegionOverlay(int nPageNo, String regionId, String key, ChartData options) {
		chartView. getViewManager(nPageNo).setRegionOverlay(regionId,key,options);
	}



	public ChartData getAssistanceLine(String key) {
		return chartView.getAssistanceLine(key);
	}

	public ChartData getRegionOverlay(int nPageNo, String regionId, String key) {
		return chartView. getViewManager(nPageNo).getRegionData(regionId,key);
	}

	/**
	   set the chart data array.
	   @param op operation(ex :add,replace,modify,remove)
	   @param data an array of chart datas.
	 */
	public void setChartValues(String op, ArrayList<Number> data) {
		chartView.saveIndicatorIndexes(op, data);
	}

	/**
	   set the chart data array.
	   @param nPageNo page number
	   @param op operation(ex :add,replace,modify,remove)
	   @param data an array of chart datas.
	 */
	public void setChartValuesAt(int nPageNo, String op, String mapKey, ArrayList<Number> data) {
		chartView. getViewManager(nPageNo).setRegionValues(op,mapKey,data);
	}

	/**
	   get the chart data array
	   @return chart data array
	 */
	public ArrayList<Number> getChartDataValues(String op) {
		return chartView.getIndicatorIndexes(op);
	}

	public ArrayList<Number> getChartDataValuesAt(int nPageNo,String op, String mapKey) {
		return chartView. getViewManager(nPageNo).getRegionValues(op,mapKey);
	}

	/**
	   set the chart data object.
	   @param op operation(ex :add,replace,modify,remove)
	   @param option options of the objects.
	 */
	public void setChartDataObject(String op, LineOptions option) {
		chartView.saveIndicatorLine(op,option);
	}

	public void setChartDataObjectAt(int nPageNo,String op, String mapKey, LineOptions option) {
		chartView. getViewManager(nPageNo).setRegionStyle(op,mapKey,option);
	}


	/**
	   get the chart data object
	   @return chartDataObject
	 */
	public LineOptions getChartDataObject(String op) {
		return chartView.getIndicatorLine(op);
	}

	public LineOptions getChartDataObjectAt(int nPageNo,String op, String mapKey) {
		return chartView. getViewManager(nPageNo).getRegionStyle(op,mapKey);
	}


	/**
	   get the chart data property list from view manager.
	   @return the plurality of the property of the chart of view manager
	 */
	public ArrayList<SeriesStyle> getChartDataPropertyList(int nViewNum) {
		return chartView. getViewManager(nViewNum).getChartDataPropertyList();
	}


	/**
	   get the chart data property object of the target chart data.
	   @param op operation(ex :add,replace,modify,remove)
	   @return property object of target chart data
	 */
	public SeriesStyle getChartDataProperty(int nViewNum, String op) {
		return chartView. getViewManager(nViewNum).findChartDataProperty( op);
	}

	public SeriesStyle getChartDataPropertyAt(int nViewNum,int nChartDataNo) {
		// An index outside the pane's property list throws IndexOutOfBoundsException.
		return chartView. getViewManager(nViewNum).getChartDataPropertyList().get(nChartDataNo);
	}

	public void setChartDataProperty(int nViewNum, SeriesStyle prop) {
		chartView. getViewManager(nViewNum).setChartDataProperty( prop);
	}

	public String getChartDataKey(SeriesStyle prop) {
		return chartView.getChartFileName(prop);
	}


	public void sendTrData(int nRqid, int nViewNum, byte[] pData, String trName) {
		chartView. getViewManager( nViewNum).updateChartData(nRqid, pData, trName);
	}

	public void sendTrDataWithFlag(int nRqid,int nViewNum,Object  data, String subrqstkey, boolean isMain) {
		// data must be a byte[], or the cast throws ClassCastException; nothing is done when there
		// is no chart view.
		if(chartView!=null)
			chartView. getViewManager(nViewNum).addChartData(nRqid, (byte[])data, subrqstkey,isMain);
	}

	/**
	   get the chart node detail information
	   @param op operation(ex :add,replace,modify,remove)
	   @return chart node detail information
	 */
	public ChartNode getChartInfo(String op) {
		return chartView.loadChartNode(op);
	}

	/**
	   copies pane nViewNum's series name (type 0), real-time period (type 1) or whole chart (other
	   types) to the other panes, as ChartView.syncCharts does.
	 */
	public void syncCharts( int nViewNum, int type) {
		chartView.syncCharts( nViewNum, type);
	}

	public void setPriceTickFormat(String format,int nViewNum, int regionIndex) {
		if(chartView==null)
			return ;

		chartView. getViewManager(nViewNum).setRegionPriceTickFormat(format,regionIndex);
	}

	public void loadChart(String fileName, boolean keepOldChartData) {
		if(chartView==null)
			return ;
		chartView.loadChart(fileName, keepOldChartData);
	}

	public void clearChartDataList(int nViewNum) {
		chartView. getViewManager(nViewNum).getChartDataList().clearAll();

	}

	public boolean addAssistance(int nPageNo, String symbolKey) {

		// -1 means every page. With |= each manager is called (no short-circuit), and the result
		// is true if any page added the symbol.
		if (nPageNo == -1) {
			boolean isIndi = false;
			for (int x = 0; x < chartView.getViewManagerCount(); x++) {
				isIndi |= chartView.getViewManager(x).addAssistance(symbolKey);
			}
			return isIndi;
		}
		return chartView. getViewManager(nPageNo).addAssistance(symbolKey);
	}

	public boolean hasChartKey(int nPageNo, String mapKey) {
		return chartView.hasValue(nPageNo, mapKey);
	}

	public boolean saveChart(String fileName, String description) {
		return chartView.saveChart(fileName, description);
	}

	/**
	 * Removes by position, so an index outside the list throws IndexOutOfBoundsException. Example:
	 * "A,B,C" with idx 1 is saved as "A,C".
	 */
	public void removeFavoriteIndicator(int idx) {
		ArrayList<String> favoriteList = getFavoriteIndicatorKeyList();
		favoriteList.remove( idx);

		String totStr = "";
		for(int i=0;i<favoriteList.size();i++) {
			totStr = totStr+favoriteList.get(i);
			if(i!=(favoriteList.size()-1)) {
				totStr = totStr+",";
			}
		}
		AppUtils.saveString(getContext(), ChartInfoDefine.appName, CHARTSETTING_FAVORITE_INDICATOR, totStr);
	}

	public void removeFavoriteIndicatorKey(String key) {
		ArrayList<String> favoriteList = getFavoriteIndicatorKeyList();

		String totStr = "";
		for(int i=0;i<favoriteList.size();i++) {
			// Skips every entry equal to key and puts a comma before each kept entry except the
			// first. Example: "A,B,A,C" without A becomes "B,C".
			if(!key.equals(favoriteList.get(i))) {
				if(!totStr.equals("")) {
					totStr = totStr+",";
				}
				totStr = totStr+favoriteList.get(i);
			}
		}

		AppUtils.saveString(getContext(), ChartInfoDefine.appName, CHARTSETTING_FAVORITE_INDICATOR, totStr);
	}

	public void addFavoriteIndicator(String key) {
		ArrayList<String> favoriteList = getFavoriteIndicatorKeyList();
		// Appends without checking for duplicates, so the same key can be stored twice.
		favoriteList.add(key);

		String totStr = "";
		for(int i=0;i<favoriteList.size();i++) {
			totStr = totStr+favoriteList.get(i);
			if(i!=(favoriteList.size()-1)) {
				totStr = totStr+",";
			}
		}
		AppUtils.saveString(getContext(), ChartInfoDefine.appName, CHARTSETTING_FAVORITE_INDICATOR, totStr);
	}
	public void resetFavoriteIndicators() {
		// An empty string means no favorites, so the next read returns an empty list.
		AppUtils.saveString(getContext(), ChartInfoDefine.appName, CHARTSETTING_FAVORITE_INDICATOR, "");
	}


	// 현재 즐겨찾기 지표를 받아오는 메서드
	public ArrayList<ArrayList<String>> getFavoriteIndicatorKeyAndNameList() {
		ArrayList<String> redTotalStrings = new ArrayList<String>();
		String settingString = AppUtils.getPreference(getContext(), ChartInfoDefine.appName, CHARTSETTING_FAVORITE_INDICATOR);
		// An empty preference means no favorites and gives an empty list.
		if(!settingString.equals("")) {
			AppUtils.splitToList(settingString, redTotalStrings, ",");
		}

		ArrayList<ArrayList<String>> favoriteStrings = new ArrayList<ArrayList<String>> ();
		for(int i=0;i<redTotalStrings.size();i++) {
			ArrayList<String> favoriteArr = new ArrayList<String>();
			String skey = redTotalStrings.get(i);
			favoriteArr.add(skey);
			String ename =  "";
			// Each entry is a pair [key, title]: kind 1 takes the overlay title, kind 2 the
			// sub-indicator title, and any other kind keeps an empty title.
			if(IndicatorCodes.getInstance().getKind(skey)==1) {
				ename =  AxChartSetting.getOverlayTitle(skey);
			}
			else if(IndicatorCodes.getInstance().getKind(skey)==2) {
				ename =  AxChartSetting.getSubIndicatorTitle(skey);
			}
			favoriteArr.add(ename);
			favoriteStrings.add(favoriteArr);
		}

		return favoriteStrings;
	}

	public ArrayList<String> getFavoriteIndicatorKeyList(){
		ArrayList<String> redTotalStrings = new ArrayList<String>();
		String settingString = AppUtils.getPreference(getContext(), ChartInfoDefine.appName, CHARTSETTING_FAVORITE_INDICATOR);
		// Keys come back in stored order, duplicates included.
		if(!settingString.equals("")) {
			AppUtils.splitToList(settingString, redTotalStrings, ",");
		}

		return redTotalStrings;
	}

	// chart types from 366 on keep the tick period list, the others the minute period list
	public void setPeriodList(ArrayList<String> periodList, int chartType) {
		// Example: ["1","5","30"] is saved as "1,5,30". An empty list saves "", so getPeriodList
		// then returns its defaults.
		String totStr = "";
		for(int i=0;i<periodList.size();i++) {
			totStr = totStr+periodList.get(i);
			if(i!=(periodList.size()-1)) {
				totStr = totStr+",";
			}
		}
		if(chartType>=366) {
			AppUtils.saveString(getContext(), ChartInfoDefine.appName, CHARTSETTING_TICK_PERIOD, totStr);
		} else {
			AppUtils.saveString(getContext(), ChartInfoDefine.appName, CHARTSETTING_MINUTE_PERIOD, totStr);
		}
	}

	public ArrayList<String> getPeriodList(int chartType){
		if(chartType>=366) {
			ArrayList<String> periods = new ArrayList<String>();
			String settingString = AppUtils.getPreference(getContext(), ChartInfoDefine.appName, CHARTSETTING_TICK_PERIOD);
			// Nothing stored yields the default tick periods 1, 3, 5, 10, 15 and 30. A stored list
			// replaces these defaults entirely.
			if(settingString.equals("")) {
				periods.add("1");
				periods.add("3");
				periods.add("5");
				periods.add("10");
				periods.add("15");
				periods.add("30");
			} else {
				AppUtils.splitToList(settingString, periods, ",");
			}
			return periods;
		}

		ArrayList<String> periods = new ArrayList<String>();
		String settingString = AppUtils.getPreference(getContext(), ChartInfoDefine.appName, CHARTSETTING_MINUTE_PERIOD);
		// The minute defaults match the tick defaults plus 60.
		if(settingString.equals("")) {
			periods.add("1");
			periods.add("3");
			periods.add("5");
			periods.add("10");
			periods.add("15");
			periods.add("30");
			periods.add("60");
		} else {
			AppUtils.splitToList(settingString, periods, ",");
		}
		return periods;
	}

	/**
	 * Also reached from the settings window through onIndicatorLayerChanged.
	 */
	public void undoDrawings(int nPageNo,int mode) {
		chartView. getViewManager(nPageNo).undoDrawings( mode);
	}

	public void clearSavedFiles() {
		chartView.clearSavedFiles();
	}

	public void notifySimpleChartMessage(int msgType,Object src) {
		if(channelListener!=null) {
			// Does nothing when no channel listener is set.
			channelListener.onSimpleChartMessage(msgType, src);
		}
	}

	public void setChartData(Object obj,String subrqstkey) {
		// Does nothing when there is no chart view.
		if(chartView!=null)
            chartView.sendTrData(obj, subrqstkey);
	}

	public void setMultiChartNode(String obj) {
		chartView.setMultiChartNode(obj);
	}

	public void reloadChart(int index) {
		chartView.reloadChart(index);
	}

	public int getChartSettingThemeState() {
		return ThemeManager.getInstance().getTheme();
	}

	public void setChartSettingThemeState(int theme) {
		ThemeManager.getInstance().setTheme(theme);
		// The chart view is invalidated so it redraws in the new theme.
		chartView.invalidate();
	}


	public void setDrawingTool(int action,int  toolKey) {
		chartView.setDrawingTool(action,toolKey);
	}

	public int getSavedFileInfoCount() {
		return chartView.getSavedFileInfoCount();
	}

	public ArrayList<ChartFileEntry> getSavedFileInfoList() {
		return chartView.getSavedFileInfoList();
	}

	public void refreshCharts() {
		// Also called when the settings window closes with AxChartSetting.touchEnabled set.
		chartView.requestChartData();
	}

	public void removeSavedFile(int index) {
		chartView.removeSavedFile( index);
	}


	/** Adds an indicator by code to a pane (kind 0 replaces the main chart type); the settings window's lists call it. */
	public boolean addIndicator(int nViewNum, String indicatorKey) {
		return chartView. getViewManager(nViewNum).addIndicator( indicatorKey);
	}

	/** Switches the main chart type of a pane, as the chart-type tab asks. */
	public boolean setChartType(int nViewNum, String mainKey) {
		return addIndicator(nViewNum, mainKey);
	}

	public boolean removeIndicatorData(int nViewNum, String indicatorKey) {
		return chartView. getViewManager(nViewNum).removeIndicatorByName( indicatorKey);
	}

	public boolean removeIndicatorByKey(int pageno, String indicatorKey) {
		// -1 removes the key from every page, as addAssistance does; the result is true if any
		// page removed it.
		if(pageno==-1) {
			boolean isIndi = false;
			for(int i=0;i<chartView.getViewManagerCount();i++)
				isIndi |= chartView. getViewManager(i).removeAssistance(indicatorKey);

			return isIndi;
		}

		return chartView. getViewManager(pageno).removeAssistance(indicatorKey);
	}

	public void setEmptyBong( boolean isEmpty) {
		// Applies the flag to every page's view manager.
		for(int i=0;i<chartView.getViewManagerCount();i++)
			chartView. getViewManager(i).setEmptyBong(isEmpty);
	}

	// 시간축 가격틱축 설정
	public void setPriceTickBarFormat ( String timeFormatStr){

		// Does nothing when there is no chart view; otherwise every page gets the same format
		// string.
		if(chartView==null)
			return ;

		for(int i=0;i<chartView.getViewManagerCount();i++){
			chartView. getViewManager(i).setPriceTickBarFormat(timeFormatStr);
		}
	}


	public void setImportChart(boolean isImportChart){
		chartView.setImportChart(isImportChart);
	}

}
