package com.galsaro.securities.custom.fast;

/**
 * What FastView reports to its host control (FbFlashOrder, FbFlashOrderNew): a tap on a price
 * cell, on a working-order or auto-order column, on the centre price, and a request to centre.
 */
public interface ItemEventListener {
	/** A price cell was tapped: the price text and the column type ("B", "S" ...). */
	void getItemEvent(String value, String type);

	/** A working-order column was tapped: the column and its order numbers, each ending in ";". */
	void getNoticeEvent(int index, String value);

	/** The centre price of a row was tapped. */
	void getAutoEvent(String value);

	/** An auto-order column was tapped: the column and its order details, each ending in ";". */
	void getAutoNoticeEvent(int index, String value);

	void getAutoOderEvent(String index, String bs);

	/** The centre header cell was tapped: bring the current price back to the middle. */
	void lu_setCenter(boolean center);
}
