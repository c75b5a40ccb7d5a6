/*
 * Listener contract for chart transaction parsing results. It has callbacks for real-time object
 * data, for TR byte data paired with chart data, and for two forms of simple data.
 */
package com.quarinex.axis.chartsolution.chart;

import com.quarinex.axis.chartsolution.chart.data.AxChartData;
import com.quarinex.axis.chartsolution.chart.data.AxChartRTSData;

public interface AxChartTrParserListener {
	/**
	 * Parameters typed Object leave their concrete types to the caller and the implementer to
	 * agree on.
	 */
	public abstract void receiveRTSObjectData(Object timer, AxChartRTSData dataByte);

	public abstract void receiveTRDatawithByteDatawithChartData(int nomalOne, byte[] byteData,
			AxChartData chartData);

	public abstract void receiveSimpleRTSObjectDataTRDatawithReceiveData(int nomalMulti,
			Object timerOnebyOne, Object objData);

	public abstract void receiveSimpleDatawithTRDatawithReceiveData(int Type, Object sendData, Object responseData);
}
