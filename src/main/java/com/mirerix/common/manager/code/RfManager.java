/*
 * Reads the Exchange, RFComm and RFscode tables of the code database through CodeManager's helper.
 * Lookups return either one trimmed string or a LuaArray of "_ID<tab>Name" lines. lu_getNearbyCode
 * chains three of them: lu_searchExChange finds the exchange of a code, getRFID picks an RFComm
 * row of that exchange by position, and getRFIDscode picks an RFscode row whose _ID starts with
 * the code. Each method opens its own cursor and closes it before it returns.
 */
package com.mirerix.common.manager.code;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mirerix.common.lua.LuaArray;

import java.util.ArrayList;
import java.util.List;

public class RfManager extends MarketManager
{

	public RfManager(String p_market, String p_marketName) {
		super(p_market, p_marketName);
	}

	/**
	 * Closes the cursor and passes value through, so a method can close and return in one
	 * expression. The caller's argument, often read from this same cursor, is evaluated before the
	 * close runs.
	 */
	private static String closed(Cursor crs, String value)
	{
		if (crs != null)
			crs.close();
		return value;
	}
	
	/**
	 * Returns the _ID of the RFComm row at zero-based position index for exchange exID, in the
	 * order SQLite yields them, since there is no ORDER BY. With 3 rows, index 3 fails the count
	 * check and gives "". A negative index never equals i, so it also ends in "".
	 */
	public String getRFID(String exID,int index){
		SQLiteDatabase db =  CodeManager.getDBHelper().getReadableDatabase();
		Cursor mCrs=db.rawQuery("SELECT _ID,Name FROM RFComm WHERE ExID = ? ",new String[]{exID});
		if(mCrs!=null&&mCrs.getCount()>index){
			mCrs.moveToFirst();
			for(int i=0;i<mCrs.getCount();i++){
				if (i == index) {
					return closed(mCrs, mCrs.getString(mCrs.getColumnIndex("_ID")).trim());
				}
				mCrs.moveToNext();
			}
		}
		return closed(mCrs, "");
	}
	
	/**
	 * LIKE matches substrings, so each row is checked again: its _ID must hold a dot and its part
	 * before the first dot must equal code, ignoring case. Rows that fail this are skipped and not
	 * counted.
	 */
	public String getRFIDscode(String RFID,String code,int index)
	{
		SQLiteDatabase db =  CodeManager.getDBHelper().getReadableDatabase();
		Cursor mCrs = db.rawQuery("SELECT DISTINCT _ID,Name,RFID FROM RFscode WHERE _ID LIKE ? AND RFID LIKE ?",new String[] { "%"+ code +"%", "%" + RFID + "%" });
		if (mCrs != null && mCrs.getCount() > 0) 
		{
			mCrs.moveToFirst();
			// Index 0 and 1 both return the first qualifying row; larger values count from 1.
			// Example: qualifying rows A.1, A.2, A.3 with index 3 give A.3.
			int nCount = 1;
			for (int i = 0; i < mCrs.getCount(); i++) 
			{
				String key = mCrs.getString(mCrs.getColumnIndex("_ID")).trim();
				String[] keys=key.split("\\.");
				if(keys.length>1)
				{
					if(keys[0].equalsIgnoreCase(code))
					{
						if(index<=1)
						{
							return closed(mCrs, mCrs.getString(mCrs.getColumnIndex("_ID")).trim());
						}
						else
						{
							if(nCount==index)
								return closed(mCrs, mCrs.getString(mCrs.getColumnIndex("_ID")).trim());
							nCount++;
						}
					}
				}
				mCrs.moveToNext();
			}
		}
		return closed(mCrs, "");
	}

	/**
	 * Lists every Exchange row as "_ID<tab>Name".
	 */
	public Object lu_getExchange()
	{
		List<String> nCodes = new ArrayList<String>();
		SQLiteDatabase db = CodeManager.getDBHelper().getReadableDatabase();
		Cursor mCrs = db.rawQuery("SELECT _ID,Name FROM Exchange",null);
		if (mCrs != null && mCrs.getCount() >0)
		{
			mCrs.moveToFirst();
			for (int i = 0; i < mCrs.getCount(); i++)
			{
				nCodes.add(mCrs.getString(mCrs.getColumnIndex("_ID")).trim() + "\t" + mCrs.getString(mCrs.getColumnIndex("Name")).trim());
				mCrs.moveToNext();
			}
		}
		if (mCrs != null)
			mCrs.close();
		return new LuaArray(nCodes);
	}
	/**
	 * The key needs a dot, as in "AB.1". The part before the first dot is an RFComm _ID, whose
	 * ExID then picks the Exchange name. Returns "" without a dot or without a matching RFComm
	 * or Exchange row.
	 */
	public String lu_getExchangeName( String key)
	{
		// The key is trimmed before splitting, so " AB.1 " gives ["AB", "1"].
		String[] keys = key.trim().split("\\.");
		if(keys.length<2)
			return "";
		List<String> nCodes = new ArrayList<String>();
		SQLiteDatabase db = CodeManager.getDBHelper().getReadableDatabase();
		
		Cursor mCrs = db.rawQuery("SELECT ExID FROM RFComm WHERE _ID = ? ",new String[]{keys[0]});
		if(mCrs!=null&&mCrs.getCount()>0){
			mCrs.moveToFirst();
			String exchangeId=mCrs.getString(0).trim();
			// The first cursor is closed here because mCrs is reassigned to the second query on
			// the next line.
			mCrs.close();
			mCrs = db.rawQuery("SELECT Name FROM Exchange WHERE _ID = ? ",new String[]{exchangeId});
			if(mCrs!=null&&mCrs.getCount()>0){
				mCrs.moveToFirst();
				String name=mCrs.getString(0).trim();
				mCrs.close();
				return name;
			}
		}
		// Reached when either query found no row; it closes whichever cursor mCrs holds at that
		// point.
		if(mCrs!=null)
			mCrs.close();
		
		return "";
		
	}
	
