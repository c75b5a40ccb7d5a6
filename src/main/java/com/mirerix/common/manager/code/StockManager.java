/*
 * Looks up stock-market data in the code database: whether a code is listed in EGMCode, the
 * categories whose Market is this class's code "S", and the subcategories of one category. The lu_
 * methods wrap the typed lists as LuaArrays of "id<tab>name" lines, in the order the list methods
 * return them. The two list methods close the database handle as well as the cursor; isEGMCode
 * closes only the cursor.
 */
package com.mirerix.common.manager.code;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mirerix.common.KwLog;
import com.mirerix.common.lua.LuaArray;
import com.mirerix.common.manager.code.unit.Category;
import com.mirerix.common.manager.code.unit.Subcategory;

import java.util.ArrayList;
import java.util.List;

public class StockManager extends MarketManager
{
	public StockManager(String p_market, String p_marketName) {
		super(p_market, p_marketName);
	}

	public boolean lu_isEGMCode(String p_code)
	{	return isEGMCode(p_code);	}

	public Object lu_getCategoryList()
	{
		List<String> nCategory = new ArrayList<String>();
		for (Category category : getCategoryList())
			nCategory.add(category.getCode() + "\t" + category.getName());
		return new LuaArray(nCategory);
	}

	public Object lu_getSubcategoryList(String p_category)
	{
		List<String> nSubcategory = new ArrayList<String>();
		for (Subcategory subcategory : getSubcategoryList(p_category))
			nSubcategory.add(subcategory.getID() + "\t" + subcategory.getName());
		return new LuaArray(nSubcategory);
	}

	/**
	 * Returns true when at least one EGMCode row has exactly this _ID. The finally block closes
	 * the cursor even if getCount throws.
	 */
	public boolean isEGMCode(String p_code)
	{
		SQLiteDatabase reader = CodeManager.getDBHelper().getReadableDatabase();
		Cursor cursor = reader.rawQuery("SELECT _ID FROM EGMCode WHERE _ID = ?", new String[] { p_code });
		try
		{	return cursor.getCount() != 0;	}
		finally
		{	cursor.close();	}
	}

	public ArrayList<Category> getCategoryList()
	{
		ArrayList<Category> nList = new ArrayList<Category>();
		SQLiteDatabase reader = CodeManager.getDBHelper().getReadableDatabase();
		// getCode() is static, so this call resolves to StockManager.getCode() and binds "S" as
		// the market.
		Cursor cursor = reader.rawQuery("SELECT _ID, Name FROM Category WHERE Market = ?", new String[] { getCode() + "" });
		try
		{
			KwLog.d("dana..", this, "getCategoryList");
			// moveToFirst returns false on an empty result, which leaves the list empty rather
			// than reading a missing row.
			if (cursor.moveToFirst())
				do
				{
					nList.add(new Category(cursor.getString(cursor.getColumnIndex("_ID")), cursor.getString(cursor.getColumnIndex("Name"))));
				}
				while (cursor.moveToNext());
		}
		finally
		{
			cursor.close();
			// The readable database is closed after each list call. The next getReadableDatabase
			// call reopens it.
			reader.close();
		}
		return nList;
	}

	public ArrayList<Subcategory> getSubcategoryList(String p_category)
	{
		ArrayList<Subcategory> nList = new ArrayList<Subcategory>();
		SQLiteDatabase reader = CodeManager.getDBHelper().getReadableDatabase();
		Cursor cursor = reader.rawQuery("SELECT _ID, Name FROM Subcategory WHERE CategoryID = ?", new String[] { p_category });
		try
		{
			KwLog.d("dana..", this, "getSubcategoryList");
			if (cursor.moveToFirst())
				do
				{
					nList.add(new Subcategory(cursor.getString(cursor.getColumnIndex("_ID")), cursor.getString(cursor.getColumnIndex("Name"))));
				}
				while (cursor.moveToNext());
		}
		finally
		{
			cursor.close();
			reader.close();
		}
		return nList;
	}

	public static String getCode() {
	    return "S";
	}

}
