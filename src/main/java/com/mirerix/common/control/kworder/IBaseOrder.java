/*
 * Operations an order object offers: sending a transaction, completion and error callbacks,
 * reading and storing input and output data by order type, quantity stepping, validation, and
 * placing single or repeated orders. BaseOrder implements it and also wraps another
 * implementation, to which it passes sendTR and both callbacks on.
 */
package com.mirerix.common.control.kworder;

import com.mirerix.common.lua.LuaMap;

public interface IBaseOrder {
	public abstract boolean sendTR(int func,int ls_func, String host, byte[] buffer, int len );
	public abstract void dec_OnCompleteatIndexwithMsg(int type, String msg);
	public abstract void dec_OnErroratIndexwithMsg(int type, String msg);
	public abstract String lu_getInputDatawithTypewithKey(int type, String key);
	public abstract Object lu_getInputMapwithType(int type);
	public abstract String lu_getOutputDatawithIndexwithName(int index, String name);
	public abstract LuaMap lu_getOutputMapwithIndex(int index);
	public abstract int lu_getOutputSize();
	public abstract int lu_getType();
	public abstract void lu_setType(int type);
	public abstract String lu_getYYMMDDwithYtagMtagDtag(String lang_tag0, String lang_tag1, String lang_tag2);
	public abstract void lu_setInputMapwithType(Object object, int type);
	/**
	 * The string is the current quantity, and the int is the step added to it.
	 */
	public abstract String lu_setOQtywithOrignwithaddValue(String string,	int i);
	public abstract Object lu_getInputColumeName();
	public abstract boolean lu_checkValid();
	public abstract void lu_doOrderwithAccountwithPasswordwithType(String account, String password, int type );
	public abstract void lu_doMultiOrderwithAccountwithPasswordwithTypewithNumber(String account, String password, int type, int count );
}
