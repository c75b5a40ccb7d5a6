/*
 * Holds one fixed-width header record whose fields and widths come from the Column enum, with
 * StructManager splitting bytes into those fields and joining them back. The byte constructor
 * parses a received record once and copies each field into a member, trimming the text fields.
 * Setters then change members, and toNBytes writes every member back into the same StructManager
 * before serializing it. The outbound counter and the fold count live only in memory and are never
 * part of the bytes.
 */
package com.mirerix.common.portfolio;

import com.mirerix.common.struct.StructManager;

public class UsrInfo {

	/**
	 * Each constant's ordinal() is used as its field index in StructManager, so declaration order
	 * fixes the byte layout; reordering or inserting constants shifts every later field.
	 */
	public enum Column {
		
		UpGb(4),	//거래소코드	숫자형 문자, right
		Cont(1),	//연속조회구분	
		Dirt(1),	//방향
		FName(20),	//다음데이터 파일명	
		Nblc(3),	//발송번호(유니크값)
		Accn(12),	//ESInterface 처리용 계좌번호
		Retc(1),	//RETURN CODE
		EMsg(40)
		;
		
		private int m_len;
		
		Column(int len) {
			m_len = len;
		}
		
		public int getLen() {
			return m_len;
		}
	};
	
	/**
	 * One StructManager per instance, filled by the byte constructor and overwritten field by
	 * field in toNBytes.
	 */
	private StructManager m_struct = new StructManager(Column.class);
	
	private String m_upgb	= "A000";		// UpGb
	private char m_Cont		= 0;			// Cont
	private int m_Nblc		= 0;			// Nblc
	/**
	 * In-memory counter only; toNBytes does not write it.
	 */
	private int m_OubCount	= 0;
	private char m_Direct	= 0;			// Dirt
	private String m_FileName = "";			// FName
	private char m_RetCode	= ' ';			// RETC.
	private String m_ErrMsg	= "";			// Emsg.
	private String m_Accn	= "";

	/**
	 * Set from Nblc only when the parsed Cont is 'F', otherwise stays 0 until setFoldNums.
	 */
	private int m_nFold;
	
	public UsrInfo(){
		
	}
	
	public UsrInfo(byte[] bytes) {
			
		m_struct.parse(bytes);
		
		m_upgb	= m_struct.getValue(Column.UpGb.ordinal()).trim();
		// Cont and Dirt are one-character fields, so only the first character is kept.
		m_Cont	= m_struct.getValue(Column.Cont.ordinal()).charAt(0);
		m_Direct= m_struct.getValue(Column.Dirt.ordinal()).charAt(0);
		m_FileName  = m_struct.getValue(Column.FName.ordinal()).trim();
		
		// Nblc must hold decimal digits after trimming, otherwise Integer.valueOf throws
		// NumberFormatException and construction fails.
		String sNblc = m_struct.getValue(Column.Nblc.ordinal()).trim();
		
		m_Nblc = Integer.valueOf(sNblc);
		
		// With Cont 'F' and Nblc "5", both the fold index and the fold count become 5.
		if(m_Cont == 'F')
			m_nFold = m_Nblc;
		
		m_RetCode = m_struct.getValue(Column.Retc.ordinal()).charAt(0);
		m_ErrMsg = m_struct.getValue(Column.EMsg.ordinal()).trim();
	}
	
	/**
	 * Sums the column widths, 4+1+1+20+3+12+1+40 = 82.
	 */
	public static int getCharLength() {
		
		int nLen = 0;
			
		for(Column e : Column.values()) {
			nLen += e.getLen();
		}
		return nLen;
	}
	
	public void addOubCount() {
		
		m_OubCount++;
	}
	
	public char getCont() {
		
		return m_Cont;
	}
	
	public String getErrMsg() {
		
		return  m_ErrMsg;
	}
	
	public int getFoldIndex() {
		
		return m_Nblc;
	}
	
	public int getFoldNums() {
		
		return m_nFold;
	}
	
	public int getOubCount() {
		
		return m_OubCount;
	}
	
	public boolean isESInter() {
		
		// True whenever a next-data file name was parsed, since the field is trimmed and defaults
		// to "".
		return !m_FileName.equals("");
	}
	
	//에러 발생 여부
	public boolean isError() {
		
		return m_RetCode == 'E';
	}
	
	public void resetOubCount() {
		
		m_OubCount = 0;
	}
	
	public void setAccn(String accn) {
		
		m_Accn = accn;
	}
	
	public void setCont(char cont) {
		
		m_Cont = cont;
	}
	
	public void setDirect(char direct) {
		
		m_Direct = direct;
	}
	
	public void setFoldIndex(int nFold) {
		
		m_Nblc = nFold;
	}
	
	public void setFoldNums(int nFold) {
		
		m_nFold = nFold;
	}
	
	public void setUpgb(String upgb) {
		
		m_upgb = upgb;
	}
	
	/**
	 * Accn is written from m_Accn, which only setAccn fills; the byte constructor does not read it
	 * back.
	 */
	public byte[] toNBytes() {
		
		m_struct.setValue(Column.UpGb.ordinal(),  m_upgb);
		m_struct.setValue(Column.Cont.ordinal(),  String.valueOf(m_Cont));
		m_struct.setValue(Column.Dirt.ordinal(),  String.valueOf(m_Direct));
		m_struct.setValue(Column.FName.ordinal(), m_FileName);
		m_struct.setValue(Column.Nblc.ordinal(),  String.valueOf(m_Nblc));
		m_struct.setValue(Column.Accn.ordinal(),  m_Accn);
		m_struct.setValue(Column.Retc.ordinal(),  String.valueOf(m_RetCode));
		m_struct.setValue(Column.EMsg.ordinal(),  m_ErrMsg);
		
		return m_struct.toNBytes();
	}
}
