package com.mirerix.common.manager.code;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mirerix.common.lua.LuaArray;
import com.mirerix.common.manager.code.unit.Subcategory;

import java.util.ArrayList;

public class IndexManager extends MarketManager {
	public IndexManager(String code, String name) {
		super(code, name);
	}

	public static String getCode() {
		return "I";
	}
	
	public ArrayList<Subcategory> getSubcategoryList() {
		ArrayList<Subcategory> cats = new ArrayList<Subcategory>();
		SQLiteDatabase db = CodeManager.getDBHelper().getReadableDatabase();
		Cursor ccCursor = null;
		// Any exception is printed, and whatever rows were read so far are returned. The cursor
		// and the database are closed in finally on every path.
		try {
		// 取得指數Code
		String sql = "SELECT _ID,Name FROM Subcategory WHERE CategoryID IN (SELECT _ID FROM Category WHERE Market =?)";	
		String[] selectionArgs = new String[] {"" + getCode()};
		
		ccCursor = db.rawQuery(sql, selectionArgs);
		if (ccCursor != null) {
			int count = ccCursor.getCount();
			if (count > 0)
			{
				// Reuses count as the row index after the empty check, stopping when it reaches
				// the cursor's row count.
				for (ccCursor.moveToFirst(), count = 0; ccCursor.getCount() > count; count++, ccCursor.moveToNext())
				{
					String id = ccCursor.getString(ccCursor.getColumnIndex("_ID"));
					String name = ccCursor.getString(ccCursor.getColumnIndex("Name"));
	
					cats.add(new Subcategory(id, name));
				}
			}
		}} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ccCursor != null) {
				ccCursor.close();
			}
			db.close();
		}
		
		return cats;
	}
	
	public Object lu_getSubcategoryList() {
		ArrayList<String> scats = new ArrayList<String>();
		for (Subcategory code : getSubcategoryList()) {
			scats.add(code.getID() + "\t" + code.getName());
		}
		return new LuaArray(scats);
	}
}
