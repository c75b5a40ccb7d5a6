/*
 * Holds a category's ID and name, set once in the constructor; getCode returns the ID.
 */
package com.mirerix.common.manager.code.unit;

public class Category
{
	private String m_ID;
	private String m_Name;

	public Category(String p_id, String p_name)
	{
		m_ID = p_id;
		m_Name = p_name;
	}

	public String getCode()
	{	return m_ID;	}

	public String getName()
	{	return m_Name;	}
}
