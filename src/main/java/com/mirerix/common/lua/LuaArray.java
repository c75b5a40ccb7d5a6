/*
 * Wraps a String ArrayList for Lua scripts and passes each lu_ call to the list. lu_get tolerates
 * a bad index, while insert, remove and set pass any index straight to the list.
 */
package com.mirerix.common.lua;

import java.util.ArrayList;

public class LuaArray {
	
	public ArrayList<String> m_array;
	
	public LuaArray(){
		m_array = new ArrayList<String>();
	}
	
	/**
	 * Copies the given list, so later changes on either side stay separate; null gives an empty
	 * array.
	 */
	public LuaArray(java.util.List<String> arr){
		if (arr != null){
			m_array = new ArrayList<String>(arr);
		} else {
			m_array = new ArrayList<String>();
		}
	}
	
	public void lu_add(String value){
		m_array.add(value);
	}
	
	public void lu_clear(){
		m_array.clear();
	}
	
	public boolean lu_contains(String value){
		return m_array.contains(value);
	}
	
	public String lu_get(int index){
		return ((index >= 0) && (index < m_array.size())) ? m_array.get(index) : "";
	}
	
	public void lu_insert(int index, String value){
		m_array.add(index, value);
	}
	
	public void lu_removeAt(int index){
		m_array.remove(index);
	}
	
	public void lu_removeObject(String value){
		m_array.remove(value);
	}
	
	public void lu_setDatawithIndex( String value, int index ) {
		m_array.set(index, value);
	}
	
	public int lu_size(){
		return m_array.size();
	}
	
	/**
	 * Puts each index directly before its value and commas between entries, e.g. ["A","B"] gives
	 * "0A,1B"; an empty array gives "".
	 */
	public String lu_toComboBoxData(){
		String result = "";
		if(m_array!=null){
			for (int i = 0 ; i < m_array.size() ;i++){
				if(i==0)
					result = i+m_array.get(i);
				else
					result = result+","+i+m_array.get(i);
			}
		}
		return result;
	}
	
	public ArrayList<String> toNativeArray(){
		return new ArrayList<String>(m_array);
	}
	
}
