/*
 * Contract for a Lua-driven options view: a three-string query, grid column data, and cell clicks.
 */
package com.mirerix.common.lua;

public interface LuaOptions {
	public void lu_Querywithcodwithmmyywithweek(String mm,String num, String opt);
	public Object lu_getGridDataArrayatColumn(int column);
	public void dec_OnClick(int column, int row, String data);
}
