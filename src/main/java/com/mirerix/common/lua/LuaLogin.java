/*
 * Lets Lua scripts log in and read back the stored credentials, reaching the AccountManager and
 * ConnectManager through BaseMyApp on every call.
 */
package com.mirerix.common.lua;

import com.mirerix.activity.BaseMyApp;

public class LuaLogin {

	private static LuaLogin m_LuaLogin;
	
	public static LuaLogin getInstance(){
		if (m_LuaLogin == null)
			m_LuaLogin = new LuaLogin();
		return m_LuaLogin;
	}
	
	/**
	 * The login call takes no arguments, so the credentials must be stored before it runs.
	 */
	public void lu_LoginwitchUserIDwitchPwdisSave(String id, String pwd, boolean isSave){
		//save log in ahead of time
		BaseMyApp.getInstance().getAccountManager().setUserIDandPwdisSave(id, pwd, isSave);
		//login
		BaseMyApp.getInstance().getConnectManager().doUserLoginFromMap();
	}

	public String lu_getPwd(){
		return BaseMyApp.getInstance().getAccountManager().getPwd();
	}
	
	public String lu_getUserID(){
		return BaseMyApp.getInstance().getAccountManager().getLoginID();
	}
}
