/*
 * Defines the four passes applied to each series map: legend entry, axis range, series drawing and
 * category labels. Each implementation here reads the series from a string-keyed map.
 */
package app.chart.series;

import android.graphics.Canvas;

import com.galsaro.securities.custom.chart.FbChart;

import java.util.ArrayList;
import java.util.HashMap;

public interface SeriesRenderer
{
    public void fillLegend(FbChart chart, ArrayList<HashMap<String, String>> outLegend, HashMap<String, Object> series);
    public void computeRange(FbChart chart, HashMap<String, Object> series);
    public void drawSeries(Canvas canvas, FbChart chart, HashMap<String, Object> series);
    public void drawLabels(Canvas canvas, FbChart chart, HashMap<String, Object> series, int currentIndex);
}
