package chart.geometry;

/** A line style of the chart library: colour, stroke width and an optional dash pattern (null = solid). */
public class ChartLine {
	public int color;
	public float width;
	public float[] dashPattern;

	public ChartLine() {
	}

	public ChartLine(ChartLine other) {
		this.color = other.color;
		this.width = other.width;
		this.dashPattern = other.dashPattern == null ? null : other.dashPattern.clone();
	}
}
