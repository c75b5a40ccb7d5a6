/*
 * Contract for a paged view used from Lua. The dec_ methods report indicator changes and pages
 * entering, leaving or preloading. The lu_ methods change, query and move between pages and keep
 * custom data by key.
 */
package com.mirerix.common.lua;

public interface LuaViewPager {
	public void dec_OnIndicator(int index);
	
	public void dec_OnViewIn(int index);
	public void dec_OnViewOut(int index);
	public void dec_OnPreloadView(int index);
	public void lu_changeViewatIndex(String path,int index);
	public Object lu_getObjectatIndex(String key,int index);
	public String lu_getCustomDatawithKeyatIndex(String key, int index);
	public Object lu_getCustomData(String key);
	public void lu_setCustomDataatKey(Object data, String key);
	public int lu_getCurrentIndex();
	public void lu_setViewCountinOneForm(int count);
	public void lu_setViewCountwithDefindex(int count, int defIndex);
	public void lu_moveToIndex(int index);
}
