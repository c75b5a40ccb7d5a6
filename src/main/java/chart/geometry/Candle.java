package chart.geometry;

/** One candle in pixels: its centre x, body width and the pixel y of open, high, low and close. */
public class Candle {
	public double x;
	public int width;
	public double openY, highY, lowY, closeY;

	/** The body: from min(open, close) down |open - close| pixels, width wide and centred on x. */
	public Bounds toBounds() {
		return new Bounds(x - width / 2.0, Math.min(openY, closeY), width, Math.abs(openY - closeY));
	}
}
