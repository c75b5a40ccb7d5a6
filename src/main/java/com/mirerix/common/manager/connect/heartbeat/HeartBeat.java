/*
 * Declares two field tables as enums whose constants each carry a fixed length returned by
 * getLen(): mid holds one field of length 2, and the 23 lengths in mod add up to 101.
 */
package com.mirerix.common.manager.connect.heartbeat;

public class HeartBeat {
	public enum mid{
		Ibno(2);
		private int m_len = 0;
		private mid(int len){
			this.m_len = len;
		}
		public int getLen(){
			return this.m_len;
		}
	}
	public enum mod{
		Hsec(4),
		date(8),
		time(6),
		
		t_istrade(1),
		t1_istrade(1),
		t3_istrade(1),
		t6_istrade(1),
		
		e1_istrade(1),
		e3_istrade(1),
		
		f_istrade(1),
		o_istrade(1),
		
		twd_istrade(1),
		usa_istrade(1),
		apl_istrade(1),
		
		t1_tdate(8),
		t3_tdate(8),
		t6_tdate(8),
		
		e1_tdate(8),
		e3_tdate(8),
		
		f_tdate(8),
		o_tdate(8),
		
		twd_tdate(8),
		usa_tdate(8);
		
		private int m_len = 0;
		private mod(int len){
			this.m_len = len;
		}
		public int getLen(){
			return this.m_len;
		}
	}
}
