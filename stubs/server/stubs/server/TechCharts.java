package stubs.server;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the TradeServer stand-in: the technical chart's data TR (PIBOGOOP, GOOPFLDS for market U) as
 * app/futures/quote/FutureQuery builds it for KwChartView, answered from the server's {@link Market}; a
 * request subscribes the asking session to the symbol's pushes (Quotes sends them).
 *
 * <h3>Request (Big5 text)</h3>
 * {@code <k>1011=<symbol>\t[<k>7015|<k>6014=<n>\t]...<field codes>\t} then {@code \t<total code>?} and the
 * 119-byte GEnv.dataH record (count 6, ncol 2, dindex 1, ltic 4, option 8, rcode 16, ikey 1, xpos 1, save 80)
 * and the detail codes, ending with ESC. dindex (a control character): 5 tick, 4 minute (n minutes), 1 day,
 * 2 week, 3 month. save
 * (the end key of the last reply, blank on a first request) asks for the page before that key.
 * Other PIBOGOOP requests (FbChartView's, told by Charts.isFbChart, or no ESC-ended tab request) go to the
 * handler registered before this one.
 *
 * <h3>Reply (Big5 text, FutureQuery.parseResponse)</h3>
 * 13 tab-separated quote fields (name, code, +open, +reference, +high, +low, +reference, last, change,
 * +volume, +volume, today, decimals) and {@code !}, then {@code @} and an 80-character dataH header (option
 * '!' complete; xpos '@' = no older page; save = the end key of this page), then one row per bar, newest
 * first, {@code date\ttime\t+open\t+high\t+low\t+close\tvolume\t0\n}, and a last line {@code 0\n}. A page
 * asked with an end key holds the count bars before the key and every bar after it.
 * <p>
 * The chart reads a push's 0 (not empty), 122 date, 123 time, 124 price (after its first character), 128
 * trade size and 129 trade amount (charttrparser/TRParser), all in the one record of Charts.tick and Quotes.
 */
public class TechCharts {

	private static final Pattern SYMBOL = Pattern.compile("(?:^|\t)\\d*1011=([^\t]*)");
	private static final Pattern MINUTES = Pattern.compile("(?:^|\t)\\d*7015=(\\d+)");
	private static final Pattern TICKS = Pattern.compile("(?:^|\t)\\d*6014=(\\d+)");

	private final Market market;
	private final Quotes quotes;

	public TechCharts(Market market, Quotes quotes) {
		this.market = market;
		this.quotes = quotes;
	}

	/** Answers PIBOGOOP and GOOPFLDS on the server, chaining other PIBOGOOP requests. */
	public static void register(TradeServer server, Quotes quotes) {
		TechCharts charts = new TechCharts(server.market, quotes);
		TradeServer.TrHandler other = server.handler("PIBOGOOP");
		server.handle("PIBOGOOP", (s, b) -> charts.isChartRequest(b) || other == null ? charts.answer(s, b) : other.answer(s, b));
		server.handle("GOOPFLDS", charts::answer);
	}

	/** FutureQuery's request: query fields, then the tab request ending with ESC (FbChartView's aside). */
	boolean isChartRequest(byte[] body) {
		return body.length > 0 && body[body.length - 1] == 0x1B && new String(body, TradeServer.BIG5).contains("1011=")
				&& !Charts.isFbChart(body);
	}

	public byte[] answer(TradeServer.Session s, byte[] body) {
		String req = new String(body, TradeServer.BIG5);
		Matcher m = SYMBOL.matcher(req);
		Market.Quote q = market.get(m.find() ? m.group(1) : null);
		int h = req.lastIndexOf('?');
		if (q == null || h < 0 || req.length() < h + 40)
			return "Failed to find the symbol".getBytes(TradeServer.BIG5);
		quotes.subscribe(s, q.code);
		int count = Integer.parseInt(req.substring(h + 1, h + 7).trim());
		int dindex = req.charAt(h + 9);
		String endKey = req.length() >= h + 41 ? req.substring(h + 40, Math.min(req.length(), h + 120)) : "";
		endKey = endKey.indexOf('\t') >= 0 ? "" : endKey.replace("\u001b", "").trim();
		List<Market.Candle> bars;
		synchronized (market) {
			bars = bars(q, dindex, number(req, dindex == 5 ? TICKS : MINUTES));
		}
		// the page: count bars before the end key (or the newest count), and every bar after the key
		int end = bars.size();
		if (endKey.length() > 0) {
			end = 0;
			while (end < bars.size() && bars.get(end).date.compareTo(endKey) < 0) end++;
		}
		int start = Math.max(0, end - count);
		List<Market.Candle> page = bars.subList(start, bars.size());
		String nextKey = page.isEmpty() ? "" : page.get(0).date;

		String today = today();
		StringBuilder sb = new StringBuilder();
		sb.append(q.name).append('\t').append(q.code).append('\t').append(signed(q.open)).append('\t').append(signed(q.ref))
				.append('\t').append(signed(q.high)).append('\t').append(signed(q.low)).append('\t').append(signed(q.ref))
				.append('\t').append(fmt(q.last)).append('\t').append(fmt(q.change())).append('\t')
				.append(signed(q.volume)).append('\t').append(signed(q.volume)).append('\t').append(today).append('\t').append(2)
				.append("!@");
		StringBuilder header = new StringBuilder();
		header.append(String.format("%06d", page.size())).append("07").append((char) dindex).append("0000")
				.append(String.format("%-8s", "!")).append(String.format("%-16s", "")).append(' ')
				.append(start == 0 ? '@' : ' ').append(nextKey);
		while (header.length() < 80) header.append(' ');
		sb.append(header);
		for (int i = page.size() - 1; i >= 0; i--) {
			Market.Candle c = page.get(i);
			boolean intraday = dindex == 4 || dindex == 5;
			sb.append(intraday ? today : c.date).append('\t').append(intraday ? c.date : "0").append('\t')
					.append(signed(c.open)).append('\t').append(signed(c.high)).append('\t').append(signed(c.low)).append('\t')
					.append(signed(c.close)).append('\t').append(c.volume).append("\t0\n");
		}
		sb.append("0\n");
		return sb.toString().getBytes(TradeServer.BIG5);
	}

	/** The bars of a period, oldest first: day/week/month from the daily candles and today's, minutes and ticks from the day's ticks. */
	static List<Market.Candle> bars(Market.Quote q, int dindex, int n) {
		List<Market.Candle> daily = new ArrayList<Market.Candle>(q.daily);
		daily.add(new Market.Candle(today(), q.open, q.high, q.low, q.last, q.volume));
		switch (dindex) {
		case 2:
			return group(daily, 8, c -> {
				LocalDate d = LocalDate.parse(c.date, DateTimeFormatter.BASIC_ISO_DATE);
				return String.format("%d%02d", d.get(IsoFields.WEEK_BASED_YEAR), d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR));
			});
		case 3:
			return group(daily, 8, c -> c.date.substring(0, 6));
		case 4:
			return group(q.ticks, 6, c -> {
				int minute = Integer.parseInt(c.date.substring(0, 2)) * 60 + Integer.parseInt(c.date.substring(2, 4));
				return String.valueOf(minute / Math.max(1, n));
			});
		case 5:
			List<Market.Candle> ticks = new ArrayList<Market.Candle>();
			for (int i = 0; i < q.ticks.size(); i += Math.max(1, n)) ticks.addAll(group(q.ticks.subList(i, Math.min(q.ticks.size(), i + Math.max(1, n))), 6, c -> ""));
			return ticks;
		default:
			return daily;
		}
	}

	/** Candles folded by key (consecutive), each bar dated by its last candle (its first for minutes: the bar's start). */
	static List<Market.Candle> group(List<Market.Candle> in, int dateLength, java.util.function.Function<Market.Candle, String> key) {
		Map<String, List<Market.Candle>> groups = new LinkedHashMap<String, List<Market.Candle>>();
		for (Market.Candle c : in) groups.computeIfAbsent(key.apply(c), k -> new ArrayList<Market.Candle>()).add(c);
		List<Market.Candle> out = new ArrayList<Market.Candle>();
		for (List<Market.Candle> g : groups.values()) {
			double high = g.get(0).high, low = g.get(0).low;
			long volume = 0;
			for (Market.Candle c : g) {
				high = Math.max(high, c.high);
				low = Math.min(low, c.low);
				volume += c.volume;
			}
			Market.Candle date = dateLength == 6 ? g.get(0) : g.get(g.size() - 1);
			out.add(new Market.Candle(date.date, g.get(0).open, high, low, g.get(g.size() - 1).close, volume));
		}
		return out;
	}

	private static int number(String req, Pattern p) {
		Matcher m = p.matcher(req);
		return m.find() ? Math.max(1, Integer.parseInt(m.group(1))) : 1;
	}

	static String today() {
		return LocalDate.now(ZoneId.of("Asia/Taipei")).format(DateTimeFormatter.BASIC_ISO_DATE);
	}

	private static String fmt(double v) {
		return String.format("%.2f", v);
	}

	private static String signed(double v) {
		return (v < 0 ? "-" : "+") + fmt(Math.abs(v));
	}
}
