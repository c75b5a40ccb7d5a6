/*
 * Keeps two ordered lists of chart data entries, one for base entries and one for custom entries.
 * Each call picks its list from a boolean flag or from the entry's own isBaseData(). After each
 * insert or removal, setChartDataIndex rewrites every entry's stored data index to its list
 * position, so that index stays in step with the list. setChartData either replaces the entry with
 * the same code, keeping its real-time period, or appends a new one. Real-time updates and full
 * clears reach both lists, and onRemove lets a custom entry drop itself.
 */
package com.quarinex.axis.chartsolution.chart.data;

import java.util.ArrayList;

public class AxChartDataList implements AxChartData.OnAxChartDataEventListener {
	private ArrayList<AxChartData> m_arrTRData;
	private ArrayList<AxChartData> m_arrCustomData;
	
	public AxChartDataList() {
		m_arrTRData = new ArrayList<AxChartData>();
		m_arrCustomData = new ArrayList<AxChartData>();
	}
	
	/**
	 * Base lookups return null for -1 or for an index past the end. Custom lookups return null
	 * only when the list is empty or index is -1. An index at or past the end clamps to the last
	 * entry, so with three custom entries, index 5 returns entry 2.
	 */
	public AxChartData getChartData(boolean bBase, int index) {
		AxChartData data = null;
		if(bBase == true) {
			if((m_arrTRData.size() > index) && (index != -1))
				data = m_arrTRData.get(index);
		}
		else {
			if(m_arrCustomData.size() == 0)
				return data;
			if((m_arrCustomData.size() <= index) && (index != -1))
				data = m_arrCustomData.get(m_arrCustomData.size() - 1);
			else if(index != -1)
				data = m_arrCustomData.get(index);
		}
		
		return data;
	}
	
	/**
	 * An out-of-range index throws from ArrayList.remove before any renumbering runs.
	 */
	public void removeChartDatawithIndex(boolean bBase, int index) {
		if(bBase == true) {
			m_arrTRData.remove(index);
			setChartDataIndex(true);
		}
		else {
			m_arrCustomData.remove(index);
			setChartDataIndex(false);
		}
	}
	
	/**
	 * The list is chosen by the entry's own flag, and remove(Object) drops only the first entry
	 * that is equal to data.
	 */
	public void removeChartData(AxChartData data) {
		if(data.isBaseData() == true) {
			m_arrTRData.remove(data);
			setChartDataIndex(true);
		}
		else {
			m_arrCustomData.remove(data);
			setChartDataIndex(false);
		}
	}
	
	/**
	 * The index may equal the list size, which appends; any other out-of-range index throws.
	 */
	public void addChartDatawithIndex(AxChartData data, int index) {
		if(data.isBaseData() == true) {
			m_arrTRData.add(index, data);
			setChartDataIndex(true);
		}
		else {
			m_arrCustomData.add(index, data);
			setChartDataIndex(false);
		}
	}
	
	/**
	 * Entries match by code, using equals on data's code, so that code must be non-null. On a
	 * match the new object takes over the slot without any setDataIndex call. Only the append path
	 * renumbers.
	 */
	public void setChartData(AxChartData data) {
		boolean bSet = false;
		if(data.isBaseData() == true) {
			String strCode = data.getCode();
			for(int i = 0; i < m_arrTRData.size(); i++) {
				if(strCode.equals(m_arrTRData.get(i).getCode())) {
					// Carries the old entry's real-time period over to the replacement, so
					// refreshing the same code keeps that period.
					data.setRealTimePeriod(m_arrTRData.get(i).getRealtimePeriod());
					m_arrTRData.set(i, data);
					bSet = true;
					break;
				}
			}
			if(bSet == false) {
				m_arrTRData.add(data);
				data.setDataIndex(m_arrTRData.size() - 1);
				setChartDataIndex(true);
			}
				
		}
		else {
			String strCode = data.getCode();
			for(int i = 0; i < m_arrCustomData.size(); i++) {
				if(strCode.equals(m_arrCustomData.get(i).getCode())) {
					data.setRealTimePeriod(m_arrCustomData.get(i).getRealtimePeriod());
					m_arrCustomData.set(i, data);
					bSet = true;
					break;
				}
			}
			if(bSet == false) {
				m_arrCustomData.add(data);
				data.setDataIndex(m_arrCustomData.size() - 1);
				setChartDataIndex(false);
			}
		}
	}
	
