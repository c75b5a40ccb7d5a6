package app.futures.quote;

/**
 * The input of one chart-data request (code, market, period, paging), filled by KwChartView and read
 * by QuoteManager and FutureQuery.
 */
public class QuerySession {
	/** Request id (QuoteManager.buildKey plus the chart-kind offset). */
	public int id;
	/** Full symbol code. */
	public String code;
	/** Market type from QuoteManager.getMarketType: S, U, O, F or I. */
	public String marketType;
	/** Real-time period: minutes below 361, 361 day, 362 week, 363 month, 366 and up tick. */
	public int periodType;
	/** Next key of the previous page; empty for a first request. */
	public String endDate;
	/** True when more pages are wanted. */
	public boolean carryOver;
	/** Adjusted (modified) prices. */
	public boolean modifiedPrice;
	/** Maximum number of rows requested. */
	public int count;
	/** Ordinary price data (false: strategy/indicator data); chart requests are ordinary. */
	public boolean builtIn = true;
	/** Set by QuoteManager.resetPrevious: the market is not futures. */
	public boolean notFuture;
}
