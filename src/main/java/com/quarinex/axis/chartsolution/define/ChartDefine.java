/*
 * Integer and string constants shared across the chart code. They cover selection scopes, chart
 * type codes, a data-count ceiling, engine notification target codes, image folder prefixes,
 * estimate-line scope, tab and view indices, multi-chart sync keys and setting keys.
 */
package com.quarinex.axis.chartsolution.define;

public class ChartDefine {
	// 차트 선택 범위
	public static final int CHART_ALL = -1;
	/**
	 * Both selection scopes are negative, unlike the chart type codes below, which start at 0.
	 */
	public static final int CHART_CURRENT_SELECT = -2;
		
	// 차트 유형
	public static final int CHART_TYPE_TOTAL = 0;
	public static final int CHART_TYPE_MULTI = 1;
	public static final int CHART_TYPE_COMPARE = 2;
	/**
	 * Single-chart types step by ten from 10 to 40, after the three layout types 0 to 2.
	 */
	public static final int CHART_TYPE_BONG = 10;
	public static final int CHART_TYPE_BAR = 20;
	public static final int CHART_TYPE_BONGINVERSTORVIEW = 30;
	public static final int CHART_TYPE_SECTOR = 40;
	// 적정가 통합차트 종가차트 
	public static final int CHART_TYPE_CLOSE_PRICE_CHART = 50;
	
		
	// 차트의 데이터 최대개수
	public static final int CHART_DATA_MAX_COUNT = 5000;
	
	// Chart Notification Engine Type
	public static final int ENGINE_NOTHING = -1;
	/**
	 * ENGINE_NOTHING is -1, and every other engine code is 0 or more.
	 */
	public static final int ENGINE_CHARTVIEW = 0;
	public static final int ENGINE_VIEWMANAGER = 10;
	public static final int ENGINE_CHARTREGION = 20;
	public static final int ENGINE_INDICATOR = 30;
	/**
	 * Each list code is its base code plus one: indicator 30/31, estimate 40/41, assistance 50/51.
	 * The estimate pair is declared after assistance but is numerically lower.
	 */
	public static final int ENGINE_INDICATOR_LIST = 31;
	public static final int ENGINE_ASSISTANCE = 50;
	public static final int ENGINE_ASSISTANCE_LIST = 51;
	public static final int ENGINE_ESTIMATE = 40;
	public static final int ENGINE_ESTIMATE_LIST = 41;

	/**
	 * Each folder prefix ends in "/", so a file name can be appended to it directly.
	 */
	public static final String TOOLBOX_IMAGE = "chart_toolbox_image/";
	public static final String ENGINE_IMAGE = "chart_engine_image/";
	public static final String IMAGE = "image/";
	
	// Chart Estimate Line closing 
	public static final int ESTIMATE_LINE_LATEST = 0;
	public static final int ESTIMATE_LINE_ALL = 1;
		
	// Chart Region List의 탭 번호 
	public static final int CR_INDICATORLIST_INDEX = 0;
	/**
	 * Tab indices run 0 to 2 in the order indicator, estimate, assistance.
	 */
	public static final int CR_ESTIMATELIST_INDEX = 1;
	public static final int CR_ASSISTANCELIST_INDEX = 2;
	
	// VIEW TYPE
	public static final int VIEW_CHART = 0;
	public static final int VIEW_TOOL_BOX = 1;
	
	// multi code, period, 지표 설정 binding key
	public static final int MULTI_SYNC_CODE = 0;
	public static final int MULTI_SYNC_PERIOD = 1;
	public static final int MULTI_SYNC_INDICATOR = 2;
	
	
	// 차트 설정 항목 key
	public static final String CHARTSETTING_THEMA_STATE ="CHARTSETTING_THEMA_STATE";
	/**
	 * Each setting key's value equals its constant name.
	 */
	public static final String CHARTSETTING_TICK_PERIOD = "CHARTSETTING_TICK_PERIOD";
	public static final String CHARTSETTING_MINUTE_PERIOD = "CHARTSETTING_MINUTE_PERIOD";
	
	public static final String CHARTSETTING_TAB_INDEX = "CHARTSETTING_TAB_INDEX";
	public static final String CHARTSETTING_INDICATOR_INDEX = "CHARTSETTING_INDICATOR_INDEX";
	public static final String CHARTSETTING_FAVORITE_INDICATOR = "CHARTSETTING_FAVORITE_INDICATOR";
	
}
