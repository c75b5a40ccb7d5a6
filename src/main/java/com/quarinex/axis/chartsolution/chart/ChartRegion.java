/*
 * Manages one horizontal band of a chart, holding its indicator, trend-line (estimate) and signal
 * (assistance) lists, and overlaying transparent touch buttons for resize, close and swap on a
 * shared FrameLayout. A chart node must be given through setChartNode before drawing or resizing,
 * because both read attributes from it; its child nodes 0, 1 and 2 feed the three lists.
 * resizeChartRegionwithRectDrawing fixes the region rectangles and places the buttons, and
 * drawRegion then paints the separator line and delegates to the three lists. Button gestures and
 * emptying of the indicator list are reported to an OnChartRegionEditListener, tagged with this
 * region's index.
 */
package com.quarinex.axis.chartsolution.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.quarinex.axis.chartsolution.chart.assistance.AssistanceList;
import com.quarinex.axis.chartsolution.chart.data.AssistancePropertyData;
import com.quarinex.axis.chartsolution.chart.data.AxChartDataList;
import com.quarinex.axis.chartsolution.chart.data.AxIndicatorData;
import com.quarinex.axis.chartsolution.chart.data.IndicatorPropertyData;
import com.quarinex.axis.chartsolution.chart.estimate.EstimateList;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorList;
import com.quarinex.axis.chartsolution.define.KindAssistance;
import com.quarinex.axis.chartsolution.define.KindIndicator;
import com.quarinex.axis.chartsolution.figure.ChartLine;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartJsonParser;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class ChartRegion implements IndicatorList.OnIndicatorListRemoveListener
{
	/**
	 * Callbacks through which a region asks its owner to remove, swap, resize or re-index regions;
	 * each edit call carries the region index set by setRegionIndex.
	 */
	public interface OnChartRegionEditListener
	{
		public void onRegionRemove(int nIndex);
		public void onRegionSwap(int nIndex, View view, MotionEvent event);
		public void onRegionResize(int nIndex, View view, MotionEvent event);
		public void onEstimateAdd(int nIndex);
		public void onSetBaseSIndexwithEIndexwithCount(int iBaseSIndex, int iBaseEIndex, int nViewingCount);
	}
	
	private Paint m_paint;
	
	/**
	 * Set only in resizeChartRegionwithRectDrawing; until then drawRegion returns without drawing.
	 */
	private ChartRect m_pRectTotal;		///< View Rect : include Time or Name Tick
	private ChartRect m_pRectDrawing;	///< Region Rect : include Drawing Region with Base Line 
	
	/**
	 * Index 0 is treated as the main region by calculateMaxMin; the same index is passed in every
	 * listener callback.
	 */
	private int	m_nIndex;						///< 해당 Region의 Index
	/**
	 * Compared with m_nIndex in drawRegion so the last region gets no bottom separator line.
	 */
	private int m_nTotalCount;					///< Region Total Count
	
	private IndicatorList m_arrIndicator;	///< 지표 List
	private EstimateList m_arrEstimate;		///< 추세선 List
	private AssistanceList m_arrAssistance;	///< 신호목록 List
	
	private FrameLayout m_pView;			///< View For Add
	private Context m_pContext;		
	
	private int m_iBaseSIndex;
	private int m_iBaseEIndex;
	private int m_iViewingCount;

	private AxChartNode	m_pNode;			///< 해당 Region의 Node (Json)

	/**
	 * Height of the resize strip; starts at 20 but drawRemoveButton overwrites it from the node's
	 * chart_region_resize_height for non-main regions, which changes how the next resize places
	 * the strip.
	 */
	private int RESIZE_BUTTON_HEIGHT = 20;

	private Button m_btnResizeButton;		///< 해당 Region의 Resize를 담당할 Button (= BaseLine)
	private Button m_btnCloseLarge;			///< 해당 Region의 Close 알고리즘을 수행할 큰 투명 Button
	private Button m_btnClose;				///< 해당 Region의 실제 Button
	View.OnTouchListener m_Closelistener;
	private Button m_btnSwapLarge;			///< 해당 Region의 Swap 알고리즘을 수행할 큰 투명 Button
	private Button m_btnSwap;				///< 해당 Region의 실제 Button
	View.OnTouchListener m_SwapListener;
	private OnChartRegionEditListener mListener = null;

	public ChartRegion(Context pContext, FrameLayout pView, Paint pPaint)
	{
		m_paint = pPaint;
		
		// The region registers itself so onRemoveAll and onSetBaseSIndexwithEIndexwithCount from
		// the indicator list are forwarded to the edit listener.
		m_arrIndicator = new IndicatorList(pPaint, pContext);
		m_arrIndicator.setOnIndicatorListRemoveListener(this);	
		
		m_arrEstimate = new EstimateList(pContext, pPaint);
		m_arrAssistance = new AssistanceList(pContext, pPaint);
		
		m_pView = pView;
		m_pContext = pContext;
		
		// The resize strip is a transparent button that begins 800 wide; its vertical position is
		// set later in resizeChartRegionwithRectDrawing.
		m_btnResizeButton = new Button(pContext);
		m_btnResizeButton.setBackgroundColor(Color.TRANSPARENT);
		m_btnResizeButton.setLayoutParams(new FrameLayout.LayoutParams(
				800,
				RESIZE_BUTTON_HEIGHT,
				Gravity.TOP));
		pView.addView(m_btnResizeButton);
		m_btnResizeButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mListener != null)
					mListener.onRegionResize(m_nIndex, v, event);
				return false;
			}}
		);
		
		// The large transparent close button only widens the touch target: its click reruns the
		// visible close button's click, so removal is reported from one place.
		m_btnCloseLarge = new Button(pContext);
		m_btnCloseLarge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_btnClose.performClick();
			}
		});
		
		m_btnClose = new Button(pContext);
		
		m_btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onRegionRemove(m_nIndex);
			}
		});

		m_Closelistener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				String strImageName = "chart_engine_image/btn_chart_close.png";
				if (event.getAction() != MotionEvent.ACTION_UP)
					strImageName = "chart_engine_image/btn_chart_close_dn.png";
				
		        try {
					InputStream is = m_pContext.getAssets().open(strImageName);
					Drawable image = Drawable.createFromStream(is, null);
					is.close();
			        m_btnClose.setBackgroundDrawable(image);
				} catch (IOException e) {
					e.printStackTrace();
				}

				return false;
			}
		};
		
		// Touches on the large button are forwarded with the visible button as the view, so the
		// press image changes on the button the user actually sees.
		m_btnCloseLarge.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return m_Closelistener.onTouch(m_btnClose, event);
			}}
		);
		m_btnClose.setOnTouchListener(m_Closelistener);
		
		// Views are added in this order so each small visible button is stacked above its larger
		// transparent twin in the FrameLayout.
		pView.addView(m_btnCloseLarge);
		pView.addView(m_btnClose);

		
		m_btnSwapLarge = new Button(pContext);
		m_btnSwap = new Button(pContext);
		
		// Returns true to consume the whole gesture, and always passes the visible swap button so
		// the owner moves the same view whichever button was touched.
		m_SwapListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mListener != null)
					mListener.onRegionSwap(m_nIndex, m_btnSwap, event);				
				return true;
			}
		};
		
		m_btnSwapLarge.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return m_SwapListener.onTouch(m_btnSwap, event);
			}}
		);
		m_btnSwap.setOnTouchListener(m_SwapListener);
		
		pView.addView(m_btnSwapLarge);
		pView.addView(m_btnSwap);
	}
	
	/**
	 * Detaches all five buttons from the shared layout; the region should not be drawn or resized
	 * after this.
	 */
	public void destroyChartRegion() {
	    m_pView.removeView(m_btnClose);
	    m_pView.removeView(m_btnResizeButton);
	    m_pView.removeView(m_btnSwap);
	    m_pView.removeView(m_btnCloseLarge);
	    m_pView.removeView(m_btnSwapLarge);
	}

	/**
	 * 1. 각 Indicator들의 Max, Min정보 구함
	 * 2. 구해진 Max,Min정보를 추세선, 신호목록에 전달
	 * 3. main region이면 마우스 Over 시 지표 변경구간 구함
	 */
	public void calculateMaxMin()
	{
		// Max, Min구함
		m_arrIndicator.calculateMaxMin();
		// Indicator max and min must be computed first, since trend lines and signals are scaled
		// with those values.
		m_arrEstimate.setMaxMin(m_arrIndicator.getMax(), m_arrIndicator.getMin());
		m_arrAssistance.setMaxMin(m_arrIndicator.getMax(), m_arrIndicator.getMin());
		
		// 마우스 Over시 지표 변경구간 구함
		if (m_nIndex == 0)	// main region에서만
			m_arrIndicator.calculateMidPosXRect();
	}
	
	public void drawRegion(Canvas canvas)
	{
		// Guards against drawing before the first resize has created the rectangles.
		if (m_pRectTotal == null)
			return ;
		
		// Saved so the shared paint can be put back after the separator line changes it.
		int nColor = m_paint.getColor();
		float width = m_paint.getStrokeWidth();
		
		AxChartNode parentNode = m_pNode.getParentNode();
		boolean bExpansion = false;
		
		// Scans sibling region nodes; the flag ends true only if some sibling has
		// chart_region_added set to true, as the loop stops at the first true value and every
		// other case leaves it false.
		for (int i=0; i<parentNode.getChildCount(); i++)
		{
			if (parentNode.getChildNode(i).getAttribute("chart_region_added") != null)
			{
				bExpansion = (Boolean) parentNode.getChildNode(i).getAttribute("chart_region_added");
				
				if (bExpansion)	break;
			}
			else
			{
				bExpansion = false;
			}
		}
		
		if (bExpansion)	// 추가된 Region이 있으면 버튼을 숨김
		{
			// While an added region exists, the resize strip collapses to zero height and close
			// and swap buttons are hidden; nothing in this class sets them back to VISIBLE.
			m_btnResizeButton.setLayoutParams(new FrameLayout.LayoutParams(
				800,
				0,
				Gravity.TOP));
			
			m_btnCloseLarge.setVisibility(View.GONE);
			m_btnClose.setVisibility(View.GONE);
			m_btnSwapLarge.setVisibility(View.GONE);
			m_btnSwap.setVisibility(View.GONE);
		}
		
		if ((m_nTotalCount - 1 != m_nIndex) && !bExpansion)
		{
			// The ChartLine built from the node's chart_region_line attribute is given the shared
			// paint before the draw and restored after it, and the saved color and stroke width
			// are then written back explicitly so later drawing is unaffected.
			HashMap pMap = (HashMap) m_pNode.getAttribute("chart_region_line");
			ChartLine line = AxChartJsonParser.getInstance().convertHashtoChartLine(pMap);
			line.setPaint(m_paint);
			
			// The separator runs along the bottom edge of the total rectangle, from its left to
			// its right.
			canvas.drawLine(
					(float) (m_pRectTotal.left), 
					(float) (m_pRectTotal.bottom), 
					(float) (m_pRectTotal.right),
					(float) (m_pRectTotal.bottom), 
					m_paint
				);
			
			line.restore(m_paint);
			
			m_paint.setColor(nColor);
			m_paint.setStrokeWidth(width);
		}
		
		// Drawing order sets stacking: ticks, indicator graphs, trend lines, then signals, with
		// the legend last so it sits on top.
		m_arrIndicator.drawTick(canvas);
		m_arrIndicator.drawGraph(canvas);
		m_arrEstimate.drawGraph(canvas);
		m_arrAssistance.drawGraph(canvas);
		
		m_arrIndicator.drawLegend(canvas);
	}
	
	public void calculate()
	{
		// 지표 계산 수행
		m_arrIndicator.calculate();
	}
	
	/**
	 * The same candle data goes to all three lists; trend lines and signals are then bound to the
	 * first indicator's data, and keep whatever they had before when the region has no indicators.
	 */
	public void receiveChartData(AxChartDataList pCandleData)
	{
		m_arrIndicator.receiveChartData(pCandleData);		
		m_arrEstimate.receiveChartData(pCandleData);
		m_arrAssistance.receiveChartData(pCandleData);
		
		if (m_arrIndicator.size() != 0)
		{
			AxIndicatorData indicatorData = m_arrIndicator.get(0).getIndicatorData();
			m_arrEstimate.setIndicatorData(indicatorData);
			m_arrAssistance.setIndicatorData(indicatorData);
		}
	}
	
	/**
	 * Index정보를 세팅해준다.
	 * @param data
	 */
	protected void setIndividualIndicatorIndexwithData(String strKey, ArrayList<Number> data)
	{
		m_arrIndicator.setIndividualIndicatorIndexwithData(strKey, data);
	}
	
	/**
	 * Index정보를 가져온다.
	 * @param strKey
	 */
	protected ArrayList<Number> getIndividualIndicatorIndex(String strKey)
	{	
		// Matches by group of ten: integer division drops the last digit of each indicator ID, so
		// a key mapping to 120 finds an indicator with ID 127 (127/10*10 = 120). The first match
		// wins; null means none.
		int nIndicatorID	= KindIndicator.getInstance().getKey(strKey);

		for (int ii=0; ii<m_arrIndicator.size(); ii++)
		{
			int id = m_arrIndicator.get(ii).getIndicatorID();
			
			if (id/10*10 == nIndicatorID)
			{
				return m_arrIndicator.get(ii).getIndicatorIndex();
			}
		}
		
		return null;
	}
	
	protected void setIndividualIndicatorPropertywithData(String strKey, IndicatorPropertyData data)
	{
		m_arrIndicator.setIndividualIndicatorPropertywithData(strKey, data);
	}
	
	protected IndicatorPropertyData getIndividualIndicatorProperty(String strKey)
	{
		// Unlike the index lookup, this requires an exact ID match.
		int nIndicatorID	= KindIndicator.getInstance().getKey(strKey);
		
		for (int ii=0; ii<m_arrIndicator.size(); ii++)
		{
			int id = m_arrIndicator.get(ii).getIndicatorID();
			
			if (id == nIndicatorID)
			{
				return m_arrIndicator.get(ii).getIndicatorPropertyData();
			}
		}
		
		return null;
	}
	
	protected AssistancePropertyData getIndividualAssistanceProperty(String strKey)
	{
		int ID = KindAssistance.getInstance().getKey(strKey);
		
		for (int i=0; i<m_arrAssistance.size(); i++)
		{
			if (m_arrAssistance.get(i).getAssistanceID() == ID)
			{
				return m_arrAssistance.get(i).getAssistancePropertyData();
			}
		}
		
		return null;
	}
	
	protected void setIndividualAssistancePropertywithData(String strKey, AssistancePropertyData data)
	{
		m_arrAssistance.setIndividualAssistancePropertywithData(strKey, data);
	}
	
	/**
	 * Counts indicators by display name: two indicators whose IDs map to the same name give that
	 * name a count of 2.
	 */
	protected HashMap<String, Integer> getCurrentChartList()
	{
		HashMap<String, Integer> pMap = new HashMap<String, Integer>();
		KindIndicator kind = KindIndicator.getInstance();
		
		for (int ii=0; ii<m_arrIndicator.size(); ii++)
		{
			// ID
			int id = m_arrIndicator.get(ii).getIndicatorID();
			
			String strID = KindIndicator.getInstance().getItem(id);
			
			if ( pMap.get(strID) == null )
			{
				pMap.put( kind.getItem(id) , 1);
			}
			else
			{
				pMap.put( kind.getItem(id), pMap.get(strID)+1);
			}
		}
		
		return pMap;
	}
	
	protected void removeIndicatorwithKey(String strKey)
	{
		// Every indicator with exactly this ID has removeIndicator called on it, not only the
		// first.
		int nIndicatorID	= KindIndicator.getInstance().getKey(strKey);

		for (int ii=0; ii<m_arrIndicator.size(); ii++)
		{
			int id = m_arrIndicator.get(ii).getIndicatorID();
			
			if (id == nIndicatorID)
			{
				m_arrIndicator.get(ii).removeIndicator();
			}
		}
	}
	
	public Rect getRectTotal()
	{
		return m_pRectTotal.convertRect();
	}
	
	public Rect getRectRegion()
	{
		return m_pRectDrawing.convertRect();
	}
	
	public int getBaseSIndex()
	{
		return m_iBaseSIndex;
	}
	
	public int getBaseEIndex()
	{
		return m_iBaseEIndex;
	}
	
	public int getViewingCount()
	{
		return m_iViewingCount;
	}
	
	/**
	 * The three base setters update the indicator and trend-line lists but not the signal list.
	 */
	public void setBaseSIndex(int index)
	{
		m_iBaseSIndex = index;
		m_arrIndicator.setBaseSIndex(m_iBaseSIndex);
		m_arrEstimate.setBaseSIndex(m_iBaseSIndex);
	}
	
	public void setBaseEIndex(int index)
	{
		m_iBaseEIndex = index;
		m_arrIndicator.setBaseEIndex(m_iBaseEIndex);
		m_arrEstimate.setBaseEIndex(m_iBaseEIndex);
	}
	
	public void setViewingCount(int count)
	{
		m_iViewingCount = count;
		m_arrIndicator.setViewingCount(m_iViewingCount);
		m_arrEstimate.setViewingCount(m_iViewingCount);
	}
	
	public void setRegionIndex(int nIndex)
	{
		m_nIndex = nIndex;
	}
	
	/**
	 * Region의 Node를 세팅함
	 * @param (AxChartNode) node
	 * @return void
	 */	
	public void setChartNode(AxChartNode node)
	{
		// Button sizing runs first because it only needs the context; the node then must have at
		// least three children, read as indicators, trend lines and signals in that order.
		m_pNode = node;
		setRemoveButton();
		
		m_arrIndicator.setChartNode(node.getChildNode(0));
		
		m_arrEstimate.setChartNode(node.getChildNode(1));

		m_arrAssistance.setChartNode(node.getChildNode(2));
	}
	
	/**
	 * Same child layout as setChartNode, but the lists are updated in place instead of being given
	 * a new node.
	 */
	public void updateNode(AxChartNode node)
	{
		m_pNode = node;
		setRemoveButton();
		
		m_arrIndicator.updateNode(node.getChildNode(0));
		m_arrEstimate.updateNode(node.getChildNode(1));
		m_arrAssistance.updateNode(node.getChildNode(2));
	}
	
	public void setEstimateModewithEstimateKind(int nEstimateKind, int bOn)
	{
		m_arrEstimate.setEstimateModewithEstimateKind(nEstimateKind, bOn);
	}
	
	public void addPointwithIndexwithAddwithMultipleMode(ChartPoint pointScreen, int index, boolean bAdd, boolean bMultipleMode)
	{
		// Only when the trend-line list reports that a point was added is the owner told, with
		// this region's index.
		if (m_arrEstimate.addPointwithIndexwithAddwithMultipleMode(pointScreen, index, bAdd, bMultipleMode))
			mListener.onEstimateAdd(m_nIndex);
	}
	
	public void removeEstimateLine(int mode)
	{
		m_arrEstimate.removeEstimateLine(mode);
	}
	
	public void getEstimateSaveChartNode()
	{
		m_arrEstimate.getEstimateSaveChartNode();
	}
	
	public void resizeChartRegionwithRectDrawing(ChartRect rectTotal, ChartRect rectDrawing)
	{
		// Left and width come from the passed rectangles, but top and height come from the node,
		// so both rectangles always share the same vertical extent.
		double dTop		= ((Number) m_pNode.getAttribute("chart_region_top"       )).doubleValue();
		double dHeight	= ((Number) m_pNode.getAttribute("chart_region_height"    )).doubleValue();
		
		m_pRectDrawing = new ChartRect(rectDrawing.left, dTop, rectDrawing.width, dHeight);
		m_pRectTotal  = new ChartRect(rectTotal.left, dTop, rectTotal.width, dHeight);
		
		m_arrIndicator.setRectRegion(m_pRectDrawing);
		m_arrIndicator.setRectTotal (m_pRectTotal );
		m_arrEstimate.setRectRegion(m_pRectDrawing);
		m_arrEstimate.setRectTotal (m_pRectTotal );
		m_arrAssistance.setRectRegion(m_pRectDrawing);
		m_arrAssistance.setRectTotal (m_pRectTotal );
		
		FrameLayout.LayoutParams pParams = (FrameLayout.LayoutParams) m_btnResizeButton.getLayoutParams();
		pParams.setMargins(0, (int) dTop, 0, 0);
		m_btnResizeButton.setLayoutParams(pParams);
		// The resize strip straddles the region's bottom edge: with bottom 300 and height 20 it
		// spans 290 to 310, between the drawing rectangle's left and right.
		m_btnResizeButton.layout( 	(int) m_pRectDrawing.left,
								(int) m_pRectTotal.bottom - RESIZE_BUTTON_HEIGHT / 2,
								(int) m_pRectDrawing.right,
								(int) m_pRectTotal.bottom + RESIZE_BUTTON_HEIGHT / 2);
		
		// 큰 투명 버튼의 최소 크기
        int m_pMaxWidth = (int) ((m_pRectTotal.width - m_pRectDrawing.width) * 0.35);
		// Minimum size of the large transparent buttons: 35% of the area right of the drawing
		// rectangle and 30% of its height; total width 800, drawing width 700 and height 400 give
		// 35 by 120.
		int m_pMaxHeight = (int) (m_pRectDrawing.height * 0.3);
		
		FrameLayout.LayoutParams m_pLargeSwapParams;
		m_pLargeSwapParams = (FrameLayout.LayoutParams) m_btnSwapLarge.getLayoutParams();
		// The empty branches keep a size already larger than the minimum; otherwise the layout
		// params object is raised to the minimum in place, and drawRemoveButton reads those values
		// next.
		if (m_pLargeSwapParams.width > m_pMaxWidth)		;	
		else	m_pLargeSwapParams.width = m_pMaxWidth;
		
		if (m_pLargeSwapParams.height > m_pMaxHeight)	;
		else	m_pLargeSwapParams.height = m_pMaxHeight;
		
		FrameLayout.LayoutParams m_pLargeRemoveParams;
		m_pLargeRemoveParams = (FrameLayout.LayoutParams) m_btnCloseLarge.getLayoutParams();
		if (m_pLargeRemoveParams.width > m_pMaxWidth)	;
		else	m_pLargeRemoveParams.width = m_pMaxWidth;
		
		if (m_pLargeRemoveParams.height > m_pMaxHeight)	;
		else	m_pLargeRemoveParams.height = m_pMaxHeight;
        
		drawRemoveButton();
	}

	/**
	 * Places swap buttons at the drawing rectangle's top right and docks close buttons at the
	 * total rectangle's top right, calling both layout and setLayoutParams with matching margins
	 * so position holds now and after the next layout pass.
	 */
	private void drawRemoveButton()
	{
	    // Swap		
		int nWidth       = m_btnSwap.getLayoutParams().width;
		int nHeight      = m_btnSwap.getLayoutParams().height;
		int nLargeWidth  = m_btnSwapLarge.getLayoutParams().width;
		int nLargeHeight = m_btnSwapLarge.getLayoutParams().height;
		
		FrameLayout.LayoutParams pParams = 
			new FrameLayout.LayoutParams( nWidth, nHeight, Gravity.TOP );
		pParams.setMargins(
			(int) m_pRectDrawing.right,
			(int) m_pRectTotal.top,
			0,
			0);

		FrameLayout.LayoutParams pParamsLarge = 
				new FrameLayout.LayoutParams( nLargeWidth, nLargeHeight, Gravity.TOP );
		pParamsLarge.setMargins(
			(int) m_pRectDrawing.right,
			(int) m_pRectTotal.top,
			0,
			0);
		// 시간순 차트에서만 Swap 버튼을 배치
		if (isTimeSeriesChart())
		{
			// The swap button sits just right of the drawing rectangle, in the area left for
			// ticks.
			m_btnSwap.measure(nWidth, nHeight);
			m_btnSwap.layout(	(int) m_pRectDrawing.right,
								(int) m_pRectTotal.top, 
								(int) m_pRectDrawing.right + nWidth,
								(int) m_pRectTotal.top + nHeight);
			m_btnSwap.setLayoutParams(pParams);
			
			m_btnSwapLarge.measure(nLargeWidth, nLargeHeight);
			m_btnSwapLarge.layout(	(int) m_pRectDrawing.right,
									(int) m_pRectTotal.top, 
									(int) m_pRectDrawing.right + nLargeWidth,
									(int) m_pRectTotal.top + nLargeHeight);
			m_btnSwapLarge.setLayoutParams(pParamsLarge);
		}
		else
		{
			m_btnSwap.setVisibility(View.GONE);
			m_btnSwapLarge.setVisibility(View.GONE);
		}
		
		// Compare charts (IDs 900 to 999) also pass the time-series test, so this check is needed
		// to hide the swap buttons for them.
		if (isCompareChart())
		{
			m_btnSwap.setVisibility(View.GONE);
			m_btnSwapLarge.setVisibility(View.GONE);
		}
	
	
		// The main region cannot be closed, so its close buttons are hidden and its resize height
		// is not reloaded from the node.
		if (isMainIndex())
		{
			m_btnClose.setVisibility(View.GONE);
			m_btnCloseLarge.setVisibility(View.GONE);
		}
		else
		{
		    // Close을 오른쪽 Dock으로 놓는다
		    nWidth       = m_btnClose.getLayoutParams().width;
		    nHeight      = m_btnClose.getLayoutParams().height;
		    nLargeWidth  = m_btnCloseLarge.getLayoutParams().width;
		    nLargeHeight = m_btnCloseLarge.getLayoutParams().height;
		    
			pParams = new FrameLayout.LayoutParams( nWidth, nHeight, Gravity.TOP );
			pParams.setMargins(
				(int) m_pRectTotal.right - nWidth,
				(int) m_pRectTotal.top,
				0,
				0);
			
			pParamsLarge = new FrameLayout.LayoutParams( nLargeWidth, nLargeHeight, Gravity.TOP );
			pParamsLarge.setMargins(
				(int) m_pRectTotal.right - nLargeWidth,
				(int) m_pRectTotal.top,
				0,
				0);
			
			m_btnClose.measure(nWidth, nHeight);
			// Right-aligned: the left edge is the total rectangle's right minus the button width.
			m_btnClose.layout(	(int) m_pRectTotal.right - nWidth,
								(int) m_pRectTotal.top,
								(int) m_pRectTotal.right,
								(int) m_pRectTotal.top + nHeight);
			m_btnClose.setLayoutParams(pParams);
			
			m_btnCloseLarge.measure(nLargeWidth, nLargeHeight);
			m_btnCloseLarge.layout(	(int) m_pRectTotal.right - nLargeWidth,
									(int) m_pRectTotal.top,
									(int) m_pRectTotal.right,
									(int) m_pRectTotal.top + nLargeHeight);
			m_btnCloseLarge.setLayoutParams(pParamsLarge);
			
			// The resize strip height now comes from the node and is applied to the strip's layout
			// params; the new value also drives the next strip placement.
			RESIZE_BUTTON_HEIGHT = ((Number) m_pNode.getAttribute("chart_region_resize_height")).intValue();
			FrameLayout.LayoutParams pResizeParams = (FrameLayout.LayoutParams) m_btnResizeButton.getLayoutParams();
			pResizeParams.height = RESIZE_BUTTON_HEIGHT;
			m_btnResizeButton.setLayoutParams(pResizeParams);
		}
	}
	
	private void setRemoveButton()
	{
		// Sizes stay 0 if the close image cannot be loaded, so both close buttons get zero size.
		InputStream is = null;
		int nImageHeight = 0;
		int nImageWidth = 0;
		
        try {
			is = m_pContext.getAssets().open("chart_engine_image/btn_chart_close.png");
			Drawable image = Drawable.createFromStream(is, null);
			is.close();
	        m_btnClose.setBackgroundDrawable(image);
	        nImageHeight = image.getIntrinsicHeight();
	        nImageWidth = image.getIntrinsicWidth();
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        // dpi와 기준 해상도(800*1205)에 맞춰 버튼 크기 조정
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((WindowManager)m_pContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(outMetrics);
		// Density scale relative to 160 dpi; 320 dpi gives 2.
		float dpi = (outMetrics.densityDpi) / (float) 160;  

        Display pDefaultDisplay = ((WindowManager)m_pContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            float widthRatio = pDefaultDisplay.getWidth() / (float) 800;
            float heightRatio = pDefaultDisplay.getHeight() / (float) 1205;

            // The intrinsic image size is scaled by density and by screen size against 800 by
            // 1205; a 40-pixel-wide image at 320 dpi on a 1600-wide screen becomes 40*2*2 = 160.
            nImageWidth = (int) (nImageWidth * dpi * widthRatio);
		nImageHeight = (int) (nImageHeight * dpi * heightRatio);

        FrameLayout.LayoutParams param1 = 
        	new FrameLayout.LayoutParams(	nImageWidth, nImageHeight,     Gravity.TOP );
        
        // The transparent touch target starts at twice the visible button in both directions;
        // resizing may enlarge it further but never shrinks it.
        FrameLayout.LayoutParams largeParam1 = 
            	new FrameLayout.LayoutParams(	nImageWidth * 2, nImageHeight * 2,     Gravity.TOP );

        m_btnCloseLarge.setBackgroundColor(Color.TRANSPARENT);
        m_btnCloseLarge.setLayoutParams(largeParam1);
        
    	m_btnClose.setLayoutParams(param1);

    	// Swap sizing is chained here, so every node change resizes both button pairs.
    	setSwapButton();
	}
	
	/**
	 * Same loading and scaling rules as setRemoveButton, using the sort image for the swap
	 * buttons.
	 */
	private void setSwapButton()
	{
		InputStream is = null;
		int nImageHeight = 0;
		int nImageWidth = 0;
		
        try {
			is = m_pContext.getAssets().open("chart_engine_image/btn_chart_sort.png");
			Drawable image = Drawable.createFromStream(is, null);
			is.close();
	        m_btnSwap.setBackgroundDrawable(image);
	        nImageHeight = image.getIntrinsicHeight();
	        nImageWidth = image.getIntrinsicWidth();
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        // dpi와 기준 해상도(800*1205)에 맞춰 버튼 크기 조정
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((WindowManager)m_pContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(outMetrics);
		float dpi = (outMetrics.densityDpi) / (float) 160;  
       
            Display pDefaultDisplay = ((WindowManager)m_pContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            float widthRatio = pDefaultDisplay.getWidth() / (float) 800;
            float heightRatio = pDefaultDisplay.getHeight() / (float) 1205;

        nImageWidth = (int) (nImageWidth * dpi * widthRatio);
		nImageHeight = (int) (nImageHeight * dpi * heightRatio);

        FrameLayout.LayoutParams param1 = 
        	new FrameLayout.LayoutParams(	nImageWidth, nImageHeight,     Gravity.TOP );
        
        FrameLayout.LayoutParams largeParam1 = 
            	new FrameLayout.LayoutParams(	nImageWidth * 2, nImageHeight * 2,     Gravity.TOP );

        m_btnSwapLarge.setBackgroundColor(Color.TRANSPARENT);
        m_btnSwapLarge.setLayoutParams(largeParam1);
        
        m_btnSwap.setLayoutParams(param1);
	}
	
	// indicator_id가 1000 미만인 지표가 있으면 Main Region
	private boolean isMainIndex()
	{
		// Looks only at the indicator node (child 0), skipping children that have no indicator_id.
		for (int j=0; j<m_pNode.getChildNode(0).getChildCount(); j++)
		{
	    	if (m_pNode.getChildNode(0).getChildNode(j).getAttribute("indicator_id") != null)
	    	{
			    if ((((Number)m_pNode.getChildNode(0).getChildNode(j).getAttribute("indicator_id")).intValue() < 1000) )
				{
			    	return true;
				}
	    	}
		}
		return false;
	}
	
	public int getIlmokGap()
	{
		return m_arrIndicator.getIlmokGap();
	}
	
	public void setIlmokGap(int nIlmokGap)
	{
		m_arrIndicator.setIlmokGap(nIlmokGap);
	}
	
	public void setTotalRegionCount(int nCount)
	{
		m_nTotalCount = nCount;
	}
	
	protected IndicatorList getIndicatorList()
	{
		return m_arrIndicator;
	}
	
	protected EstimateList getEstimateList()
	{
		return m_arrEstimate;
	}
	
	protected AssistanceList getAssistanceList()
	{
		return m_arrAssistance;
	}
	
	protected boolean containsKey(String strKey)
	{
		int nIndicatorID	= KindIndicator.getInstance().getKey(strKey);

		// Both sides are rounded down to a group of ten, so any indicator in the same group of ten
		// counts as present.
		nIndicatorID = nIndicatorID/10*10;
		
		for (int ii=0; ii<m_arrIndicator.size(); ii++)
		{
			int id = m_arrIndicator.get(ii).getIndicatorID();
			
			if (id/10*10 == nIndicatorID)
			{
				return true;
			}
		}
		return false;
	}
	
	protected boolean isTimeSeriesChart()
	{
		// Reads indicator_id through getAttributeFromChild; true for IDs below 100 or from 900 up,
		// so 150 gives false and 950 gives true.
		int nIndicatorID = ((Number) m_pNode.getAttributeFromChild("indicator_id"   )).intValue();
		
		// 0==Time / 100==Number / 900==Compare
		if ( (nIndicatorID < 100) || (nIndicatorID >= 900))
			return true;
		else
			return false;
	}
	
	protected boolean isHorizonTimeChart()
	{
		// True for IDs below 700 or from 900 up; only 700 to 899 gives false.
		int nIndicatorID = ((Number) m_pNode.getAttributeFromChild("indicator_id"   )).intValue();
		
		// 0==Time / 700==HorizonTime
		if ( (nIndicatorID < 700) || (nIndicatorID >= 900))
			return true;
		else
			return false;
	}
	
	protected boolean isCompareChart()
	{
		// Rounds to the hundred, so any ID from 900 to 999 counts as a compare chart.
		int nIndicatorID = ((Number) m_pNode.getAttributeFromChild("indicator_id"   )).intValue();
		
		// 0==Time / 100==Number / 900==Compare
		if ((nIndicatorID/100*100) == 900)
			return true;
		else
			return false;
	}
	
	protected int convertLocationToPosition(float x)
	{
		// Converts through the first indicator, so the region must hold at least one indicator.
		return m_arrIndicator.get(0).convertLocationToPosition(x);
	}	

	public void setOnChartRegionEditListener(OnChartRegionEditListener listener)
	{
		mListener = listener;
	}
	
	@Override
	public void onRemoveAll() {
		mListener.onRegionRemove(m_nIndex);
	}
	
	@Override
	public void onSetBaseSIndexwithEIndexwithCount(int iBaseSIndex, int iBaseEIndex, int nViewingCount)
	{
		mListener.onSetBaseSIndexwithEIndexwithCount(iBaseSIndex, iBaseEIndex, nViewingCount);
	}
	
	public void setPriceTickBarFormat(String strFormat)
	{
		// Each indicator in the region receives the same tick format string.
		for ( int ii = 0; ii < m_arrIndicator.size(); ii++)
		{
			m_arrIndicator.get(ii).setPriceTickBarFormat(strFormat);
		}
	}
}
