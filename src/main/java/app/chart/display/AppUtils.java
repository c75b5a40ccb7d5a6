/*
 * Static helpers used across the chart display: lenient number and color parsing, date and time
 * strings, shared-preference reads and writes, screen-size queries, reflective resource lookup,
 * selection and visibility searches over ChartNode trees, asset image loading, and view placement.
 * parseIntSafe builds on parseDoubleSafe, and parseColor builds on hexToInt. The one piece of
 * shared state is statusBarHidden, which getScreenSize reads in landscape mode.
 */
package app.chart.display;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import chart.geometry.Bounds;
import chart.geometry.Point;
import chart.store.ChartNode;

public class AppUtils {

	/**
	 * Read only by getScreenSize in landscape on the non-tablet path; when true, no status bar
	 * height is subtracted.
	 */
	public static boolean statusBarHidden;

	/**
	 * Appends each piece to destinationList without clearing it and returns how many were added.
	 * With no delimiter, the whole string is added and 1 is returned. A trailing delimiter adds no
	 * empty last piece: "a,b," adds "a" and "b" and returns 2.
	 */
	public static int splitToList(String source, ArrayList<String> destinationList, String parseString) {

		int index = -1, dataCount = 0;
		String sourceString = "";

		sourceString = source;
		index = sourceString.indexOf(parseString);

		if (index < 0)  {
			destinationList.add(sourceString);
			return 1;
		} else {
			while (index >= 0) {
				destinationList.add(sourceString.substring(0, index));
				sourceString = sourceString.substring(index + 1);
				index = sourceString.indexOf(parseString);

				// After the last delimiter, the remainder becomes its own piece only when it is
				// non-empty.
				if (index < 0 && sourceString.length() > 0) {
					destinationList.add(sourceString.substring(0, sourceString.length()));
					dataCount += 1;
				}
				dataCount += 1;
			}
			return dataCount;
		}
	}

	/**
	 * An empty string gives 0.0. A leading '+' is stripped, and a leading '.' gets a "0" prefix,
	 * so ".5" parses as 0.5.
	 */
	public static double parseDoubleSafe(String val) {
		if(val.length()<=0) {
			return 0.0;
		}else {
			if (val.charAt(0)=='+'){
				return Double.parseDouble(val.substring(1));
			}else{
					if(val.charAt(0)=='.') {
						return Double.parseDouble("0"+val);
					} else
					return Double.parseDouble(val);
			}
		}
	}

	public static float parseFloatSafe(String val) {
		if(val.length()<=0) {
			return 0.0f;
		}
		else {
			if (val.charAt(0) == '+'){
				return Float.parseFloat(val.substring(1));
			}
			else{
				if(val.charAt(0)=='.') {
					return Float.parseFloat("0"+val);
				}
				else
					return Float.parseFloat(val);
			}
		}
	}

	public static int parseIntSafe(String val) {
		int dot;
        char c;
        
        val = val.trim();  
        if ( val.length() > 0 ){
	        dot = val.indexOf('.');
	        // When the text has a dot after its first character and reads as zero, only the part
	        // before the dot is kept, so "0.00" becomes "0" and returns 0.
	        if (dot > 0 ){
	        	if ( parseDoubleSafe(val) == 0.0 ){
	        		val = val.substring(0, dot);
	        	}	
	        }
        	c = val.charAt(0);
        	if (c=='+' || c=='-'){
        		val = val.substring(1); 
        	}
        	return Integer.parseInt(val);
        }else {
        	return 0;
        }
	}	
	
	/**
	 * Substrings are tested in a fixed order and the first match wins, so "chartview_indicator"
	 * gives 0, not 30. It returns -1 when nothing matches.
	 */
	public static int viewTypeCode(String resourceId) {

		if(resourceId.indexOf("chartview") >= 0) return 0;
		if(resourceId.indexOf("view_manager") >= 0) return 10;
		if(resourceId.indexOf("chart_region") >= 0) return 20;
		if(resourceId.indexOf("indicator") >= 0) return 30;
		if(resourceId.indexOf("estimate") >= 0) return 40;
		if(resourceId.indexOf("assistance") >= 0) return 50;

		return -1;
	}


