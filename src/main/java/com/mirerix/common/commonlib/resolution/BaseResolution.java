/*
 * Reads the default display's metrics once, at construction, and uses them to pick per-device
 * scale factors. Subclasses supply two gain arrays. The density array is indexed by DensitySize
 * ordinal, and the layout array by LoyoutSize ordinal. computeDensity and computeSize map the
 * screen's dpi and layout-size bucket to one entry of those arrays. Any device with a large layout
 * and exactly DENSITY_NEXUS7 dpi takes the dedicated last entry. dip2px and px2dip convert between
 * dp and pixels using the stored density.
 */
package com.mirerix.common.commonlib.resolution;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

//这个类是为了从XX Inch的手机的分辨率得到其它不同分辨的不同倍数的处理办法！
public abstract class BaseResolution {
	private static int DENSITY_LOW = DisplayMetrics.DENSITY_LOW; // ldpi
	private static int DENSITY_MEDIUM = DisplayMetrics.DENSITY_MEDIUM; // mdpi
	private static int DENSITY_HIGH = DisplayMetrics.DENSITY_HIGH; // hdpi
	private static int DENSITY_XHIGH = DisplayMetrics.DENSITY_XHIGH; // xhdpi
	private static int DENSITY_XXHIGH = DisplayMetrics.DENSITY_XXHIGH; // xxhdpi
	private static int DENSITY_NEXUS7 = 213; // nexus7

	public enum DensitySize 
	{
		DENSITY_LOW,
		DENSITY_LOW_2_DENSITY_MEDIUM,
		DENSITY_MEDIUM_2_DENSITY_HIGH,
		DENSITY_HIGH_2_DENSITY_XHIGH,
		DENSITY_XHIGH_2_DENSITY_XXHIGH,
		DENSITY_NEXUS_7;
	}
	
	public enum SpecialDevice 
	{
		NORMAL,
		Nexus7
	} 

	public enum LoyoutSize 
	{
		SIZE_SMALL,
		SIZE_NORMAL,
		SIZE_LARGE,
		SIZE_XLARGE,
		SIZE_NEXUS_7;
	}
	
	public Context m_Context = null;
	private int m_ScreenSize = 0;
	private int m_DensityDpi = 0;
	private DisplayMetrics m_dm = null; // 显示设备的一些信息
	private float m_density = 0;
	private int m_screenWidth = 0;
	private int m_screenHeight = 0;
	
	public BaseResolution(Context _context) {
		m_Context = _context;
		getDisplayMetrics();
	}

	private void getDisplayMetrics() {
		// Metrics are cached. Once m_dm is set, later calls keep the first reading even if the
		// display changes.
		if (m_dm == null) {
			WindowManager wm = (WindowManager) m_Context
					.getSystemService(Context.WINDOW_SERVICE);
			m_dm = new DisplayMetrics();
			Display display = wm.getDefaultDisplay();
			display.getMetrics(m_dm);
			// Number of screen pixels per inch (generalized density);
			// depends on the actual physical size of the screen
			m_DensityDpi = m_dm.densityDpi;
			// The logical density of the display. This is a scaling factor
			// for the Density Independent Pixel unit, where one DIP is one
			// pixel on an approximately 160 dpi screen.
			// 根据分辨率的密度也就是dpi得来的值
			m_density = m_dm.density;
			m_screenWidth = m_dm.widthPixels;
			m_screenHeight = m_dm.heightPixels;
			// 根据设备的长和宽算出来的和上面逻辑分辨率不一样的分辨率,用来过滤手机和平板之间的差距
			m_ScreenSize = m_Context.getResources().getConfiguration().screenLayout
					& Configuration.SCREENLAYOUT_SIZE_MASK;
		}
	}

	private SpecialDevice isSpecialDevice() {
		SpecialDevice tempType = SpecialDevice.NORMAL;
		// Both conditions must hold. A 213 dpi screen with a normal layout is treated as a normal
		// device.
		if(m_ScreenSize == Configuration.SCREENLAYOUT_SIZE_LARGE &&
				m_DensityDpi == DENSITY_NEXUS7)
		{
			tempType = SpecialDevice.Nexus7;
		}
		return tempType;
	}
	
	/**
	 * The returned array must have at least getDensityArrayLength() entries, or the lookups below
	 * throw an index exception.
	 */
	public abstract float[] getDensityGainArray();
	
