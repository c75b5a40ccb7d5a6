/*
 * Static helpers that read display settings and watch-list portfolios saved as strings in
 * KwStorage's "GlobalFile" under SaveKey names. They turn the stored data into {market, symbol}
 * pairs, decode a fixed-layout quote reply into one map per symbol, and pick text colours. A
 * stored empty string means unset, and numbers are parsed on each read. getStoreIndex and getPorfo
 * both pass each symbol through marketCheck, so a symbol's own shape can override the market code
 * saved with it. Nothing is cached, so every call reads storage again.
 */
package com.galsaro.securities;

import android.util.Log;

import com.mirerix.common.SaveKey;
import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.storage.KwStorage;
import com.mirerix.common.struct.StructManager;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class Extension {

	/**
	 * Format pattern for String.format, taking an int count for %d and a further query fragment
	 * for %s.
	 */
	static public String portfolioUrl = "http://quote.example:15403/hts/quotation.aspx?count=%d&%s";
	/**
	 * Fallback returned by getStoreIndex when nothing is saved; each row is {market, symbol}, the
	 * same shape getStoreIndex builds from storage.
	 */
	static public String[][] WidgetDefaultIndex ={{"I","001"},{"I","101"},{"S","2881"} };
	
	/**
	 * Returns the saved theme number, or 0 when unset; getNumberColor treats 0 as the default
	 * theme and any other value as the alternate one. A non-numeric saved value makes
	 * Integer.parseInt throw.
	 */
	static public int getStoreTheme()
	{
		 String key = String.format("%s_%s", SaveKey.WIDGET_SETTING, "theme");
		 String saveTheme = KwStorage.getInstance().getString(key,"GlobalFile","");
		 
		 if(!saveTheme.equalsIgnoreCase(""))
		 {
			 return Integer.parseInt(saveTheme);
		 }
		 
		 return 0;
	}
	
	/**
	 * Same storage pattern as getStoreTheme, under the "alpha" suffix; an unset value reads as 0.
	 */
	static public int getStoreAlpha()
	{
		 String key = String.format("%s_%s", SaveKey.WIDGET_SETTING, "alpha");
		 String saveTheme = KwStorage.getInstance().getString(key,"GlobalFile","");
		 
		 if(!saveTheme.equalsIgnoreCase(""))
		 {
			 return Integer.parseInt(saveTheme);
		 }
		 
		 return 0;
	}
	
	
	/**
	 * Rebuilds the saved index list from one string of ';'-separated entries, each split on the
	 * literal "/t" into fields whose first is the symbol and third the saved market. Every entry
	 * therefore needs at least three fields. Returns WidgetDefaultIndex when nothing is saved.
	 */
	static public String[][] getStoreIndex()
	{
		String key = String.format("%s_%s", SaveKey.WIDGET_SETTING, "index");
		String saveIndex = KwStorage.getInstance().getString(key,"GlobalFile","");
		
		if(!saveIndex.equalsIgnoreCase(""))
		{
			Log.d("Extension","getStoreIndex saveIndex:"+saveIndex);
			String[] symbols = saveIndex.split(";");
			
			ArrayList<String[]> tmps = new ArrayList<String[]>();
			if(symbols.length > 0)
			{
				for(int i = 0 ; i< symbols.length;i++)
				{
					String[] tmp = symbols[i].split("/t");
					// marketCheck may replace the saved market; for example, symbol "101" becomes
					// "I" whatever market was stored.
					String market = Extension.marketCheck(tmp[0],tmp[2]);
					
					String[] tmp2 = {market,tmp[0]};
					
					tmps.add(tmp2);
				}
				return tmps.toArray(new String[0][]);
			}
		}
		
		return WidgetDefaultIndex;
	}
	
	/**
	 * Returns folder idx (0-based, and below the stored folder total) as {market, symbol} pairs.
	 * It returns null when the total is unset, idx is out of range or the folder string is empty.
	 * Entries are ';'-separated with tab-separated fields, and empty entries or ones with fewer
	 * than two fields are skipped, so the result can be an empty array.
	 */
	static public String[][] getPorfo(int idx )
	{
		
		String strFold = KwStorage.getInstance().getString(SaveKey.WATCH_KEY_PORTFOLIO_TOTAL, "GlobalFile", "");
		if (!strFold.equalsIgnoreCase(""))
		{
			int PorfNum =  Integer.parseInt(strFold);
			if(PorfNum > idx )
			{
				String key = String.format(SaveKey.WATCH_KEY_PORTFOLIO_FOLDER + "%d",idx);
				String strData = KwStorage.getInstance().getString(key, "GlobalFile", "");
				
				if (!strData.equalsIgnoreCase(""))
				{
					String[] component = strData.split(";");
					if (component.length > 0)
					{
						ArrayList<String[]> tmps = new ArrayList<String[]>();
						
						for (int j = 0; j < component.length; j++)
						{
							String symbdata = component[j];
							if (!symbdata.equalsIgnoreCase(""))
							{
								String[] tmp = symbdata.split("\t");
								if (tmp.length > 1)
								{
									// The market is judged from the whole first field, before any
									// '#' part is cut off.
									String market = Extension.marketCheck(tmp[0],tmp[1]);
									
									// A '#' suffix is dropped from the returned symbol: entry
									// "1234#A\tS" gives {"S","1234"}, because "1234#A" is longer
									// than three characters and has no '.'.
									String[] symbtmp = tmp[0].split("#");
									if(symbtmp.length > 1)
									{
										String[] tmp2 = {market,symbtmp[0]};
											tmps.add(tmp2);
									}
									else
									{
										String[] tmp2 = {market,tmp[0]};
										tmps.add(tmp2);
									}	
								}//if 
							}//if
						}//for
						return tmps.toArray(new String[0][]);
					}//if (component.length > 0)
				}//(!strData.equalsIgnoreCase(""))
				else
					return null;
			}//if
			else
					return null;
		}//if
		else
			return null;
		
		return null;
	}
	
	/**
	 * Returns the saved name of folder idx, or "" when none is stored.
	 */
	static public String getPorfName(int idx )
	{
		String strData = "";
		
		String key = String.format(SaveKey.WATCH_KEY_PORTFOLIO_FOLDERNAME + "%d",idx);
		strData = KwStorage.getInstance().getString(key, "GlobalFile", "");
		
		if (strData.equalsIgnoreCase(""))
		{
			strData ="";
		}
		return strData;
	}
	
	/**
	 * Stored folder count, or 0 when unset; getPorfo accepts only idx values below this.
	 */
	static public int getPorfNumber()
	{
		String strFold = KwStorage.getInstance().getString(SaveKey.WATCH_KEY_PORTFOLIO_TOTAL, "GlobalFile", "");
		
		if (!strFold.equalsIgnoreCase(""))
		{
			return Integer.parseInt(strFold);
		}
		else
			return 0;
		
	}
	
	/**
	 * Index of the selected folder as last written by setPorfCur, or 0 when unset.
	 */
	static public int getPorfCur()
	{
		String strFold = KwStorage.getInstance().getString(SaveKey.WATCH_KEY_PORTFOLIO_CUR, "GlobalFile", "");
		
		if (!strFold.equalsIgnoreCase(""))
		{
			return Integer.parseInt(strFold);
		}
		else
			return 0;
		
	}
	
	static public void setPorfCur(int folder)
	{
		KwStorage.getInstance().put(SaveKey.WATCH_KEY_PORTFOLIO_CUR, String.valueOf(folder),"GlobalFile");
	}
	
	
	/**
	 * Decodes a reply made of a header record and then a counted run of data records, laid out by
	 * the piboquot struct enums. The result holds one map per record, keyed "symb", "cname",
	 * "diff", "rate", "market", "curr", "high", "low", "open" and "quat". Returns null if BIG5 is
	 * unsupported or CommonLib.isDigit rejects the header count, and an empty list for a count of
	 * 0.
	 */
	static public ArrayList<HashMap<String, String>> parseFixAndPopulate(String data)
	{
		ArrayList<HashMap<String, String>> list =null;
		byte [] buf = null;
	    try {
	    	// StructManager works on bytes, so the reply is first re-encoded as BIG5.
	    	buf = data.getBytes("BIG5");
		} catch (UnsupportedEncodingException e) {			
			return list;
		}
	    
		StructManager mod = new StructManager(piboquot.header_mod.class);
		// parse hands back the buffer the next struct is read from, so the header and then each
		// record must be parsed in this order.
		buf=mod.parse(buf);		
		String sgrec = mod.getValue(piboquot.header_mod.nrec.ordinal()).trim();
		
		if (CommonLib.isDigit(sgrec)) {
			int grec = Integer.parseInt(sgrec);
			list = new ArrayList<HashMap<String, String>>();
			
			for (int i = 0; i < grec; i++) {	
				StructManager gmod = new StructManager(piboquot.data_mod.class);
				buf = gmod.parse(buf);
				
				String symb = gmod.getValue(piboquot.data_mod.symb.ordinal());
				final String cname = gmod.getValue(piboquot.data_mod.name.ordinal());
				String diff = gmod.getValue(piboquot.data_mod.diff.ordinal());
				String rate = gmod.getValue(piboquot.data_mod.rate.ordinal());

				final String market = gmod.getValue(piboquot.data_mod.market.ordinal());
				final String curr = gmod.getValue(piboquot.data_mod.curr.ordinal());
				final String high = gmod.getValue(piboquot.data_mod.high.ordinal());
				final String low = gmod.getValue(piboquot.data_mod.lowx.ordinal());
				final String quat = gmod.getValue(piboquot.data_mod.volx.ordinal());

				// The "open" entry is filled from the basp field.
				final String open = gmod.getValue(piboquot.data_mod.basp.ordinal());

				HashMap<String, String> dic = new HashMap<String, String>();
				dic.put("symb", symb);
				dic.put("cname", cname);
				dic.put("diff", diff);
				dic.put("rate", rate);
				dic.put("market", market);
				dic.put("curr", curr);
				dic.put("high", high);
				dic.put("low", low);
				dic.put("open", open);
				dic.put("quat", quat);

				list.add(dic);
			}

		}
		return list;
	}
	
	/**
	 * Current time to the minute, formatted with the default time zone and locale.
	 */
	public static String GetCurrentTime() {
		long time = System.currentTimeMillis();
		SimpleDateFormat dateformat5 = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		Date time5 = new Date(time);
		String retime = dateformat5.format(time5);
		return retime;
	}
	
	/**
	 * Chooses an ARGB text colour from the first character of a change token. '1', '2' and '+'
	 * give opaque red in both themes, while '4', '5' and '-' give one of two colours chosen by
	 * theme. '0', '3', any other character and an empty token keep the theme default: opaque white
	 * for theme 0, opaque black otherwise. For example, "-0.5" with theme 0 yields 0xff00a200.
	 */
	public static int getNumberColor(String strToken,int theme)
	{
		int result = 0xffffffff;
		
		if(theme != 0)
			result = 0xff000000;
		
		if (!strToken.equalsIgnoreCase(""))
		{
			char chrFirst = strToken.charAt(0);
			if (('0' <= chrFirst && chrFirst <= '5') || chrFirst == '+' || chrFirst == '-')
			{
				switch (chrFirst)
				{
					case '2':
					case '+': // uprise limit
						result = 0xffff0000; // Color.RED;
						break;
					case '1': // uprise
						result = 0xffff0000; //Color.RED;
						break;
					case '3': // fix
						if(theme == 0)
							result = 0xffffffff;
						else	
							result = 0xff000000;
					    break;
					case '5':
					case '-': // decline limit
						if(theme == 0)
							result = 0xff00a200;
						else
							result = 0xff009000;		
						break;
					case '4': // decline
						if(theme == 0)
							result = 0xff00a200;
						else
							result = 0xff009000;		
						break;
					case '0': // unknown
						if(theme == 0)
							result = 0xffffffff;
						else
							result = 0xff000000;
						break;
					default:
						break;
				}
			}
			else
			{
				if(theme == 0)
					result = 0xffffffff;
				else
					result =  0xff000000;
			}
		}
		
		return result;
	}
	
	/**
	 * Overrides the given market from the symbol's shape. Three characters or fewer give "I" (e.g.
	 * "001"), and a symbol containing '.' whose first char is 'A' or higher gives "R" (e.g.
	 * "AB.C"). Anything else, such as "2881", keeps the market passed in.
	 */
	public static String marketCheck(String symb,String market)
	{
		String tmpmarket = market;
		
			if (symb.length() <= 3)
			{
				tmpmarket = "I";
			}
			else if (symb.contains(".") && symb.charAt(0) >= 'A')
			{
				tmpmarket = "R";
			}
		
		return tmpmarket;
	}
	
	/**
	 * Same rules as marketCheck, except that dotted symbols map to "U" instead of "R".
	 */
	public static String marketCheckToHTS(String symb,String market)
	{
		String tmpmarket = market;
		
			if (symb.length() <= 3)
			{
				tmpmarket = "I";
			}
			else if (symb.contains(".") && symb.charAt(0) >= 'A')
			{
				tmpmarket = "U";
			}
		
		return tmpmarket;
	}
	
}
