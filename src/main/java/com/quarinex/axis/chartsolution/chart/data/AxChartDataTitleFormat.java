/*
 * Describes one data column: a label, and how padding rows fill that column. New columns default
 * to DATA_OPTION_EXTEND.
 */
package com.quarinex.axis.chartsolution.chart.data;

public class AxChartDataTitleFormat {
	public static final int DATA_OPTION_ZERO = 0;
	public static final int DATA_OPTION_EXTEND = 1;
	
	public int dataOption;
	public String label;
	
	public AxChartDataTitleFormat() {
		dataOption = DATA_OPTION_EXTEND;
	}
}