	/**
	 * The same index is zero-based in getRFID but counts from 1 in getRFIDscode. If getRFID
	 * returns "", the RFID pattern becomes "%%", which places no limit on RFID.
	 */
	public String lu_getNearbyCode(String code,int index)
	{
		return getRFIDscode(getRFID(lu_searchExChange(code), index),code,index);
	}
	
	/**
	 * No count check is needed: on an empty result getCount is 0, so the loop body never runs.
	 */
	public Object lu_getRFComm(String exchange)
	{
		List<String> nCodes = new ArrayList<String>();
		SQLiteDatabase db =  CodeManager.getDBHelper().getReadableDatabase();
		Cursor mCrs = db.rawQuery("SELECT _ID,Name FROM RFComm WHERE ExID = ? ",new String[]{exchange});
		
		if (mCrs != null) 
		{
			mCrs.moveToFirst();
			for (int i = 0; i < mCrs.getCount(); i++) 
			{
				nCodes.add(mCrs.getString(mCrs.getColumnIndex("_ID")).trim() + "\t" + mCrs.getString(mCrs.getColumnIndex("Name")).trim());
				mCrs.moveToNext();
			}
		}
		if (mCrs != null)
			mCrs.close();
		return new LuaArray(nCodes);
	}
	
	/**
	 * Needs exact matches on both columns; note that type binds to RFID and exchange binds to
	 * ExID.
	 */
	public Object lu_getRFscode(String exchange,String type)
	{
		List<String> nCodes = new ArrayList<String>();
		SQLiteDatabase db =  CodeManager.getDBHelper().getReadableDatabase();
		Cursor mCrs = db.rawQuery("SELECT _ID,Name FROM RFscode WHERE RFID = ? AND ExID = ?",new String[]{type,exchange});
		
		if (mCrs != null) 
		{
			mCrs.moveToFirst();
			for (int i = 0; i < mCrs.getCount(); i++) 
			{
				nCodes.add(mCrs.getString(mCrs.getColumnIndex("_ID")).trim() + "\t" + mCrs.getString(mCrs.getColumnIndex("Name")).trim());
				mCrs.moveToNext();
			}
		}
		if (mCrs != null)
			mCrs.close();
		return new LuaArray(nCodes);
	}
	/**
	 * Matches code as a substring of _ID or Name. It returns the ExID of the first row whose _ID
	 * has code before its first dot, ignoring case; for example "ab" picks a row "AB.1".
	 */
	public String lu_searchExChange(String code){
		SQLiteDatabase db =  CodeManager.getDBHelper().getReadableDatabase();
		Cursor mCrs = db.rawQuery("SELECT DISTINCT _ID,Name,ExID FROM RFscode WHERE _ID LIKE ? OR Name LIKE ?",new String[] { "%" + code + "%", "%" + code + "%" });
		if (mCrs != null && mCrs.getCount() > 0) 
		{
			mCrs.moveToFirst();
			for (int i = 0; i < mCrs.getCount(); i++) 
			{
				String key = mCrs.getString(mCrs.getColumnIndex("_ID")).trim();
				String[] keys=key.split("\\.");
				if(keys.length>1)
				{
					if(keys[0].equalsIgnoreCase(code))
					{
						return closed(mCrs, mCrs.getString(mCrs.getColumnIndex("ExID")).trim());
					}
				}
				mCrs.moveToNext();
			}
		}
		return closed(mCrs, "");
	}
	
	
	/**
	 * Reads RFscode, not RFComm. It returns every substring match on _ID or Name without the
	 * prefix check used by lu_searchExChange.
	 */
	public Object lu_searchRFComm(String code)
	{
		List<String> nCodes = new ArrayList<String>();
		SQLiteDatabase db =  CodeManager.getDBHelper().getReadableDatabase();
		Cursor mCrs = db.rawQuery("SELECT DISTINCT _ID,Name FROM RFscode WHERE _ID LIKE ? OR Name LIKE ?",new String[] { "%" + code + "%", "%" + code + "%" });
		if (mCrs != null) 
		{
			mCrs.moveToFirst();
			for (int i = 0; i < mCrs.getCount(); i++) 
			{
				nCodes.add(mCrs.getString(mCrs.getColumnIndex("_ID")).trim() + "\t" + mCrs.getString(mCrs.getColumnIndex("Name")).trim());
				mCrs.moveToNext();
			}
		}
		if (mCrs != null)
			mCrs.close();
		return new LuaArray(nCodes);
	}


	public static String getCode() {
	    return "U";
	}

}
