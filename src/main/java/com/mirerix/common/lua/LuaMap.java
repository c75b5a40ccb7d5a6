/*
 * Wraps a String-to-String HashMap for Lua scripts, copying on the way in and on the way out so
 * the caller's map is not shared.
 */
package com.mirerix.common.lua;

import java.util.HashMap;

public class LuaMap {

	public HashMap<String, String> m_map;
	
	public LuaMap(){
		m_map = new HashMap<String, String>();	
	}
	
	public LuaMap(HashMap<String, String> m){
		if (m != null){
			m_map = new HashMap<String, String>(m);
		} else {
			m_map = new HashMap<String, String>();
		}
	}
	
	public void lu_clear(){
		m_map.clear();
	}
	
	public String lu_get(String key){
		// A missing key gives "", but a key stored with a null value still returns null.
		return m_map.containsKey(key) ? m_map.get(key) : "";
	}
	
	/**
	 * Key order follows HashMap iteration and is not fixed.
	 */
	public LuaArray lu_getKeys(){
		LuaArray keys = new LuaArray();
		for (String key: m_map.keySet()){
			keys.lu_add(key);
		}
		return keys;
	}
	
	public void lu_put(String key, String value){
		m_map.put(key, value);
	}
	
	public void lu_remove(String key){
		m_map.remove(key);
	}
	
	public int lu_size(){
		return m_map.size();
	}
	
	public HashMap<String, String> toNativeMap(){
		return new HashMap<String, String>(m_map);
	}
}
