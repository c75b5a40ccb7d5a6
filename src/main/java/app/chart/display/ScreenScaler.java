/*
 * Maps layout sizes to screen pixels through one static ScreenScaler that initGlobal builds, so
 * initGlobal must run before any static helper is called. Conversions multiply by
 * designWidth/baseWidth or designHeight/baseHeight, where design is the current screen or window
 * size and base is the reference layout. Pixel results are then scaled by a font factor of
 * 0.9/density. onConfigurationChanged and updateFromWindow replace the design size with the
 * window's visible frame and reset the base size for the orientation.
 */
package app.chart.display;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

public class ScreenScaler
{
	public Context context = null;
	public static ScreenScaler instance = null;
	
	public static int orientation = Configuration.ORIENTATION_PORTRAIT;
	
	public float textScale;
	public float topOffset = 0f;

	public float designWidth  = 540; //화면 Width 
	public float designHeight = 923; //화면 Height
	
	public  float baseWidth  = 540; //기준 해상도 Width
	public  float baseHeight = 923; //기준 해상도 Height
	
	public  double widthRatio;  //기준 해상도에서 현재 보이는 Screen 까지의 ratio
	public  double heightRatio; //기준 해상도에서 현재 보이는 Screen 까지의 ratio
	public double densityFactor;
	
	public static Typeface defaultTypeface;
	public static Typeface boldTypeface;
	
	/**
	 * Computes ratios from the raw display size. Portrait divides by the default base of 540x923,
	 * while landscape divides by a fixed 920x640. Any other orientation leaves both ratios at 0.
	 */
	public ScreenScaler(Context context) {
		this.context = context;
		this.densityFactor = 0.6 / context.getResources().getDisplayMetrics().density;
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		
		int height, width;
		if( context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ) {
			height = display.getHeight();
			width = display.getWidth();
			heightRatio = 	height / baseHeight;
			widthRatio = width  / baseWidth;
		} else if( context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
			height = display.getHeight();
			width = display.getWidth();
			heightRatio = height / 640f ;
			widthRatio = width  / 920f;
		}
	}
	
	/**
	 * Each static helper dereferences instance, so a call before initGlobal throws
	 * NullPointerException.
	 */
	public static int dpToPx(float value) {
		return instance.toPixels(value);
	}
	public static int dpToPxInt(float value, boolean axis) {
		return instance.toPixelsInt(value, axis);
	}
	public static float dpToRatio(float value, boolean axis) {
		return instance.toRatio(value, axis);
	}
	public static float dpToFloat(float value, boolean axis) {
		return instance.toScaledFloat(value, axis);
	}
	
	/**
	 * On a density-3 screen this gives 0.9/3 = 0.3.
	 */
	public static float getFontScale(Context context) {
		return (float)(0.9 / context.getResources().getDisplayMetrics().density);
	}
	
	public static void initGlobal(Context context) {
		instance = new ScreenScaler(context);
		orientation = context.getResources().getConfiguration().orientation;

		defaultTypeface = Typeface.DEFAULT;
		boldTypeface = Typeface.DEFAULT_BOLD;
	}
	public static void onConfigurationChanged(Configuration newConfig) {
		// Reacts only to a change; orientation starts from the configuration seen by initGlobal, so
		// an event matching it does nothing.
		if (orientation==newConfig.orientation) return;
		orientation = newConfig.orientation;
		instance.updateFromWindow();
	}
	
	public static ScreenScaler getInstance() {
		return instance;
	}
	
