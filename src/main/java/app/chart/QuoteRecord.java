package app.chart;

/**
 * The quote header of a chart-data reply (open/high/low/close/last, volume, accumulated volume and
 * the reference price), set on a Chart by FutureQuery.applyQuoteFields.
 */
public class QuoteRecord {
	public double open;
	public double high;
	public double low;
	public double close;
	public double last;
	public double volume;
	public double accumulated;
	public double reference;
}
