/*
 * Forwards Lua view calls to the app's ViewManager through one shared instance and returns each
 * result unchanged. The constructor is private, so getInstance is the only way to build the
 * instance. As a result, getInstance().m_VM in every method is the same manager as this instance's
 * own field.
 */
package com.mirerix.common.lua;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.manager.view.ViewManager;

public class LuaViewManager {

	private ViewManager m_VM = null;
	private static LuaViewManager m_luaVM;
	
	private LuaViewManager(ViewManager VM){
		m_VM = VM;
	}
	

	/**
	 * The ViewManager is fetched from BaseMyApp once, on the first call, and kept for the life of
	 * the instance.
	 */
	public static LuaViewManager getInstance(){
		if (m_luaVM == null)
			m_luaVM = new LuaViewManager(BaseMyApp.getInstance().getViewManager());
		return m_luaVM;
	}
	
	/**
	 * The value is typed Object and passed on as is; the Lua array is not unwrapped here.
	 */
	public void lu_addHistoryViewDataByKeywithLuaArray(String name, Object value){
		getInstance().m_VM.lu_addHistoryViewDataByKeywithLuaArray(name, value);
	}
	
	public void lu_addHistoryViewDataByKeywithString(String name, String value){
		getInstance().m_VM.lu_addHistoryViewDataByKeywithString(name, value);
	}
	
	public void lu_changeMainView(int viewID){
		getInstance().m_VM.lu_changeMainView(viewID);
	}
	
	public void lu_changeTypeView(int viewID){
		getInstance().m_VM.lu_changeTypeView(viewID);
	}
	
	public void lu_closeCustomDialog(){
		getInstance().m_VM.lu_closeCustomDialog();
	}
	
	public void lu_closeMenu(){
		getInstance().m_VM.lu_closeMenu();
	}
	
	public String lu_getCurrentFuncType(){
		return getInstance().m_VM.lu_getCurrentFuncType();
	}
	
	public String lu_getCurrentMapName(){
		return getInstance().m_VM.lu_getCurrentMapName();
	}
	
	public String lu_getCurrentMarketType(){
		return getInstance().m_VM.lu_getCurrentMarketType();
	}
	
	public String lu_getCurrentSetting(){
		return getInstance().m_VM.lu_getCurrentSetting();
	}
	
	public int lu_getCurrentViewID(){
		return getInstance().m_VM.lu_getCurrentViewID();
	}
	
	public Object lu_getCycleSymbol(){
		return getInstance().m_VM.lu_getCycleSymbol();
	}
	
	public Object lu_getHistoryView(){
		return getInstance().m_VM.lu_getHistoryView();
	}
	
	public Object lu_getHistoryViewItem(String key){
		return getInstance().m_VM.lu_getHistoryViewItem(key);
	}
	
	/**
	 * viewID and index are passed on unchecked, so their valid ranges are whatever ViewManager
	 * accepts.
	 */
	public String lu_getMapName(int viewID, int index){
		return getInstance().m_VM.lu_getMapName(viewID, index);
	}
	
	public int lu_getViewID(int index){
		return getInstance().m_VM.lu_getViewID(index);
	}
	
	/**
	 * This one maps to jumpToViewwithindex on the ViewManager side, without the lu_ prefix the
	 * other methods keep.
	 */
	public void lu_jumpToViewwithindex(int index){
		getInstance().m_VM.jumpToViewwithindex(index);
	}
	
	public void lu_openMenu(){
		getInstance().m_VM.lu_openMenu();
	}
	
	public void lu_reloadMainView(){
		getInstance().m_VM.lu_reloadMainView();
	}	
}
