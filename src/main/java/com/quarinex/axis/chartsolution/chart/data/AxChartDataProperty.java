/*
 * Holds the settings of one chart data entry: code and name, a next flag with its key, real-time
 * period, chart kind, and base and type flags. The copy constructor builds new strings and turns
 * any null string into an empty one. clearChartDataNextKey resets only the next state, while
 * clearChartDataProperty also blanks the code and name.
 */
package com.quarinex.axis.chartsolution.chart.data;

public class AxChartDataProperty {
	public String code;
	public String codeName;
	public boolean bNext;
	public String nextKey;
	public int realTimePeriod;
	public int chartKind;
	public boolean bBase = true;
	public boolean m_isJisuType = true;
	public boolean m_bModifiedPrice = false;
	
	public AxChartDataProperty(){}
	
	public AxChartDataProperty(AxChartDataProperty cdp) {
		if(cdp.code == null)
			this.code = new String();
		else
			this.code = new String(cdp.code);
		if(cdp.codeName == null)
			this.codeName = new String();
		else
			this.codeName = new String(cdp.codeName);
		this.realTimePeriod = cdp.realTimePeriod;
		this.chartKind = cdp.chartKind;
		this.bNext = cdp.bNext;
		this.bBase = cdp.bBase;
		if(cdp.nextKey == null)
			this.nextKey = new String();
		else
			this.nextKey = new String(cdp.nextKey);
		m_isJisuType = cdp.m_isJisuType;
	}
	
	
	public void clearChartDataProperty() {
		nextKey = "";
		bNext = false;
		code = "";
		codeName = "";
	}
	   
	public void clearChartDataNextKey() {
		nextKey = "";
		bNext = false;
	}
}
