/*
 * Serves the options market, code "O". It reads commodities, their contract months and their names
 * from the CodeManager database, and builds an option symbol and display name from a commodity,
 * strike, month and call or put choice. Each query opens a readable database and closes it
 * together with its cursor. The lu_ methods wrap these for Lua and encode lists as comma-separated
 * strings.
 */
package com.mirerix.common.manager.code;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.manager.code.unit.CommYYMM;
import com.mirerix.common.manager.code.unit.Commodity;
import com.mirerix.common.manager.code.unit.SymbUnit;

import java.util.ArrayList;

public class OptionManager extends MarketManager {
	public OptionManager(String code, String name) {
		super(code, name);
	}
	
	public static String getCode() {
		return "O";
	}

	/**
	 * Builds one Commodity per row, using only the first character of Type. An empty cursor gives
	 * an empty list. Closing the cursor is left to the caller.
	 */
	private ArrayList<Commodity> commListFromCursor(Cursor cur) {
		ArrayList<Commodity> comms = new ArrayList<Commodity>();
		
		if (cur.moveToFirst()) {
			do {
				String commid, commName;
				int week;
				char commType;
				int column = cur.getColumnIndex("_ID");
				commid = cur.getString(column);//0屬性
				column = cur.getColumnIndex("Name");
				commName = cur.getString(column);//1屬性
				column = cur.getColumnIndex("Type");
				commType = cur.getString(column).charAt(0);//2屬性
				column = cur.getColumnIndex("Week");
				week = cur.getInt(column);
				Commodity commR = new Commodity(commid, commName, commType, week);
				comms.add(commR);
			} while (cur.moveToNext());
		}
		
		return comms;
	}

	/**
	 * 取得商品清單 
	 * @param type 'A'=全部回傳, 其他則只回傳該Type
	 */
	public ArrayList<Commodity> getCommList(char type) {
		// Always excludes Type '9' and rows whose Week is not 0. When type is not 'A', a third
		// bound argument narrows the result to that Type; for example, 'C' binds {"O", "9", "C"}.
		String[] selectOpt = new String[] {"" + getCode(), String.valueOf('9') };
		String filter = "SELECT _ID, Name, Type, Week FROM Subcategory WHERE CategoryID IN (SELECT _ID FROM Category WHERE Market = ?) AND Type != ? AND Week = 0";
		
		if (type != 'A') {
			filter += " AND Type = ?";
			selectOpt = new String[] {"" + getCode(), String.valueOf('9'), String.valueOf(type) };
		}
		SQLiteDatabase db = CodeManager.getDBHelper().getReadableDatabase();
		Cursor cur = db.rawQuery(filter, selectOpt);
		
		ArrayList<Commodity> comms;
		try {
			comms = commListFromCursor(cur);
		} finally {
			cur.close();
			db.close();
		}
	
		return comms;
	}
	
	/** 取得商品名 */
	public String getCommName(String symb) {
		SQLiteDatabase db = CodeManager.getDBHelper().getReadableDatabase();
		// Matches _ID to symb and CategoryID to "O". Returns "" when no row is found.
		Cursor cur = db.rawQuery("SELECT Name FROM Subcategory WHERE _ID = ? AND CategoryID = ?", new String[] {symb, getCode()});
		String name;
		if (cur.moveToFirst()) {
			int column = cur.getColumnIndex("Name");
			name = cur.getString(column);
		} else
			name = "";
		cur.close();
		db.close();
		return name;
	}

	public String getCommType(String symb) {
		return this.getCommType(symb, getCode());
	}

	/**
	 * 取商品的年月
	 */
	public ArrayList<CommYYMM> getCommYearMonth(String commid) {
		ArrayList<CommYYMM> yymms = new ArrayList<CommYYMM>();
			
		SQLiteDatabase db = CodeManager.getDBHelper().getReadableDatabase();
		
		Cursor cursor;
		// commid is resolved to a month index through OCommMIdx, and the months come back in
		// MOrder order.
		cursor = db.rawQuery("SELECT YYYYMM, Week FROM OCommYYMM WHERE MIdx = (SELECT Midx FROM OCommMIdx WHERE _ID = ?) ORDER BY MOrder ASC", new String[] {commid});
		
		if (cursor.moveToFirst()) {
			do {
				int yymm = cursor.getInt(cursor.getColumnIndex("YYYYMM"));
				int week = cursor.getInt(cursor.getColumnIndex("Week"));
				yymms.add(new CommYYMM(yymm, week));	
			} while (cursor.moveToNext());
		}
		
		cursor.close();
		db.close();
		
		return yymms;
	}

