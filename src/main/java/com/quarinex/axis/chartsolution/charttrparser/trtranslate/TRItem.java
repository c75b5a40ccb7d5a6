/*
 * Describes one field in a layout: its symbol, option lookup key and byte width.
 */
package com.quarinex.axis.chartsolution.charttrparser.trtranslate;

public class TRItem {

	static final int TRITEM_COUNT = 3;
	
	static final int KEY_SYMBOL = 0;
	static final int KEY_LENGTH = 1;
	static final int KEY_OPTION = 2;
	
	String symbol;
	String option;
	int length;
}
