/*
 * Binds one chart region's node to three helpers: an indicator manager for indicator series and
 * price ticks, an estimate manager for user drawings, and an overlay list. setChartData hands
 * child nodes 0, 1 and 2 to those helpers in that order. layoutRegions then derives the upper and
 * lower bounds from the node's attributes and places the region's buttons. Incoming series go
 * through receiveChartData, and refreshChart shares the indicators' value range with the drawings
 * and overlays. onDraw paints the region, and touches and button presses reach the owner through
 * ChartRegionEditListener, which each callback calls with selectedIndex.
 */
package com.quarinex.axis.chartsolution.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import chart.constants.AssistanceNames;
import chart.constants.IndicatorCodes;
import app.chart.display.ScreenScaler;
import chart.estimate.EstimateManager;
import chart.geometry.Bounds;
import chart.geometry.ChartLine;
import chart.geometry.Point;
import chart.indicator.IndicatorManager;
import app.chart.ChartData;
import app.chart.DataMatrix;
import app.chart.LineOptions;
import app.chart.SeriesCollection;
import overlay.OverlayList;
import chart.store.ChartJsonStore;
import chart.store.ChartNode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Registered with its own IndicatorManager, so range changes and the removal of every indicator
 * come back through onRangeChanged and onAllRemoved.
 */
public class ChartPanel implements IndicatorManager.RemoveListener {

	public ChartNode chartData;						// 차트 뷰에 적용될 데이터

	public Bounds topRect, bottomRect;					// 해당 차트 영역의 2 개의 영역
	public IndicatorManager indicatorList ;			// 해당 차트 영역의 보조 지표
	public EstimateManager chartLayer;					// 차트 레이어
	public OverlayList overlayList ;					// 해당 차트 영역의 중첩 지표
	
	public int selectedIndex;							// 현재 사용자가 선택한 차트 영역의 id 
	/**
	 * onDraw compares hoverIndex - 1 with selectedIndex, so a hover value of 3 matches selected
	 * region 2.
	 */
	public int hoverIndex ;	
	/**
	 * viewingCount, startIndex and endIndex are cached here, and their setters also push each
	 * value to the indicators and the drawing layer.
	 */
	public	int viewingCount;
	public int startIndex;
	/**
	 * Drag handle height in pixels, 20 until layoutButtons replaces it with the node's
	 * chart_region_resize_height; layoutRegions centres the handle on the region's bottom edge
	 * using half of it.
	 */
	public int buttonHeight = 20 ;
	
	public int endIndex;
	
	public Paint paint ;								// 차트에서 사용되는 Paint 객체
	public FrameLayout container ;						// 해당 차트 영역의 컨텐츠 뷰
	public Button sortButton;							// 지표 종류 선택 버튼
	public Button sortTouchArea;						// 지표 종류 선택 버튼 터치 영역
	public Button closeButton;							// 지표 삭제 버튼
	public Button closeTouchArea;						// 지표 삭제 버튼 터치 영역
	public Button dragHandle ;							// 드래그 핸들
	public Context context ;									// 어플리케이션 context
	public ChartRegionEditListener regionEditListener = null;	//차트 영역에 대한 편집 이벤트 (삭제, 드래그. 정렬 버튼등 처리)
	public OnTouchListener closeTouchListener, sortTouchListener;		//삭제 버튼 터치 리스너. 정렬 버튼 터치 리스너

	/**
	 * Each callback passed from this class carries selectedIndex, so the receiver tells regions
	 * apart by that index alone.
	 */
	public interface ChartRegionEditListener{
		void onRangeChanged(int startX, int endX,int type);
		void onSelected(int index);
		void onUpdated(int index);
		void onSortTouch(int index, View target, MotionEvent event) ;
		void onDragTouch(int index, View target, MotionEvent event) ;
	}
	
