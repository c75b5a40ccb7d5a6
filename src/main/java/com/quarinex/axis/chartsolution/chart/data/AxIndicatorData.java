/*
 * Stores indicator series as parallel arrays of dates, times and per-row value arrays, plus a list
 * of column titles. setUnitData splits UnitData rows into these arrays. setRawData stores one
 * value per row. getRawDataAtIndex reads one column across every row. The setters keep the arrays
 * and list they are given rather than copying them.
 */
package com.quarinex.axis.chartsolution.chart.data;

import java.util.ArrayList;

public class AxIndicatorData {
	private ArrayList<AxChartDataTitleFormat> m_arrTitle;
	private String[] m_arrDate;
	private String[] m_arrTime;
	private double[][] m_arrData;
	
	public AxIndicatorData() {
		m_arrTitle = new ArrayList<AxChartDataTitleFormat>();
	}
	
	public void setTitle(ArrayList<AxChartDataTitleFormat> title) {
		m_arrTitle = title;
	}
	
	public ArrayList<AxChartDataTitleFormat> getTitle() {
		return m_arrTitle;
	}
	
	public void setDate(String[] arrDate) {
		m_arrDate = arrDate;
	}
	
	public String[] getDate() {
		return m_arrDate;
	}
	
	public void setTime(String[] arrTime) {
		m_arrTime = arrTime;
	}
	
	public String[] getTime() {
		return m_arrTime;
	}
	
	public void setMultiRawData(double[][] arrData) {
		m_arrData = null;
		m_arrData = arrData;
	}
	
	public double[][] getMultiRawData(){
		return m_arrData;
	}
	
	public int getDataCount() {
		if(m_arrData == null || m_arrData.length == 0)
			return 0;
		return m_arrData.length;
	}
	
	/**
	 * Collects the value at index from every row and returns null when there is no data or any row
	 * is too short. Example: rows {1,2} and {3,4} with index 1 give {2,4}.
	 */
	public double[] getRawDataAtIndex(int index) {
		if(m_arrData != null) {
			double[] dData = new double[m_arrData.length];
			for(int i=0;i<dData.length;i++) {
				if(m_arrData[i].length - 1 < index)
					return null;
				dData[i] = m_arrData[i][index];
			}
			return dData;
		}
		return null;
	}
	
	/**
	 * Each value becomes its own one-column row, so getRawDataAtIndex(0) returns the same values
	 * in order.
	 */
	public void setRawData(double[] arrData) {
		m_arrData = null;
		if(arrData != null) {
			m_arrData = new double[arrData.length][1];
			for(int i = 0; i < arrData.length; i++) {
				m_arrData[i][0] = arrData[i];
			}
		}
	}
	
	/**
	 * All three arrays are nulled first, so a null argument leaves no stale dates or times. The
	 * row value arrays stay shared with the UnitData objects.
	 */
	public void setUnitData(UnitData[] pUnitData) {
		m_arrTime = null;
		m_arrData = null;
		m_arrDate = null;
		if(pUnitData != null) {
			int nSize = pUnitData.length;
			m_arrTime = new String[nSize];
			m_arrDate = new String[nSize];
			m_arrData = new double[nSize][];
			for(int i = 0; i < nSize; i++) {
				UnitData unitData = pUnitData[i];
				m_arrTime[i] = unitData.m_strTime;
				m_arrDate[i] = unitData.m_strDate;
				m_arrData[i] = unitData.m_arrData;
			}
		}
	}
}
