/*
 * Hooks a concrete order adds to BaseOrder: handling received packets, sending one or several
 * orders, appending extra input column names, and a release step.
 */
package com.mirerix.common.control.kworder;

import com.mirerix.common.lua.LuaArray;

public interface ICustomOrder {
	public abstract void onReceive(byte[] pkt, int len, int tag);
	public abstract void sendOrder(String acc, String pwd, int type);
	public abstract void sendMultiOrder(String acc, String pwd, int type, int count);
	public abstract LuaArray appendToBaseColumeName(LuaArray array);
	public abstract void release();
}
