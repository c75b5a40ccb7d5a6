/*
 * Holds fixed lookup tables for an options quote display. Small enums pair codes with lengths,
 * gmod lists call and put columns with a width, a numeric field ID, a sort position and a header
 * title, and RTSFields picks which columns each real-time layout shows.
 */
package com.mirerix.common.control.options;

public class Option {

	public enum srop_mid {
		ccod(3),mmyy(6),week(1);
		private int m_len;
		private srop_mid(int len){
			this.m_len=len;
		}
		public int getLen(){
			return m_len;
		}
		
	}
	public enum srop_mod{
		atmf(8),rday(3),grec(4);
		private int m_len;
		private srop_mod(int len){
			this.m_len=len;
		}
		public int getLen(){
			return m_len;
		}
	}

	
	
	/**
	 * Call entries take sort indexes 0 to 8, the strike column _435 takes 9, and put entries take
	 * 10 to 18, so sorting by getIndex gives calls, then strike, then puts. Each field ID appears
	 * on both sides, so an ID alone does not pick a side.
	 */
	public enum gmod {

		c_400(10,400,0,"C_RTU"),
		
		c_135(8, 135,8,"買 價"), 
		c_136(8, 136,7,"賣 價"), 
		c_124(8, 124,6,"成交價"), 

		c_125(7,  125,5,"漲 跌"), 
		c_126(9,  126,4,"漲 跌 幅"), 
		
		c_133(8,  133,3,"成交量"), 
		c_448(8,  448,2,"未平倉量"),
		
		c_459(6,  459,1,"ImVo"), 

		
		_435(5,  435,9,"履約價"), 
		
		/** * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * put *************************************/
		
		p_400(10,400,10,"P_RTU"),
		

		p_135(8, 135,11,"買 價"),
		p_136(8, 136,12,"賣 價"),

		p_124(8, 124,13,"成交價"),

		p_125(7,  125,14,"漲 跌"),
		p_126(9,  126,15,"漲 跌 幅"),
		
		p_133(8,  133,16,"成交量"),
		p_448(8,  448,17,"未平倉量"),
		
		p_459(6,  459,18,"ImVo"),

		
		
		;
		private int m_len;
		private int m_ID;
		private int m_SortIndex;
		private String m_Title;
		private gmod( int len, int id , int index,String title) {
			m_len = len;
			m_ID = id;
			m_SortIndex=index;
			m_Title=title;
		}
		public int getID() {
			return m_ID;
		}
		public int getIndex(){
			return m_SortIndex;
		}
		public int getLen() {
			return m_len;
		}
		public String getTitle(){
			return m_Title;
		}
	}

	// ///////////////////////////// FIELDS ////////////////////////////

	public static final byte	TR_BO041540			= 1;

	public static final int		offsetID				= 0;

	public enum	RTS_DEF{
		RTS_CALL_O,RTS_CALL_P,RTS_CALL_Q,
		RTS_PUT_O,RTS_PUT_P,RTS_PUT_Q
	}
	
	/**
	 * Rows follow the RTS_DEF order given in the row comments, so reordering either one breaks
	 * that pairing. Q rows hold four columns and the others seven.
	 */
	public static final gmod RTSFields[][]={
		//RTS_CALL_O 
		{gmod.c_124, gmod.c_125 , gmod.c_126, gmod.c_133, gmod.c_135, gmod.c_136, gmod.c_459 },
		//RTS_CALL_P
		{gmod.c_124, gmod.c_125 , gmod.c_126, gmod.c_135, gmod.c_136, gmod.c_133, gmod.c_459 },
		//RTS_CALL_Q 
		{gmod.c_135, gmod.c_136, gmod.c_126, gmod.c_133,  },
		//RTS_PUT_O,
		{gmod.p_124, gmod.p_125 , gmod.p_126, gmod.p_133, gmod.p_135, gmod.p_136, gmod.p_459},
		//RTS_PUT_P
		{gmod.p_124, gmod.p_125 , gmod.p_126, gmod.p_135, gmod.p_136, gmod.p_133, gmod.p_459},
		//RTS_PUT_Q
		{gmod.p_135, gmod.p_136, gmod.p_126, gmod.p_133,  }
	};

	
	
	public Option() {
	}

}
