/*
 * One entry of a chart's saved list: file key, label, date, series styles.
 */
package chart.storage;

import java.util.ArrayList;

import app.chart.SeriesStyle;

public class ChartFileEntry
{
	public String key;
	public String value;
	public String date;
	public ArrayList<ArrayList<SeriesStyle>> data;
}
