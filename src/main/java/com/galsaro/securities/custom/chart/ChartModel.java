/*
 * Contract for a series renderer: each method takes the chart and one series map, and either
 * widens y-axis bounds, draws the series, adds a label for the selected point, or draws tip text.
 */
package com.galsaro.securities.custom.chart;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.HashMap;

public interface ChartModel {
	public void drawSerie(Canvas canvas,FbChart chart, HashMap<String,Object> serie );
	public void setValuesForYAxis(FbChart chart, HashMap<String,Object> serie );
	public void setLabel(FbChart chart, ArrayList<HashMap<String, String>> label, HashMap<String,Object> serie);
	public void drawTips(Canvas canvas,FbChart chart, HashMap<String,Object> serie, int fontsize);
	
}
