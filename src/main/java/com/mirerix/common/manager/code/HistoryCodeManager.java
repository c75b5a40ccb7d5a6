/*
 * Keeps a per-market history of recently used symbols, both in memory and in the setup manager's
 * persistent store. In memory, m_CodesMap maps each market ID to a LinkedList of SymbUnit, with
 * the oldest entry first and the newest last. getROM rebuilds the map from the store while saving
 * is suspended. setLastHistory moves or appends a symbol to the tail, trims the list, records the
 * market and rewrites the store. removeExpiredData sends the codes from getAllHistoryCode to
 * ExpiredCodeManager, whose callback passes the replies to clearExpiredHistorySymbol so that
 * entries are renamed or dropped. The store holds a market-list key plus three index-aligned
 * arrays per market: codes, names and markets.
 */
package com.mirerix.common.manager.code;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.AppEnv;
import com.mirerix.common.KwLog;
import com.mirerix.common.MyAppEnv;
import com.mirerix.common.SaveKey;
import com.mirerix.common.manager.code.unit.SymbUnit;
import com.mirerix.common.manager.setup.SetupManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;

public class HistoryCodeManager implements IHistoryCodeManager {
	/**
	 * The last element of each list is the most recent entry. The methods here remove a market's
	 * key whenever its list is left empty.
	 */
	private HashMap<String, LinkedList<SymbUnit>> m_CodesMap = null; // 所有暫存的Code
	/**
	 * While this is false, saveROM() returns at once. getROM clears it so that the setLastHistory
	 * calls made while seeding defaults do not write back to the store.
	 */
	private boolean m_doSave = true;
	
	/**
	 * Holds the market of the last valid symbol passed to setLastHistory. It stays "" until that
	 * first call.
	 */
	private String m_LastMarket = "";
	
	public HistoryCodeManager() {
		m_CodesMap = new HashMap<String, LinkedList<SymbUnit>>();
	}
	
	private void TestDesply() {
		if (m_CodesMap != null) {
			for (int i = 0; i < AppEnv.m_MarketID.length; i++) {
				LinkedList<SymbUnit> symbos = m_CodesMap.get(AppEnv.m_MarketID[i]);
				if (symbos != null) {
					for (int j = 0; j < symbos.size(); j++) {
						String code = symbos.get(j).getCode();
						
						String name = symbos.get(j).getName();

						KwLog.i("Richar...", this, "TestDesply " + AppEnv.m_MarketID[i] + ",code:" + code + ",name:" + name);
					}
				}
			}
		}
	}
	
	/** 檢查SymbUnit是否資料完整*/
	public static boolean isValid(SymbUnit symbo) {
		// The checks short-circuit, so a null symbo returns false before any getter runs. Code,
		// name and market must each be non-null and non-empty.
		if (     null != symbo
			  && null != symbo.getCode() 
			  && !symbo.getCode().equals("")
			  && null != symbo.getName()
			  && !symbo.getName().equals("")
			  && null != symbo.getMarket()
			  && !symbo.getMarket().equals("")
		   )
			return true;
		
		return false;
	}
	
	/** 允許存檔時, 把記憶體內的CodesMap存入設定檔 */
	private void saveROM() {
		if (!m_doSave)
			return ;
		
		// Writes each market's three arrays first, then the list of market keys. A market already
		// removed from the map keeps its old per-market keys, but it drops out of the list, so
		// getROM no longer reads it.
		if ((m_CodesMap != null) && (m_CodesMap.keySet() != null)) {
			Set<String> marketset = m_CodesMap.keySet();

			if (marketset != null) {
				ArrayList<String> markets = new ArrayList<String>();
				for (String market : marketset) {
					markets.add(market);
					saveROM(market, m_CodesMap.get(market));
				}
				// getROM reads this key first to find which per-market keys to load.
				BaseMyApp.getInstance().getSetupManager().setKeywithArraywithSave("Market_" + SaveKey.KEY_HISTORYCODE, markets, true);
			}
		}
	}

