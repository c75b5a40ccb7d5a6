/*
 * Presents one record to Lua as field lookups by name: either a native ReportRecord or a String
 * map. A single shared instance serves both, and each getInstance call rebinds it. A map is read
 * directly, and a ReportRecord is read by calling its no-argument getter through reflection. A
 * reference obtained earlier therefore sees whatever record was bound last.
 */
package com.mirerix.common.lua;

import com.mirerix.ndk.ReportRecord;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class LuaReportRecord {

	public ReportRecord gReportRecord = null;
	public HashMap<String, String> dRecord = null;
	
	public Class<?> gClass;
	private static LuaReportRecord m_LuaReportRecord;
	
	private LuaReportRecord(ReportRecord record){
		init(record);
	}
	
	private LuaReportRecord(HashMap<String, String> record){
		init(record);
	}
	
	public static LuaReportRecord getInstance(ReportRecord record){
		if (m_LuaReportRecord == null){
			m_LuaReportRecord = new LuaReportRecord(record);
		} else {
			m_LuaReportRecord.init(record);
		}
		return m_LuaReportRecord;
	}
	
	public static LuaReportRecord getInstance(HashMap<String, String> record){
		if (m_LuaReportRecord == null){
			m_LuaReportRecord = new LuaReportRecord(record);
		} else {
			m_LuaReportRecord.init(record);
		}
		return m_LuaReportRecord;
	}
	
	// Builds a getter name by upper-casing the first letter, e.g. "name" -> "getName"
	private String getMethodName(String str) {
		byte[] items = str.getBytes();
		// Shifts the first byte from lower to upper case, so get lower-cases the name before
		// calling this.
		items[0] = (byte) ((char) items[0] - 'a' + 'A');
		return "get" + new String(items);
	}
	
	public static void release(){
		m_LuaReportRecord = null;
	}
	
	public String get(String val) {
		String result = "";
		// A map record takes precedence; reflection is used only while no map is set.
		if ( null != dRecord ){
			String value = dRecord.get(val);
			if ( null == value ){
				return "";
			}
			return value;
		} else {
			try {
				// For example "CLOSE" becomes "close" and then "getClose"; any reflection failure
				// is printed and leaves the result as "".
				String mn = getMethodName(val.toLowerCase());
				Object value = gClass.getMethod(mn).invoke(gReportRecord);
				if (value != null){
					result = value.toString();
				}

			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			return result;			
		}
	}
	
	public void init( ReportRecord rep ){
		// Rebinding to a different ReportRecord deletes the previous one first; rebinding the same
		// one keeps it alive.
		if (this.gReportRecord != null && this.gReportRecord != rep){
			this.gReportRecord.delete();			
			this.gReportRecord = null;
		}		
		this.gReportRecord = rep;
		this.dRecord = null;
		this.gClass = gReportRecord.getClass();
	}
	
	public void init( HashMap<String, String> rep ){
		// A different previous map is cleared in place, which also empties it for anyone else
		// holding it.
		if (this.dRecord != null && this.dRecord != rep){
			this.dRecord.clear();			
			this.dRecord = null;
		}		
		this.dRecord = rep;
		this.gClass = dRecord.getClass();
	}
	
	public String lu_get(String name) {
		return get(name);
	}
	
}
