/*
 * Converts lengths between a design coordinate space (the content size) and the actual root view
 * size, and scales font sizes by screen size and display density. Every public static method acts
 * on one shared instance, so initChartUnitManager must run before any of them.
 * reInitChartUnitManager later refreshes the root size, the density factor and the screen ratios
 * on that instance.
 */
package com.quarinex.axis.chartsolution.util;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public class AxChartUnitManager {

	private static AxChartUnitManager g_unitManager = null;

	private Context m_context = null;

	/**
	 * Added to the scaled font size before the ratio and density are applied, so the extra amount
	 * is scaled too.
	 */
	private float m_fAddFontSize = 0;
	private float m_fAddFontRatio;

	// 루트 화면크기
	private float ROOT_WIDTH = 320;
	private float ROOT_HEIGHT = 460;

	// 변환 화면크기
	private float CONTENT_WIDTH = 320;
	private float CONTENT_HEIGHT = 460;

	/**
	 * density is 0.6 divided by the display density, and the ratios compare the screen with a
	 * 640x920 reference. For example, a 1080x1920 screen at density 3 gives density 0.2,
	 * widthRatio 1.6875 and heightRatio about 2.087.
	 */
	public double density;
	public double heightRatio;
	public double widthRatio;
	
	public static AxChartUnitManager sharedChartUnitManager()
	{		
		return g_unitManager;
	}
	
	public static void initChartUnitManager(Context context){
		g_unitManager = new AxChartUnitManager (context);
	}
	
	public static void reInitChartUnitManager(Context context){
		// The two calls differ only in the last flag, which selects the value used as width rather
		// than height.
		int ROOTVIEW_WIDTH = ChartGFunction.getDeviceSize(context, true, true, true);
		int ROOTVIEW_HEIGHT = ChartGFunction.getDeviceSize(context, true, true, false);
		
		AxChartUnitManager.setRootRect(ROOTVIEW_WIDTH, ROOTVIEW_HEIGHT);
		
		g_unitManager.density = 0.6 / context.getResources().getDisplayMetrics().density;
		
		Display pDefaultDisplay = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		g_unitManager.heightRatio = pDefaultDisplay.getHeight()/ (float)920;
		g_unitManager.widthRatio = pDefaultDisplay.getWidth()/ (float)640;
	}

	public static float changeUnit(float fLength, boolean bWidth)
	{
		return g_unitManager.pchangeUnit(fLength, bWidth);
	}
	
	public static float changeInverseUnit(float fLength, boolean bWidth)
	{
		return g_unitManager.pchangeInverseUnit(fLength, bWidth);
	}

	public static int changeFontSize(float fFontSize)
	{
		return g_unitManager.pchangeFont(fFontSize);
	}

	public static void setRootRect(float fWidth, float fHeight)
	{
		g_unitManager.pchangeRootRect(fWidth, fHeight);
	}

	public static void setContentRect(float fWidth, float fHeight)
	{
		g_unitManager.pchangeContentRect(fWidth, fHeight);
	}

	public static void setAddFontSize(float fFontSize)
	{
		g_unitManager.psetAddFontSize(fFontSize);
	}
	
	public static void setAddFontSize(float fFontSize, float fFontRatio)
	{
		g_unitManager.psetAddFontSize(fFontSize);
		g_unitManager.psetAddFontRatio(fFontRatio);
	}

	public static void setContext(Context context)
	{
		g_unitManager.psetContext(context);
	}

	private AxChartUnitManager(Context context) {
		m_context = context;

		density = 0.6 / context.getResources().getDisplayMetrics().density;

		Display pDefaultDisplay = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		heightRatio = pDefaultDisplay.getHeight()/ (float)920;
		widthRatio = pDefaultDisplay.getWidth()/ (float)640;
	}

	private void  psetContext(Context context) {
		m_context = context;
	}

	private void pchangeRootRect(float fWidth, float fHeight) {
		ROOT_WIDTH = fWidth;
		ROOT_HEIGHT = fHeight;
	}

	private void pchangeContentRect(float fWidth, float fHeight) {
		CONTENT_WIDTH = fWidth;
		CONTENT_HEIGHT = fHeight;
	}

	private void psetAddFontSize(float fSize) {
		m_fAddFontSize = fSize;
	}

	private void psetAddFontRatio(float fRatio) {
		m_fAddFontRatio = fRatio;
	}

	/**
	 * A landscape root (wider than tall) scales by root width over 480 and heightRatio; a portrait
	 * root scales by root width over 320 and widthRatio. For example, size 12 with root width 320,
	 * portrait, add 0, widthRatio 1.6875 and density 0.2 gives 4.05, truncated to 4.
	 */
	private int pchangeFont(float fFontSize) {
		if(ROOT_WIDTH > ROOT_HEIGHT)
			return (int)((fFontSize * ROOT_WIDTH / 480.0f + m_fAddFontSize) * heightRatio * density);
		else{
			return (int)((fFontSize * ROOT_WIDTH / 320.0f + m_fAddFontSize) * widthRatio * density);
		}
	}

	private int pchangeFont(float fFontSize, boolean b) {
		// Uses content-to-root scaling and 0.9 over the display density instead of the screen
		// ratios; the boolean only selects this overload.
		return (int)((fFontSize * ROOT_WIDTH / CONTENT_WIDTH + m_fAddFontSize) * getDensityRation(m_context));
	}

	public static int changeFontSize(float fFontSize, boolean b) {
		return g_unitManager.pchangeFont(fFontSize, b);
	}

	public static float getDensityRation(Context context){
		return (float) (0.9 / context.getResources().getDisplayMetrics().density);
	}
	
	/**
	 * Returns -1 when no context is held. Otherwise it scales by root over content: root width 640
	 * and content width 320 turn 10 into 20, while the 320x460 defaults on both sides leave
	 * lengths unchanged.
	 */
	private float pchangeUnit(float fLength, boolean bWidth){
		
		if (m_context == null)
			return (float) -1.0;
		
			if(bWidth) {
				return ROOT_WIDTH * fLength / CONTENT_WIDTH;
			}
			else{
				return ROOT_HEIGHT * fLength / CONTENT_HEIGHT;
			}
	}
	
	/**
	 * Divides content by root, undoing pchangeUnit, so 20 maps back to 10 in the same setup.
	 */
	private float pchangeInverseUnit(float fLength, boolean bWidth){
		
		if (m_context == null)
			return (float) -1.0;
		
			if(bWidth) {
				return CONTENT_WIDTH * fLength / ROOT_WIDTH;
			}
			else{
				return CONTENT_HEIGHT * fLength / ROOT_HEIGHT;
			}
	}
}