	/**
	 * The format is picked by length. 12 means four 3-digit decimal ARGB parts; 10 means the first
	 * two characters are skipped and eight hex digits follow; 9 means three decimal RGB parts with
	 * full alpha; 8 means hex ARGB; 6 means hex RGB with full alpha. For example, "ff0000" gives
	 * 0xffff0000.
	 */
	public static int parseColor(String colorStr){

		// Opaque black when the format is not recognized
		int value = 0xff000000;

		if(colorStr.length() == 12) {
			value = Integer.parseInt(colorStr.substring(0,3)) << 24 |
			Integer.parseInt(colorStr.substring(3,6)) << 16 |
			Integer.parseInt(colorStr.substring(6,9)) << 8 |
			Integer.parseInt(colorStr.substring(9,12)) << 0;
		} else if(colorStr.length() == 10) {
			value = hexToInt(colorStr.substring(2,4)) << 24 |
			hexToInt(colorStr.substring(4,6)) << 16 |
			hexToInt(colorStr.substring(6,8)) << 8 |
			hexToInt(colorStr.substring(8,10)) << 0;
		} else if(colorStr.length() == 9) {
			value = 255 << 24 |
			Integer.parseInt(colorStr.substring(0,3)) << 16 |
			Integer.parseInt(colorStr.substring(3,6)) << 8 |
			Integer.parseInt(colorStr.substring(6,9)) << 0;
		} else if(colorStr.length() == 8) {
			value = hexToInt(colorStr.substring(0,2)) << 24 |
			hexToInt(colorStr.substring(2,4)) << 16 |
			hexToInt(colorStr.substring(4,6)) << 8 |
			hexToInt(colorStr.substring(6,8)) << 0;
		} else if(colorStr.length() == 6) {
			value = 255 << 24 |
			hexToInt(colorStr.substring(0,2)) << 16 |
			hexToInt(colorStr.substring(2,4)) << 8 |
			hexToInt(colorStr.substring(4,6)) << 0;
		}
		return value;
	}

	/**
	 * If date does not parse with src, the input string is returned unchanged.
	 */
	public static String reformatDate(String date, String src, String target) {

		String value = date;
		SimpleDateFormat targetFormat = new SimpleDateFormat(target);

		SimpleDateFormat sourceFormat = new SimpleDateFormat(src);
		try {
			value = targetFormat.format(sourceFormat.parse(date));
		} catch (ParseException e) {
		}

		return value;
	}


	/**
	 * Returns "" when the key is absent from the private preference file.
	 */
	public final static String getPreference(Context context, String file_name, String id ) {
		SharedPreferences pref = context.getSharedPreferences(file_name, Context.MODE_PRIVATE);
		return pref.getString(id, "");
	}


	/**
	 * Formats the current date as yyyyMMdd in the device's default time zone.
	 */
	public static String todayDate() {
		String formatted = "";

		Calendar c = Calendar.getInstance ();
		SimpleDateFormat format = new SimpleDateFormat ("yyyyMMdd");
		formatted = format.format (c.getTime());

		return formatted;

	}

	/**
	 * Formats the current time as HHmmss in the Asia/Seoul zone, whatever the device zone is.
	 */
	public static String currentTimeString() {
		String date;
		Date dNow = new Date();
		DateFormat ft = new SimpleDateFormat ("HHmmss");
		ft.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
		date = ft.format(dNow);

		return date;
	}

