/*
 * Holds a series as an array of UnitData rows plus the parameter list for its value columns.
 * mergeUnits appends or prepends rows up to a fixed cap, and getTransposedValues and getColumn
 * read values out by position. reset leaves an empty, non-null array so later merges can read its
 * length.
 */
package app.chart;

import java.util.ArrayList;

public class UnitDataSet {
	public UnitData[] units;
	public ArrayList<SeriesParameter> parameters = new ArrayList<SeriesParameter>();

	/**
	 * units must be non-null. The result is the last newSize rows of the joined sequence, with
	 * toAdd placed after units when addToEnd is true and before it otherwise. Example: 4000 held
	 * plus 2000 appended gives newSize 5000 and offset 1000, so units rows 1000..3999 fill 0..2999
	 * and toAdd fills 3000..4999.
	 */
	public void mergeUnits(UnitData[] toAdd, boolean addToEnd) {
		if (toAdd == null)
			return;

		int windowSize = 5000;
		int newSize = Math.min((toAdd.length + units.length), windowSize);
		UnitData[] newContainer = new UnitData[newSize];
		int offset = Math.max((toAdd.length + units.length - newSize), 0);

		if (addToEnd) {
			System.arraycopy(units, Math.min(offset, units.length), newContainer, 0, Math.max(units.length - offset, 0));
			System.arraycopy(toAdd, Math.max(offset - units.length, 0), newContainer, Math.max(units.length - offset, 0), Math.min(toAdd.length, newSize));
		} else {
			// When prepending, offset first skips the front of toAdd, then the front of units once
			// toAdd is used up.
			System.arraycopy(toAdd, Math.min(offset, toAdd.length), newContainer, 0, Math.max(toAdd.length - offset, 0));
			System.arraycopy(units, Math.max(offset - toAdd.length, 0), newContainer, Math.max(toAdd.length - offset, 0), Math.min(units.length, newSize));
		}
		units = newContainer;

	}

	public void reset() {
		units = new UnitData[0];

		parameters.clear();


	}

	/**
	 * Rows of the result are value positions and columns are units, sized from the first unit's
	 * values; for example, 3 units of 2 values give a 2x3 array. Null or empty units give null.
	 */
	public double[][] getTransposedValues() {
		if (units == null)
			return null;

		int columns = units.length;

		if (units.length == 0)
			return null;

		double[][] values = new double[units[0].values.length][columns];
		for (int j = 0; j < values.length; j++)
			for (int k = 0; k < columns; k++)
				values[j][k] = units[k].values[j];

		return values;
	}

	/**
	 * Every unit must have at least index+1 values.
	 */
	public double[] getColumn(int index) {
		if (units == null)
			return null;

		int n = units.length;

		double[] result = new double[n];
		for (int k = 0; k < n; k++)
			result[k] = units[k].values[index];

		return result;
	}

	// Getters Setters

	public  ArrayList<SeriesParameter> getParameters() {
		return parameters;
	}

	public  UnitData[] getUnits() {
		return units;
	}

	public void setParameters(ArrayList<SeriesParameter> params) {
		parameters = null;
		parameters = params;
	}

	public void setUnits(UnitData[] unit){
		units = null;
		units = unit;
	}
}
