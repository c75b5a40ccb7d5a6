/*
 * Holds one portfolio symbol, with its code, display name and market letter, and turns it into a
 * fixed 13-char record (12 for the code, 1 for the market) through StructManager. The display name
 * is never stored, so the byte constructor leaves it empty. Equality and hash use the code only,
 * which the portfolio's list comparisons rely on.
 */
package com.mirerix.common.portfolio;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.manager.code.StockManager;
import com.mirerix.common.struct.StructManager;

import market.feed.QuoteManager;

public class Symb {
	private String m_Code = "";
	private String m_Name = "";
	private String m_Mktt = "";
	private StructManager m_struct;
	
	public Symb(String code, String name, String market) {
		m_struct = new StructManager(Column.class);
		m_Code = code;
		m_Name = name;
		m_Mktt = market;
	}
	
	/**
	 * The code is trimmed of its padding; the market is taken as parsed.
	 */
	public Symb(byte[] bytes) {
		m_struct = new StructManager(Column.class);
		m_struct.parse(bytes);
		m_Code = m_struct.getValue(Column.Code.ordinal()).trim();
		m_Name = "";
		m_Mktt = m_struct.getValue(Column.Mktt.ordinal());
	}
	
	public static int getCharLength() {
		int len = 0;
		for ( Column t : Column.values() ) {
			len += t.getLen() ;
		}
		return len;
	}
	
	public boolean equals(Object object){
		if ( object == null )
			return false;
	
		if ( !(object instanceof Symb) ) 
			return false;
		
		return m_Code.equals(((Symb)object).getCode());
	}
	
	public int hashCode() {
		return m_Code == null ? 0 : m_Code.hashCode();
	}
	
	public String getCode() {
		return m_Code;
	}
	
	public String getMarket() {
		return m_Mktt;
	}

	public String getName() {
		return m_Name;
	}
	
	public void setCode(String code) {
		m_Code = code;
	}
	
	public void setMarket(String market) {
		m_Mktt = market;
	}
	
	public void setName(String name) {
		m_Name = name;
	}

	/**
	 * Normalises the market before encoding and keeps the change in m_Mktt. "S" becomes "E" for
	 * codes the stock manager reports as EGM, and a null or blank market becomes "S". Any code
	 * whose quote market type is "U" ends as "R", overriding both.
	 */
	public byte[] toNBytes() {
		m_struct.setValue(Column.Code.ordinal(), m_Code);
		
		if ( "S".equals(m_Mktt) ) {
			StockManager manager = ((StockManager)BaseMyApp.getInstance().getCodeManager().getMarketManager("S"));
			if( manager.isEGMCode(m_Code) ) {
				m_Mktt = "E";
			}
		} else if ( m_Mktt == null || m_Mktt.trim().equals("") ) {
			m_Mktt = "S";
		}
		
		if (QuoteManager.getMarketType(m_Code).equalsIgnoreCase("U"))
			m_Mktt = "R";

		m_struct.setValue(Column.Mktt.ordinal(), m_Mktt);  // 代號對映的市場別
		
		return m_struct.toNBytes();
	}
	
	public enum Column {
		Code(12),
		Mktt(1);
		
		private int m_len;
		Column(int len) {
			m_len = len;
		}
		
		public int getLen() {
			return m_len;
		}		
	}	
}