	/**
	 * Returns the default display's width or height in pixels, chosen by isWantedWidth. Because
	 * isTabletDevice always returns false, the phone branch applies whenever includeStatusBar is
	 * true.
	 */
	public static int getScreenSize(Context context, boolean isLandMode, boolean includeStatusBar, boolean isWantedWidth){

		float densityScaleFactor = -1;
		int screenWidth = -1, screenHeight = -1;

		int result;

		if (isLandMode) {

			Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);

			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
			densityScaleFactor = metrics.density;

			if ( !includeStatusBar ) {
				// On SDK level 12 only, a fixed 48 pixels is subtracted from the height.
				if ( Build.VERSION.SDK_INT == 12 ) screenHeight -= 48;
			} else {
				if ( isTabletDevice(context) ) {
					if ( Build.VERSION.SDK_INT == 12 ) screenHeight -= 48;
				}
				else {
					if ( !statusBarHidden ) {
						// Subtracts 25 dp in pixels; at density 2.0 that is 50 pixels. The
						// portrait branch below does the same but ignores statusBarHidden.
						screenHeight = (int) (screenHeight - 25 * densityScaleFactor);
					}
				}
			}
		}
		else {
			Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);

			screenWidth = display.getWidth();
			screenHeight = display.getHeight();

			densityScaleFactor = metrics.density;

