/*
 * A single dated row: date and time strings plus an array of values, with six int slot constants
 * numbered 0 to 5.
 */
package app.chart;

public class UnitData {
	public String date, time;
	public double[] values;
	
	public static final int TYPE_SLOT_0 = 0;
	public static final int TYPE_SLOT_1 = 1;
	public static final int TYPE_SLOT_2 = 2;
	public static final int TYPE_SLOT_3 = 3;
	public static final int TYPE_SLOT_4 = 4;
	public static final int TYPE_SLOT_5 = 5;

	public UnitData() {
		date = "";
		time = "";
	}

	/**
	 * Builds a one-value row with empty date and time.
	 */
	public UnitData(double singleValue) {
		this();
		values = new double[1];
		values[0] = singleValue;

	}

	// copies date and time, shares the values array
	public UnitData(UnitData copy) {
		date = new String(copy.date);
		time = new String(copy.time);
		values = copy.values;
	}
	


	@Override
	public String toString() {
		// A null date or time prints as empty, but values must be set because its length is read.
		return String.format("UnitData date %s time %s data count %d", date == null ? "" : date,
				time == null ? "" : time, values.length);
	}
}
