package app.futures.quote;

/** The screen keys of a chart request; QuoteManager.buildKey makes the request id from them. */
public class QuoteRequest {
	public int major;
	public int minor;
}