	/** 清除某Market的History(未指定Symcodes時整個Market清除) */
	@Override
	public void ClearHistory(String market, ArrayList<String> Symcodes) {
		if (m_CodesMap == null || !m_CodesMap.containsKey(market))
			return ;
		
		// A whole market is dropped when Symcodes is null or empty, or when no entry is left; the
		// store is rewritten in every case that gets past the first check.
		if (Symcodes == null || Symcodes.size() <= 0) {
			m_CodesMap.remove(market);
		} else {
			LinkedList<SymbUnit> symbos = m_CodesMap.get(market);
			// Walks backwards so that removing index j does not shift the entries still to be
			// visited. For example, removing codes at 1 and 2 from [a,b,c] takes c first, then b.
			for (int j = symbos.size() - 1; j >= 0; j--) {
				if (Symcodes.contains(symbos.get(j).getCode())) {
					symbos.remove(j);
				}
			}
			if (symbos.size() == 0) {
				m_CodesMap.remove(market);
			}
		}
		saveROM();
	}

	/**
	 * 清除過期的歷史商品
	 * @param expires 過期的商品, null 表示不更新
	 * 
	 * */
	public void clearExpiredHistorySymbol(ArrayList<ArrayList<String>> expires) {
		
		if ( (m_CodesMap == null) || (expires == null) || (expires.size() <= 0) )
			return ;
		
		// Walks markets from last to first and each list from newest to oldest, taking replies
		// from the end of expires. This mirrors getAllHistoryCode's order (markets forward, oldest
		// first). For example, codes [S:a, S:b, I:c] pair with replies 2, 1 and 0 as I:c, S:b,
		// S:a. The pairing holds only if the map and the RF setting have not changed since the
		// codes were gathered.
		int count = AppEnv.m_MarketID.length - 1;
		
		int expiresindex = expires.size() - 1;
		
		for (int i = count; i >= 0 ; i--) {
			SetupManager setupManager =  BaseMyApp.getInstance().getSetupManager();
			if (setupManager == null) {
				continue;
			}
			// 未連線RF時略過U市場
			if (setupManager.lu_getStringForKeywithDefaultwithSave(SaveKey.CONNECT_RF, "N", true).equalsIgnoreCase("N")) {
				if (AppEnv.m_MarketID[i].equalsIgnoreCase("U")) {
					continue;
				}
			}
			
			// 歷史商品
			LinkedList<SymbUnit> symboList = m_CodesMap.get(AppEnv.m_MarketID[i]);
			
			if (symboList != null) {
				for (int j = symboList.size() - 1 ; j >= 0; j--) {
					// Once the replies run out, the remaining older entries are left unchanged.
					if (expiresindex >= 0) {
						
						// The first field of each reply is the symbol's current name. Blank after
						// trimming means the symbol has expired and is removed; otherwise the
						// stored name is updated.
						String name = expires.get(expiresindex).get(0).trim();
						expiresindex--;
						
						if (name.equals("")) {
							symboList.remove(j);
						} else {
							symboList.get(j).setName(name);
						}
					}
				}
				
				if (symboList.size() == 0) {
					m_CodesMap.remove(AppEnv.m_MarketID[i]);
				}
			}
		}
		saveROM();
	}
	
	/** 取得所有的商品, 未連線RF時剔除U市場 **/
	public ArrayList<String> getAllHistoryCode() {
		// Codes come in AppEnv.m_MarketID order, oldest first within each market. Markets missing
		// from m_MarketID are never listed.
		ArrayList<String> codes = new ArrayList<String>();
		
		if (m_CodesMap != null) {
			int count = AppEnv.m_MarketID.length;
			for (int i = 0; i < count ; i++ ) {
				// 未連線RF時略過U市場
				SetupManager setupManager = BaseMyApp.getInstance().getSetupManager();
				if (setupManager == null) {
					continue;
				}
				
				if (setupManager.lu_getStringForKeywithDefaultwithSave(SaveKey.CONNECT_RF, "N", true).equalsIgnoreCase("N")) {
					if (AppEnv.m_MarketID[i].equalsIgnoreCase("U")) {
						continue;
					}
				}

				// 歷史商品
				LinkedList<SymbUnit> symboList = m_CodesMap.get(AppEnv.m_MarketID[i]);
				if (symboList != null) {
					for (int j = 0; j < symboList.size() ; j++ ) {
						codes.add(symboList.get(j).getCode());
					}
				}
			}
		}
		
		return codes;
	}
	