			if ( !includeStatusBar ) {
				if ( Build.VERSION.SDK_INT == 12 ) screenHeight -= 48;
			} else {
				if ( isTabletDevice(context) ) {
					if ( Build.VERSION.SDK_INT == 12 ) screenHeight -= 48;
				}
				else {
					screenHeight = (int) (screenHeight - 25 * densityScaleFactor);
				}
			}
		}

		result = isWantedWidth ? screenWidth : screenHeight;

		return result;
	}

	public static double distance(Point a, Point b) {
		return Math.sqrt( Math.pow(a.x - b.x,2) + Math.pow(a.y - b.y,2) );
	}

	/**
	 * Finds the nested class of packageName.R whose name after '$' equals resource, then reads the
	 * static int field named value. It returns 0 when the class or field is not found or
	 * reflection fails.
	 */
	public static int getResourceId(String packageName,String resource, String value)
	{
		int id = 0;

		try {
			Class[] re = (Class.forName(packageName + ".R")).getClasses();
			Class c = null;

			for ( int i = 0; i < re.length ; i++ ){
				if ( re[i].getName().split("\\$")[1].equals(resource) ){
					c = re[i];
					break;
				}
			}

			if(c != null) id = c.getField(value).getInt(c);

		} catch ( ClassNotFoundException e) {
				e.printStackTrace();
		} catch ( IllegalArgumentException e) {
			e.printStackTrace();
		} catch ( SecurityException e) {
			e.printStackTrace();
		} catch ( IllegalAccessException e) {
			e.printStackTrace();
		} catch ( NoSuchFieldException e) {
			e.printStackTrace();
		}

		return id;
	}

	/**
	 * Depth-first search that returns true as soon as this node or any descendant reports
	 * isSelected.
	 */
	public static boolean selectedInTree(ChartNode tree) {

		if(tree.isSelected()) return true;

		if(tree.hasChildren()) {
			for(int c = 0;c < tree.getChildCount(); c++) {
				if(selectedInTree(tree.getChild(c))) return true;
			}
		} else return false;

		return false;
	}

	/**
	 * Same traversal as selectedInTree, testing isVisible instead.
	 */
	public static boolean visibleInTree(ChartNode tree) {

		if(tree.isVisible()) return true;

		if(tree.hasChildren()) {
			for(int c = 0;c < tree.getChildCount(); c++) {
				if(visibleInTree(tree.getChild(c))) return true;
			}
		} else return false;

		return false;
	}

	/**
	 * Accepts digits with an optional leading '-'. "-12" is true; "1.5", "" and "-" alone are
	 * false.
	 */
	public static boolean isNumeric(String str) {

		if(str == null ) return false;

		if(str.length() < 1) return false;

		if(str.length() == 1 && 
				! Character.isDigit(str.charAt(0))) return false;

		for(int i = 0; i< str.length(); i++) {
			if(i== 0) {
				if(str.charAt(i)=='-') continue;
			}
			if (! Character.isDigit(str.charAt(i)) ) return false;
		}
		return true;
	}

	/**
	 * Because this always returns false, getScreenSize never takes its tablet branches.
	 */
	public static boolean isTabletDevice(Context context) {
		// Every device is treated as a phone
		return false;
	}

	public static Drawable loadDrawable(Context context, String value) {
		return loadDrawableFromAssets(context, value, true);
	}

	/**
	 * Both paths append ".png"; isPng only decides whether the "image/" asset folder is prefixed.
	 * It returns null if the asset cannot be opened.
	 */
	public static Drawable loadDrawableFromAssets(Context context, String value, boolean isPng)
	{
		Drawable d = null;
		InputStream ims;

		try {
			// get input stream
			if(isPng) {
				ims = context.getResources().getAssets().open("image/" + value + ".png");
				d = Drawable.createFromStream(ims, null); // load image as Drawable
			}
			else {
				ims = context.getResources().getAssets().open(value + ".png");
				d = Drawable.createFromStream(ims, null); // load image as Drawable
			}
			ims.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return d;
	}

	/**
	 * Adds each character's value times a power of 16, starting from the rightmost digit. The
	 * letters 'a'–'f' are matched in lowercase only. Example: "1f" is 15·1 + 1·16 = 31.
	 */
	public static int hexToInt(String hexValue) {

		if(hexValue.length() == 0) return 0;

		int result = 0, len = hexValue.length(), c = 1;
		for (int i = len - 1; i >= 0; --i) {
			switch(hexValue.charAt(i)) {
				case 'a':
					result += 10 * c;
					break;
				case 'b':
					result += 11 * c;
					break;
				case 'c':
					result += 12 * c;
					break;
				case 'd':
					result += 13 * c;
					break;
				case 'e':
					result += 14 * c;
					break;
				case 'f':
					result += 15 * c;
					break;
				default :
					result += (hexValue.charAt(i) - 48) * c;
					break;
			}
			c = c * 16;
		}
		return result;
	}

	public final static void saveString(Context context, String fileName, String id, String name ) {
		SharedPreferences.Editor editor;
		SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putString(id, name);
		// commit writes synchronously before returning.
		editor.commit();
	}

	/**
	 * x and w are converted with the horizontal flag (true), and y and h with the vertical flag
	 * (false). The view is both given frame margins and laid out immediately at the same pixel
	 * rectangle, so it is in place before the parent's next layout pass.
	 */
	public static void placeView(View view, int x, int y, int w, int h) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) ScreenScaler.dpToFloat(w,true), (int) ScreenScaler.dpToFloat(h,false),
				Gravity.TOP);

		params.setMargins((int)ScreenScaler.dpToFloat(x,true), (int)ScreenScaler.dpToFloat(y,false), 0, 0);
		view.setLayoutParams(params);
		view.layout((int)(ScreenScaler.dpToFloat(x,true)), (int)(ScreenScaler.dpToFloat(y,false)),(int)(ScreenScaler.dpToFloat(x,true)) + (int)(ScreenScaler.dpToFloat(w,true)), (int)(ScreenScaler.dpToFloat(y,false)) + (int)(ScreenScaler.dpToFloat(h, false)));
	}

	public static void placeInLinear(View view, int x, int y, int w, int h) {

		int left = (int)ScreenScaler.dpToFloat(x,true);
		int top = (int)ScreenScaler.dpToFloat(y,false);

		// Align to the top of the parent.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)ScreenScaler.dpToFloat(w,true), (int)ScreenScaler.dpToFloat(h,false));
		params.gravity = Gravity.TOP;
		params.setMargins(left, top, 0, 0);

		view.setLayoutParams(params);
	}

	/**
	 * Bounds are taken as pixels and truncated to int; they are not converted from dp.
	 */
	public static void placeInFrame(View view, Bounds bounds) {

		int left = (int)bounds.left;
		int top = (int)bounds.top;

		int width = (int)(bounds.width);
		int height = (int)(bounds.height);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.TOP);

		params.setMargins(left, top, 0, 0);

		view.setLayoutParams(params);
	}

	/**
	 * Zero-padded 8-digit lowercase hex of the two's-complement bits; for example, 0xff000000
	 * gives "ff000000".
	 */
	public static String toHex(int value) {
		return String.format("%08x", value);
	}
}
