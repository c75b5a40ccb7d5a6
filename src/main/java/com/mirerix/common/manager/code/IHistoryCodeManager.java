/*
 * Declares the contract for a per-market symbol history: reading whole lists or the newest entry,
 * adding entries, clearing by market or code, and pruning expired symbols.
 */
package com.mirerix.common.manager.code;

import com.mirerix.common.manager.code.unit.SymbUnit;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 歷史商品管理員
 */
public interface IHistoryCodeManager {
	/** 清除某Market的History(未指定Symcodes時整個Market清除) */
	public void ClearHistory(String market, ArrayList<String> symcodes);
	/** 取得該Markets中所有的歷史商品資料 */
	public LinkedList<SymbUnit> getHistoryList(String[] markets);
	/** 取得最新一筆的歷史商品 */
	public SymbUnit getLastHistory(String market);
	/** 取得 最後Market */
	public String getLastMarket();
	
	/**
	 * In HistoryCodeManager, this merges entries one by one through setLastHistory.
	 */
	public void setHistoryList(String market, LinkedList<SymbUnit> codes);
	/** 設定最新一筆的歷史商品 */
	public void setLastHistory(SymbUnit symbo);
	
	/** 刪除過期之商品*/
	public void removeExpiredData();
}
