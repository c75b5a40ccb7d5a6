/*
 * Holds two public strings and two public counts, filled in from the constructor arguments.
 */
package com.galsaro.securities.custom.fast;

class Notice {
	public String	m_orno;
	public String	m_seqno;
	public int 		m_oqty;
	public int		m_dealqty;
	
	public Notice(int oqty, int dealqty, String orno, String seqno){
		m_orno = "";
		m_seqno = "";
		m_oqty = 0;
		m_dealqty = 0;
		
		m_oqty = oqty;
		m_dealqty = dealqty;
		m_orno = orno;
		m_seqno = seqno;
	}
	
}
