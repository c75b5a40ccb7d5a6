/*
 * Holds a numbered, named list of symbols, capped at MAXNSYMB entries, and converts it to and from
 * a fixed-width byte record. The record is a header laid out by StructManager from the Column
 * widths, followed by one Symb record per entry. The byte constructor reads the header and then
 * reads Symb records one after another. toNBytes writes the same layout into a buffer sized for
 * the full capacity and filled with spaces. addSymb rejects duplicate codes and overflow, and the
 * byte constructor adds its symbols through it too.
 */
package com.mirerix.common.portfolio;

import com.mirerix.common.commonlib.ComStrLib;
import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.struct.StructManager;

import java.util.ArrayList;
import java.util.Arrays;

public class Fold {
	
	public static final int MAXNSYMB = 40;
	/**
	 * Return codes of addSymb: 0 on success, these two on rejection, and -3 for a null symb.
	 */
	public static final int ERR_SYMB_NUM_EXCEEDED_MAX = 1;
	public static final int ERR_SYMB_EXISTS = 2;
	
	public enum Column {
		// m_len 單位為byte
		Code  (2), 
		Name  (20), 
		nRec (2);
		
		private int m_len;
		
		Column(int len) {
			m_len = len;
		}
		
		public int getLen() {
			return m_len;
		}
	};
	
	/**
	 * Shared by parsing and serialising, so toNBytes overwrites any values the last parse left
	 * here.
	 */
	private StructManager m_struct = new StructManager(Column.class);
	private int m_ID = -1;
	private String m_Name = "";
	private ArrayList<Symb> m_SymbList;
	
	public Fold (int id, String name) {
		m_SymbList = new ArrayList<Symb>();
		m_ID = id;
		m_Name = name;
	}
	
	public Fold(byte[] target) {
		m_SymbList = null;
		
		// The returned array is what the symbol loop reads from, one Symb record at a time.
		target = m_struct.parse(target);
		int idx = 0;
		
		// A non-numeric code leaves m_ID at -1, and a non-numeric count leaves the list empty.
		if (CommonLib.isDigit(m_struct.getValue(Column.Code.ordinal()).trim())) {
			m_ID = Integer.valueOf(m_struct.getValue(Column.Code.ordinal()).trim());
		}
		
		m_Name = m_struct.getValue(Column.Name.ordinal()).trim();
		
		int symbVecSize = 0;
		
		if (CommonLib.isDigit(m_struct.getValue(Column.nRec.ordinal()).trim())) {
			symbVecSize = Integer.valueOf(m_struct.getValue(Column.nRec.ordinal()).trim());
		}
		
		// Clamps the count to MAXNSYMB, the number of slots that getCharLength reserves.
		if (symbVecSize > MAXNSYMB) {
			symbVecSize = MAXNSYMB;
		}
		
		if (m_SymbList == null) {
			m_SymbList = new ArrayList<Symb>();
		}
		
		if (m_SymbList != null) {
			Symb tmpSymb;
			
			for (idx = 0; idx < symbVecSize; ++idx) {
				tmpSymb = new Symb(target);
				// Moves target past the record just read, so the next Symb starts at the following
				// record.
				target = CommonLib.copyByteBySize(target, Symb.getCharLength(), target.length - Symb.getCharLength());
				// The result of addSymb is ignored here, so a repeated code in the bytes is
				// dropped.
				this.addSymb(tmpSymb);
			}
		}
	}
	
	public static boolean IsLegitimateFoldName (String fold_name) {
		// Counts Big5 bytes, not characters, against the 20-byte Name column; e.g. 10 Chinese
		// characters take 20 bytes and pass, while 11 fail.
		return ComStrLib.strToBytes(fold_name, "Big5").length <= Fold.Column.Name.getLen();
	}
	
	public static int getCharLength() {
		int total = 0;
		for (Column col : Column.values()){
			total += col.getLen();
		}
		// The column widths sum to 2+20+2 = 24, so the record size is 24 plus 40 Symb records,
		// whatever the actual symbol count.
		return total + Symb.getCharLength() * MAXNSYMB;
	}
	