	/**
	 * Views are added to the container in this order: drag handle, close touch area, close button,
	 * sort touch area, sort button; in a FrameLayout later children draw on top, so each button
	 * sits over its larger touch area.
	 */
	public ChartPanel( Context context, FrameLayout container, Paint paint){
		
		// Paint
		this.paint = paint ;
		
		// 지표 
		indicatorList = new IndicatorManager(paint, context);
		indicatorList.setOnIndicatorListRemoveListener(this) ;
		
		// 차트 레이어 생성
		chartLayer = new EstimateManager(context, paint);
		
		// 중첩 지표 관리 매니저
		overlayList = new OverlayList(context, paint);
		
		// 컨테이너 설정
		this.container = container;
		this.context = context;
		
		/* 차트 영역 드래그 핸들 */
		dragHandle = new Button(context) ;
		dragHandle.setBackgroundColor(Color.TRANSPARENT) ;
		// Fixed 800-pixel width at the initial buttonHeight of 20; layoutRegions later resizes and
		// moves it.
		dragHandle.setLayoutParams(new LayoutParams(800, buttonHeight, Gravity.TOP)) ;
		container.addView(dragHandle) ;
		dragHandle.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				if(regionEditListener != null)
					regionEditListener.onDragTouch(selectedIndex, v, event);
				// Returning false leaves the event unconsumed, so the handle's own touch handling
				// still runs after the listener is told.
				return false;
			}
		}) ;
		
		/* 닫기 버튼 터치 영역 */
		closeTouchArea = new Button(context) ;
		closeTouchArea.setOnClickListener(new OnClickListener(){
			public void onClick(View v) { 
				// A tap on the enlarged transparent area acts exactly like a tap on the close
				// button.
				closeButton.performClick() ; 
			}
		});
		
		/* 닫기 버튼  */
		closeButton = new Button(context) ;
		closeButton.setOnClickListener(new OnClickListener(){
			public void onClick(View view) {
				if(regionEditListener != null)
					regionEditListener.onUpdated(selectedIndex);
			}
		});
		

		// Swaps the close button's image on every touch event, so the pressed image stays up until
		// ACTION_UP arrives.
		closeTouchListener = new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				String asset;
				// Any action other than UP, such as DOWN, MOVE or CANCEL, selects the pressed
				// image.
				if(event.getAction() == MotionEvent.ACTION_UP){
					// 버튼에서 손가락을 땟을때
					asset = "chart_engine_image/btn_chart_close.png";
				}
				else{
					// 버튼을 누르고 있을 때( 마우스 포인터가 버튼위에 있을때)
					asset = "chart_engine_image/btn_chart_close_dn.png";
				}
				
				try{
					InputStream ims = context.getAssets().open(asset);
					Drawable d = Drawable.createFromStream(ims, null);
					ims.close();
					closeButton.setBackgroundDrawable(d);
				}catch(IOException ex){
					ex.printStackTrace();
				}
				// Not consuming the event lets the button's normal click handling run, which
				// triggers the onClick that calls onUpdated.
				return false;
			}
			
		};
		
		closeTouchArea.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The close button is passed as the view, so a touch on the wider area still
				// changes the visible button's image.
				return closeTouchListener.onTouch(closeButton, event);
			}
		});
	
		closeButton.setOnTouchListener(closeTouchListener);
		
		container.addView(closeTouchArea);
		container.addView(closeButton);
		
		/* 설정 버튼 ( 지표 종류 선택 ) */
		sortTouchArea = new Button(context) ;
		sortButton = new Button(context) ;
		
		sortTouchListener = new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(regionEditListener != null){
					regionEditListener.onSortTouch(selectedIndex, sortButton, event);
				}
				// Consuming every event means the sort buttons never produce clicks; the
				// listener's onSortTouch is their only effect.
				return true;
			}
			
		};
		
		sortTouchArea.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				return sortTouchListener.onTouch(sortButton, event);
			}
			
		});
		
		sortButton.setOnTouchListener(sortTouchListener);
		
		container.addView(sortTouchArea);
		container.addView(sortButton);
		
	}

	public Rect getTopRect() {
		return topRect.toRect();
	}

	public Rect getBottomRect() {
		return bottomRect.toRect();
	}

	public int getViewingCount() {
		return viewingCount;
	}
	
	/**
	 * Rounds indicator_id down to hundreds, so any id from 900 to 999 (915 gives 900) marks a
	 * compare chart.
	 */
	public boolean isCompareChart(){
		int indicatorType = ((Number)chartData.findAttribute("indicator_id")).intValue();
		return (indicatorType/100)*100 == 900;
	}

	
	/**
	 * False only for indicator_id 700 to 899; every other id counts as a horizontal time chart.
	 */
	public boolean isHorizonTimeChart(){
		boolean result = true;

		int indicatorType = ((Number)chartData.findAttribute("indicator_id")).intValue();
		if( (indicatorType >= 700) && (indicatorType < 900) )
		{
			return false;
		}
		return result;
		
	}
	
	/**
	 * Scans only the indicator node (child 0), skips children without indicator_id, and stops at
	 * the first id below 1000.
	 */
	public final boolean hasBelowThousandIndicator(){
		boolean result = false;
		
		for(int i = 0; i < chartData.getChild(0).getChildCount(); i++){
			if(chartData.getChild(0).getChild(i).getAttribute("indicator_id") != null){
				if(((Number)chartData.getChild(0).getChild(i).getAttribute("indicator_id")).intValue() < 1000){
					result = true;
					break;
				}
					
			}
		}
		
		return result;
	}
	
	/**
	 * True for ids below 100 or from 900 upward; 150 gives false, 950 gives true.
	 */
	public boolean isTimeSeriesChart()
	{
		boolean result = false;
		
		int indicatorType = ((Number)chartData.findAttribute("indicator_id")).intValue();
		if( (indicatorType < 100) || (indicatorType >= 900) )
		{
			result = true;
		}
		return result;
	}
	
	// SeriesCollection 추가 
	public void receiveChartData(SeriesCollection data) {
		
		indicatorList.applyLabels(data);
		chartLayer.setSeries(data);
		overlayList.setSeries(data);
		
		// With no indicators, the drawings' source data and overlay values keep their previous
		// state.
		if(indicatorList.getCount() == 0)
			return ;
		
		// The first indicator's data matrix becomes the source for both drawings and overlays, so
		// its order in the list matters.
		DataMatrix valueList = indicatorList.getIndicator(0).getDataMatrix();
		
		chartLayer.setSourceData(valueList);
		overlayList.setValues(valueList);
	}

	
	public void undoDrawings(int mode){
		
		chartLayer.undo(mode);
	}
	/**
	 * Matches the exact type id, unlike hasIndicator, which compares ids rounded to tens.
	 */
	public void removeIndicator(String name) {
		
		int indicatorCode = IndicatorCodes.getInstance().getCode(name);
		
		for(int i = 0; i < indicatorList.getCount(); i++) {
			if(indicatorList.getIndicator(i).getTypeId() == indicatorCode)
				indicatorList.getIndicator(i).remove() ;
		}
	}

	/**
	 * Requires chartData to be set already, because top and height come from its chart_region_top
	 * and chart_region_height attributes; both bounds share that vertical span.
	 */
	public void layoutRegions(Bounds mainRegion, Bounds viewport ) 
	{
		
		double top = ((Number)chartData.getAttribute("chart_region_top")).doubleValue() ;
		double height = ((Number)chartData.getAttribute("chart_region_height")).doubleValue() ;
	
		// topRect takes the viewport's horizontal extent and bottomRect the main region's, so
		// their width difference is the margin beside the plot.
		topRect = new Bounds(viewport.left, top, viewport.width, height) ;
		bottomRect = new Bounds(mainRegion.left, top, mainRegion.width, height);
		
		// indicatorList setting
		indicatorList.setBounds(topRect) ;
		indicatorList.propagateBounds(bottomRect) ;
	
		// chartLayer setting
		chartLayer.setVisibleRange(topRect) ;
		chartLayer.setFullRange(bottomRect) ;
		
		overlayList.setTopBounds(topRect);
		overlayList.setBottomBounds(bottomRect);
		
		// Drag handler
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)dragHandle.getLayoutParams();
		params.setMargins(0, (int) top, 0, 0);
		dragHandle.setLayoutParams(params);
		// Centres the handle on bottomRect's bottom edge: with a bottom of 300 and a height of 20
		// it spans 290 to 310 vertically.
		dragHandle.layout((int) topRect.left, (int)bottomRect.bottom - buttonHeight/2, (int) topRect.right, (int)bottomRect.bottom + buttonHeight/2);
		
		//설정 버튼 및 닫기 버튼
		int buttonWidth = (int)((bottomRect.width - topRect.width) * 0.35);
		int buttonHeight = (int)(topRect.height * 0.3);
		
		params = (FrameLayout.LayoutParams)sortTouchArea.getLayoutParams();
		// Only grows the touch areas and never shrinks them, editing their existing layout params
		// in place before layoutButtons reads them.
		if ( params.width <= buttonWidth ) params.width = buttonWidth;
		if ( params.height <= buttonHeight ) params.height = buttonHeight;
		
		params = (FrameLayout.LayoutParams)closeTouchArea.getLayoutParams();
		if ( params.width <= buttonWidth ) params.width = buttonWidth;
		if ( params.height <= buttonHeight ) params.height = buttonHeight;
		
		layoutButtons();
	}

	public void setEndIndex(int index) {
		this.endIndex = index;
		indicatorList.setEndIndex(endIndex);
		chartLayer.setEndIndex(endIndex);
	}

	public void setStartIndex(int index) {
		startIndex = index;
		indicatorList.setFirstIndex(startIndex);
		chartLayer.setFirstIndex(startIndex);
	}

	/**
	 * Children 0, 1 and 2 of the node must be the indicator, drawing and overlay data in that
	 * order.
	 */
	public void setChartData(ChartNode node){
		
		chartData = node;
		
		// Runs before the helpers load because it also sizes the sort button through
		// initSortButton.
		initCloseButton();
		
		indicatorList.createIndicators(node.getChild(0)) ;
		
		chartLayer.load(node.getChild(1));
		
		overlayList.load(node.getChild(2)) ;
	}

	public void setDrawingTool(int action, int toolKey) {
		chartLayer.setPendingType(action, toolKey);
	}

	public void setDisplayOffset(int displayOffset) {
		indicatorList.setOffset(displayOffset);
	}

	public void putOverlay(String name, ChartData values){
		overlayList.put(name, values);
	}

	public void setIndicatorValues(String name, ArrayList<Number> values) {
		indicatorList.updateValues(name, values);
	}

	public void setIndicatorStyle(String name, LineOptions style) {
		indicatorList.updateStyle(name, style);
	}
	
	public void setPriceTickBarFormat(String format) {
		for(int i=0; i<indicatorList.getCount(); i++) {
			indicatorList.getIndicator(i).setPriceTickBarFormat(format);
		}
	}

	public void setSelectedIndex(int index) {
		
		selectedIndex = index;
	}

	/**
	 * 차트 삭제 버튼  resource 설정
	 */
	public final void initCloseButton() {

		// Button size in dp; the touch area becomes twice as wide and tall through the shifts
		// below.
		int height =28;
		String asset = "chart_engine_image/btn_chart_close.png";
		
		try{
			InputStream ims = context.getAssets().open(asset);
			Drawable d = Drawable.createFromStream(ims, null);

			ims.close();
			closeButton.setBackgroundDrawable(d);
		}catch(IOException ex){
			ex.printStackTrace();
			// If the image can't be opened the height drops to 0, so the button and its touch area
			// both collapse to zero size.
			height = 0;
		}
		
		int dpW = (int)ScreenScaler.dpToFloat(height, true);
		int dpH = (int)ScreenScaler.dpToFloat(height, false);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpW, dpH, Gravity.TOP);
		// Shifting left by one doubles the size, for example 42 pixels becomes 84.
		FrameLayout.LayoutParams touchParams = new FrameLayout.LayoutParams( (dpW<<1), (dpH<<1), Gravity.TOP);
		
		closeTouchArea.setBackgroundColor(Color.TRANSPARENT);
		closeTouchArea.setLayoutParams(touchParams);
		closeButton.setLayoutParams(params) ;
		
		initSortButton();
	}

	public final void initSortButton(){
		
		int height =28;
		String asset = "chart_engine_image/btn_chart_sort.png";
		
		try{
			InputStream ims = context.getAssets().open(asset);
			Drawable d = Drawable.createFromStream(ims, null);

			ims.close();
			sortButton.setBackgroundDrawable(d);
		}catch(IOException ex){
			ex.printStackTrace();
			height = 0;
		}
		
		int dpW = (int)ScreenScaler.dpToFloat(height, true);
		int dpH = (int)ScreenScaler.dpToFloat(height, false);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpW, dpH, Gravity.TOP);
		FrameLayout.LayoutParams touchParams = new FrameLayout.LayoutParams( (dpW<<1), (dpH<<1), Gravity.TOP);
		
		sortTouchArea.setBackgroundColor(Color.TRANSPARENT);
		sortTouchArea.setLayoutParams(touchParams);
		sortButton.setLayoutParams(params) ;
	}

	public void setHoverIndex(int index) {
	
		hoverIndex = index;
	}
	
	public void setViewingCount(int count)
	{
		this.viewingCount = count;
		indicatorList.setViewingCount(viewingCount);
		chartLayer.setViewingCount(viewingCount);
	}

	public void resetChartData(ChartNode node) {
		
		// Same child layout as setChartData, but the helpers refresh their existing state instead
		// of building it again.
		chartData = node ;
		initCloseButton();
		
		indicatorList.refreshFromData(node.getChild(0)) ;
		
		chartLayer.refresh(node.getChild(1));
		
		overlayList.refresh(node.getChild(2)) ;
	}

	@Override
	public void onRangeChanged(int startX, int endX, int stepValue) {
		
		// Forwards without a null check, so a listener must be set before any indicator reports a
		// range change.
		regionEditListener.onRangeChanged(startX, endX, stepValue);
	}

	@Override
	public void onAllRemoved() {
		
		// When the last indicator is removed, the owner hears about it the same way as a close
		// button press.
		regionEditListener.onUpdated(selectedIndex);
	}

	public void handleEvent(Point location, int action, boolean activated, boolean activeChart) {
		
		
		// onSelected fires only when the drawing layer reports that it handled the touch.
		if(chartLayer.handleTouch(location, action, activated, activeChart)) {
			regionEditListener.onSelected(selectedIndex);
			
		}
	}

	public void clearChart() {

		indicatorList.reset();
	}

	public void refreshChart() 
	{
		// The range has to be computed first so that the drawings and overlays get the indicators'
		// current maximum and minimum, keeping all three on one vertical scale.
		indicatorList.computeRange();
		 
		chartLayer.setRange(indicatorList.getMaxValue(), indicatorList.getMinValue());
		overlayList.setRange(indicatorList.getMaxValue(), indicatorList.getMinValue());
		
		// Only region 0 activates its first indicator.
		if (selectedIndex == 0)
		{
			indicatorList.activateFirst();
		}
	}

	
	public boolean hasIndicator(String name) {

		int indicatorType = IndicatorCodes.getInstance().getCode(name) ;
		// Rounds down to tens on both sides, so an indicator coded 43 matches a name coded 40 or
		// 47.
		indicatorType = (indicatorType/10)*10;
		
		for(int i = 0; i < indicatorList.getCount(); i++) {
			if(indicatorList.getIndicator(i).getTypeId()/10*10 == indicatorType)
				return true ;
		}
		
		return false;
	}

	public int getIndexAtX(float x) {
		
		// Needs at least one indicator, because it maps the x coordinate through indicator 0.
		return indicatorList.getIndicator(0).indexAt(x);
	}

	public void removeControls() {
		
		container.removeView(closeButton);
		container.removeView(dragHandle);
		container.removeView(sortButton);
		container.removeView(closeTouchArea);
		container.removeView(sortTouchArea);
	}

	public void onDraw(Canvas canvas) {
		
		
		if(bottomRect == null)
			return  ;
		
		Bounds rect = bottomRect;
		
	
		// The paint is shared with the helpers, so colour and stroke width are saved here and put
		// back after the border is drawn.
		int color = paint.getColor();
		float width = paint.getStrokeWidth();
		
		boolean added = false ;
		ChartNode parent = chartData.getParent() ;
		
		// added ends true if any sibling region has chart_region_added set to true; a missing or
		// false value keeps the search going.
		for(int i = 0 ;i < parent.getChildCount(); i++)
		{
			if (parent.getChild(i).getAttribute("chart_region_added") != null){
				added = (Boolean)parent.getChild(i).getAttribute("chart_region_added") ;
				if(added == true) break;
			}else
				added = false ;
		}
		
		// While any region is being added, this region hides its buttons and flattens the drag
		// handle to zero height.
		if (added == true){
			dragHandle.setLayoutParams(new FrameLayout.LayoutParams(800, 0, Gravity.TOP));
			
			closeTouchArea.setVisibility(View.GONE) ;
			closeButton.setVisibility(View.GONE) ;
			
			sortTouchArea.setVisibility(View.GONE) ;
			sortButton.setVisibility(View.GONE) ;
		}
		
		// 선택된 차트 외에는 경계선 표시
		if(hoverIndex-1 != selectedIndex && added != true)
		{
			// 차트 라인 정보 얻음
			ChartLine stroke = ChartJsonStore.getInstance().mapToLineStyle((HashMap)chartData.getAttribute("chart_region_line")) ;
			stroke.apply(paint);
			// The border runs along bottomRect's bottom edge and is skipped for the
			// hovered-selected region and while a region is being added.
			canvas.drawLine((float)rect.left, (float)rect.bottom, (float)rect.right, (float)rect.bottom, paint);
			stroke.restore(paint);
			
			paint.setColor(color) ;
			paint.setStrokeWidth(width);
		}
		
		// Drawing order sets the layering: price ticks, indicator lines, drawings, overlays, then
		// the legend on top of them all.
		indicatorList.drawPriceTicks(canvas) ;
		indicatorList.drawIndicators(canvas) ;
		chartLayer.draw(canvas) ;
		overlayList.draw(canvas) ;
		indicatorList.drawLegend(canvas) ;
	}
	
	/*
	 * 내부에 배치되는 위젯을 현재 차트의 위치로 배치한다.
	 */
	public final void layoutButtons(){ 
		int buttonWidth, buttonHeight;
		// Sizes come from the params that initSortButton and layoutRegions set, so one of those
		// must run first.
		buttonWidth = sortButton.getLayoutParams().width;
		buttonHeight = sortButton.getLayoutParams().height;
		
		int touchWidth, touchHeight;
		touchWidth = sortTouchArea.getLayoutParams().width;
		touchHeight = sortTouchArea.getLayoutParams().height;
		
		FrameLayout.LayoutParams params;
		FrameLayout.LayoutParams touchParams;
		
		params = new FrameLayout.LayoutParams(buttonWidth, buttonHeight, Gravity.TOP);
		// The sort controls sit just right of topRect, level with the region's top edge.
		params.setMargins( (int) topRect.right, (int) bottomRect.top, 0, 0);
		touchParams = new FrameLayout.LayoutParams(touchWidth, touchHeight, Gravity.TOP);
		touchParams.setMargins((int) topRect.right, (int) bottomRect.top, 0,0);;
		
		if(isTimeSeriesChart()){
			sortButton.measure(buttonWidth, buttonHeight);
			sortButton.layout((int)topRect.right, (int)bottomRect.top, (int)topRect.right+buttonWidth, (int)bottomRect.top+buttonHeight);
			sortButton.setLayoutParams(params);
			
			sortTouchArea.measure(touchWidth, touchHeight);
			sortTouchArea.layout((int)topRect.right, (int)bottomRect.top, (int)topRect.right+touchWidth, (int)bottomRect.top+touchHeight);
			sortTouchArea.setLayoutParams(touchParams);
		}
		else {
			sortButton.setVisibility(View.GONE);
			sortTouchArea.setVisibility(View.GONE);
		}
		
		// A compare chart (900 to 999) is also a time series chart, so this hides the sort
		// controls after the branch above placed them.
		if(isCompareChart()) {
			sortButton.setVisibility(View.GONE);
			sortTouchArea.setVisibility(View.GONE);
		}
		
		// Any indicator id below 1000 hides the close controls for the whole region.
		if(hasBelowThousandIndicator())
		{
			closeButton.setVisibility(View.GONE);
			closeTouchArea.setVisibility(View.GONE);
			// The early return skips the drag handle resize below, so such regions keep the
			// previous handle height.
			return;
		}
		else
		{
			buttonWidth = closeButton.getLayoutParams().width;
			buttonHeight = closeButton.getLayoutParams().height;

			touchWidth = closeTouchArea.getLayoutParams().width;
			touchHeight = closeTouchArea.getLayoutParams().height;
			
			params = new FrameLayout.LayoutParams(buttonWidth, buttonHeight, Gravity.TOP);
			// The close controls are right-aligned to bottomRect, with the touch area extending
			// further left than the button.
			params.setMargins( (int) bottomRect.right - buttonWidth, (int) bottomRect.top, 0, 0);
			
			touchParams = new FrameLayout.LayoutParams(touchWidth, touchHeight, Gravity.TOP);
			touchParams.setMargins( (int) bottomRect.right - touchWidth, (int) bottomRect.top, 0,0);
			
			closeButton.measure(buttonWidth, buttonHeight);
			closeButton.layout( (int)bottomRect.right - buttonWidth, (int)bottomRect.top, (int)bottomRect.right, (int)bottomRect.top+buttonHeight);
			closeButton.setLayoutParams(params);
			
			closeTouchArea.measure(touchWidth, touchHeight);
			closeTouchArea.layout( (int)bottomRect.right - touchWidth, (int)bottomRect.top, (int)bottomRect.right, (int)bottomRect.top+touchHeight);
			closeTouchArea.setLayoutParams(touchParams);
		}
		
		
		// Updates the field that the next layoutRegions call uses to centre the drag handle.
		this.buttonHeight = ((Number)chartData.getAttribute("chart_region_resize_height")).intValue();
		params = (FrameLayout.LayoutParams)dragHandle.getLayoutParams();
		params.height = this.buttonHeight;
		dragHandle.setLayoutParams(params);
	}
	
	public OverlayList getOverlayList(){
		return overlayList;
	}
	
	public int getEndIndex(){
		return endIndex;
	}
	
	public int getStartIndex(){
		return startIndex;
	}
	
	public HashMap<String, Integer> getIndicatorCounts(){
		HashMap<String, Integer> indicators = new HashMap<String, Integer>();
		
		IndicatorCodes codes = IndicatorCodes.getInstance();
		for(int i = 0; i < indicatorList.getCount(); i++){
			int indicatorCode = indicatorList.getIndicator(i).getTypeId();
			String name = IndicatorCodes.getInstance().getName(indicatorCode);
			
			// Counts by name, so distinct codes that map to the same name add to one entry.
			if(indicators.get(name) == null){
				indicators.put(codes.getName(indicatorCode), 1);
			}else{
				int count = indicators.get(name);
				indicators.put(codes.getName(indicatorCode), count + 1);
			}
		}
		
		return indicators;
	}
	
	public void setOnChartRegionEditListener(ChartRegionEditListener listener){
		this.regionEditListener = listener;
	}
	
	public EstimateManager getChartLayer(){
		return chartLayer;
	}
	
	public void resetLayer(){
		this.chartLayer.saveAll();
	}
	
	public int getDisplayOffset(){
		return indicatorList.getOffset();
	}

	public IndicatorManager getIndicatorList() {
		return indicatorList;
	}
	
	public ChartData getOverlay(String name){

		int overlayCode = AssistanceNames.getInstance().getId(name);
		// Returns the style data of the first overlay whose code matches, or null when none does.
		for(int i =0 ; i < overlayList.size() ; i++){
			if(overlayList.get(i).getCode() == overlayCode){
				return overlayList.get(i).getStyleData();
			}
		}
		return null;
	}
	
	public ArrayList<Number> getIndicatorValues(String name){
		
		int indicatorType = IndicatorCodes.getInstance().getCode(name);
		
		for(int i = 0; i < indicatorList.getCount(); i++) {

			// Rounds only the indicator's id to tens, then returns the first match's parameters,
			// or null if none matches.
			if(indicatorList.getIndicator(i).getTypeId()/10*10 == indicatorType){
				return indicatorList.getIndicator(i).getParameters() ;
			}
		}
		
		return null;
	}

	public LineOptions getIndicatorStyle(String name) {
	
		int indicatorType = IndicatorCodes.getInstance().getCode(name);
		
		for(int i = 0; i < indicatorList.getCount(); i++) {
			// Exact type id match; returns the first matching indicator's settings, or null.
			if(indicatorList.getIndicator(i).getTypeId() == indicatorType)
				return indicatorList.getIndicator(i).getSettings() ;
		}
		
		return null;
	}
}