	public int getDensityArrayLength()
	{
		return DensitySize.values().length;
	}
	
	public abstract float[] getLayoutSizeGainArray();
	
	public int getLayoutArrayLength()
	{
		return LoyoutSize.values().length;
	}
	
	/**
	 * The dpi ranges are closed at the top. For example, 240 dpi is above MEDIUM and not above
	 * HIGH, so it takes the DENSITY_MEDIUM_2_DENSITY_HIGH entry. Every value above XHIGH, xxhdpi
	 * included, shares the last range entry.
	 */
	public float computeDensity() {
		float re = 0.0f;
		if (isSpecialDevice() == SpecialDevice.Nexus7) {
			re = getDensityGainArray()[DensitySize.DENSITY_NEXUS_7.ordinal()];
		} else if (m_DensityDpi <= DENSITY_LOW) {
			re = getDensityGainArray()[DensitySize.DENSITY_LOW.ordinal()]; 
		} else if (m_DensityDpi > DENSITY_LOW
				&& m_DensityDpi <= DENSITY_MEDIUM) {
			re = getDensityGainArray()[DensitySize.DENSITY_LOW_2_DENSITY_MEDIUM.ordinal()];
		} else if (m_DensityDpi > DENSITY_MEDIUM
				&& m_DensityDpi <= DENSITY_HIGH) {
			re = getDensityGainArray()[DensitySize.DENSITY_MEDIUM_2_DENSITY_HIGH.ordinal()];
		} else if (m_DensityDpi > DENSITY_HIGH
				&& m_DensityDpi <= DENSITY_XHIGH) {
			re = getDensityGainArray()[DensitySize.DENSITY_HIGH_2_DENSITY_XHIGH.ordinal()];
		} else if (m_DensityDpi > DENSITY_XHIGH) {
			re = getDensityGainArray()[DensitySize.DENSITY_XHIGH_2_DENSITY_XXHIGH.ordinal()];
		}
		return re;
	}

	//Configuration.SCREENLAYOUT_SIZE_SMALL           小屏幕
	//Configuration.SCREENLAYOUT_SIZE_NORMAL          常规屏幕分辨率
	//Configuration.SCREENLAYOUT_SIZE_LARGE           大屏幕
	//Configuration.SCREENLAYOUT_SIZE_XLARGE          平板电脑的分辩率
	public float computeSize() {
		// Returns 0 when the subclass gives no density array, before the layout array is read.
		if (getDensityGainArray() == null) {
			return 0.0f;
		}
		float re = 0.0f;
		if ( isSpecialDevice() == SpecialDevice.Nexus7) {
			re = getLayoutSizeGainArray()[LoyoutSize.SIZE_NEXUS_7.ordinal()];
		} else {
			// Unknown or undefined layout sizes fall through to the default branch and return 0.
			switch (m_ScreenSize) {
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				re = getLayoutSizeGainArray()[LoyoutSize.SIZE_SMALL.ordinal()];
				break;
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				re = getLayoutSizeGainArray()[LoyoutSize.SIZE_NORMAL.ordinal()];
				break;
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				re = getLayoutSizeGainArray()[LoyoutSize.SIZE_LARGE.ordinal()];
				break;
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				re = getLayoutSizeGainArray()[LoyoutSize.SIZE_XLARGE.ordinal()];
				break;
			default:
			}
		}

		return re;
	}

	// 将dip或dp值转换为px值，保证尺寸大小不变
	public float dip2px(float dpValue) {
		if (m_dm == null) {
			getDisplayMetrics();
		}

		final float scale = m_dm.density;
		// The added 0.5 makes a later cast to int round to the nearest value. For example, 11 dp
		// at density 1.5 gives 17.0, which casts to 17.
		return dpValue * scale + 0.5f;
	}

	// 将px值转换为dip或dp值，保证尺寸大小不变
	public float px2dip(float pxValue) {
		if (m_dm == null) {
			getDisplayMetrics();
		}

		final float scale = m_dm.density;
		// Same rounding offset as dip2px. For example, 30 px at density 2 gives 15.5, which a cast
		// truncates to 15.
		return pxValue / scale + 0.5f;
	}
	
	// 计算屏幕尺寸和分辨率对应的倍数
	public void setWidgetGain()
	{
		computeSize();
		computeDensity();
	}
}
