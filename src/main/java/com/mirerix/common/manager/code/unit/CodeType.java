/*
 * Describes one code format read from an INI section: the exact length, the regular expression and
 * a price-unit key. The PriceUnit object itself is attached afterwards with setPriceUnit. contains
 * accepts a code only when both its length and the pattern match.
 */
package com.mirerix.common.manager.code.unit;

import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.parser.INIParser;

public class CodeType
{
	private int m_Length;
	private String m_RegExp;
	private String m_PriceUnitKey;
	private PriceUnit m_PriceUnit;

	public CodeType(INIParser.Section p_section)
	{
		// Integer.valueOf throws NumberFormatException when Length is missing or not numeric.
		m_Length = Integer.valueOf(p_section.getValue("Length"));
		m_RegExp = p_section.getValue("RegExp");
		m_PriceUnitKey = p_section.getValue("PriceUnit");
	}

	public int getLength()
	{	return m_Length;	}

	public String getPriceUnitKey()
	{	return m_PriceUnitKey;	}

	/**
	 * Returns null until setPriceUnit has been called.
	 */
	public PriceUnit getPriceUnit()
	{	return m_PriceUnit;	}
	public void setPriceUnit(PriceUnit p_PriceUnit)
	{
		m_PriceUnit = p_PriceUnit;
	}

	public String getRegExp()
	{	return m_RegExp;	}

	public boolean contains(String p_code)
	{
		if (p_code.length() == getLength() && CommonLib.RegExpresswithPattern(p_code, m_RegExp))
			return true;
		else
			return false;
	}

}
