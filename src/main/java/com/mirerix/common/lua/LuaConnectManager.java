/*
 * Exposes connection data to Lua scripts through one lazily created shared instance bound to the
 * app's ConnectManager: server IPs by key name and the device's own address, with disconnect and
 * timeout signals passed through.
 */
package com.mirerix.common.lua;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.manager.connect.ConnectKey;
import com.mirerix.common.manager.connect.ConnectManager;

public class LuaConnectManager {

	private ConnectManager m_CM = null;
	public static LuaConnectManager m_LuaCM;
	
	public LuaConnectManager(ConnectManager CM){
		m_CM = CM;
	}
	
	/**
	 * Binds to the app's ConnectManager on the first call only; the constructor is public, so
	 * other instances may wrap a different manager.
	 */
	public static LuaConnectManager getInstance(){
		if (m_LuaCM == null){
			m_LuaCM = new LuaConnectManager(BaseMyApp.getInstance().getConnectManager());
		}
		return m_LuaCM;
	}
	
	/**
	 * Only QUOTE, TRADE and ASSET match, case-sensitively; any other key returns "", and a null
	 * connectKey throws.
	 */
	public String lu_getConnectIPwithConnectKey(String connectKey){
		if (connectKey.equals("QUOTE"))
			return m_CM.getAttributes(ConnectKey.QUOTE).getIP();
		else if (connectKey.equals("TRADE"))
			return m_CM.getAttributes(ConnectKey.TRADE).getIP();
		else if (connectKey.equals("ASSET"))
			return m_CM.getAttributes(ConnectKey.ASSET).getIP();
		return "";

	}
	
	public String lu_getDeviceIPAddresswithStrType(String isIPv4){
		// parseBoolean gives true only for "true" in any letter case; any other text, null
		// included, passes false.
		boolean use4 = Boolean.parseBoolean(isIPv4);
		return ConnectManager.getDeviceIPAddress(use4);
	}
	
	public void lu_onDisconnect(){
		m_CM.onDisconnect(ConnectManager.DISCONNECT);
	}

	public void lu_onTimeout(String msgID){
		m_CM.onTimeout(msgID);
	}
}