	/** 取得該Markets中所有的歷史商品資料 */
	@Override
	public LinkedList<SymbUnit> getHistoryList(String[] markets) {
		// Returns null when markets is null. Otherwise it returns a new list of fresh SymbUnit
		// objects, so changes to the result do not reach the stored entries. Markets with no
		// history add nothing.
		LinkedList<SymbUnit> symbos = null;
		if (markets != null && m_CodesMap != null) {
			symbos = new LinkedList<SymbUnit>();
			
			for (String market : markets) {
				LinkedList<SymbUnit> symboList = m_CodesMap.get(market);
				if (symboList != null) {
					for (SymbUnit symbo : symboList) {
						symbos.add(new SymbUnit(symbo.getMarket(), symbo.getCode(), symbo.getName()));
					}
				}
			}
		}
		return symbos;
	}

	/** 取得最新一筆的歷史商品 */
	@Override
	public SymbUnit getLastHistory(String market) {
		if (m_CodesMap != null && m_CodesMap.containsKey(market)) {
			// getLast returns the tail, which setLastHistory keeps as the newest. Unlike
			// getHistoryList, the stored object itself is returned.
			SymbUnit symbo = m_CodesMap.get(market).getLast();
			
			return symbo;
		} else {
			return null;
		}
		
	}

	/** 取得 最後Market */
	@Override
	public String getLastMarket() {
		return m_LastMarket;
	}

	/** 從設定檔讀取來恢復存回原先的Code資料 */
	public void getROM() {
		m_doSave = false;
		
		if (m_CodesMap != null) {
			// codesMap is the same map as m_CodesMap. Loaded entries are appended to whatever the
			// map already holds.
			HashMap<String, LinkedList<SymbUnit>> codesMap = m_CodesMap;
			// 取得所有記錄的Market(s)
			ArrayList<String> markets = BaseMyApp.getInstance().getSetupManager().getArrayForKeywithSave("Market_" + SaveKey.KEY_HISTORYCODE, true);
			if (markets != null) {
				for (String market : markets) {
					ArrayList<String> codes = BaseMyApp.getInstance().getSetupManager().getArrayForKeywithSave(market + "_" + SaveKey.KEY_HISTORYCODE, true);
					ArrayList<String> names = BaseMyApp.getInstance().getSetupManager().getArrayForKeywithSave(market + "_" + SaveKey.KEY_HISTORYNAME, true);
					ArrayList<String> aMarket = BaseMyApp.getInstance().getSetupManager().getArrayForKeywithSave(market + "_" + SaveKey.KEY_HISTORYMARKET, true);
					if (codes != null && names != null && aMarket != null) {
						// Only indexes present in all three arrays are used. For example, sizes 5,
						// 4 and 5 load 4 entries.
						int min = Math.min(codes.size(), names.size());
						min = Math.min(min, aMarket.size());
						for (int i = 0; i < min ; i++) {
							SymbUnit symbo = new SymbUnit(aMarket.get(i), codes.get(i), names.get(i));
							// Entries failing isValid are skipped. Each kept entry is filed under
							// its own market field, not under the key it was read from.
							if (isValid(symbo)) {
								if (!codesMap.containsKey(symbo.getMarket())) {
									codesMap.put(symbo.getMarket(), new LinkedList<SymbUnit>());
								}
								codesMap.get(symbo.getMarket()).add(symbo);
							}
						}
					}
				}
			}
			
			// 沒有任何歷史資料時自動塞預設值
			if (codesMap.keySet().size() == 0) {
				setLastHistory(new SymbUnit(MyAppEnv.HistoryCodeManagerSDefaultSymbo[0], 
											MyAppEnv.HistoryCodeManagerSDefaultSymbo[1], 
											MyAppEnv.HistoryCodeManagerSDefaultSymbo[2]));
				
				setLastHistory(new SymbUnit(MyAppEnv.HistoryCodeManagerIDefaultSymbo[0], 
											MyAppEnv.HistoryCodeManagerIDefaultSymbo[1], 
											MyAppEnv.HistoryCodeManagerIDefaultSymbo[2]));
			}
		}
		
		// Saving is turned back on only after loading, so later changes persist.
		m_doSave = true;
	}
	
