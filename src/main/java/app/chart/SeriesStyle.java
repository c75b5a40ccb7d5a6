package app.chart;

public class SeriesStyle {
	public int realTimePeriod, chartKind;
	public boolean selected, visible = true, enabled = true, locked = false;
	public String code, codeName, tooltip;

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
		tooltip = original.tooltip == null ? new String() : new String(original.tooltip);
		enabled = original.enabled;
	}

	public void clearTooltip() {
		tooltip = "";
		selected = false;
	}

	/**
	 * Leaves realTimePeriod, chartKind and the visible/enabled flags unchanged.
	 */
	public void reset() {
		tooltip = "";
		selected = false;
		code = "";
		codeName = "";
	}
}
