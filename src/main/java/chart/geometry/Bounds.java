package chart.geometry;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A chart rectangle in pixels (the chart library's one rectangle type; its files import it under
 * many package names). Built from left/top plus width/height: x == left, y == top,
 * right = left + width, bottom = top + height.
 */
public class Bounds {
	public double left, top, right, bottom;
	public double width, height;
	public double x, y;

	public Bounds() {
	}

	public Bounds(double x, double y, double width, double height) {
		set(x, y, width, height);
	}

	public Bounds(Rect rect) {
		set(rect.left, rect.top, rect.width(), rect.height());
	}

	public Bounds(Bounds other) {
		set(other.left, other.top, other.width, other.height);
	}

	private void set(double x, double y, double width, double height) {
		this.x = this.left = x;
		this.y = this.top = y;
		this.width = width;
		this.height = height;
		this.right = x + width;
		this.bottom = y + height;
	}

	public Rect toRect() {
		return new Rect((int) left, (int) top, (int) right, (int) bottom);
	}

	public RectF toRectF() {
		return new RectF((float) left, (float) top, (float) right, (float) bottom);
	}
}
