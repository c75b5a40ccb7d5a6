/*
 * Carries one real-time record: code, date, time, price, volume, volumePrice, an add flag and a
 * list of sibling records. AxChartDataList.addRtsData matches a record with an empty code by its
 * first sibling's code.
 */
package com.quarinex.axis.chartsolution.chart.data;

import java.util.ArrayList;

public class AxChartRTSData {
	public String code;
	public String date;
	public String time;
	public double price;
	public double volume;
	public double volumePrice;
	public boolean add;
	public ArrayList<AxChartRTSData> m_arrSibling;
	
	public AxChartRTSData() {
		code = "";
		date = "";
		time = "";
		price = 0;
		volume = 0;
		volumePrice = 0;
		add = false;
		m_arrSibling = new ArrayList<>();
	}
	
	public AxChartRTSData(AxChartRTSData data) {
		code = new String(data.code);
		date = new String(data.date);
		time = new String(data.time);
		// The sibling list is copied shallowly.
		m_arrSibling = new ArrayList<>(data.m_arrSibling);
	}
}