	/**
	 * 檢查過期商品
	 */
	@Override
	public void removeExpiredData() {
		
		//形成檢查名單
		ArrayList<String> expires = new ArrayList<String>();
		
		//取得歷史商品(未連線RF時剔除U市場)
		ArrayList<String> codes = getAllHistoryCode();
		
		// The tag check makes only replies tagged "HistoryCodeManager" change the history. onHide
		// runs for every reply received.
		ExpiredCodeManager expiredCodeManager = new ExpiredCodeManager(
				"HistoryCodeManager",
				codes,
				new CodeManager.IExpiredCodeReceiver() { 
					
					@Override 
					public void receivelist(String tag, ArrayList<ArrayList<String>> listofexpires) {  
						if (tag.equals("HistoryCodeManager")) {
							clearExpiredHistorySymbol(listofexpires);
						}
						
		            	BaseMyApp.getInstance().cursorListener.onHide();
					} 
					
				});
	}
	
	/** 把該MArket的歷史商品記錄存入設定檔(SaveROM) */
	public void saveROM(String market, LinkedList<SymbUnit> symbos) {
		// A null list writes nothing, so the previous keys stay. All three arrays are filled in
		// the same loop so that getROM can pair them by index.
		if (symbos != null) {
			ArrayList<String> codes = new ArrayList<String>(), names = new ArrayList<String>(), markets = new ArrayList<String>();
			for (SymbUnit symbo : symbos) {
				codes.add(symbo.getCode());
				names.add(symbo.getName());
				markets.add(symbo.getMarket());
			}
			BaseMyApp.getInstance().getSetupManager().setKeywithArraywithSave(market + "_" + SaveKey.KEY_HISTORYCODE, codes, true);
			BaseMyApp.getInstance().getSetupManager().setKeywithArraywithSave(market + "_" + SaveKey.KEY_HISTORYNAME, names, true);
			BaseMyApp.getInstance().getSetupManager().setKeywithArraywithSave(market + "_" + SaveKey.KEY_HISTORYMARKET, markets, true);
		}
	}
	
	/** 設定該Markets中所有的歷史商品資料 */
	@Override
	public void setHistoryList(String market, LinkedList<SymbUnit> symbos) {
		// Acts only if the market already has history. Each symbo goes through setLastHistory, so
		// it is merged into its own market, trimmed and saved; the existing list is not replaced.
		if (m_CodesMap != null && m_CodesMap.containsKey(market)) {
			for (SymbUnit symbo : symbos) {
				setLastHistory(symbo);
			}
			saveROM();
		}
	}
	
	/** 設定最新一筆的歷史商品 */
	@Override
	public void setLastHistory(SymbUnit symbo) {
		// Invalid symbols are ignored, with no change and no save.
		if (isValid(symbo)) {
			if (!m_CodesMap.containsKey(symbo.getMarket())) {
				m_CodesMap.put(symbo.getMarket(), new LinkedList<SymbUnit>());
			}
			
			// remove記錄保持最新
			m_CodesMap.get(symbo.getMarket()).remove(symbo);

			m_CodesMap.get(symbo.getMarket()).add(symbo);
			
			// 限制最大量
			if (m_CodesMap.get(symbo.getMarket()).size() > MyAppEnv.MAX_HISTORY_CODE) {
				m_CodesMap.get(symbo.getMarket()).removeFirst();
			}
			
			// Market
			m_LastMarket = symbo.getMarket();
			
			// Rewrites every market's keys, not just this one.
			saveROM();
			
		}
	}
	
}
