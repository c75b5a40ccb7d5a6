/*
 * Gives the character width of each field in three fixed-width record layouts, with the fields in
 * declaration order. Summing getLen gives the record width, for example exchange 35, rfcomm 44 and
 * rfscode 48.
 */
package com.mirerix.common.manager.code;

public class rfcode
{
	public enum exchange
	{
	    ecod(2),
	    cnam(24),
	    flag0(1),
	    flag1(1),
	    flag2(1),
	    flag3(1),
	    lead(1),
	    vrec(4);

	    private int m_len;

	    exchange(int p_len)
	    {	m_len = p_len;	}

	    public int getLen()
	    {	return m_len;	}
	};

	public enum rfcomm
	{
	    ccod(8),
	    codm(20),
	    kind(1),
	    fsiz(1),
	    plus1(4),
	    plus2(6),
	    vrec(4);

	    private int m_len;

	    rfcomm(int p_len)
	    {	m_len = p_len;	}

	    public int getLen()
	    {	return m_len;	}
	};

	public enum rfscode
	{
	    code(24),
	    name(24);

	    private int m_len;

	    rfscode(int p_len)
	    {	m_len = p_len;	}

	    public int getLen()
	    {	return m_len;	}
	};


}
