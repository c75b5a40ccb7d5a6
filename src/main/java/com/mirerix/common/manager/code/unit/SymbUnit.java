/*
 * Holds one symbol's market, code and name. Two symbols are treated as equal when market and code
 * match.
 */
package com.mirerix.common.manager.code.unit;

public class SymbUnit 
{
	private String m_Name;
	private String m_Code;
	private String m_Market;
	
	public SymbUnit(String market, String code, String name)
	{
		m_Name		= name;
		m_Code		= code;
		m_Market	= market;
	}
	
	/**
	 * Every field must be non-null and non-empty; a null symbol is also invalid.
	 */
	public static boolean isValid(SymbUnit symbUnit)
	{
		return  symbUnit != null && symbUnit.getCode() != null &&
				!symbUnit.getCode().equals("") && symbUnit.getName() != null &&
				!symbUnit.getName().equals("") && symbUnit.getMarket() != null &&
				!symbUnit.getMarket().equals("") ;
	}
	
	/**
	 * Name is ignored: equality uses code and market, the market being compared null-safely.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if ((obj == null) || !(obj instanceof SymbUnit))
			return false;
		
		SymbUnit symbUnit = (SymbUnit)obj;
		
		return  symbUnit.getCode().equals(m_Code) &&
				(symbUnit.getMarket() == null ? m_Market == null : symbUnit.getMarket().equals(m_Market));
	}
	
	/**
	 * Combines market and code as 31 * market hash + code hash, matching the fields used by
	 * equals(Object).
	 */
	@Override
	public int hashCode()
	{
		int result = m_Market == null ? 0 : m_Market.hashCode();
		return 31 * result + (m_Code == null ? 0 : m_Code.hashCode());
	}
	
	/**
	 * Unlike equals(Object), this also requires the name to match.
	 */
	public boolean equals(String market, String code, String name)
	{
		return  (m_Market == null ? market == null : m_Market.equals(market)) &&
				m_Code.equals(code) &&
				m_Name.equals(name) ;
	}
	
	public String getCode()
	{
		return m_Code;
	}
	
	public String getMarket()
	{
		return m_Market;
	}
	
	public String getName()
	{
		return m_Name;
	}
	
	public String lu_getCode()
	{
		return this.getCode();
	}
	
	public String lu_getMarket()
	{
		return this.getMarket();
	}
	
	public String lu_getName()
	{
		return this.getName();
	}
	
	/**
	 * Changing the name leaves equals(Object) and hashCode unaffected.
	 */
	public void setName(String name)
	{
		m_Name = name;
	}
}
