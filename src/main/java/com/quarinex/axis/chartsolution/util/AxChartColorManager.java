/*
 * Resolves chart color IDs to color values for the current light or dark theme. The constructor
 * reads the saved theme from preferences, then loads a pipe-separated table file, from external
 * storage first and otherwise from assets, into a map keyed by ID with one value per theme.
 * getStringColor and getIntColor look up that map; a non-empty custom color overrides the lookup,
 * and an unknown ID is treated as a literal color. The shared instance exists only after
 * initChartColorManager has run; until then sharedChartColorManager returns null.
 */
package com.quarinex.axis.chartsolution.util;

import android.content.Context;

import com.quarinex.axis.chartsolution.charttrparser.define.ChartInfoDefine;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class AxChartColorManager {
	/**
	 * Theme codes are kept in m_nTheme and persisted as decimal text; any value other than
	 * BLACK_COLOR reads the white column.
	 */
	public static int WHITE_COLOR	= 0;
	public static int BLACK_COLOR	= 1;
	
	private static AxChartColorManager g_colorChartManager = null;
	
	public static AxChartColorManager sharedChartColorManager()
	{
		return g_colorChartManager;
	}
	
	public static void initChartColorManager(Context content){
		g_colorChartManager = new AxChartColorManager (content);
	}

	public Context m_pContext = null;
	
	private int m_nTheme;
	
	private HashMap<String, ChartColorInfo> m_arrColorTable;
	
	public class ChartColorInfo {
		public String strID = "";
		public String strColorWhite = "";
		public String strColorBlack = "";
		public String strInfo = "";
		
		public ChartColorInfo() {
			strID = "";
			strColorWhite = "";
			strColorBlack = "";
			strInfo = "";
		}
	}

	public AxChartColorManager(Context context) {
		m_pContext = context;
		
		String strKind = ChartGFunction.getAppPreferences(context, ChartInfoDefine.SITE_NAME, "CHARTSETTING_THEMA_STATE");
		// An empty preference means no theme has been saved, so white is used; a non-numeric
		// stored value would make parseInt throw.
		if (strKind.equals(""))
			m_nTheme = WHITE_COLOR;
		else
			m_nTheme = Integer.parseInt(strKind);
		
		byte[] data = LoadFile(String.format("%s.%s", ChartInfoDefine.COLOR_TABLE, ChartInfoDefine.FILE_EXTENSION));
		
		ArrayList<String> arrStrLine = new ArrayList<String>();
		ArrayList<String> arrStrData = new ArrayList<String>();
		
		m_arrColorTable = new HashMap<String, ChartColorInfo>();
		
		int nCount = (data == null) ? 0 : ParsingCharByteArray(data, arrStrLine, '\n');
		// The loop starts at 1, so the first line is skipped. Each later line needs at least four
		// |-separated fields and a non-blank first field, e.g. "id|w|b|note" maps id to white w
		// and black b. Fields beyond four are ignored, and a repeated ID replaces the earlier
		// entry.
		for (int i = 1; i < nCount; i++)
		{
			arrStrData.clear();
			if (ParsingCharString(arrStrLine.get(i), arrStrData, "|") > 3 && arrStrData.get(0).trim().length() >= 1)
			{
				ChartColorInfo color = new ChartColorInfo();
				color.strID			= arrStrData.get(0);
				color.strColorWhite	= arrStrData.get(1);
				color.strColorBlack	= arrStrData.get(2);
				color.strInfo		= arrStrData.get(3);

				m_arrColorTable.put(arrStrData.get(0), color);
			}
		}
	}

	public int getIntColor(String strID, String strCustomColor){
		
		int nCustomColor = 0;
		
		// A non-empty custom color wins. Otherwise a table hit gives the theme column, and a miss
		// parses the ID itself as a color. With an empty table and no custom color, the result
		// stays 0.
		if(strCustomColor == null || strCustomColor.equals("")){

			if (m_arrColorTable.size() > 0) {
				ChartColorInfo info = m_arrColorTable.get(strID);
				if(info != null) {
					if (m_nTheme == BLACK_COLOR)
						nCustomColor = ChartGFunction.colorFromString(info.strColorBlack);
					else
						nCustomColor = ChartGFunction.colorFromString(info.strColorWhite);
				}
				else
					nCustomColor = ChartGFunction.colorFromString(strID);
			}
		}
		else
			nCustomColor = ChartGFunction.colorFromString(strCustomColor);
		
		return nCustomColor;
	}

	public String getStringColor(String strID, String strCustomColor){
		// Uses the same priority as getIntColor but returns text; with an empty table and no
		// custom color, it returns the initial "0x00000000".
		String strColor = "0x00000000";	
		
		if(strCustomColor == null || strCustomColor.equals(""))
		{
			if (m_arrColorTable.size() > 0)
			{
				ChartColorInfo info = m_arrColorTable.get(strID);
				if(info != null)
				{
					if (m_nTheme == BLACK_COLOR)
						strColor = info.strColorBlack;
					else
						strColor = info.strColorWhite;
				}
				else
					strColor = strID;
			}
		}
		else
			strColor = strCustomColor;
		
		return strColor;
	}
	
	public ArrayList<String> getColorArray(ArrayList<String> arrTableColor, ArrayList<String> arrCustomColor){
		ArrayList<String> arrColor = new ArrayList<String>();
		
		// Without custom colors, every table ID is resolved. With custom colors, entries pair by
		// index and stop at the shorter list, e.g. 3 IDs and 5 customs give 3 results.
		if (arrCustomColor == null || arrCustomColor.size() == 0) {
			if (arrTableColor != null)
			for (int i = 0; i < arrTableColor.size(); i++) {
				arrColor.add(getStringColor(arrTableColor.get(i), ""));
			}
		}
		else {
			for (int i = 0; i < arrCustomColor.size(); i++) {
				if (arrTableColor.size() > i) {
					arrColor.add(getStringColor(arrTableColor.get(i), arrCustomColor.get(i)));
				}
			}
		}
		return arrColor;
	}
	
	/**
	 * Saves the theme under the same preference key the constructor reads, so a new instance
	 * starts with this theme.
	 */
	public void setThemeState(int nTheme){
		m_nTheme = nTheme;
		ChartGFunction.setAppPreferences(m_pContext, ChartInfoDefine.SITE_NAME, "CHARTSETTING_THEMA_STATE", String.format("%d", nTheme));
	}
	
	public int getThemeState(){
		return m_nTheme;
	}
	
	/**
	 * Any failure in the asset attempt returns null, which the constructor treats as an empty
	 * table.
	 */
	public byte[] LoadFile(String strFileName){
		byte[] data = null;
		try {
			InputStream is;
			try{
				is = new FileInputStream(ChartInfoDefine.STORAGE_OUT_PATH_TOTAL + strFileName);
				data = new byte[is.available()];
				is.read(data);
				is.close();
			}
			catch(Exception e){
				is = m_pContext.getResources().getAssets().open(ChartInfoDefine.STORAGE_ASSET_FOLDER_NAME + strFileName);
				data = new byte[is.available()];
				is.read(data);
				is.close();
			}
		} 
		catch (Exception e) {
			data = null;
		}

		return data;
	}
	
	/**
	 * Each step advances one character past the match, so strSplit is meant to be a single
	 * character. Text without a separator yields one field, the whole string.
	 */
	public static int ParsingCharString(String strArray, ArrayList<String> arrStrData, String strSplit)
	{
		int nCount = 0;

		int nNext = strArray.indexOf(strSplit);		

		if (nNext >= 0)
		{
			while (nNext >= 0)
			{
				String strData = strArray.substring(0, nNext);
				arrStrData.add(strData);

				strArray = strArray.substring(nNext + 1);
				nNext = strArray.indexOf(strSplit);

				// A non-empty tail after the last separator counts as one more field, but an empty
				// tail does not: "a|b|c" and "a|b|c|" both give 3.
				if (nNext < 0 && strArray.length() > 0)
				{
					strData = strArray.substring(0, strArray.length());
					arrStrData.add(strData);
					nCount++;
				}

				nCount++;
			}
		}
		else
		{
			String strData = strArray;
			arrStrData.add(strData);
			nCount = 1;
		}
		return nCount;
	}
	
	public static int ParsingCharByteArray(byte[] byteArray, ArrayList<String> arrStrData, char cSplit)
	{
		int nCount = 0;
		int iIndex = 0;

		try {

			// Splits raw bytes the same way, decoding each piece as MS949. The final piece is kept
			// only if its decoded text is non-empty, so a trailing newline adds no empty line.
			int nNext = FindChar(byteArray, iIndex, cSplit);


			if (nNext >= 0)
			{
				while (nNext >= 0)
				{
					String strData = GetString(byteArray, iIndex, nNext, true);
					arrStrData.add(strData);

					iIndex = nNext + 1;
					nNext = FindChar(byteArray, iIndex, cSplit);

					if (nNext < 0 && iIndex < byteArray.length)
					{
						strData = GetString(byteArray, iIndex, byteArray.length, true);
						if (strData.length() > 0) {
							arrStrData.add(strData);
							nCount++;
						}
					}

					nCount++;
				}
			}
			else
			{
				String strData = GetString(byteArray, iIndex, byteArray.length, true);
				arrStrData.add(strData);
				nCount = 1;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return nCount;
	}

	public static String GetString(byte[] arrayData, int iStartIndex, int iEndIndex, boolean isHangul) throws UnsupportedEncodingException
	{
		byte[] byteData = new byte[iEndIndex - iStartIndex];

		for (int i = 0; i < byteData.length; i++)
			byteData[i] = arrayData[iStartIndex + i];

		// MS949 is a Korean Windows code page. If the JVM lacks it, the
		// UnsupportedEncodingException is caught in ParsingCharByteArray, which returns the count
		// reached so far.
		if (isHangul)
			return new String(byteData, "MS949");
		else
			return new String(byteData);
	}

	public static int FindChar(byte[] arrayData, int iStartIndex, char cChar)
	{
		if(iStartIndex >= 0)
		{
			for (int i = iStartIndex; i < arrayData.length; ++i)
			{
				// Compares a signed byte with the char's value, so only characters below 128 can
				// be found.
				if (arrayData[i] == cChar)
					return i;
			}

			// -10 signals "not found"; callers test only for a negative value.
			return -10;
		}

		return -10;
	}

}
