/*
 * String keys for the colour slots passed to the chart engine: steady, upper, lower, and line
 * colours from LINE through LINE10. Each value equals its constant name.
 */
package com.quarinex.axis.chartsolution.define;

public class ChartColorDefine {
	// 엔진에게 주는 컬러 Define화 
	
	public static final String STEADY = "STEADY";
	public static final String UPPER = "UPPER";
	public static final String LOWER = "LOWER";
	public static final String LINE = "LINE";
	public static final String LINE1 = "LINE1";
	public static final String LINE2 = "LINE2";
	public static final String LINE3 = "LINE3";
	public static final String LINE4 = "LINE4";
	public static final String LINE5 = "LINE5";
	public static final String LINE6 = "LINE6";
	public static final String LINE7 = "LINE7";
	public static final String LINE8 = "LINE8";
	public static final String LINE9 = "LINE9";
	public static final String LINE10 = "LINE10";
	
	
	
}
