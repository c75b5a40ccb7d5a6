package chart.geometry;

/** A line style of the chart library: colour, stroke width and an optional dash pattern (null = solid). */
public class ChartLine {
	public int color;
	public float width;
	public float[] dashPattern;
}
