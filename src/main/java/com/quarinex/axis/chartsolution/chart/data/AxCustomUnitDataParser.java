/*
 * Declares an empty class with no fields or methods.
 */
package com.quarinex.axis.chartsolution.chart.data;

public class AxCustomUnitDataParser {
}
