/*
 * Fixed widths for the quote response that parseQuoteResponse decodes: header_mod for the header,
 * whose nrec holds the row count, and data_mod for each row, with values looked up by ordinal.
 */
package com.galsaro.securities;

public class piboquot 
{
	public enum header_mod 
	{
		ecode(4), 
		emsg(20), 
		servertime(15), 
		code(10), 
		msg(90), 
		nrec(4);
		
		private int m_len;
		header_mod(int len)
		{
			m_len = len;
		}
		
		public int getLen()
		{
			return m_len;
		}
	}
	
	public enum data_mod 
	{
		symb(12), 
		name(24), 
		diff(8), 
		rate(8), 
		market(1), 
		curr(10), 
		high(10), 
		lowx(10), 
		volx(8), 
		basp(10);
		
		private int m_len;
		data_mod(int len)
		{
			m_len = len;
		}
		
		public int getLen()
		{
			return m_len;
		}
	}
}
