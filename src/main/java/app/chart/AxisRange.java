/*
 * Holds a float minimum and maximum, a precision and a list of label entries that starts empty.
 */
package app.chart;

import java.util.ArrayList;

public class AxisRange {
	public float minimum, maximum;
	public ArrayList<LabelEntry> entries;
	public int precision;

	public AxisRange() {
		entries = new ArrayList<LabelEntry>();
	}
}
