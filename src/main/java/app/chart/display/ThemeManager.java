/*
 * Loads a colour table of named theme entries and resolves colour strings or ints against it for
 * the current theme. The constructor reads the saved theme number from preferences, then reads the
 * table bytes from a file, falling back to assets. It splits the bytes into MS949-decoded lines
 * and each line into "|" columns. Later resolve calls look up a key and return the default or
 * alternate column depending on theme. setTheme changes both the in-memory theme and the stored
 * preference.
 */
package app.chart.display;

import android.content.Context;

import com.quarinex.axis.chartsolution.charttrparser.define.ChartInfoDefine;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class ThemeManager
{
	public static ThemeManager instance = null;
	/**
	 * One table row: a lookup key, the value used in the default theme, the value used in the
	 * alternate theme, and a description.
	 */
	public class ThemeEntry
	{
		public String key = "";
		public String defaultValue = "";
		public String alternateValue = "";
		public String description = "";
	}
	
	public HashMap<String, ThemeEntry> entries;
	public int theme;
	public Context context = null;
	
	public static int defaultTheme = 0;
	public static int alternateTheme = 1;
	
	public static void init(Context context) {
		instance = new ThemeManager(context);
	}
	
	public static ThemeManager getInstance() {
		return instance;
	}
	
	public ThemeManager(Context context) {
		this.context = context;
		
		String savedTheme = AppUtils.getPreference(context, ChartInfoDefine.appName, "CHARTSETTING_THEMA_STATE");
		// An empty preference falls back to theme 0. A non-numeric stored value makes parseInt
		// throw NumberFormatException out of the constructor.
		this.theme = savedTheme.equals("") ? defaultTheme : Integer.parseInt(savedTheme);
		
		String name = String.format("%s.%s", ChartInfoDefine.colorTableKey, ChartInfoDefine.tabFileExtension);
		byte[] source = this.readFileBytes(name);
		
		ArrayList<String> linebuffer = new ArrayList<String>();
		ArrayList<String> colType = new ArrayList<String>();
		int res;
		
		entries = new HashMap<String, ThemeEntry>();
		
		// 첫 줄은 건너뛰고, "|" 로 구분된 4개 이상의 컬럼이 있는 줄만 등록
		res = (source == null) ? 0 : splitLines(source, linebuffer, '\n');
		for (int i = 1; i < res; i++) {
			colType.clear();
			
			// More than 3 columns are required, so a row like "bg|0xFFFFFFFF|0xFF000000|back"
			// qualifies and any columns after the fourth are ignored.
			if (splitByDelimiter(linebuffer.get(i), colType, "|") > 3) {
				if (colType.get(0).trim().length() < 1) continue;
				
				ThemeEntry entry = new ThemeEntry();
				entry.key = colType.get(0);
				entry.defaultValue = colType.get(1);
				entry.alternateValue = colType.get(2);
				entry.description = colType.get(3);
				
				// A later row with the same key overwrites the earlier one.
				entries.put(colType.get(0), entry);
			}
		}
	}
	
	/**
	 * Returns -10 both when the character is absent and when offset is negative, so callers test
	 * only for a negative result.
	 */
	public static int indexOfDelimiter(byte[] buffer, int offset, char code) {
		if (offset < 0) return -10;
		for (int i = offset; i < buffer.length; i++) {
			if (buffer[i] == code) return i;
		}
		return -10;
	}
	
	/**
	 * Copies bytes from start up to but not including end, and decodes them as MS949 when useKSC
	 * is set or with the platform default charset otherwise.
	 */
	public static String decodeBytes(byte[] source, int start, int end, boolean useKSC) throws UnsupportedEncodingException {
		byte[] tmp = new byte[end - start];
		
		for (int i = 0; i < (end - start); i++)
			tmp[i] = source[start + i];
		
		if (useKSC)
			return new String(tmp, "MS949");
		else
			return new String(tmp);
	}
	
	//**************************************************************************************/
	//* byte array에서 라인단위로 잘라서 list에 담고 개수를 리턴
	//**************************************************************************************/
	public static int splitLines(byte[] source, ArrayList<String> list, char flag) {
		int b = 0, e = 0;
		int count = 0;
		
		try
		{
			b = 0;
			// A source with no delimiter yields one line, which is an empty string when source is
			// empty. Otherwise a trailing piece is added only if it decodes to a non-empty string.
			// For example, "a\nb" gives 2 lines and "a\n" gives 1.
			e  = indexOfDelimiter(source, 0, flag);
			if (e < 0) {
				String str = decodeBytes(source, 0, source.length, true);
				list.add(str);
				count = 1;
				return count;
			}
			count = 0;

			while (e >= 0) {
				list.add(decodeBytes(source, b, e, true));
				b = e + 1;
				e = indexOfDelimiter(source, b, flag);
				if (e < 0 && b < source.length) {
					String str = decodeBytes(source, b, source.length, true);
					if (str.length() > 0) {
						list.add(str);
						count++;
					}
				}
				count++;
			}
		}catch(UnsupportedEncodingException ue) {
			ue.printStackTrace();
		}
		
		return count;
	}

	//**************************************************************************************/
	//* 문자열을 Delimiter기준으로 잘라서 list에 담고 개수를 리턴
	//**************************************************************************************/
	public static int splitByDelimiter(String line, ArrayList<String> list, String key) {
		// Only one character past each match is skipped, which fits the single-character "|" used
		// here. An empty trailing field is dropped, but inner empty fields are kept. For example,
		// "a||b" gives 3 fields and "a|" gives 1.
		int count = 0;
	
		int e = line.indexOf(key);
		if (e < 0) {
			list.add(line);
			return 1;
		}
		while (e >= 0) {
			list.add(line.substring(0, e));
			line = line.substring(e + 1);
			e = line.indexOf(key);
			if (e < 0 && line.length() > 0) {
				list.add(line.substring(0, line.length()));
				count++;
			}
			count++;
		}
		return count;
	}
	
	// 파일에서 먼저 읽고, 실패하면 assets 에서 읽는다
	public byte[] readFileBytes(String name) {
		// Returns null only when both the file and the asset read fail.
		byte[] file = null;
		
	    try{
			FileInputStream fis = new FileInputStream(ChartInfoDefine.chartTabFullPath + name);
			file = new byte[fis.available()];
			fis.read(file);
			fis.close();
	    }catch(Exception e){
	    	try
	    	{
				InputStream is = context.getResources().getAssets().open(ChartInfoDefine.chartTabAssetPath + name);
				file = new byte[is.available()];
				is.read(file);
				is.close();
	    	}
	    	catch(Exception ee)
	    	{
	    		file = null;
	    	}
	    }
	    
		return file;
	}
	
	
	public int getTheme() {
		return this.theme;
	}
	
	/**
	 * Also writes the value to preferences, so the constructor restores it on the next start.
	 */
	public void setTheme(int value) {
		this.theme = value;
		AppUtils.saveString(context, ChartInfoDefine.appName, "CHARTSETTING_THEMA_STATE", String.format("%d", theme));
	}
	
	/**
	 * With no user values, every default is resolved through the table. Otherwise each user value
	 * at index i is paired with the default at i, and user values past the end of defaultValues
	 * are dropped.
	 */
	public ArrayList<String> mergeValues(ArrayList<String> defaultValues, ArrayList<String> userValues) {
		ArrayList<String> rtn = new ArrayList<String>();
		
		if (userValues == null || userValues.size() == 0) {
			if (defaultValues == null) return rtn;
			for (int i = 0; i < defaultValues.size(); i++) {
				rtn.add(resolveString(defaultValues.get(i), ""));
			}
		}else{
			for (int i = 0; i < userValues.size(); i++) {
				if (defaultValues.size() <= i)  continue;
				rtn.add(resolveString(defaultValues.get(i), userValues.get(i)));
			}
		}
		
		return rtn;
	}
	
	/**
	 * Follows the same order as resolveString but parses the chosen text with AppUtils.parseColor.
	 * When the table is empty it returns 0 instead.
	 */
	public int resolveInt(String defaultValue, String userValue) {
		if (userValue == null || userValue.equals(""))
		{
			if (this.entries.size() > 0)
			{
				ThemeEntry entry = this.entries.get(defaultValue);
				
				if (entry != null)
					return AppUtils.parseColor( theme == alternateTheme ? entry.alternateValue : entry.defaultValue );
				else
					return AppUtils.parseColor(defaultValue);
			}
			else
			{
				return 0;
			}
		}else{
			return AppUtils.parseColor(userValue);
		}
	}
	
	/**
	 * A non-empty user value always wins. Otherwise defaultValue is used as a table key. For
	 * example, with theme 1 and a row "bg|0xFFFFFFFF|0xFF000000|...", the key "bg" returns
	 * "0xFF000000". An unknown key is returned unchanged.
	 */
	public String resolveString(String defaultValue, String userValue) {
		if (userValue != null && !userValue.equals(""))
		{
			return userValue;
		}
		else if (this.entries.size() > 0  )
		{
			ThemeEntry entry = this.entries.get(defaultValue);
			if (entry != null ) {
				return theme == alternateTheme ? entry.alternateValue : entry.defaultValue ;
			} else{
				return defaultValue;
			}
		}
		else
		{
			return "0x00000000";
		}
	}
}
