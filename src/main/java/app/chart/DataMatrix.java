/*
 * Stores a table of doubles by row, with parallel date and time string arrays and a parameter
 * list. The table is filled directly, from a single column, or from UnitData rows. Getters return
 * the held arrays themselves, not copies.
 */
package app.chart;

import java.util.ArrayList;

public class DataMatrix {
	public double[][] values;// [row][column]
	public String[] dates, times;
	public ArrayList<SeriesParameter> parameters = new ArrayList<SeriesParameter>();

	public int rowCount() {
		if (values == null) return 0;
		if (values.length == 0) return 0;
		return values.length;
	}

	public String[] getDates() {
		return dates;
	}

	public double[][] getValues() {
		return values;
	}

	/**
	 * Returns null if any row has fewer than index+1 entries; for example, rows of length 3 and 2
	 * with index 2 fail at the second row.
	 */
	public double[] getColumn(int index) {
		if (values == null) return null;
		int count = values.length;

		double[] result = new double[count];
		for (int i = 0; i < count; i++){
			if(values[i].length-1 < index)
				return null;  
			result[i] = values[i][index];
		}

		return result;
	}

	public String[] getTimes() {
		return times;
	}

	public ArrayList<SeriesParameter> getParameters() {
		return parameters;
	}

	public void setDates(String[] theDates) {
		dates = theDates;
	}

	public void setValues(double[][] yy) {
		values = null;
		values = yy;
	}

	/**
	 * Each input value becomes its own one-column row; null input leaves values null.
	 */
	public void setSingleColumn(double[] yy) {
		values = null;
		if (yy == null)
			return;
		values = new double[yy.length][1];
		for (int i = 0; i < yy.length; i++)
			values[i][0] = yy[i];
	}

	public void setTimes(String[] theTimes) {
		times = theTimes;
	}

	public void setParameters(ArrayList<SeriesParameter> params) {
		parameters = params;
	}

	/**
	 * Each row reuses the unit's values array rather than copying it, so edits show in both; null
	 * input leaves all three arrays null.
	 */
	public void loadFromUnits(UnitData[] data) {
		times = null;
		values = null;
		dates = null;
		if (data == null)
			return;

		int count = data.length;
		times = new String[count];
		dates = new String[count];
		values = new double[count][];

		for (int index = 0; index < data.length; index++) {
			times[index] = data[index].time;
			dates[index] = data[index].date;
			values[index] = data[index].values;
		}
	}
}
