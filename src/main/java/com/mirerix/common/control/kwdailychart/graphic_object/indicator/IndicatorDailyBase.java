/*
 * Holds the shared state and value-to-pixel math for one indicator drawn inside a
 * DailyChartRegion. Building it with a non-null symbol calls setSymbol, which resets the display
 * settings through setupPreferences, then setMarketInformation, which gives each candle an index
 * from the market info, and then setRegion, which takes the region's drawing rect. Subclasses
 * supply calculateMaxMin and drawGraph, which do nothing here. calculateMaxMin runs during setup
 * and again whenever the display max percent changes.
 */
package com.mirerix.common.control.kwdailychart.graphic_object.indicator;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.control.kwdailychart.data_model.DailyCandleData;
import com.mirerix.common.control.kwdailychart.data_model.MarketInfo;
import com.mirerix.common.control.kwdailychart.data_model.SymbolObject;
import com.mirerix.common.control.kwdailychart.graphic_object.DailyChartRegion;

public abstract class IndicatorDailyBase {
	public enum Indicator_Type{
		Line_close,
		Line_USA,
		Volume
	}
	
	/**
	 * After updateRegionRect this is the region's own RectF object, not a copy.
	 * DailyChartRegion.setFrame builds a new rect, so updateRegionRect must run again after the
	 * region's frame changes.
	 */
	public RectF m_drawingRect;
	public boolean m_showMaxMinMode;
	private SymbolObject m_symbol;
	private MarketInfo m_marketInformation;
	private boolean m_isMainIndicator; // main or sub indicator
	private float m_maxPercent;
	
	private DailyChartRegion m_region;
	private int m_regionNumber;
	private float m_displayMax;
	private float m_displayMin;
	private float m_displayMaxPercent;
	private boolean m_showPercentMode;
	private boolean m_visible;
	
	public void calculateMaxMin(){}
	
	public void drawGraph(Canvas canvas){}
	
	public IndicatorDailyBase(SymbolObject symbol, DailyChartRegion region){
		// With a null symbol nothing is set, so the region and drawing rect stay null.
		if(symbol != null){
			// 1. set symbol
			setSymbol(symbol);
			// 2. set market information
			setMarketInformation(symbol.getMarketInformation());
			// 3. set region
			setRegion(region);
		}
	}
	/**
	 * Only candles whose time string passes CommonLib.isDigit get a new index from the market
	 * info; the rest keep the index they had. A symbol must already be set.
	 */
	private void calculateCandleData(){
		final int length = getSymbol().getCandleData().size();
		if(length > 0){
			for(int i = 0; i < length; i++){
				DailyCandleData candle = getSymbol().getCandleData().get(i);
				final String timeStr = candle.getTime();
				if(CommonLib.isDigit(timeStr) == true){
					final int indexAtTime = getMarketInformation().getIndexAtTime(timeStr);
					candle.setIndex(indexAtTime);
				}
			}
		}
	}
	/**
	 * Only the candle data is emptied; the symbol, market info and display settings stay as they
	 * are.
	 */
	public void clear(){
		if(m_symbol != null){
			m_symbol.clearCandleData();
		}
	}
	public float getDisplayMax(){
		return m_displayMax;
	}
	public float getDisplayMaxPercent(){
		return m_displayMaxPercent;
	}
	public float getDisplayMin(){
		return m_displayMin;
	}
	public MarketInfo getMarketInformation(){
		return m_marketInformation;
	}
	public float getMaxPercent(){
		return m_maxPercent;
	}
	public DailyChartRegion getRegion(){
		return m_region;
	}
	public int getRegionNumber(){
		return m_regionNumber;
	}
	public SymbolObject getSymbol(){
		return m_symbol;
	}
	// using Min and Max value to calculate Y coordinate
	public float getYCoordinateInIndex(float yIndex){
		float yCoordinate = 0;
		yCoordinate = m_drawingRect.top;
		final float difference = getDisplayMax() - getDisplayMin(); // use display min and max to calculate y coordinate
		// If max is not above min, the value maps to the top edge, which avoids a zero or negative
		// scale. Example: top 10, height 100, max 50, min 0 gives a factor of 2, so 50 maps to 10,
		// 25 to 60 and 0 to 110. Values outside min..max are not clamped.
		if(difference > 0){
			final float factor = m_drawingRect.height()/difference;
			yCoordinate = m_drawingRect.top + factor *(getDisplayMax()- yIndex); 
		}
		return yCoordinate;
	}
    //----------------------------------------------------------------------------------------------------//
	public String indicatorSymbol(){
		if(getSymbol() != null){
			return getSymbol().getSymbol();
		}
		return null;
	}
	public boolean isMainIndicator(){
		return m_isMainIndicator;
	}
	public boolean isShowMaxMinMode(){
		return m_showMaxMinMode;
	}
	public boolean isShowPercentMode(){
		return m_showPercentMode;
	}
	public boolean isVisible(){
		return m_visible;
	}
	public void setDisplayMax(float displayMax){
		m_displayMax = displayMax;
	}
	public void setDisplayMaxPercent(float displayMaxPercent){
		// The floats are compared exactly, so setting the same value again does not rerun
		// calculateMaxMin.
		if(m_displayMaxPercent != displayMaxPercent){
			m_displayMaxPercent = displayMaxPercent;
			calculateMaxMin();
		}
	}
	public void setDisplayMin(float displayMin){
		m_displayMin = displayMin;
	}
	public void setIsMainIndicator(boolean isMainIndicator){
		m_isMainIndicator = isMainIndicator;
	}
	public void setMarketInformation(MarketInfo marketInformation){
		// If isEqualToMarket reports the same market, the candle indexes are kept and nothing is
		// recalculated.
		if(m_marketInformation != null){
			if(m_marketInformation.isEqualToMarket(marketInformation) == true){
				return;
			}
		}
		m_marketInformation = null;
		m_marketInformation = marketInformation;
		// calculate index for all candle items of the symbol
		calculateCandleData();
	}
	public void setMaxPercent(float maxPercent){
		m_maxPercent = maxPercent;
	}
	/**
	 * The region must not be null, because updateRegionRect reads its drawing rect right away.
	 */
	public void setRegion(DailyChartRegion region){
		// set region
		m_region = region;
		// set drawing rect
		updateRegionRect();
	}
	public void setRegionNumber(int regionNumber){
		m_regionNumber = regionNumber;
	}
	public void setShowMaxMinMode(boolean showMaxMinMode){
		m_showMaxMinMode = showMaxMinMode;
	}
	public void setShowPercentMode(boolean showPercentMode){
		m_showPercentMode = showPercentMode;
	}
	/**
	 * Every symbol change resets all settings and puts in an empty drawing rect, so setRegion or
	 * updateRegionRect has to run again before drawing.
	 */
	public void setSymbol(SymbolObject symbol){
		m_symbol = null;
		m_symbol = symbol;
		// initial parameters
		setupPreferences();
	}
	public void setVisible(boolean visible){
		m_visible = visible;
	}
	public void setupPreferences(){
		m_drawingRect = new RectF();
		
		setDisplayMax(0);
		setDisplayMin(0);
		setShowPercentMode(false);
		// On a new object m_displayMaxPercent is already 0, so this call does not reach
		// calculateMaxMin; the call at the end makes it run once after everything has been reset.
		setDisplayMaxPercent(0);
		setMaxPercent(0);
		setVisible(false);
		setRegionNumber(0);
		setIsMainIndicator(false);
		calculateMaxMin();
	}
	public void updateRegionRect(){
		m_drawingRect = getRegion().getDrawingRect();
	}
}
