/*
 * Static helpers for the quote widget. Settings and watch lists are read from KwStorage's
 * "GlobalFile" store, where numbers are kept as strings and an empty string means unset. Other
 * helpers choose a quote's text color, turn stored code lists into {type, code} pairs, and decode
 * a fixed-width quote response. That response becomes maps keyed "cname", "diff", "rate" and
 * "curr", the keys QuoteWidgetFactory.loadItems reads.
 */
package com.galsaro.securities;

import android.graphics.Color;

import com.mirerix.common.SaveKey;
import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.storage.KwStorage;
import com.mirerix.common.struct.StructManager;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class WidgetSettings 
{

	/**
	 * Filled with a %d row count and a %s query fragment.
	 */
	public static String quoteUrlFormat = "http://quote.example:15403/hts/quotation.aspx?count=%d&%s";
	/**
	 * {type, code} pairs returned by loadWidgetIndex when no widget index is saved.
	 */
	public static String [][] defaultIndexList = 
		{	{"I", "001"},
			{"I", "101"},
			{"S", "2881"}
		};
	
	/**
	 * Local time formatted like "2000.01.31 09:05", using a new SimpleDateFormat on each call.
	 */
	public static String currentTimeText()
	{
    	long millis = System.currentTimeMillis();
        String datefmt = "yyyy.MM.dd HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(datefmt);
        Date date = new Date(millis);
        return sdf.format(date);
	}
	
	// Text color for a quote value whose first character is a price-state flag
	public static int changeColor(String a_curr, int theme) 
	{
		// Flags '1', '2' and '+' give red, and '4', '5' and '-' give green, a lighter shade on
		// theme 0. '0', '3', any other character or an empty string give the theme default: white
		// on theme 0, black otherwise. Example: "-3.2" on theme 1 gives 0xff009000.
		int c = (theme == 0) ?Color.WHITE :Color.BLACK;
		
		if (a_curr.equalsIgnoreCase(""))
			return c;
		char pamsig = a_curr.charAt(0);
		if (('0' <= pamsig && pamsig <= '5') || pamsig == '+'
				|| pamsig == '-') {
			switch (pamsig) {
			case '0':
	            c = (theme == 0) ? Color.WHITE : Color.BLACK;
			    break;
			case '1':
				c = Color.RED;
				break;
			case '2':
				c = Color.RED;
				break;
			case '3':
	            c = (theme == 0) ? Color.WHITE : Color.BLACK;
				break;
			case '4':
	            c = (theme == 0) ?0xff00a200:0xff009000;
				break;
			case '5':
	            c = (theme == 0) ?0xff00a200:0xff009000;
				break;
			case '+':
				c = Color.RED;
				break;
			case '-':
	            c = (theme == 0) ?0xff00a200:0xff009000;
				break;
			default:
				break;
			}

		} else
		{
            c = (theme == 0) ? Color.WHITE : Color.BLACK;
		}
		return c;
	}
	
	public static int getCurrentPortfolio()
	{
		// Integer.parseInt throws NumberFormatException if the stored value is not a number.
		String strTotal = KwStorage.getInstance().getString(SaveKey.WATCH_KEY_PORTFOLIO_CUR, "GlobalFile", "");
		if (!strTotal.equalsIgnoreCase(""))
			return Integer.parseInt(strTotal);
		return 0;
	}

	public static void setCurrentPortfolio(int index)
	{
		KwStorage.getInstance().put(SaveKey.WATCH_KEY_PORTFOLIO_CUR, String.valueOf(index), "GlobalFile");
	}

	public static String getPortfolioFolderName(int index)
	{
		// The key is the prefix with the index appended, so index 2 reads prefix+"2".
		String key =  String.format(SaveKey.WATCH_KEY_PORTFOLIO_FOLDERNAME+"%d", index);
		String name = KwStorage.getInstance().getString(key, "GlobalFile", "");
		if (!name.equalsIgnoreCase(""))
			return name;
		return "";
	}

	public static int getPortfolioTotal()
	{
		String strTotal = KwStorage.getInstance().getString(SaveKey.WATCH_KEY_PORTFOLIO_TOTAL, "GlobalFile", "");
		if (!strTotal.equalsIgnoreCase(""))
			return Integer.parseInt(strTotal);
		return 0;
	}
	
	public static String[][] loadPortfolioItems(int folder)
	{
		// Returns null when the total is unset, when folder is not below the total, or when the
		// folder's row is empty.
		String strTotal = KwStorage.getInstance().getString(SaveKey.WATCH_KEY_PORTFOLIO_TOTAL, "GlobalFile", "");
		if (strTotal.equalsIgnoreCase(""))
			return null;
		
		int FolderTotal = Integer.parseInt(strTotal);
		if(FolderTotal <= folder)
			return null;
		
		String key =  String.format(SaveKey.WATCH_KEY_PORTFOLIO_FOLDER+"%d", folder);
		String strRow = KwStorage.getInstance().getString(key, "GlobalFile", "");
		if (strRow.equalsIgnoreCase(""))
			return null;
		
		// Entries are separated by ';' and their fields by tabs: field 0 is the code and field 1
		// the default type. Entries with fewer than two fields are skipped. Classification sees
		// the full code, but only the part before '#' is kept, so "2330#x\tS" gives {"S","2330"}.
		String [] strArray = strRow.split(";");
		if(strArray.length <= 0)
			return null;
		
		ArrayList<String []> idList = new ArrayList();
		for(int i=0; i<strArray.length; i++)
		{
			String rows = strArray[i];
			if (rows.equalsIgnoreCase(""))
				continue;
			String [] saveIndex = rows.split("\t");
			if(saveIndex.length <= 1)
				continue;
			String type = classifyCode(saveIndex[0], saveIndex[1]);
			String [] tmpArray = saveIndex[0].split("#");
    		if(tmpArray.length>1)
    			idList.add(new String[]{type, tmpArray[0]});
    		else
    			idList.add(new String[]{type, saveIndex[0]});
		}
		return idList.toArray(new String[0][0]);
	}
	
	public static int getWidgetAlpha()
	{
		String key =  String.format("%s_%s", SaveKey.WIDGET_SETTING, "alpha");
		String str = KwStorage.getInstance().getString(key, "GlobalFile", "");
		if(!str.equalsIgnoreCase(""))
		{
			return Integer.parseInt(str);
		}
		return 0;
	}
	

	/**
	 * 0 is also the value when unset; changeColor and getViewAt treat 0 as white text and any
	 * other value as black.
	 */
	public static int getWidgetTheme()
	{
		String key =  String.format("%s_%s", SaveKey.WIDGET_SETTING, "theme");
		String str = KwStorage.getInstance().getString(key, "GlobalFile", "");
		if(!str.equalsIgnoreCase(""))
		{
			return Integer.parseInt(str);
		}
		return 0;
	}

	public static String[][] loadWidgetIndex()
	{
		String key =  String.format("%s_%s", SaveKey.WIDGET_SETTING, "index");
		String str = KwStorage.getInstance().getString(key, "GlobalFile", "");
		if(!str.equalsIgnoreCase(""))		
		{
			new StringBuilder().append("getStoreIndex saveIndex:").append(str);

			String [] strArray = str.split(";");
			ArrayList<String []> idList = new ArrayList();
			if(strArray.length > 0)
			{
				for(int i=0; i<strArray.length; i++)
				{
					// Fields are split on the two characters "/t", and each entry needs at least
					// three of them: field 0 is the code and field 2 the default type.
					String [] saveIndex = strArray[i].split("/t");
					String type = classifyCode(saveIndex[0], saveIndex[2]);
					idList.add(new String[]{type, saveIndex[0]});
				}
				return idList.toArray(new String[0][0]);
			}
		}
		return WidgetSettings.defaultIndexList;
	}

	/**
	 * A code of three characters or fewer is "I", a dotted code whose first character is 'A' or
	 * above is "R", and anything else keeps defaultType. For example "001" gives "I", "AB.C" gives
	 * "R", and "2881" with "S" gives "S".
	 */
	public static String classifyCode(String code, String defaultType)
	{
		if(code.length() <= 3)
			return "I";
		if(code.contains(".") && code.charAt(0) >= 'A')
			return "R";
		return defaultType;
	}

	/**
	 * Same rules as classifyCode, except that dotted codes give "U".
	 */
	public static String classifyCodeUnit(String code, String defaultType)
	{
		if(code.length() <= 3)
			return "I";
		if(code.contains(".") && code.charAt(0) >= 'A')
			return "U";
		return defaultType;
	}
	
	
	public static ArrayList<HashMap<String, String>> parseQuoteResponse(String response)
	{
		byte []bytes = null;
		try {
			// Field widths count bytes, so the text goes back to BIG5 bytes before slicing; an
			// unsupported charset returns null.
			bytes = response.getBytes("BIG5");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	    
		StructManager mod = new StructManager(piboquot.header_mod.class);  
	    // Header widths come from piboquot.header_mod; the bytes returned replace bytes for the
	    // row parses, and nrec is the row count.
	    bytes = mod.parse(bytes);
	    String nrec = mod.getValue(piboquot.header_mod.nrec.ordinal()).trim();
	    // A non-numeric record count returns null instead of partial data.
	    if(!CommonLib.isDigit(nrec))
		{
			return null;
		}
	    int count = Integer.parseInt(nrec);

    	ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();    	
    	for(int i=0; i<count; i++)
    	{
    		// Each row is parsed with the data_mod widths, starting from the bytes left by the
    		// previous parse. Only name, diff, rate and curr are kept, untrimmed, and loadItems
    		// trims them later.
    		StructManager row = new StructManager(piboquot.data_mod.class);  
    		bytes = row.parse(bytes);
    		String cname = row.getValue(piboquot.data_mod.name.ordinal());
    		String diff = row.getValue(piboquot.data_mod.diff.ordinal());
    		String rate = row.getValue(piboquot.data_mod.rate.ordinal());
    		String curr = row.getValue(piboquot.data_mod.curr.ordinal());
    		
		    HashMap<String, String> item = new HashMap<String, String>();		
		    item.put("cname", cname);
		    item.put("diff", diff);
		    item.put("rate", rate);	
		    item.put("curr", curr);	
		    itemList.add(item);
    	}    
    	return itemList;
	}
}