	/**
	 * Scans both lists for the longest unit data array and left-pads each shorter, non-empty base
	 * series up to that length. Custom series count toward the length but are never padded.
	 * Entries with null or empty unit data are skipped. Nothing happens unless there are at least
	 * two entries in all.
	 */
	public void modifiedChartData() {
		if((m_arrTRData.size() + m_arrCustomData.size()) > 1) {
			int length = 0;
			int index = 0;
			boolean bBaseData = true;
			for(int i = 0; i < m_arrTRData.size(); i++) {
				AxChartData dataTemp = m_arrTRData.get(i);
				if(dataTemp.getChartDataFormat().getUnitData() == null)
					continue;
				if(dataTemp.getChartDataFormat().getUnitData().length > length) {
					length = dataTemp.getChartDataFormat().getUnitData().length;
					index = i;
				}
			}
			for(int i = 0; i < m_arrCustomData.size(); i++) {
				AxChartData dataTemp = m_arrCustomData.get(i);
				if(dataTemp.getChartDataFormat().getUnitData() == null)
					continue;
				
				if(dataTemp.getChartDataFormat().getUnitData().length > length) {
					length = dataTemp.getChartDataFormat().getUnitData().length;
					// The index now points into the custom list, and bBaseData records that so the
					// reference lookup below reads the right list.
					index = i;
					bBaseData = false;
				}
			}
			// Zero means no entry has unit data, so there is nothing to align to.
			if(length == 0)
				return;
			UnitData[] pBaseUnitData = null;
			if(bBaseData == true) {
				pBaseUnitData = m_arrTRData.get(index).getChartDataFormat().getUnitData();
			}
			else {
				pBaseUnitData = m_arrCustomData.get(index).getChartDataFormat().getUnitData();
			}
			
			for(int i = 0; i < m_arrTRData.size(); i++) {
				AxChartData dataTemp = m_arrTRData.get(i);
				int nDataLength = 0;
				if(dataTemp.getChartDataFormat().getUnitData() != null)
					nDataLength = dataTemp.getChartDataFormat().getUnitData().length;
				// Example: reference length 5 and series length 2 give nGap 3. Rows 0..2 become
				// placeholders stamped with the reference's dates and times for rows 0..2, and the
				// old rows move to 3 and 4.
				if(nDataLength != 0 && nDataLength < length) {
					int nGap = length - nDataLength;
					UnitData[] pTemp = dataTemp.getChartDataFormat().getUnitData();
					UnitData[] pTemp2 = new UnitData[length];
					for(int j = 0; j < nGap; j++) {
						pTemp2[j] = new UnitData();
						// Each placeholder has six values, one per slot from OPEN to VOLUMEPRICE,
						// all set to -1E20.
						pTemp2[j].m_arrData = new double[]{-1E20, -1E20, -1E20, -1E20, -1E20, -1E20};
						pTemp2[j].m_strDate = pBaseUnitData[j].m_strDate;
						pTemp2[j].m_strTime = pBaseUnitData[j].m_strTime;
					}
					for(int j = nGap; j < length; j++) {
						pTemp2[j] = pTemp[j - nGap];
					}
					dataTemp.getChartDataFormat().setUnitData(pTemp2);
				}
			}	
		}
	}
	
	/**
	 * indexOf compares with equals and yields -1 when the entry is absent.
	 */
	public int getChartDataIndex(AxChartData data) {
		int nIndex = -1;
		if(data.isBaseData() == true) {
			nIndex = m_arrTRData.indexOf(data);
		}
		else {
			nIndex = m_arrCustomData.indexOf(data);
		}
		return nIndex;
	}
	
