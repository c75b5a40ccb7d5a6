/*
 * Static helpers that match, format, cut and parse strings. The parsers catch any exception, null
 * input included, and return the caller's default value instead.
 */
package com.mirerix.common.commonlib;

import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;

public final class ComStrLib {

	//正则表达式验证
	public static boolean RegExpress(String _str, String _express) {
		return _str.matches(_express);
	}
	
	//获取字符串百分比
	public static String StrPercen(float _percen, int _digit) {
		// Uses the default locale's format and does not multiply by 100. For example, 12.5f with 2
		// digits gives "12.5%".
		NumberFormat percent = NumberFormat.getInstance();
		percent.setMaximumFractionDigits(_digit);
		return percent.format(_percen) + "%";
	}

	//获取字符串长度
	public static int getStringLength(String _str) {
		return _str.length();
	}

	//获取子字符串
	public static String getSubString(String _str, int _start, int _length) {
		int end = _start + _length;
		// The end is clamped to the string length. For example, "abcdef" with start 4 and length 5
		// gives end 9, clamped to 6, which yields "ef". A start past the length still throws.
		if (end >= _str.length()) end = _str.length();
		return _str.substring(_start, end);
	}

	//将字符串按分隔符拆分，在前两段中间插入字符串后再合并
	//_str    需要拆分的字符串
	//_split  字符串分隔符
	//_str1   需要插入到中间的字符串
	public static String insertStr(String _str, String _split, String _str1) {
		// _split is a regular expression, and only the first two pieces are kept. For example,
		// "a,b,c" with "," and "X" gives "a,Xb", so the piece "c" is dropped.
		String[] sub_str = _str.split(_split);
		if (sub_str != null && sub_str.length >= 2) {
			return sub_str[0] + _split + _str1 + sub_str[1];
		} else {
			return _str;
		}
	}

	//股票原始数据转换成数字 	去掉首字母1-5、+、- 并去掉空格
	public static String rawData2NumData(String _str) {
		if (_str == null) {
			return "";
		}
		_str = _str.trim();
		if (_str.equals("")) {
			return "";
		}
		char h = _str.charAt(0);
		// For example, " +12.3 " is trimmed to "+12.3" and returns "12.3". "6.5" is returned
		// unchanged, and "3" alone becomes "".
		if ((h >= '1' && h <= '5') || h == '+' || h == '-') {
			return _str.substring(1).trim();
		} else {
			return _str;
		}
	}

	public static byte[] strToBytes(String _str, String _code) {
		try {
			return _str.getBytes(_code);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static boolean stringToBoolean(String _str, boolean _defaultVal) {
		boolean re;
		try {
			// "true" or "false" in any letter case gives that value. Null or any other text gives
			// _defaultVal.
			re = "true".equalsIgnoreCase(_str) || (!"false".equalsIgnoreCase(_str) && _defaultVal);
		} catch (Exception e) {
			re = _defaultVal;
		}
		return re;
	}

	public static float stringToFloat(String _str, float _defaultVal) {
		float re;
		try {
			// Surrounding spaces are trimmed before parsing. Null or non-numeric text falls back
			// to _defaultVal.
			re = Float.parseFloat(_str.trim());
		} catch (Exception e) {
			re = _defaultVal;
		}
		return re;
	}

	public static int stringToInt(String _str, int _defaultVal) {
		int re;
		try {
			re = Integer.parseInt(_str.trim());
		} catch (Exception e) {
			re = _defaultVal;
		}
		return re;
	}

}
