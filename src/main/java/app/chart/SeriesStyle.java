package app.chart;

public class SeriesStyle {
	public int realTimePeriod, chartKind;
	public boolean selected, visible = true, enabled = true, locked = false;
	public String code, codeName, nextKey;

	public SeriesStyle() {
	}

	/**
	 * Null strings become empty. locked is not copied and stays false.
	 */
	public SeriesStyle(SeriesStyle original) {
		code = original.code == null ? new String() : new String(original.code);
		codeName = original.codeName == null ? new String() : new String(original.codeName);
		realTimePeriod = original.realTimePeriod;
		chartKind = original.chartKind;
		selected = original.selected;
		visible = original.visible;
		nextKey = original.nextKey == null ? new String() : new String(original.nextKey);
		enabled = original.enabled;
	}

	public void clearNextKey() {
		nextKey = "";
		selected = false;
	}

	/**
	 * Leaves realTimePeriod, chartKind and the visible/enabled flags unchanged.
	 */
	public void reset() {
		nextKey = "";
		selected = false;
		code = "";
		codeName = "";
	}
}
