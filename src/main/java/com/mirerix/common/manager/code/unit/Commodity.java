/*
 * Extends Subcategory with a one-character type and a week number. The TYPE_ constants give the
 * character values that the type can take.
 */
package com.mirerix.common.manager.code.unit;

public class Commodity extends Subcategory
{
	public static final char TYPE_NONE  = '9';
	public static final char TYPE_ALL   = 'A';
	public static final char TYPE_STOCK = 'S';
	public static final char TYPE_INDEX = 'I';

	private char m_Type;
	private int m_Week;

	/**
	 * p_type is stored as given; it is not checked against the TYPE_ constants.
	 */
	public Commodity(String p_id, String p_name, char p_type, int p_week)
	{
		super(p_id, p_name);
		m_Type = p_type;
		m_Week = p_week;
	}

	public char getType()
	{	return m_Type;	}

	public int getWeek()
	{	return m_Week;	}
}