	/**
	 * 搜尋商品名稱或是代碼
	 */
	public ArrayList<Commodity> search(String match) {
		// Returns an empty list without querying when match is null or empty. Otherwise it
		// prefix-matches the id or the name; for example, "TX" binds "TX%". LIKE wildcards inside
		// match keep their meaning.
		if (match == null || match.length() <= 0)
			return new ArrayList<Commodity>();
		
		String filter = "SELECT _ID, Name, Type, Week FROM Subcategory WHERE CategoryID IN (SELECT _ID FROM Category WHERE Market = ?) AND Week = 0 AND (_ID LIKE ? OR Name LIKE ?) ORDER BY _ID ASC";
		
		SQLiteDatabase db = CodeManager.getDBHelper().getReadableDatabase();
		Cursor cur = db.rawQuery(filter, new String[] {"" + getCode(), match + "%", match + "%" });
		
		ArrayList<Commodity> comms = commListFromCursor(cur);
		
		cur.close();
		db.close();
	
		return comms;
	}
	
	public SymbUnit getSymbUnit(String commoid, String mmoid, int ssid, int week, char cp) {
		String mm = "";
		
		int year = 0;
		int dd = 0;
		// Takes the year digit and month from a YYYYMM value. For example, 202405 gives year 4 and
		// month 5. A value of 0 or less leaves both at their defaults.
		if (ssid > 0) {
			year = ssid / 100 % 10;
			dd = ssid % 100;
			mm = String.valueOf(year);
		}
		String id = "";
		
		String monyyyy = mmoid.replace(".", "");

		// Dots are removed before conversion, and the number is zero-padded to five digits; for
		// example, 9500 becomes "09500".
		String strike = String.format("%05d", CommonLib.stringToInt(monyyyy));
		
		// Calls take letters from 'A' and puts from 'M', offset by the month, so May is 'E' for a
		// call and 'Q' for a put. Any other cp leaves id "".
		if (cp == 'C') {
			id = String.valueOf((char) ('A' + dd - 1));
		} else if (cp == 'P') {
			id = String.valueOf((char) ('M' + dd - 1));
		}
		
		// 週選
		if (week > 0) {
			// String.replace swaps every occurrence of the third character for the week digit. For
			// example, "TXO" in week 2 becomes "TX2", and the name below is looked up under that
			// new id.
			commoid = commoid.replace(String.valueOf(commoid.charAt(2)), String.valueOf(week));
		}
		
		// For example, "TXO", strike 17500, 202405 and a call give "TXO17500E4".
		String symb = commoid + strike + id + mm;
		String symname = getCommName(commoid) + mmoid + cp + String.format("%02d", dd);
		return new SymbUnit("O", symb, symname);
	}

	// ========== Lua使用的 ==========

	/**
	 * 取得商品類型
	 */
	public String lu_getCommType(String symb) {
		return getCommType(symb);
	}
	
	/**
	 * 取商品的年月, 每筆為 YYYYMM + Week + MM月[Wn], 以逗號分隔
	 */
	public String lu_getCommsYYYYMMWforComboBox(String commodityID) {
		// For example, month 202405 in week 2 gives "2024052" followed by "05月W2". For week 0 the
		// result is "2024050" followed by "05月".
		ArrayList<CommYYMM> YearMonth = getCommYearMonth(commodityID);
		
		StringBuffer returnstr = new StringBuffer("");
		
		int index = 0;
		for (CommYYMM comm : YearMonth) {
			index++;
			if (index != 1)
				returnstr.append(",");

			int yymm = comm.getYYYYMM();
			int week = comm.getWeek();
			
			returnstr.append(yymm);
			returnstr.append(week);
			returnstr.append(String.format("%02d月", yymm % 100));
			if (week > 0)
				returnstr.append(String.format("W%d", week));
		}
		
		return returnstr.toString();
	}
	
	/**
	 * 取得商品清單
	 */
	public String lu_getCommsforComboBox(String cp) {
		// cp must be non-empty; "A" lists every type. Each entry is id, id and name run together,
		// so id "TXO" with name "X" gives "TXOTXOX".
		ArrayList<Commodity> commlist = getCommList(cp.charAt(0));
		
		StringBuffer returnstr = new StringBuffer("");
		
		int index = 0;
		for (Commodity comm : commlist) {
			index++;
			returnstr.append((index == 1 ? "" : ",") +
			comm.getID() + comm.getID() + comm.getName());		
		}
		
		return returnstr.toString();
	}

	public Object lu_getSymbUnitwithCommwithStrikePricewithYYYYMMwithWeekwithCP(String commoid, String mmoid, String mmoidx, String weekx, String cp) {
		// Both numbers are trimmed and parsed with Integer.valueOf, so non-numeric text throws
		// NumberFormatException. Only the first character of cp is used.
		return getSymbUnit(commoid, mmoid, Integer.valueOf(mmoidx.trim()), Integer.valueOf(weekx.trim()), cp.charAt(0));
	}
}
