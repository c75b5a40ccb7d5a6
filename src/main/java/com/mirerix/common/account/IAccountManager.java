/*
 * Contract for an account store: parsing fills per-type lists from raw text and customer info, and
 * the getters, default-index methods and account-type lookup then read from those lists.
 */
package com.mirerix.common.account;

import com.mirerix.common.lua.LuaArray;

public interface IAccountManager {

	public void parsing(AccountManager.ACCOUNT_TYPE type, String original,String customerInfo);
	public LuaArray getDisplayAccounts(String type);
	public LuaArray getOrderAccounts(String type);
	public LuaArray getCompanies(String type);
	public int  getDefaultIndex(String type);	
	public void setDefaultIndex(String type);
	public String getAccountType(String type,int position,int index);
	public LuaArray getsubCompanies(String type);
	public LuaArray getsubOrderAccounts(String type);
}
