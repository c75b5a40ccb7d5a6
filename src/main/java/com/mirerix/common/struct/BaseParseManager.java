/*
 * Keeps a string-keyed registry of IParse parsers that subclasses fill in onCreate, and routes
 * parse and clear calls to the parser under a key; an unknown key makes parse and getParse return
 * null and clear do nothing.
 */
package com.mirerix.common.struct;

import com.mirerix.common.manager.IMyAppManager;

import java.util.HashMap;

public abstract class BaseParseManager implements IMyAppManager {
	private HashMap<String, IParse> m_ParseMap = new HashMap<String, IParse>();

	public void addParse(String key, IParse parse) {
		m_ParseMap.put(key, parse);
	}

	public void clear(String key) {
		if (m_ParseMap != null && m_ParseMap.containsKey(key)) {
			m_ParseMap.get(key).clear();
		}
	}

	public IParse getParse(String key) {
		if (m_ParseMap != null && m_ParseMap.containsKey(key)) {
			return m_ParseMap.get(key);
		}
		return null;
	}

	@Override
	public abstract void onCreate();

	@Override
	public void onRelease() {
		// Only removes the entries and does not call each parser's clear, so every key returns
		// null until parsers are added again.
		if (m_ParseMap != null) {
			m_ParseMap.clear();
		}
	}

	public byte[] parse(String key, byte[] input) {
		if (m_ParseMap != null && m_ParseMap.containsKey(key)) {
			// Registered parsers are always called here with a null sender.
			return m_ParseMap.get(key).parse(input, null);
		}
		return null;
	}

}
