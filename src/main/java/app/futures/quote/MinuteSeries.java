package app.futures.quote;

/** A minute-series request bound to the session it serves (QuoteManager.getMinuteSeries). */
public class MinuteSeries {
	public QuerySession session;

	public void setSession(QuerySession session) {
		this.session = session;
	}
}
