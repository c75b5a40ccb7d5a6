/*
 * Static helpers for a charting layer with no shared state: placing views by rectangle or by
 * unit-converted coordinates, parsing number and color strings, reformatting and reading dates,
 * walking AxChartNode trees for change or init flags, loading PNG assets, measuring the display,
 * looking up resource ids by reflection, storing strings in shared preferences, splitting
 * delimited strings and measuring point distance. Only a few methods call each other: StringToInt
 * uses StringToDouble, colorFromString uses parseHex, loadImage delegates to its three-argument
 * form and getDeviceSize consults isTablet.
 */
package com.quarinex.axis.chartsolution.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ChartGFunction
{	
	static public void setRect(View view, ChartRect rect)
	{
		// Rect values are truncated to int; the left and top margins position the view inside a
		// FrameLayout, and the right and bottom margins stay 0.
		android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) rect.width, (int) rect.height, Gravity.TOP);
		params.setMargins((int) rect.left, (int) rect.top, 0, 0);
		view.setLayoutParams(params);
	}

	static public void setFLayoutAuto(View view, int nX, int nY, int nW, int nH) 
	{
		// Width and X are converted with the flag true, height and Y with false, so each value is
		// scaled along its own axis by AxChartUnitManager.
		android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) AxChartUnitManager.changeUnit(nW, true), (int) AxChartUnitManager.changeUnit(nH, false), Gravity.TOP);
		params.setMargins((int) AxChartUnitManager.changeUnit(nX, true), (int) AxChartUnitManager.changeUnit(nY, false), 0, 0);
		view.setLayoutParams(params);
		
		// Calling layout at once gives the view its frame before the next layout pass; right is
		// converted X plus converted W, and each term is cast to int separately before adding.
		view.layout((int) AxChartUnitManager.changeUnit(nX, true), (int) AxChartUnitManager.changeUnit(nY, false), (int) AxChartUnitManager.changeUnit(nX, true) + (int) AxChartUnitManager.changeUnit(nW, true), (int) AxChartUnitManager.changeUnit(nY, false) + (int) AxChartUnitManager.changeUnit(nH, false));
	}
	
	static public void setLLayoutAuto(View view, int nX, int nY, int nW, int nH) 
	{
		// the third argument is the layout weight
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) AxChartUnitManager.changeUnit(nW, true), (int) AxChartUnitManager.changeUnit(nH, false), 48.0F);
		params.setMargins((int) AxChartUnitManager.changeUnit(nX, true), (int) AxChartUnitManager.changeUnit(nY, false), 0, 0);
		view.setLayoutParams(params);		
	}
	
	/**
	 * An empty token gives 0; a null token or non-numeric text throws from the length check or
	 * Double.parseDouble.
	 */
	static public double StringToDouble(String strToken)
	{
		if (strToken.length() <= 0)
		{
			return 0;
		}
	
		char chrFirst = strToken.charAt(0);
		
		double dResult = 0;
		
		// A leading dot gets a zero in front, so ".5" is parsed as "0.5"; chrFirst keeps the
		// original '.', so the switch takes the default branch.
		if (chrFirst == '.')
		{
			strToken = "0" + strToken;
		}
		
		switch (chrFirst)
		{
		case '+' :
			// A leading plus sign is dropped before parsing, so "+2.5" gives 2.5.
			dResult = Double.parseDouble(strToken.substring(1));
			break;
			
		default :
			dResult = Double.parseDouble(strToken);
			break;
		}
		
		return dResult;
	}
	
	/**
	 * Same rules as StringToDouble but parsed with Float.parseFloat.
	 */
	static public float StringToFloat(String strToken)
	{
		if (strToken.length() <= 0)
		{
			return 0;
		}
	
		char chrFirst = strToken.charAt(0);
		float fResult = 0;
		
		if (chrFirst == '.')
		{
			strToken = "0" + strToken;
		}
		
		switch (chrFirst)
		{
		case '+' :
			fResult = Float.parseFloat(strToken.substring(1));
			break;
			
		default :
			fResult = Float.parseFloat(strToken);
			break;
		}
		
		return fResult;
	}
	
	static public int StringToInt(String strToken)
	{
		int nResult = 0;
		// Unlike the float and double versions, surrounding whitespace is trimmed first.
		strToken = strToken.trim();
		if (strToken.length() > 0)
		{	
			// Only a decimal whose value is zero is cut at the dot, so "0.00" becomes "0"; any
			// other decimal string reaches Integer.parseInt unchanged.
			if (strToken.indexOf('.') > 0 && StringToDouble(strToken) == 0)
				strToken = strToken.substring(0,strToken.indexOf('.'));
			
			char chrFirst = strToken.charAt(0);

			switch (chrFirst)
			{
			case '+' :
				nResult = Integer.parseInt(strToken.substring(1));
				break;
			default :
				nResult = Integer.parseInt(strToken);
				break;
			}
		}
		return nResult;
	}

	static public String stringFromColor(int iTextColor)
	{
		// Formats all 32 bits as eight lowercase hex digits in ARGB order, e.g. 0xFF102030 gives
		// "ff102030", which the length-8 branch of colorFromString reads back.
		String strColor = String.format("%08x", iTextColor);
		
		return strColor;
	}
	
	
	static public int colorFromString(String strColor)  
	{
		// unrecognised lengths fall back to opaque black
		int retColor = Color.argb(255, 0, 0, 0);
		
		// Twelve characters are read as four three-digit decimal fields in ARGB order, e.g.
		// "255016032048".
		if (strColor.length() == 12) {
			retColor = Color.argb(0, 0, 0, 0);
			retColor |= Integer.parseInt(strColor.substring(0,3)) << 24;
			retColor |= Integer.parseInt(strColor.substring(3,6)) << 16;
			retColor |= Integer.parseInt(strColor.substring(6,9)) << 8;
			retColor |= Integer.parseInt(strColor.substring(9,12)) << 0;					
			
		}else if (strColor.length() == 10) {
			retColor = Color.argb(0, 0, 0, 0);
			retColor |= parseHex(strColor.substring(2,4)) << 24;
			retColor |= parseHex(strColor.substring(4,6)) << 16;
			retColor |= parseHex(strColor.substring(6,8)) << 8;
			retColor |= parseHex(strColor.substring(8,10)) << 0;
			
		}else if (strColor.length() == 9) {
			retColor = Color.argb(255, 0, 0, 0);
			retColor |= Integer.parseInt(strColor.substring(0,3)) << 16;
			retColor |= Integer.parseInt(strColor.substring(3,6)) << 8;
			retColor |= Integer.parseInt(strColor.substring(6,9)) << 0;
			
		}else if (strColor.length() == 8) {
			retColor = Color.argb(0, 0, 0, 0);
			retColor |= parseHex(strColor.substring(0,2)) << 24;
			retColor |= parseHex(strColor.substring(2,4)) << 16;
			retColor |= parseHex(strColor.substring(4,6)) << 8;
			retColor |= parseHex(strColor.substring(6,8)) << 0;
			
		}else if (strColor.length() == 6) {
			retColor = Color.argb(255, 0, 0, 0);
			retColor |= parseHex(strColor.substring(0,2)) << 16;
			retColor |= parseHex(strColor.substring(2,4)) << 8;
			retColor |= parseHex(strColor.substring(4,6)) << 0;			
		}
		
		
		return retColor;
	}
	
	
	
	static public int parseHex(String str) 
	{
		int ret = 0;
		if (str.length() == 0)
			return 0;
			
		int ratio = 1;
		int key;

		// Walks from the last character, multiplying each digit by a weight that grows by 16, e.g.
		// "1f" gives 15*1 + 1*16 = 31.
		for (int i = str.length() - 1; i >= 0; --i) {
			switch (str.charAt(i)) {
			case 'a': key = 10; break;
			case 'b': key = 11; break;
			case 'c': key = 12; break;
			case 'd': key = 13; break;
			case 'e': key = 14; break;
			case 'f': key = 15; break;
			// Only lowercase a to f are mapped as letters; every other character contributes its
			// code minus '0', which is its value for digits 0 to 9.
			default: key = str.charAt(i) - 48;
			}
			ret += (key * ratio);
			ratio *= 16;
		}
		
		return ret;
	}
	
	static public boolean isNumber(String strNumber) {
		boolean returnValue = false;

		if (strNumber == null || strNumber.length() < 1)
			return returnValue;

		// A lone "-" is rejected here, since the loop below would skip it and accept it.
		if (strNumber.length() == 1 && !Character.isDigit(strNumber.charAt(0)))
			return returnValue;

		for (int ii = 0; ii < strNumber.length(); ii++) {
			// Only index 0 may be a minus sign, so "-12" passes while "1-2" and "1.5" fail.
			if (ii == 0 && strNumber.charAt(ii) == '-')
				continue;
			else if (!Character.isDigit(strNumber.charAt(ii))) {
				return returnValue;
			}
		}

		return true;
	}
	
	static public String convertStringwithOriginalFormatwithToFormat(String strRow, String originalFormat, String strToFormat)
	{
		String strResult = strRow;
		
		// Both formats use the default locale and time zone; when strRow does not match
		// originalFormat, the input string is returned unchanged.
		SimpleDateFormat myFormat = new SimpleDateFormat(strToFormat);
		SimpleDateFormat rowDateFormat =  new SimpleDateFormat(originalFormat);
		
		try
		{
		    Date rowDate = rowDateFormat.parse(strRow);
		    strResult = myFormat.format(rowDate);
		}
		catch (ParseException e)
		{
		    // keep the original string when it cannot be parsed
		}
		
		return strResult;
	}
	
	static public boolean isAxChartNodeChange(AxChartNode node)
	{
		boolean bResult = false;
		
		// Depth-first search that stops at the first node, this one or any descendant, whose
		// isChange is true.
		if (node.isChange())
			bResult = true;
		else
		{
			if (node.hasChildNodes())
			{
				for (int ii = 0; ii < node.getChildCount(); ii++)
				{	
					if (isAxChartNodeChange(node.getChildNode(ii)))
					{
						bResult = true;
						break;
					}
				}
			}
		}
		
		return bResult;
	}
	
	static public boolean isAxChartNodeInit(AxChartNode node)
	{
		boolean bResult = false;
		
		// Same depth-first search as isAxChartNodeChange, testing isInit instead.
		if (node.isInit())
			bResult = true;
		else
		{
			if (node.hasChildNodes())
			{
				for (int ii = 0; ii < node.getChildCount(); ii++)
				{	
					if (isAxChartNodeInit(node.getChildNode(ii)))
					{
						bResult = true;
						break;
					}
				}
			}
		}
		
		return bResult;
	}
	
	public static String getCurrentDate()
	{
		 Calendar cal = Calendar.getInstance();               
		 // Uses the device default time zone.
		 SimpleDateFormat dateFormat =  new SimpleDateFormat("yyyyMMdd");
		 return dateFormat.format(cal.getTime());
	}
	
	public static String getCurrentTime()
	{
		 Date date = new Date ();
		 DateFormat sdf = new SimpleDateFormat ("HHmmss");
		 // The time is formatted in the Asia/Seoul zone whatever the device zone, unlike
		 // getCurrentDate.
		 TimeZone tz = TimeZone.getTimeZone ("Asia/Seoul"); 
		 sdf.setTimeZone(tz);
		 return sdf.format(date);
	}

	public static int checkKeyKind(String strKey)
	{
		int nRetKindOfKey = -1;

		// Substrings are tested in this fixed order and the first match wins, so a key containing
		// both "indicator" and "chartview" gives 0; a key with none gives -1.
		if (strKey.indexOf("chartview") >= 0)
			nRetKindOfKey = 0;
		else if (strKey.indexOf("view_manager") >= 0)
			nRetKindOfKey = 10;
		else if (strKey.indexOf("chart_region") >= 0)
			nRetKindOfKey = 20;
		else if (strKey.indexOf("indicator") >= 0)
			nRetKindOfKey = 30;
		else if (strKey.indexOf("estimate") >= 0)
			nRetKindOfKey = 40;
		else if (strKey.indexOf("assistance") >= 0)
			nRetKindOfKey = 50;

		return nRetKindOfKey;
	}

	public static Drawable loadImage(Context context, String imageName)
	{
		return loadImage(context, imageName, true);
	}
	
	/**
	 * Appends ".png" and reads from the assets root, or from its "image/" folder when bFolderName
	 * is true; on an IOException the trace is printed and null is returned.
	 */
	public static Drawable loadImage(Context context, String imageName, boolean bFolderName)
	{
		InputStream is;
		Drawable img = null;
		try
		{
			if (bFolderName)
			{
				is = context.getResources().getAssets().open("image/" + imageName + ".png");
				img = Drawable.createFromStream(is, null);
				is.close();
			} else
			{
				is = context.getResources().getAssets().open(imageName + ".png");
				img = Drawable.createFromStream(is, null);
				is.close();
			}
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return img;
	}
	public static int getDeviceSize(Context context, boolean bVertical, boolean bUseStatusBar, boolean bWidth)
	{
		int nWidth;
		int nHeight;
		
		if (bVertical)
		{
			Display pDefaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			pDefaultDisplay.getMetrics(metrics);
			nWidth = pDefaultDisplay.getWidth();
			
			// On a non-tablet, 25 dp is taken off the height, e.g. a 1280-pixel height at density
			// 2.0 gives 1280 - 50 = 1230.
			if (bUseStatusBar)
			{
				if (isTablet(context))
					nHeight = Build.VERSION.SDK_INT == 12 ? pDefaultDisplay.getHeight() - 48 : pDefaultDisplay.getHeight();
				else
					nHeight = (int) (pDefaultDisplay.getHeight() - 25 * metrics.density);
			} else
				nHeight = Build.VERSION.SDK_INT == 12 ? pDefaultDisplay.getHeight() - 48 : pDefaultDisplay.getHeight();
		}
		else
		{
			Display pDefaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			pDefaultDisplay.getMetrics(metrics);
			nWidth = pDefaultDisplay.getWidth();
			
			if (bUseStatusBar) 
			{
				if (isTablet(context))
					nHeight = Build.VERSION.SDK_INT == 12 ? pDefaultDisplay.getHeight() - 48 : pDefaultDisplay.getHeight();
				else
					nHeight = (int) (pDefaultDisplay.getHeight() - 25 * metrics.density);
			} 
			else 
				nHeight = Build.VERSION.SDK_INT == 12 ? pDefaultDisplay.getHeight() - 48 : pDefaultDisplay.getHeight();
		}

		// Returns the width, or the computed height when bWidth is false.
		if (!bWidth)
		{
			nWidth = nHeight;
		}
		return nWidth;
	}
	
	public static boolean isTablet(Context context)
	{
		return false;
	}
	
	static public int getResourseIdByName(String packageName, String className, String name)
	{
		int id = 0;
		try
		{
			// Loads packageName + ".R" and scans its nested classes for the one whose name after
			// the '$' equals className, e.g. "drawable".
			Class[] classes = Class.forName(packageName + ".R").getClasses();
			Class<?> desireClass = null;
			for(int i = 0; i < classes.length; ++i)
			{
				if(classes[i].getName().split("\\$")[1].equals(className))
				{
					desireClass = classes[i];
					break;
				}
			}
			if(desireClass != null)
				id = desireClass.getField(name).getInt(desireClass);
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (SecurityException e)
		{
			e.printStackTrace();
		} catch (IllegalAccessException e)
		{
			e.printStackTrace();
		} catch (NoSuchFieldException e)
		{
			e.printStackTrace();
		}
		 
		return id;
	}

	public static final void setAppPreferences(Context pContext, String strName, String strKey, String strValue)
	{
		// Mode 0 is a private preferences file; commit writes synchronously, and its boolean
		// result is not checked.
		SharedPreferences pPreferences = pContext.getSharedPreferences(strName, 0);
		SharedPreferences.Editor prefEditor = pPreferences.edit();
		prefEditor.putString(strKey, strValue);
		prefEditor.commit();
	}
	
	public static final String getAppPreferences(Context pContext, String strName, String strKey)
	{
		String returnValue = "";
		
		SharedPreferences pPreferences = pContext.getSharedPreferences(strName, 0);
		// A missing key yields an empty string.
		returnValue = pPreferences.getString(strKey, "");
		
		return returnValue;
	}
	
	/**
	 * Appends tokens to the caller's list without clearing it and returns how many were added.
	 */
	static public int ParsingCharString(String strArray, ArrayList<String> arrStrData, String strSplit)
	{
		int nCount = 0;
		String strToken;

		int nNext = strArray.indexOf(strSplit);
		if (nNext < 0)
		{
			strToken = strArray;
			arrStrData.add(strToken);
			return 1;
		} else
		{
			while (nNext >= 0)
			{
				strToken = strArray.substring(0, nNext);
				arrStrData.add(strToken);
				// Advances past a single character at each match, and the remainder is added only
				// when non-empty, so "a,b," adds "a" and "b" and returns 2, while ",a" adds "" and
				// "a".
				strArray = strArray.substring(nNext + 1);
				nNext = strArray.indexOf(strSplit);
				if (nNext < 0 && strArray.length() > 0)
				{
					strToken = strArray.substring(0, strArray.length());
					arrStrData.add(strToken);

					nCount++;
				}

				nCount++;
			}
		}

		return nCount;
	}
	
	/*Math*/
	public static double getDistanceBetweenPoint(ChartPoint from, ChartPoint to)
	{
		// Euclidean distance, e.g. from (0,0) to (3,4) gives 5.
		return Math.sqrt(Math.pow(from.x - to.x, 2) + Math.pow(from.y - to.y, 2));
	}
}
