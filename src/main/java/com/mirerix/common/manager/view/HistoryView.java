/*
 * Keeps a back stack of visited views. push appends to the top, and pop and popwithindex remove
 * from the top. The other methods inspect the top entry or gather one menu-item value per entry
 * into a LuaArray.
 */
package com.mirerix.common.manager.view;

import com.mirerix.common.KwLog;
import com.mirerix.common.lua.LuaArray;

import java.util.ArrayList;

public class HistoryView {
	public ArrayList<HistoryViewData> m_historyList = new ArrayList<HistoryViewData>();

	public void push(HistoryViewData viewData) {
		// if the new item shows the same map as the top one, ignore it.
		if (!m_historyList.isEmpty() && (m_historyList.get(m_historyList.size() - 1).getMenuItem().getMapID() == viewData.getMenuItem().getMapID())) {
			return;
		}
		m_historyList.add(viewData);
	}

	public HistoryViewData pop() {
		HistoryViewData popData = null;
		if (m_historyList != null && m_historyList.size() >= 1) {
			int nPopIndex = m_historyList.size() - 1;
			popData = m_historyList.get(nPopIndex);
			m_historyList.remove(nPopIndex);
		}
		return popData;
	}
	/**
	 * Returns the entry at index and removes it together with everything above it; e.g. with 5
	 * entries and index 2, entries 2 to 4 go and the size becomes 2. An index outside 0..size-1
	 * makes get throw.
	 */
	public HistoryViewData popwithindex(int index) {
		HistoryViewData popData = null;
		if (m_historyList != null ) {
			popData = m_historyList.get(index);int size=m_historyList.size();
			KwLog.i("ViewTrace", this, "@popwithindex Before size:" + size);
			m_historyList.subList(index, size).clear();
			KwLog.i("ViewTrace", this, "@popwithindex Aftery size:" + m_historyList.size());
		}
		return popData;
	}

	/**
	 * True when the stack is non-empty and its top entry is not null; nothing is removed.
	 */
	public boolean hastBackView() {
		boolean bResult = false;
		if (m_historyList != null && m_historyList.size() >= 1) {
			int nPopIndex = m_historyList.size() - 1;
			HistoryViewData popData = m_historyList.get(nPopIndex);
			if (popData != null) {
				bResult = true;
			}
		}
		return bResult;
	}

	public HistoryViewData getLastHistoryViewData() {
		HistoryViewData popData = null;
		if (m_historyList != null && m_historyList.size() >= 1) {
			int nPopIndex = m_historyList.size() - 1;
			popData = m_historyList.get(nPopIndex);
		}
		return popData;
	}

	public boolean backViewHasOrientView() {
		boolean bResult = false;
		if (m_historyList != null && m_historyList.size() >= 1) {
			int nPopIndex = m_historyList.size() - 1;
			HistoryViewData popData = m_historyList.get(nPopIndex);
			if (popData != null && popData.getMenuItem() != null) {
				bResult = popData.getMenuItem().hasOrientView();
			}
		}
		return bResult;
	}

	public boolean hasHistory() {
		if (m_historyList.isEmpty()) {
			return false;
		}
		return true;
	}

	/**
	 * Adds one element per entry, bottom to top, from its menu item's value for key; an empty
	 * stack gives an empty array.
	 */
	public LuaArray getHistoryViewItem(String key) {
		LuaArray array = new LuaArray();
		if (m_historyList != null && hasHistory()) {
			for (int i = 0; i < m_historyList.size(); i++) {
				array.lu_add(m_historyList.get(i).getMenuItem().getItemValue(key));
			}
		}
		return array;
	}
}
