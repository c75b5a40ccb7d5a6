package chart.geometry;

/** A chart point in pixels (the chart library's one point type). */
public class Point {
	public double x, y;

	public Point() {
	}

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
