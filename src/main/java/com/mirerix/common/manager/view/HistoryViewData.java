/*
 * Holds a snapshot of one visited view: its menu item plus string and LuaArray values keyed by
 * name. PhoneViewAction.backView writes these values into the setup manager before going back to
 * that item's view.
 */
package com.mirerix.common.manager.view;

import com.mirerix.common.lua.LuaArray;
import com.mirerix.common.manager.menu.MenuItem;

import java.util.HashMap;

public class HistoryViewData {
	public HashMap<String, LuaArray> m_LuaArrayHashMap = new HashMap<String, LuaArray>();
	public HashMap<String, String> m_StringHashMap = new HashMap<String, String>();
	public MenuItem m_MenuItem = null;

	/**
	 * Constructor
	 * 
	 * @param item
	 *            MenuItem
	 */
	public HistoryViewData(MenuItem item) {
		m_MenuItem = item;
	}

	/**
	 * @return m_LuaArrayHashMap
	 */
	public HashMap<String, LuaArray> getLuaArrayHashMap() {
		return m_LuaArrayHashMap;
	}

	/**
	 * @return m_MenuItem
	 */
	public MenuItem getMenuItem() {
		return m_MenuItem;
	}
	/**
	 * @return m_StringHashMap
	 */
	public HashMap<String, String> getStringHashMap() {
		return m_StringHashMap;
	}
}
