/*
 * Holds a year-month and a week number, built from ints or parsed from a fixed-width record. The
 * record's columns follow the Column enum: six characters of YYYYMM, then one character of week.
 */
package com.mirerix.common.manager.code.unit;

import com.mirerix.common.struct.StructManager;

public class CommYYMM
{
	public static enum Column
	{
		YYYYMM(6),
		Week(1);

	    private int m_len;

	    Column(int p_len)
	    {	m_len = p_len;	}

	    public int getLen()
	    {	return m_len;	}
	};


	private int m_YYYYMM;
	private int m_Week;



	private StructManager struct;


	public CommYYMM(int p_yyyymm, int p_week)
	{
		struct = new StructManager(CommYYMM.Column.class);
		m_YYYYMM = p_yyyymm;
		m_Week = p_week;
	}


	public CommYYMM(byte[] p_bin)
	{
		struct = new StructManager(CommYYMM.Column.class);
		struct.parse(p_bin);
		// parseInt throws NumberFormatException when a column holds non-digit text.
		m_YYYYMM = Integer.parseInt(struct.getValue(Column.YYYYMM.ordinal()));
		m_Week = Integer.parseInt(struct.getValue(Column.Week.ordinal()));
	}



	/**
	 * Sums the column widths, 6 + 1 = 7, which is the size of one record.
	 */
	public static int getCharLength()
	{
		int nLength = 0;
		for (CommYYMM.Column s : CommYYMM.Column.values())
			nLength += s.getLen();
		return nLength;
	}

	public int getWeek()
	{
		return m_Week;
	}

	public int getYYYYMM()
	{
		return m_YYYYMM;
	}
}
