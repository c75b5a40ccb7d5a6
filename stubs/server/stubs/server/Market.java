package stubs.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stub server's market (part of the TradeServer stand-in): a handful of symbols whose prices move.
 * Each symbol has its reference (yesterday's close), the day's open/high/low/last, volume, five bid and
 * ask levels one tick apart, the day's limits (±10%) and its past daily candles, all derived from its own
 * state; tick() moves a symbol one random step (seeded, so a run repeats) and tells the listeners, which
 * turn it into pushes. Markets: S stock, I index, F future, O option, U foreign/other.
 */
public class Market {

	/** One symbol's state; prices in the symbol's own units (e.g. 585.00), rounded to its tick. */
	public static class Quote {
		public final String code, name, market;
		public final double ref, tickSize;
		public double open, high, low, last;
		public long volume, lastSize;
		public final List<Candle> daily = new ArrayList<Candle>();
		public final List<Candle> ticks = new ArrayList<Candle>();

		Quote(String code, String name, String market, double ref, double tickSize) {
			this.code = code;
			this.name = name;
			this.market = market;
			this.ref = ref;
			this.tickSize = tickSize;
			open = high = low = last = ref;
		}

		public double upLimit() {
			return round(ref * 1.1);
		}

		public double downLimit() {
			return round(ref * 0.9);
		}

		public double change() {
			return round(last - ref);
		}

		/** Level i (0 = best) of the bid side, one tick apart below last. */
		public double bid(int i) {
			return round(last - (i + 1) * tickSize);
		}

		public double ask(int i) {
			return round(last + (i + 1) * tickSize);
		}

		double round(double v) {
			return Math.round(v / tickSize) * tickSize;
		}
	}

	/** One candle: date yyyyMMdd (or time HHmmss for ticks), open, high, low, close, volume. */
	public static class Candle {
		public final String date;
		public final double open, high, low, close;
		public final long volume;

		Candle(String date, double open, double high, double low, double close, long volume) {
			this.date = date;
			this.open = open;
			this.high = high;
			this.low = low;
			this.close = close;
			this.volume = volume;
		}
	}

	public interface Listener {
		void onTick(Quote q);
	}

	private final Map<String, Quote> m_quotes = new LinkedHashMap<String, Quote>();
	private final List<Listener> m_listeners = new CopyOnWriteArrayList<Listener>();
	private final Random m_random = new Random(7);

	public Market() {
		add("2330", "台積電", "S", 585, 1);
		add("2317", "鴻海", "S", 104.5, 0.5);
		add("2454", "聯發科", "S", 1015, 5);
		add("0050", "元大台灣50", "S", 135.2, 0.05);
		add("#001", "加權指數", "I", 17500.12, 0.01);
		add("#101", "櫃買指數", "I", 230.55, 0.01);
		add("#002", "電子指數", "I", 850.3, 0.01);
		add("TXF", "台指期", "F", 17480, 1);
		add("MXF", "小台指", "F", 17480, 1);
		add("TXO17500C", "台指買權17500", "O", 120, 0.1);
		add("TXO17500P", "台指賣權17500", "O", 98, 0.1);
		add("2881", "富邦金", "S", 66.5, 0.1); // the third symbol of the 4x1 widget's default list
		add("5201", "凱衛", "S", 24.3, 0.05); // the app's demo symbol: a new user's symbol history and watch list start with it
		// more listed stocks, so 02010's list of twelve a page has a second page
		add("2308", "台達電", "S", 330, 0.5);
		add("2412", "中華電", "S", 122, 0.5);
		add("1301", "台塑", "S", 78.5, 0.1);
		add("2303", "聯電", "S", 48.5, 0.05);
		add("2882", "國泰金", "S", 45.5, 0.05);
		add("2891", "中信金", "S", 28.2, 0.05);
		add("2002", "中鋼", "S", 25.1, 0.05);
	}

	/** Adds a symbol with 300 past daily candles ending at ref. */
	public synchronized Quote add(String code, String name, String market, double ref, double tickSize) {
		Quote q = new Quote(code, name, market, ref, tickSize);
		double close = ref;
		java.time.LocalDate day = java.time.LocalDate.now();
		List<Candle> back = new ArrayList<Candle>();
		for (int i = 0; i < 300; i++) {
			day = day.minusDays(day.getDayOfWeek() == java.time.DayOfWeek.MONDAY ? 3 : 1);
			double open = q.round(close * (1 + (m_random.nextDouble() - 0.5) * 0.02));
			double high = q.round(Math.max(open, close) * (1 + m_random.nextDouble() * 0.01));
			double low = q.round(Math.min(open, close) * (1 - m_random.nextDouble() * 0.01));
			back.add(0, new Candle(day.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE), open, high, low,
					close, 1000 + m_random.nextInt(9000)));
			close = open;
		}
		q.daily.addAll(back);
		m_quotes.put(code, q);
		return q;
	}

	/** The symbol's state; an index is also found by its code without the "#" (e.g. "101"). */
	public synchronized Quote get(String code) {
		if (code == null) return null;
		Quote q = m_quotes.get(code.trim());
		return q != null ? q : m_quotes.get("#" + code.trim());
	}

	public synchronized Collection<Quote> all() {
		return new ArrayList<Quote>(m_quotes.values());
	}

	public void listen(Listener l) {
		m_listeners.add(l);
	}

	/** Moves the symbol one step (-2..+2 ticks, inside the day's limits), trades 1..50 and tells the listeners. */
	public Quote tick(String code) {
		Quote q;
		synchronized (this) {
			q = m_quotes.get(code);
			if (q == null) return null;
			double p = q.round(q.last + (m_random.nextInt(5) - 2) * q.tickSize);
			q.last = Math.max(q.downLimit(), Math.min(q.upLimit(), p));
			q.high = Math.max(q.high, q.last);
			q.low = Math.min(q.low, q.last);
			q.lastSize = 1 + m_random.nextInt(50);
			q.volume += q.lastSize;
			String time = java.time.LocalTime.now(java.time.ZoneId.of("Asia/Taipei"))
					.format(java.time.format.DateTimeFormatter.ofPattern("HHmmss"));
			q.ticks.add(new Candle(time, q.last, q.last, q.last, q.last, q.lastSize));
		}
		for (Listener l : m_listeners) l.onTick(q);
		return q;
	}
}
