package chart.geometry;

import android.graphics.Paint;

/** A text style of the chart library: size in pixels and colour. */
public class TextStyle {
	public double fontSize;
	public int fontColor;

	/** Sets this style's text size and colour onto the paint. */
	public void apply(Paint paint) {
		paint.setTextSize((float) fontSize);
		paint.setColor(fontColor);
	}

	public void applyTo(Paint paint) {
		apply(paint);
	}
}
