/*
 * Base class for per-market managers. It holds a market code and name, an ordered list of CodeType
 * used to find a symbol's price unit, and a lookup of a commodity's type in the CodeManager
 * database.
 */
package com.mirerix.common.manager.code;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mirerix.common.KwLog;
import com.mirerix.common.manager.code.unit.CodeType;
import com.mirerix.common.manager.code.unit.PriceUnit;

import java.util.ArrayList;

public abstract class MarketManager {
	private String m_Code = null;
	private String m_Name = null;
	
	private ArrayList<CodeType>  m_CodeTypes = new ArrayList<CodeType>();
	
	public MarketManager(String code, String name) {
		m_Code = code;
		m_Name = name;
	}
	
	public String getName() {
		return m_Name;
	}
	
	/** 取得某商品資料 */
	public PriceUnit getPriceUnit(String symb) {
		// 由最後加入的CodeType開始比對
		for (int ii = m_CodeTypes.size() - 1 ; ii >= 0 ; ii--) {
			// The first match counting from the end wins, so a later CodeType overrides an earlier
			// one for the same symbol. The method returns null when none matches.
			if (m_CodeTypes.get(ii).contains(symb)) {
				KwLog.d("Richar...", this, "@getPriceUnit code:" + symb + ",m_CodeTypes.get(ii):" + m_CodeTypes.get(ii));
				
				return m_CodeTypes.get(ii).getPriceUnit();
			}
		}
		
		return null;
	}
	
	public void setCodeTypes(ArrayList<CodeType> codeTypes) {
		// Keeps the caller's list itself; it does not copy it.
		m_CodeTypes = codeTypes;
	}

	/**
	 * 取得商品的類型
	 */
	public String getCommType(String code, String category) {
		String type = "";
		
		// Codes shorter than three characters return "" without a query. Otherwise the first three
		// characters, uppercased, form the Subcategory id; for example, "abc12" looks up "ABC".
		// The type stays "" when no row matches.
		if (code.length() >= 3) {
			String commid = code.substring(0, 3).toUpperCase();
			
			SQLiteDatabase db = CodeManager.getDBHelper().getReadableDatabase();
			Cursor cursor = db.rawQuery("SELECT Type FROM Subcategory WHERE _ID = ? AND CategoryID = ?", new String[] {commid, category});
			try {
				if (cursor.moveToFirst()) {
					type = cursor.getString(cursor.getColumnIndex("Type"));
				}
			} finally {
				cursor.close();
				db.close();
			}
		}
		KwLog.d("jacob..", this, "@getCommType symb:" + code + ",code:" + category + ",type:" + type);
		
		return type;
	}
}
