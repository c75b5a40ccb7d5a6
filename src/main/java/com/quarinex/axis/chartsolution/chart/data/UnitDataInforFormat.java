/*
 * Pairs a label with a text value.
 */
package com.quarinex.axis.chartsolution.chart.data;

public class UnitDataInforFormat {
	public String label;
	public String data;
}
