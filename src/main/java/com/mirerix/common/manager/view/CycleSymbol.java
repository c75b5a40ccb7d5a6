package com.mirerix.common.manager.view;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.manager.code.unit.SymbUnit;

import java.util.ArrayList;

/**
 * Circular list of symbols with a cursor. m_currentIndex is -1 while nothing is selected,
 * otherwise an index into m_symbolList.
 */
public class CycleSymbol {
	public ArrayList<SymbUnit> m_symbolList = new ArrayList<SymbUnit>();
	public int m_currentIndex = -1;

	/*
	 * add symbol to cycle list
	 */
	public void addSymbol(String code, String name, String market) {

		// A symbol equal in code, name and market is ignored, so each symbol appears only once.
		for (SymbUnit unit : m_symbolList) {
			if (unit.equals(market, code, name)) {
				return;
			}
		}
		m_symbolList.add(new SymbUnit(market, code, name));
		// The first symbol added becomes current; later adds leave the cursor where it is.
		if (m_currentIndex < 0) {
			m_currentIndex = 0;
		}
	}
	/*
	 * rebuild the list from the code history for the new code
	 */
	public void addwithHistoryCode(String newCode){
		// The rebuilt list keeps the cursor at -1, so getCurrentSymbol returns null until an index
		// is set.
		clear();
		String[] codeArray = { newCode + "" };
		for (SymbUnit unit : BaseMyApp.getInstance().getCodeManager().getCodeHistoryManager()
				.getHistoryList(codeArray)) {
			m_symbolList.add(unit);
		}
	}
	/*
	 * clear all data
	 */
	public void clear() {
		m_currentIndex = -1;
		m_symbolList.clear();
	}

	public SymbUnit getCurrentSymbol() {
		if (m_currentIndex != -1) {
			return m_symbolList.get(m_currentIndex);
		}
		return null;
	}

	/*
	 * go to next
	 */

	public SymbUnit goNext() {
		// With fewer than two symbols, nothing moves and null is returned.
		if (isCycling()) {
			m_currentIndex++;
			// Wraps to the start: with 3 symbols, index 2 goes to 0.
			if (m_currentIndex >= m_symbolList.size()) {
				m_currentIndex = 0;
			}
			return m_symbolList.get(m_currentIndex);
		}
		return null;
	}

	/*
	 * go to previous
	 */
	public SymbUnit goPrevious() {

		if (isCycling()) {
			m_currentIndex--;
			// Wraps to the end: with 3 symbols, index 0 goes to 2.
			if (m_currentIndex < 0) {
				m_currentIndex = m_symbolList.size() - 1;
			}
			return m_symbolList.get(m_currentIndex);
		}
		return null;
	}

	/*
	 * insert the symbol to the current index , if code exited, go to the exited
	 * code
	 */
	public void insertSymbol(String code, String name, String market) {
		for (int i = 0; i < m_symbolList.size(); i++) {
			SymbUnit tempUnit = m_symbolList.get(i);
			if (tempUnit.equals(market, code, name)) {
				m_currentIndex = i;
				return;
			}
		}
		// Inserts right after the current entry, at 0 when the cursor is -1. Example: [A,B,C] with
		// cursor 1 becomes [A,B,D,C] with cursor 2.
		m_symbolList.add(m_currentIndex + 1, new SymbUnit(market, code, name));

		m_currentIndex++;
	}

	/*
	 * check whether the symbol list has more than 1 member
	 */
	public boolean isCycling() {
		if (m_symbolList.size() > 1) {
			return true;
		}
		return false;
	}

	/**
	 * module used.....
	 **/
	// lu_addSymbolwithCodewithName
	public void lu_addSymbolwithCodewithName(String code, String name, String market) {
		addSymbol(code, name, market);
	}

	// lu_clear
	public void lu_clear() {
		clear();
	}

	// lu_getCurrentSymbol
	public Object lu_getCurrentSymbol() {
		return getCurrentSymbol();
	}

	// lu_goNext
	public Object lu_goNext() {

		return goNext();
	}

	// lu_goPrevious
	public Object lu_goPrevious() {
		return goPrevious();
	}

	// lu_insertSymbolwithCodewithName
	public void lu_insertSymbolwithCodewithName(String code, String name, String market) {
		insertSymbol(code, name, market);
	}

	// lu_setCurrentIndex
	public void lu_setCurrentIndex(int m_currentIndex) {
		setCurrentIndex(m_currentIndex);
	}

	// lu_isCycling
	public boolean lu_isCycling() {
		return isCycling();
	}

	/**
	 * The value is stored as given, so callers must pass -1 or an index inside the list.
	 */
	public void setCurrentIndex(int m_currentIndex) {
		this.m_currentIndex = m_currentIndex;
	}
}
