package chart.geometry;

/** A text style of the chart library: size in pixels and colour. */
public class TextStyle {
	public double fontSize;
	public int fontColor;
}