	/**
	 * Returns the position of the first entry whose code equals code, or -1. code must be non-null
	 * because equals is called on it.
	 */
	public int getChartDataIndexwithCode(boolean bBase, String code) {
		int nIndex = -1;
		if(bBase == true) {
			for(int i = 0; i < m_arrTRData.size(); i++) {
				if(code.equals(m_arrTRData.get(i).getCode())) {
					nIndex = i;
					break;
				}
			}
		}
		else {
			for(int i = 0; i < m_arrCustomData.size(); i++) {
				if(code.equals(m_arrCustomData.get(i).getCode())) {
					nIndex = i;
					break;
				}
			}
		}
		return nIndex;
	}
	
	public int getChartDataSize(boolean bBase) {
		int nSize = 0;
		if(bBase == true)
			nSize = m_arrTRData.size();
		else
			nSize = m_arrCustomData.size();
		return nSize;
	}
	
	/**
	 * Called after each insert and removal so every entry's stored index matches its current
	 * position.
	 */
	private void setChartDataIndex(boolean bBase) {
		if(bBase == true) {
			for(int i = 0; i < m_arrTRData.size(); i++) {
				m_arrTRData.get(i).setDataIndex(i);
			}
		}
		else {
			for(int i = 0; i < m_arrCustomData.size(); i++) {
				m_arrCustomData.get(i).setDataIndex(i);
			}
		}
	}

	/**
	 * A record with an empty code takes the code of its first sibling. Every matching entry in
	 * both lists receives the update, not just the first one found.
	 */
	public void addRtsData(AxChartRTSData data) {
		int i;
		String strCode = data.code;
		
		if(strCode.length() == 0 && data.m_arrSibling.size() >= 1) {
			strCode = data.m_arrSibling.get(0).code;
		}
		
		for(i = 0;i<m_arrTRData.size();i++) {
			AxChartData pData = m_arrTRData.get(i);
			if(strCode.equals(pData.getCode())) {
				pData.updateData(data);
			}
		}
		for(i = 0;i<m_arrCustomData.size();i++) {
			AxChartData pData = m_arrCustomData.get(i);
			if(strCode.equals(pData.getCode())) {
				pData.updateData(data);
			}
		}
	}
	
	/**
	 * Each entry's own clearChartData runs before the lists are emptied, so entries are cleared as
	 * well as dropped.
	 */
	public void clearChartData() {
		for(AxChartData data : m_arrTRData) {
			data.clearChartData();
		}
		for(AxChartData data : m_arrCustomData) {
			data.clearChartData();
		}
		m_arrTRData.clear();
		m_arrCustomData.clear();
	}
	
	public void clearChartData(boolean bBase) {
		if(bBase == true) {
			for(AxChartData data : m_arrTRData) {
				data.clearChartData();
			}
			m_arrTRData.clear();
		}
		else {
			for(AxChartData data : m_arrCustomData) {
				data.clearChartData();
			}
			m_arrCustomData.clear();
		}
	}
	
	/**
	 * Base entries are searched before custom ones and the first code match wins; null means no
	 * match.
	 */
	public AxChartDataProperty getChartDataProperty(String strCode) {
		AxChartDataProperty pProperty = null;
		for(int i = 0; i < getChartDataSize(true); i++) {
			if(getChartData(true, i).getCode().equals(strCode))
				return getChartData(true, i).getChartDataProperty();
		}
		for(int i = 0; i < getChartDataSize(false); i++) {
			if(getChartData(false, i).getCode().equals(strCode))
				return getChartData(false, i).getChartDataProperty();
		}
		return pProperty;
	}
	
	/**
	 * Base properties come first, then custom ones, each in list order.
	 */
	public ArrayList<AxChartDataProperty> getChartDataPropertyList() {
		ArrayList<AxChartDataProperty> array = new ArrayList<AxChartDataProperty>(); 
		
		for(int i=0; i<getChartDataSize(true); i++) {
			array.add(getChartData(true, i).getChartDataProperty());
		}
		
		for(int i=0; i<getChartDataSize(false); i++) {
			array.add(getChartData(false, i).getChartDataProperty());
		}
		
		return array;
	}
	
	/**
	 * Only custom entries remove themselves here; a base entry stays in its list.
	 */
	@Override
	public void onRemove(AxChartData pData) {
		if(pData.isBaseData() == false)
			removeChartData(pData);
	}
}