	private boolean isSymbExists(String symbCode) {
		for (Symb tmp: m_SymbList) {
			if (tmp.getCode().equals(symbCode)) {
				return true;
			}
		}
		return false;
	}
	
	public int addSymb(Symb symb) {
		if (symb != null) {
			if (m_SymbList == null) {
				m_SymbList = new ArrayList<Symb>();
			}
			if (m_SymbList.size() >= Fold.MAXNSYMB) {
				return Fold.ERR_SYMB_NUM_EXCEEDED_MAX;
			} else {
				if (!this.isSymbExists(symb.getCode())) {
					m_SymbList.add(symb);
					return 0;
				} else {
					return Fold.ERR_SYMB_EXISTS;
				}
			}
		}
		return -3;
	}
	
	public void delSymb(int nSymbIdx) {
		if (m_SymbList != null && nSymbIdx >= 0 && nSymbIdx < m_SymbList.size()) {
			m_SymbList.remove(nSymbIdx);
		}
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}

		if (!(obj instanceof Fold)) {
			return false;
		}

		Fold tmp = (Fold) obj;
		return (m_ID == tmp.getID()
		&& m_Name.equals(tmp.getName())
		&& (m_SymbList.equals(tmp.getSymbList()))
		);
	}
	
	public int getID() {
		return m_ID;
	}
	
	public String getName() {
		return m_Name;
	}

	public ArrayList<Symb> getSymbList() {
		return m_SymbList;
	}
	
	public boolean isESInter() {
		return (m_ID == 0 && m_Name.equals("範例自選"));
	}
	
	public void setID(int id) {
		m_ID = id;
	}
	
	public void setName(String foldName) {
		m_Name = foldName;
	}
	
	public void setSymbCName(ArrayList<String> symbCNameList) {
		if (m_SymbList != null) {
			for (int idx = 0; idx < m_SymbList.size(); ++idx) {
				m_SymbList.get(idx).setName(symbCNameList.get(idx));
			}
		}
	}
	
	public void setSymbList(ArrayList<Symb> symbList) {
		// The old list is cleared only when it is a different object, so passing the current list
		// back keeps its contents.
		if (m_SymbList != null && m_SymbList != symbList) {
			m_SymbList.clear();
			m_SymbList = null;
		}
		ArrayList<Symb> tmpSymbList = 	symbList;
		if (tmpSymbList.size() > MAXNSYMB) {
			// Keeps only the first MAXNSYMB entries; e.g. 45 entries become 40.
			tmpSymbList = new ArrayList<Symb>(tmpSymbList.subList(0, MAXNSYMB));
		}
		// Copies into a new list, so later changes to the caller's list do not reach this Fold.
		m_SymbList = new ArrayList<Symb>(tmpSymbList);
	}
	
	public byte[] toNBytes() {
        byte[] reply = new byte[Fold.getCharLength()];

        // Filling with spaces leaves every unused symbol slot after the last Symb as spaces.
        Arrays.fill(reply, (byte) 32);
        m_struct.setValue(Column.Code.ordinal(), String.valueOf(this.m_ID));
        m_struct.setValue(Column.Name.ordinal(), this.m_Name);
        m_struct.setValue(Column.nRec.ordinal(), String.valueOf(m_SymbList.size()));
        
        int idx = 0;
        
        // 註:buf無法給值，只能傳source值，要重新打包資料才能到buf(回傳值)
        byte[] buf = m_struct.toNBytes();
        // The header fills the first getTotalLen bytes, and the symbols follow at that offset,
        // each exactly Symb.getCharLength bytes long.
        System.arraycopy(buf, 0, reply, 0, m_struct.getTotalLen());
        idx += m_struct.getTotalLen();
        
        int strLen = Symb.getCharLength();
        
        for (Symb tmpSymb: m_SymbList) {
        	buf = tmpSymb.toNBytes();
        	System.arraycopy(buf, 0, reply, idx, strLen);
        	idx += strLen;
        }
        
        return reply;
    }

}
