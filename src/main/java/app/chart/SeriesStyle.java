/*
 * Holds a series' code, code name, flags and a next-key string, with a copy constructor and
 * methods that clear the key or the identity strings.
 */
package app.chart;

public class SeriesStyle {
	public int realTimePeriod, chartKind;
	public boolean hasNext, visible = true, enabled = true, locked = false;
	public String code, codeName, nextKey;

	public SeriesStyle() {
	}

	/**
	 * Null strings in the source become empty strings. locked is not copied, so the copy keeps its
	 * default of false.
	 */
	public SeriesStyle(SeriesStyle original) {
		code = original.code == null ? new String() : new String(original.code);
		codeName = original.codeName == null ? new String() : new String(original.codeName);
		realTimePeriod = original.realTimePeriod;
		chartKind = original.chartKind;
		hasNext = original.hasNext;
		visible = original.visible;
		nextKey = original.nextKey == null ? new String() : new String(original.nextKey);
		enabled = original.enabled;
	}

	/**
	 * Empties the key and clears hasNext in the same call.
	 */
	public void clearNextKey() {
		nextKey = "";
		hasNext = false;
	}

	/**
	 * Leaves realTimePeriod, chartKind and the visible/enabled flags unchanged.
	 */
	public void reset() {
		nextKey = "";
		hasNext = false;
		code = "";
		codeName = "";
	}
}
