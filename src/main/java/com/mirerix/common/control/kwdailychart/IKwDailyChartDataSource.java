/*
 * Declares one callback taking a chart object, sub-window ID, TR code, byte data and length.
 */
package com.mirerix.common.control.kwdailychart;

public interface IKwDailyChartDataSource {
	public void dailyChartrequestTR(com.mirerix.common.control.kwdailychart.DailyChartObject obj,
			int subWindowDelegateID, String trCode, byte[] data,
			int dataLength);

}
