/*
 * Holds a subcategory's ID and display name, set once through the constructor.
 */
package com.mirerix.common.manager.code.unit;

public class Subcategory 
{
	private String m_Name;
	private String m_ID;
	
	public Subcategory(String id, String name)
	{
		m_ID = id;
		m_Name = name;
	}
	
	public String getID()
	{
		return m_ID;
	}
	
	public String getName()
	{
		return m_Name;
	}
}
