/*
 * Parses a tab-separated account listing into per-type lists and answers lookups on them. parsing
 * splits the text into header and record items, filters the records by account type and, for some
 * types, by a customer list, then orders them. It stores six parallel LuaArrays (display, account,
 * company, account type, second account, second company) under the type's key. The getters read
 * those maps through changeType, so ACCNE and ACCNO fetch the ACCNS and ACCNF lists.
 * setDefaultIndex searches the display lists, so it only finds a match after parsing has filled
 * them.
 */
package com.mirerix.common.account;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.commonlib.ComStrLib;
import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.lua.LuaArray;
import com.mirerix.common.manager.config.ConfigManager;
import com.mirerix.common.struct.StructManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FBAccountManager implements IAccountManager
{	

	/**
	 * Six maps keyed by type string, each holding one column of the same parsed rows; position i
	 * in every list refers to the same account, so they are replaced together.
	 */
	private HashMap<String, LuaArray> m_Displays = new HashMap<String, LuaArray>();
	private HashMap<String, LuaArray> m_OrderAccounts = new HashMap<String, LuaArray>();
	private HashMap<String, LuaArray> m_Companies = new HashMap<String, LuaArray>();
	private HashMap<String, LuaArray> m_AccTypes = new HashMap<String, LuaArray>();
	private HashMap<String, LuaArray> m_OrderAccountssub = new HashMap<String, LuaArray>();
	private HashMap<String, LuaArray> m_Companiessub = new HashMap<String, LuaArray>();
	
	/**
	 * Positions into the ACCNS and ACCNF display lists; they stay 0 until setDefaultIndex finds
	 * the saved default.
	 */
	private int	 m_DefaultIndex_S = 0;
	private int  m_DefaultIndex_F =  0;
	

	/**
	 * Maps the alias ACCNE to ACCNS and ACCNO to ACCNF so lookups reach the lists stored under
	 * those keys; any other type, including ACCNS itself, passes through unchanged. type must not
	 * be null.
	 */
	private String changeType(String type)
	{
		String newType = type;
		if (newType.equals("ACCNE")) {
			newType = "ACCNS";
		}else if (newType.equals("ACCNO")) {
			newType = "ACCNF";
		}
		return newType;
	}

	
	@Override
	public String getAccountType(String type,int position,int index) 
	{
		// Returns one character of the stored account-type string at the given row: for row text
		// "PCX" and index 1 the result is "C". A missing list, an empty list, a null row or an
		// index past the end all yield the empty string.
		LuaArray tmp = m_AccTypes.get(changeType(type));
		if (tmp != null && tmp.lu_size() > 0) {
			String tmpS = tmp.lu_get(position);
			if (tmpS != null) {
				if (tmpS.length() > index)
					return String.valueOf(tmpS.charAt(index));
			}
		}
		return "";
	}
	
	@Override
	public LuaArray getCompanies(String type) {
		// Like the other list getters, this returns null when parsing never stored a list under
		// the mapped type.
		return m_Companies.get(changeType(type));
	}

	@Override
	public int getDefaultIndex(String type) {
		// Both the alias and the stored name are checked directly, without changeType; any other
		// type gets 0.
		if (type.equals("ACCNE") || type.equals("ACCNS")) {
			return m_DefaultIndex_S;
		} else if (type.equals("ACCNO") || type.equals("ACCNF")) {
			return m_DefaultIndex_F;
		}
		return 0;

	}

	@Override
	public LuaArray getDisplayAccounts(String type) {
		return m_Displays.get(changeType(type));
	}

	@Override
	public LuaArray getOrderAccounts(String type) {
		return m_OrderAccounts.get(changeType(type));
	}
	@Override
	public LuaArray getsubCompanies(String type) {
		return m_Companiessub.get(changeType(type));
	}
	@Override
	public LuaArray getsubOrderAccounts(String type) {
		return m_OrderAccountssub.get(changeType(type));
	}
	
	
	@Override
	public void parsing(AccountManager.ACCOUNT_TYPE type,String original,String customerInfo) 
	{
		// Only type and original are checked, and customerInfo is split without a check, so
		// callers pass a string, possibly empty.
		if (type == null || original == null)
			return;
		
		String items[] = original.split("\t");
		StructManager srcMgr;
		if (items == null)
			return;
		
		// The customer set uses trimmed names as keys with a placeholder value, and only
		// membership is tested later. An empty customerInfo leaves the set empty, which lets every
		// record through the customer filter.
		String customerInfos[] = customerInfo.split(";");
		HashMap<String, String> nameMap = new HashMap<String, String>();
		if (!customerInfo.equalsIgnoreCase("") && customerInfos.length > 0) {
			for (String tmp : customerInfos) {
				if (!tmp.equalsIgnoreCase(""))
					nameMap.put(tmp.trim(), "1");
			}
		}
		
		String currentHeader = null;
		ArrayList<unit> results = new ArrayList<unit>();
		for (String item : items) {
			if (item == null)
				continue;
			
			// A fresh StructManager is built for each item, using the layout for the type: ACCNR
			// and ACCNM have their own, and every other type uses accStruct.
			if (type.getType().equalsIgnoreCase("ACCNR")) {
				srcMgr = new StructManager(accRFStruct.class);
			}else if (type.getType().equalsIgnoreCase("ACCNM")) {
				srcMgr = new StructManager(accMStruct.class);
			}else{
				srcMgr = new StructManager(accStruct.class);
			}

			// A non-null result marks a record and supplies its display text. A null result makes
			// the item the current header, and records seen before any header are skipped.
			byte retHeader[] = srcMgr.parse(ComStrLib.strToBytes(item, "Big5"));			
			if (retHeader != null) {
				
				String display = CommonLib.StrFromEncoded(retHeader, 0, retHeader.length, "Big5");
				
				if (currentHeader != null) {
					// ACCTYPE is ordinal 3 in accStruct and accRFStruct but 6 in accMStruct, so
					// the ACCNM branch must read it again.
					String accTpye = srcMgr.getValue(accStruct.ACCTYPE.ordinal());
					if (type.getType().equalsIgnoreCase("ACCNR")) {
						accTpye = srcMgr.getValue(accRFStruct.ACCTYPE.ordinal());
					}else if (type.getType().equalsIgnoreCase("ACCNM")) {
						accTpye = srcMgr.getValue(accMStruct.ACCTYPE.ordinal());
					}
					// Keeps only records whose type starts with P or C. Because && binds tighter
					// than ||, the customer check applies only to ACCNAS, ACCNAF and ACCNAV. For
					// those types a C record passes only if its account is in the customer set or
					// the set is empty, while a P record always passes. The account is read with
					// accStruct's ordinal, which is 2 in all three layouts.
					if ((accTpye.startsWith("P") || accTpye.startsWith("C")) &&
							(!type.getType().equalsIgnoreCase("ACCNAS")
							&& !type.getType().equalsIgnoreCase("ACCNAF")
							&& !type.getType().equalsIgnoreCase("ACCNAV") || 
							(nameMap.isEmpty() || 
							nameMap.get(srcMgr.getValue(accStruct.ACCOUNT.ordinal())) != null
							|| accTpye.startsWith("P")))) {
							// Records that begin with the header text are inserted at the front,
							// so several of them end up in reverse order: matching records a, b
							// and c give c, b, a ahead of the rest.
							if (item.startsWith(currentHeader)) {
								//組合帳號(company+account)
								unit accUnit = null;
								if (type.getType().equalsIgnoreCase("ACCNR")) {
									accUnit = new unit(item, srcMgr.getValue(accRFStruct.COMPANY.ordinal()),
											srcMgr.getValue(accRFStruct.ACCOUNT.ordinal()),
											srcMgr.getValue(accRFStruct.ACCTYPE.ordinal()), 
											display,
											srcMgr.getValue(accRFStruct.COMPANY.ordinal()),
											srcMgr.getValue(accRFStruct.ACCOUNT.ordinal()));
								}else if (type.getType().equalsIgnoreCase("ACCNM")) {
									// Only the ACCNM layout carries a second company and account;
									// the other layouts repeat the first pair as the sub values.
									accUnit = new unit(item, srcMgr.getValue(accMStruct.COMPANY.ordinal()),
											srcMgr.getValue(accMStruct.ACCOUNT.ordinal()),
											srcMgr.getValue(accMStruct.ACCTYPE.ordinal()), 
											display,
											srcMgr.getValue(accMStruct.COMPANY2.ordinal()),
											srcMgr.getValue(accMStruct.ACCOUNT2.ordinal()));
								}else{
									accUnit = new unit(item, srcMgr.getValue(accStruct.COMPANY.ordinal()),
											srcMgr.getValue(accStruct.ACCOUNT.ordinal()),
											srcMgr.getValue(accStruct.ACCTYPE.ordinal()), 
											display,
											srcMgr.getValue(accStruct.COMPANY.ordinal()),
											srcMgr.getValue(accStruct.ACCOUNT.ordinal()));
								}
								results.add(0, accUnit);
							}else{
								if (type.getType().equalsIgnoreCase("ACCNR")) {
									unit accUnit = new unit(item, srcMgr.getValue(accRFStruct.COMPANY.ordinal()),
											srcMgr.getValue(accRFStruct.ACCOUNT.ordinal()),
											srcMgr.getValue(accRFStruct.ACCTYPE.ordinal()), 
											display,
											srcMgr.getValue(accRFStruct.COMPANY.ordinal()),
											srcMgr.getValue(accRFStruct.ACCOUNT.ordinal()));
									results.add(accUnit);
								}else if (type.getType().equalsIgnoreCase("ACCNM")) {
									unit accUnit = new unit(item, srcMgr.getValue(accMStruct.COMPANY.ordinal()),
											srcMgr.getValue(accMStruct.ACCOUNT.ordinal()),
											srcMgr.getValue(accMStruct.ACCTYPE.ordinal()), 
											display,
											srcMgr.getValue(accMStruct.COMPANY2.ordinal()),
											srcMgr.getValue(accMStruct.ACCOUNT2.ordinal()));
									 
									// ACCNM records go to the front in both branches, so the whole
									// ACCNM list comes out in reverse input order.
									results.add(0,accUnit);
								}else{
									unit accUnit = new unit(item, 
											srcMgr.getValue(accStruct.COMPANY.ordinal()),
											srcMgr.getValue(accStruct.ACCOUNT.ordinal()),
											srcMgr.getValue(accStruct.ACCTYPE.ordinal()), 
											display,
											srcMgr.getValue(accStruct.COMPANY.ordinal()),
											srcMgr.getValue(accStruct.ACCOUNT.ordinal()));
									results.add(accUnit);									
								}
							}
							
					}
				}
				
			}else{
				currentHeader = item;				
			}			
		}
		
		// When no record survives, the lists from the previous parse of this type are left in
		// place rather than cleared.
		if (!results.isEmpty()) {
			

			LuaArray tmpDisplays = new LuaArray();
			LuaArray tmpAccounts = new LuaArray();
			LuaArray tmpCompanys = new LuaArray();
			LuaArray tmpAccountssub = new LuaArray();
			LuaArray tmpCompanyssub = new LuaArray();
			LuaArray tmpAcctypes = new LuaArray();
			for (unit tmp : results) {
				tmpDisplays.lu_add(tmp.getDisplay());
				tmpAccounts.lu_add(tmp.getAccount());
				tmpCompanys.lu_add(tmp.getCompany());
				tmpAccountssub.lu_add(tmp.getAccountsub());
				tmpCompanyssub.lu_add(tmp.getCompanysub());
				tmpAcctypes.lu_add(tmp.getAccType());
			}

			
			m_Displays.put(type.getType(), tmpDisplays);
			m_OrderAccounts.put(type.getType(), tmpAccounts);
			m_Companies.put(type.getType(), tmpCompanys);
			m_AccTypes.put(type.getType(), tmpAcctypes);
			m_OrderAccountssub.put(type.getType(), tmpAccountssub);
			m_Companiessub.put(type.getType(), tmpCompanyssub);
		}
		
	}
	
	
	@Override
	public void setDefaultIndex(String type) {
		
		String savedDefault = "";
		
		// Only the two default keys are read. Any other type leaves savedDefault empty and returns.
		if (type.equals(ConfigManager.KEY_CONFIG.KEY_ACCTDEF_S.getKey())) {
			savedDefault = BaseMyApp.getInstance().getConfigManager().lu_GetProfileConfigValue("AccountDef", ConfigManager.KEY_CONFIG.KEY_ACCTDEF_S.getKey(),"", true);
		}else if (type.equals(ConfigManager.KEY_CONFIG.KEY_ACCTDEF_F.getKey())) {
			savedDefault = BaseMyApp.getInstance().getConfigManager().lu_GetProfileConfigValue("AccountDef", ConfigManager.KEY_CONFIG.KEY_ACCTDEF_F.getKey(),"", true);
		}

		if (savedDefault.equals(""))
			return;
		
		// Only the list the index points into (ACCNS for stock, ACCNF for futures) is scanned: the same
		// account may stand at another position in another type's list (ACCNV). With no match the
		// index is unchanged.
		String list = type.equals(ConfigManager.KEY_CONFIG.KEY_ACCTDEF_S.getKey()) ? "ACCNS" : "ACCNF";
		// First match wins: both break statements leave the inner loop at the first equal display.
		for (Map.Entry<String, LuaArray> entry :  m_Displays.entrySet() ) {
			
			LuaArray displays = entry.getValue();
			if (displays == null || !entry.getKey().equals(list))
				continue;
			
			for (int i = 0; i < displays.lu_size(); i++) {
				
				String display = displays.lu_get(i);
				if (display.equals(savedDefault)) {
					if (type.equals(ConfigManager.KEY_CONFIG.KEY_ACCTDEF_S.getKey())) {
						m_DefaultIndex_S = i;
						break;
					}else if (type.equals(ConfigManager.KEY_CONFIG.KEY_ACCTDEF_F.getKey())) {
						m_DefaultIndex_F = i;						
					}
					break;
				}				
			}			
		}
	}
	
	
	/**
	 * Field lengths of the ACCNM record, 35 in total. parsing passes ordinal() to getValue, so
	 * reordering the constants changes which field each name reads.
	 */
	public enum accMStruct{
		
		COMPANY(5), SIGN1(1), ACCOUNT(7), COMPANY2(5), SIGN2(1), ACCOUNT2(7), ACCTYPE(8), FILL(1);
		
		private int m_len;

		accMStruct(int len){
			m_len = len;
		}
		
		public int getLen() { return m_len; }
	}
	
	/**
	 * Field lengths of the ACCNR record, 22 in total; the same ordinal rule applies.
	 */
	public enum accRFStruct{
		
		COMPANY(5), SIGN1(1), ACCOUNT(7), ACCTYPE(8), FILL(1);
		
		private int m_len;

		accRFStruct(int len){
			m_len = len;
		}
		
		public int getLen() { return m_len; }
	}
	
	/**
	 * Field lengths of the default record, 20 in total, with ACCTYPE six long instead of eight.
	 */
	public enum accStruct{
		
		COMPANY(5), SIGN1(1), ACCOUNT(7), ACCTYPE(6), FILL(1);
		
		private int m_len;

		accStruct(int len){
			m_len = len;
		}
		
		public int getLen() { return m_len; }
	}
	
	public enum ACCTYPE {
		
		KIND, UWRT, IODR, IMVR, CDCT, RVSL;
	}
	
	/**
	 * One accepted record: the raw item, company, account, type, decoded display, and a second
	 * company and account that equal the first pair except for ACCNM.
	 */
	public  class unit{
		
		private String m_Original = null;
		private String m_Company = null;
		private String m_Account = null;
		private String m_AccType = null;
		private String m_AccDisplay = null;
		private String m_Companysub = null;
		private String m_Accountsub = null;
		
		public unit(String ori , String company, String account, String accType, String display, String companyS, String accountS) {
			m_Original = ori;
			m_Company = company;
			m_Account = account;
			m_AccType = accType;
			m_AccDisplay = display;
			m_Companysub =companyS;
			m_Accountsub = accountS;
		}
		
		public String getAccType() {
			return m_AccType;
		}

		public String getAccount() {
			return m_Account;
			
		}
		public String getAccountsub(){
			return m_Accountsub;
		}
		
		public String getCompany() {
			return m_Company;
			
		}
		public String getCompanysub(){
			return m_Companysub;
		}

		public String getDisplay() {
			return m_AccDisplay;
		}
		public String getOriginal() {
			return m_Original;
			
		}
	}



}
