/*
 * Holds one chart row: a date, a time and a value array indexed by the OPEN through VOLUMEPRICE
 * constants. The no-argument constructor sets empty date and time strings but leaves the array
 * null. The single-value constructor makes a one-element array with the value at OPEN.
 */
package com.quarinex.axis.chartsolution.chart.data;

public class UnitData {
	
	public static final int OPEN = 0;
	public static final int HIGH = 1;
	public static final int LOW = 2;
	public static final int CLOSE = 3;
	public static final int VOLUME = 4;
	public static final int VOLUMEPRICE = 5;
	
	public String m_strDate;
	public String m_strTime;
	public double[] m_arrData;
	
	public UnitData() {
		m_strDate = "";
		m_strTime = "";
	}
	
	/**
	 * OPEN is 0, so the array has length 1.
	 */
	public UnitData(double value) {
		this();
		m_arrData = new double[UnitData.OPEN + 1];
		m_arrData[UnitData.OPEN] = value;
	}
	
	public UnitData(UnitData data) {
		m_strDate = new String(data.m_strDate);
		m_strTime = new String(data.m_strTime);
		// data.m_arrData Copy
		m_arrData = data.m_arrData;	// Currently, there is no Deep-Copy Structure...
	}
	
	@Override
	public String toString() {
		String strDate = "";
		if(m_strDate != null) {
			strDate = m_strDate;
		}
		
		String strTime = "";
		if(m_strTime != null) {
			strTime = m_strTime;
		}
		
		// m_arrData must be set here, since its length is read without a null check.
		return String.format("UnitData date %s time %s data count %d",strDate,strTime,m_arrData.length);
	}
	
}
