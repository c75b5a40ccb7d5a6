package chart.geometry;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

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

	/** Sets this style's colour, width and dash pattern onto the paint; restore() takes the dash off again. */
	public void apply(Paint paint) {
		paint.setColor(color);
		paint.setStrokeWidth(width);
		paint.setPathEffect(dashPattern == null ? null : new DashPathEffect(dashPattern, 0));
	}

	public void applyTo(Paint paint) {
		apply(paint);
	}

	public void begin(Paint paint) {
		apply(paint);
	}

	public void save(Paint paint) {
		apply(paint);
	}

	public void setPaint(Paint paint) {
		apply(paint);
	}

	public void restore(Paint paint) {
		paint.setPathEffect(null);
	}

	public void reset(Paint paint) {
		restore(paint);
	}

	public void end(Paint paint) {
		restore(paint);
	}
}
