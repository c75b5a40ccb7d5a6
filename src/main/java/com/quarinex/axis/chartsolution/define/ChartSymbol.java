/*
 * Integer codes for the kind of instrument charted (0 to 3) and for chart periods, plus two
 * doubles named CHART_UNUSED and CHART_UNUSED2 that have equal magnitude 1E20 and opposite signs.
 */
package com.quarinex.axis.chartsolution.define;

public class ChartSymbol {
	
	// 주식
	public static final int CHART_KIND_STOCK = 0;
	
	// 지수
	public static final int CHART_KIND_INDEX = 1;
	
	// 선물옵션
	public static final int CHART_KIND_FUTURE_OPTION = 2;
	
	// 해외 주식
	public static final int CHART_KIND_FOREIGN = 3;
	
	// Period Type
	public static final int PERIOD_TICK = 366;
	public static final int PERIOD_30SECOND = 365;
	/**
	 * Period codes are not contiguous: minute is 1, while the other periods fall between 361 and
	 * 366.
	 */
	public static final int PERIOD_MINUTE = 1;
	public static final int PERIOD_DAY = 361;
	public static final int PERIOD_WEEK = 362;
	public static final int PERIOD_MONTH =363;
	
	public static final double CHART_UNUSED = -1E20;
	public static final double CHART_UNUSED2 = 1E20;
}
