/*
 * Holds one price snapshot as doubles: open, high, low, close, volume, upper and lower limits, and
 * a base price.
 */
package com.quarinex.axis.chartsolution.chart.data;

public class AxChartSiseData {
	public double m_dOpen;
	public double m_dHigh;
	public double m_dLow;
	public double m_dClose;
	public double m_dVolume;
	public double m_dUpper; //상한
	public double m_dLower; //하한
	public double m_dStanard = 0; //기준가
}
