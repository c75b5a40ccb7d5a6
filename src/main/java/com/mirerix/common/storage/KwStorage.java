/*
 * Single shared store with two separate layers that never mix. The two-argument methods keep
 * strings, string lists and string maps in in-memory HashMaps that last only as long as this
 * object. The methods taking a category write to the private SharedPreferences file named by that
 * category, turning lists and maps into JSON text on write and parsing them back on read. The maps
 * are created lazily on first use and the instance is created lazily by getInstance.
 */
package com.mirerix.common.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.mirerix.activity.BaseMyApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KwStorage {

	private static KwStorage m_Instance = null;

	private HashMap<String, String> m_StrMap = null;
	private HashMap<String, ArrayList<String>> m_ArrayMap = null;
	private HashMap<String, HashMap<String, String>> m_DicMap = null;

	private KwStorage(){

	}

	public static String Base64Encode(String source) {

		// Uses the platform default charset, and Base64.DEFAULT output wraps long lines and ends
		// with a newline.
		return Base64.encodeToString(source.getBytes(), Base64.DEFAULT);
	}

	public static String Base64Decode(String source) {

		return new String(Base64.decode(source, Base64.DEFAULT));
	}

	private HashMap<String, ArrayList<String>> getArrayMap() {

		if (m_ArrayMap == null) {
			m_ArrayMap = new HashMap<String, ArrayList<String>>();
		}
		return m_ArrayMap;
	}

	private HashMap<String, HashMap<String, String>> getDictionaryMap() {

		if (m_DicMap == null) {
			m_DicMap = new HashMap<String, HashMap<String, String>>();
		}
		return m_DicMap;
	}

	/**
	 * Returns null when no preferences file could be opened, and every caller then skips the
	 * write.
	 */
	private SharedPreferences.Editor getEditor(String dir){

		SharedPreferences pref = getPref(dir);
		if (pref != null) {
			return pref.edit();
		}
		return null;
	}

	public static KwStorage getInstance() {

		if (m_Instance == null) {
			m_Instance = new KwStorage();
		}
		return m_Instance;
	}

	private SharedPreferences getPref(String key) {

		// With no application context there are no preferences, so reads return their default and
		// writes are dropped.
		Context ctx = BaseMyApp.getInstance().getApplicationContext();
		if (ctx != null) {
			return ctx.getSharedPreferences(key, Context.MODE_PRIVATE);
		}
		return null;
	}

	private HashMap<String, String> getStrMap() {

		if (m_StrMap == null) {
			m_StrMap = new HashMap<String, String>();
		}
		return m_StrMap;
	}

	public ArrayList<String> getArray(String key) {

		HashMap<String, ArrayList<String>> items = getArrayMap();
		return items.get(key);
	}

	/**
	 * A missing key reads as "", which JSONArray rejects, so missing or malformed data returns
	 * null after the stack trace is printed; elements become strings through toString.
	 */
	public ArrayList<String> getArray(String key, String category) {

		JSONArray arValue = null;
		try {
			arValue = new JSONArray(getString(key, category, ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ArrayList<String> data = null;
		if (arValue != null) {
			data = new ArrayList<String>();
			for (int i = 0; i < arValue.length(); i++) {
				try {
					data.add(arValue.get(i).toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
		return data;
	}

	public HashMap<String, String> getMap(String key) {

		HashMap<String, HashMap<String, String>> items = getDictionaryMap();
		return items.get(key);
	}

	/**
	 * Same as the list read: a missing or malformed value returns null, and each value becomes its
	 * toString text, so nested JSON stays as JSON text.
	 */
	public HashMap<String, String> getMap(String key, String category) {

		JSONObject dicValue = null;
		try {
			dicValue = new JSONObject(getString(key, category, ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HashMap<String, String> data = null;
		if (dicValue != null) {

			data = new HashMap<String, String>();
			Iterator<String> itrKeys = dicValue.keys();
			while (itrKeys.hasNext()) {
				String dicKey = itrKeys.next();
				try {
					data.put(dicKey, dicValue.get(dicKey).toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}

	public String getString(String key, String defaultValue) {

		HashMap<String, String> items = getStrMap();
		String result = items.get(key);
		// A key stored with a null value also yields the default.
		return (result != null) ? result : defaultValue;
	}

	public String getString(String key, String category, String defaultValue) {

		SharedPreferences pref = getPref(category);
		return (pref != null) ? pref.getString(key, defaultValue) : defaultValue;
	}

	public void put(String key, String data) {

		HashMap<String, String> items = getStrMap();
		items.put(key, data);
	}

	public void put(String key, ArrayList<String> data) {

		HashMap<String, ArrayList<String>> items = getArrayMap();
		items.put(key, data);
	}

	public void put(String key, HashMap<String, String> data) {

		HashMap<String, HashMap<String, String>> items = getDictionaryMap();
		items.put(key, data);
	}

	/**
	 * apply writes in the background, and true is returned even when no editor was available.
	 */
	public boolean put(String key, String data, String category) {

		SharedPreferences.Editor editor = getEditor(category);
		if (editor != null) {
			editor.putString(key, data);
			editor.apply();
		}
		return true;
	}

	public boolean put(String key, ArrayList<String> data, String category) {

		// A list of "a" and "b" is stored as the text ["a","b"].
		return put(key, new JSONArray(data).toString(), category);
	}

	public boolean put(String key, HashMap<String, String> data, String category) {

		return put(key, new JSONObject(data).toString(), category);
	}

	/**
	 * Drops the key from all three in-memory maps at once, whatever type it held.
	 */
	public void remove(String key) {

		HashMap<String, String> strItems = getStrMap();
		strItems.remove(key);

		HashMap<String, ArrayList<String>> arItems = getArrayMap();
		arItems.remove(key);

		HashMap<String, HashMap<String, String>> dicItems = getDictionaryMap();
		dicItems.remove(key);
	}

	/**
	 * Only removes the key from that category's preferences file; the in-memory maps are
	 * untouched.
	 */
	public void remove(String key, String category) {

		SharedPreferences.Editor editor = getEditor(category);
		if (editor != null) {
			editor.remove(key);
			editor.apply();
		}
	}
}