	/**
	 * The context must be an Activity, or the cast throws ClassCastException. The design size is
	 * set from the visible display frame before the base size is switched to 640x920 in portrait
	 * or 920x640 in landscape, so later conversions use both new sizes.
	 */
	public final void updateFromWindow() {
		Window window = ((Activity)context).getWindow();
		Rect frame = new Rect();
		window.getDecorView().getWindowVisibleDisplayFrame(frame);
		setDesignSizeGlobal(frame.width(), frame.height());
		
		if( orientation == Configuration.ORIENTATION_PORTRAIT ) {
			setBaseSizeGlobal(640,920);
			heightRatio = 	frame.height() / baseHeight;
			widthRatio = frame.width()  / baseWidth;
		} else if( orientation == Configuration.ORIENTATION_LANDSCAPE ) {
			setBaseSizeGlobal(920,640);
			heightRatio = frame.height() / 640f ;
			widthRatio = frame.width()  / 920f;
		}
	}
	
	/**
	 * Scales by width and floors the result at 3. For example, with design 540, base 540 and value
	 * 2, rtn is 2, which becomes 3.
	 */
	public float clampToMinimum(float value) {
		float rtn = (designWidth * value / baseWidth);
		if( rtn < (float)3 ) rtn = (float)3;
		return rtn;
	}
	
	/**
	 * Width and height both come from AppUtils.getScreenSize, with calls that differ only in the
	 * last flag.
	 */
	public static void refreshGlobal(Context context) {
		setDesignSizeGlobal(AppUtils.getScreenSize(context, true, true, true), AppUtils.getScreenSize(context, true, true, false));
		instance.densityFactor = 0.6 / context.getResources().getDisplayMetrics().density;
	}
	public static void setTopOffsetGlobal(float topOffset) {
		instance.setTopOffset(topOffset);
	}
	public static void setTopOffsetAndTextScale(float topOffset, float textScale) {
		instance.setTopOffset(topOffset);
		instance.setTextScale(textScale);
	}
	public static void setBaseSizeGlobal(float baseWidth, float baseHeight) {
		instance.applyBaseSize(baseWidth, baseHeight);
	}
	
	public static void setContextGlobal(Context context) {
		instance.setContext(context);
	}
	
	public static void setDesignSizeGlobal(float designWidth, float designHeight) {
		instance.applyDesignSize(designWidth, designHeight);
	}

	public final void applyBaseSize(float baseWidth, float baseHeight) {
		this.baseWidth = baseWidth;
		this.baseHeight = baseHeight;
	}
	
	
	/**
	 * topOffset is added before the font scale is applied. For example, design 1080, base 540 and
	 * dpValue 10 give rtn 20; at density 3 the scale is 0.3, so the result is (20+0)*0.3 = 6.
	 */
	public final int toPixels(float dpValue) {
		float rtn = (designWidth * dpValue / baseWidth);
		float scale = getFontScale(context);
		return (int)((rtn + topOffset) * scale);
	}
	
	public final int toPixelsInt(float dpValue,boolean axis) {
		return instance.toPixels(dpValue);
	}
	
	/**
	 * Inverse of toScaledFloat: it divides by the design size instead of multiplying by it. A true
	 * flag uses the width pair and false uses the height pair. It returns -1 when no context is
	 * set.
	 */
	public final float toRatio(float value,boolean isVerical) {
		if (context == null) return -1;
		float rtn = 0.0f;
		if (isVerical == true) {
			rtn = (baseWidth * value / this.designWidth);
		}else{
			rtn = (baseHeight * value / this.designHeight);
		}
		return rtn;
	}

	public final void applyDesignSize(float designWidth, float designHeight) {
		this.designWidth = designWidth;
		this.designHeight = designHeight;
	}

	/**
	 * With design 1080, base 540 and dpValue 10, a true flag yields 20.
	 */
	public final float toScaledFloat(float dpValue, boolean isVerical) {
		if (context == null) return -1;
		if (isVerical == true) {
			return (((this.designWidth * dpValue) / this.baseWidth));
		}else {
			return ((this.designHeight * dpValue) / this.baseHeight);
		}
	}
	
	public final void setTextScale(float textScale) {
		this.textScale = textScale;
	}
	
	public final void setTopOffset(float topOffset) {
		this.topOffset = topOffset;
	}
	
	public final void setContext(Context context) {
		this.context = context;
	}
}
