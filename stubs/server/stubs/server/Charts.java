package stubs.server;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The quote server's chart TRs (part of the TradeServer stand-in), answered from its {@link Market}:
 * <ul>
 * <li>cibogoop / ciboloop (odd lots) / cibgflds (market U): the day chart of KwDailyChart
 * (DailyChartObject builds the request, DailyChartDataCenter parses the reply).</li>
 * <li>PIBOGOOP as FbChartView sends it (requests 100 and 101): daily candles and the institutional
 * net buys per day. Told apart from other PIBOGOOP requests by {@link #isFbChart}.</li>
 * <li>the chart fields of a tick's push ({@link #tick}); Quotes sends the push to the users that asked
 * for the symbol, here or there.</li>
 * </ul>
 * Field codes are a market prefix and a field id (the last three digits): 011 symbol, 402 name,
 * 601 digits, 405/422 reference, 406/407 limits, 785 session HHMMHHMM, 410/411 session open/close
 * HHMM, 300 status, 321 stop code, 122 date, 123 time, 130/131/132 open/high/low, 124 last,
 * 125 change, 128 last size, 129 last amount, 133 volume, 134 amount, odd lots 800 time, 863/867/868/869
 * last/open/high/low, 866 volume, 877 amount, 801/802/805 foreign/trust/dealer net buys. Prices carry a
 * sign char (+ above, - below the reference, space at it).
 * <p>
 * Day chart request: inputs {@code code 0x7f value} ended by '\r' (0x13 between F/O/U inputs), header
 * codes ended by '\r', {@code ?} index code 0x7f, the 119-byte dataH (count 6 ...), row codes by '\n'
 * ended by '\r' (a contract is charted as its commodity, {@link UserData#find}). Reply: the header values ended by
 * '\r' (011 the asked code), dataH with the row count, rows (newest first)
 * "v\tv...\n", then ESC and "\r\n". Rows are the session's minutes: stocks and indices 09:00-13:30;
 * futures/options by mktt (x1016): 0 regular 08:45-13:45, 1 after hours 15:00-05:00, 3 (default) whole
 * day 15:00-13:45, its newest {@code count} minutes; 2 (the follow-up the chart asks for when a whole day
 * holds more than 900) or a tick count (77018) above 0 gives the day's oldest {@code count} minutes.
 * A session under way ends at the current minute (Taipei time); the prices walk from the reference to the
 * last price (seeded by symbol and day), and the day's real ticks are folded into their minutes.
 * <p>
 * FbChartView request: {@code col=val} pairs and plain field codes by '\t', "\t8999?", dataH, the row
 * field codes each followed by '\t', ESC. Reply: each plain field as {@code code 0x7f value\t}, '@', the
 * 80-byte save area of the request, rows (newest first, today's candle included) "v\tv...\n", ESC.
 */
public class Charts {

	private static final ZoneId TAIPEI = ZoneId.of("Asia/Taipei");
	private static final int DATAH = 119;
	private final Market market;
	private final UserData userData;
	private final Quotes quotes;

	public Charts(TradeServer server, Quotes quotes) {
		this.market = server.market;
		this.userData = server.userData;
		this.quotes = quotes;
		server.handle("cibogoop", (s, b) -> dayChart(s, b, false));
		server.handle("cibgflds", (s, b) -> dayChart(s, b, false));
		server.handle("ciboloop", (s, b) -> dayChart(s, b, true));
		server.handle("PIBOGOOP", (s, b) -> isFbChart(b) ? fbChart(s, b) : null);
	}

	/** FbChartView's PIBOGOOP: "1011=code\t8012=date..." before "\t8999?" (other charts send no 8012=). */
	public static boolean isFbChart(byte[] body) {
		String t = new String(body, TradeServer.BIG5);
		int q = t.indexOf("\t8999?");
		return t.startsWith("1011=") && q > 0 && ("\t" + t.substring(0, q) + "\t").contains("\t8012=");
	}

	// ---- KwDailyChart -----------------------------------------------------------------------------

	private byte[] dayChart(TradeServer.Session s, byte[] body, boolean odd) {
		String t = new String(body, TradeServer.BIG5);
		int q = t.indexOf('?');
		Map<String, String> in = new LinkedHashMap<String, String>();
		List<String> head = new ArrayList<String>();
		inputs(t.substring(0, q).split("[\r\u0013]"), '\u007f', in, head);
		int at = t.indexOf('\u007f', q) + 1;
		String dataH = t.substring(at, at + DATAH);
		String[] cols = t.substring(at + DATAH, t.indexOf('\r', at + DATAH)).split("\n");
		Market.Quote qt = userData.find(in.get("011"));
		if (qt == null) return "\r".getBytes(TradeServer.BIG5);
		quotes.subscribe(s, qt.code);
		int mktt = num(in.get("016"), 3), ticks = num(in.get("018"), 0), count = num(dataH.substring(0, 6), 999);
		int[] session = session(qt.market, mktt);
		List<Market.Candle> rows = minutes(qt, session);
		if (mktt == 2 || ticks > 0) rows = rows.subList(0, Math.min(count, rows.size()));
		else rows = rows.subList(Math.max(0, rows.size() - count), rows.size());

		StringBuilder sb = new StringBuilder();
		for (String c : head) sb.append(id(c).equals("011") ? in.get("011") : snapshot(qt, id(c), session)).append('\r');
		sb.append(String.format("%06d", rows.size())).append(dataH.substring(6));
		for (int i = rows.size() - 1; i >= 0; i--) sb.append(row(qt, rows.get(i), cols, odd)).append('\n');
		return sb.append("\u001b\r\n").toString().getBytes(TradeServer.BIG5);
	}

	/** A request's input pieces: "code" sep "value" into in (by field id), the other codes into plain. */
	private static void inputs(String[] pieces, char sep, Map<String, String> in, List<String> plain) {
		for (String f : pieces) {
			int x = f.indexOf(sep);
			if (x > 0) in.put(id(f.substring(0, x)), f.substring(x + 1));
			else if (!f.isEmpty()) plain.add(f);
		}
	}

	/** Open and close minutes (from midnight) of the session the chart asks for. */
	static int[] session(String market, int mktt) {
		if (!market.equals("F") && !market.equals("O")) return new int[] { 9 * 60, 13 * 60 + 30 };
		if (mktt == 0) return new int[] { 8 * 60 + 45, 13 * 60 + 45 };
		if (mktt == 1) return new int[] { 15 * 60, 5 * 60 };
		return new int[] { 15 * 60, 13 * 60 + 45 };
	}

	/**
	 * The session's minute candles up to now (all of them outside the session), oldest first: a walk
	 * from the reference to the last price over the whole day (so every session window agrees), with the
	 * day's ticks folded in.
	 */
	private List<Market.Candle> minutes(Market.Quote q, int[] session) {
		int[] day = session(q.market, 3);
		int dayLen = (day[1] - day[0] + 1440) % 1440;
		double last, ref;
		List<Market.Candle> ticks;
		synchronized (market) {
			last = q.last;
			ref = q.ref;
			ticks = new ArrayList<Market.Candle>(q.ticks);
		}
		LocalDate today = LocalDate.now(TAIPEI);
		Random r = new Random(q.code.hashCode() * 31L + today.toEpochDay());
		double[] walk = new double[dayLen + 1];
		for (int i = 1; i <= dayLen; i++) walk[i] = walk[i - 1] + (r.nextDouble() - 0.5) * 0.004 * ref;
		int now = LocalTime.now(TAIPEI).getHour() * 60 + LocalTime.now(TAIPEI).getMinute();
		int dayNow = (now - day[0] + 1440) % 1440, end = dayNow < dayLen ? dayNow + 1 : dayLen;
		int len = (session[1] - session[0] + 1440) % 1440, from = (session[0] - day[0] + 1440) % 1440;
		int sofar = (now - session[0] + 1440) % 1440;
		if (sofar < len) len = sofar + 1;
		List<Market.Candle> out = new ArrayList<Market.Candle>();
		double open = price(q, at(walk, from, end, ref, last));
		for (int i = 0; i < len; i++) {
			double close = price(q, at(walk, from + i + 1, end, ref, last));
			double high = price(q, Math.max(open, close) + r.nextInt(3) * q.tickSize);
			double low = price(q, Math.min(open, close) - r.nextInt(3) * q.tickSize);
			int m = (session[0] + i) % 1440;
			String time = String.format("%02d%02d00", m / 60, m % 60);
			long vol = 1 + r.nextInt(200);
			for (Market.Candle tk : ticks) {
				if (!tk.date.startsWith(time.substring(0, 4))) continue;
				high = Math.max(high, tk.close);
				low = Math.min(low, tk.close);
				close = tk.close;
				vol += tk.volume;
			}
			out.add(new Market.Candle(today.format(DateTimeFormatter.BASIC_ISO_DATE) + " " + time, open, high, low, close, vol));
			open = close;
		}
		return out;
	}

	/** The walk at minute k, bent so that it runs from ref at 0 to last at end, and goes on from last after. */
	private static double at(double[] walk, int k, int end, double ref, double last) {
		if (k > end) return last + walk[k] - walk[end];
		return ref + walk[k] - walk[end] * k / end + (last - ref) * k / end;
	}

	private static double price(Market.Quote q, double v) {
		return Math.max(q.downLimit(), Math.min(q.upLimit(), q.round(v)));
	}

	/** One row: the asked fields of a candle whose date is "yyyyMMdd" or "yyyyMMdd HHmmss". */
	private String row(Market.Quote q, Market.Candle c, String[] cols, boolean odd) {
		StringBuilder sb = new StringBuilder();
		for (String col : cols) {
			if (sb.length() > 0) sb.append('\t');
			switch (id(col)) {
			case "122": sb.append(c.date.substring(0, 8)); break;
			case "123": case "800": sb.append(c.date.length() > 9 ? c.date.substring(9) : "133000"); break;
			case "130": case "867": sb.append(signed(q, c.open)); break;
			case "131": case "868": sb.append(signed(q, c.high)); break;
			case "132": case "869": sb.append(signed(q, c.low)); break;
			case "124": case "863": sb.append(signed(q, c.close)); break;
			case "133": sb.append(c.volume); break;
			case "866": sb.append(odd ? c.volume * 37 % 1000 : c.volume); break;
			case "134": case "877": sb.append(Math.round(c.volume * c.close)); break;
			case "801": sb.append(net(q, c, 0.3)); break;
			case "802": sb.append(net(q, c, 0.1)); break;
			case "805": sb.append(net(q, c, 0.05)); break;
			default: break;
			}
		}
		return sb.toString();
	}

	/** An investor group's net buy on a day: its share of the volume, leaning with the day's move. */
	private static long net(Market.Quote q, Market.Candle c, double share) {
		return Math.round(share * c.volume * (c.close - c.open) / (c.high - c.low + q.tickSize));
	}

	/** A header (snapshot) field of the quote. */
	private String snapshot(Market.Quote q, String id, int[] session) {
		synchronized (market) {
			switch (id) {
			case "011": return q.code;
			case "402": return q.name;
			case "601": return "" + digits(q);
			case "405": case "422": return signed(q, q.ref);
			case "406": return signed(q, q.upLimit());
			case "407": return signed(q, q.downLimit());
			case "785": return hhmm(session[0]) + hhmm(session[1]);
			case "410": return hhmm(session[0]);
			case "411": return hhmm(session[1]);
			case "300": return "1";
			case "321": return "0";
			case "122": return LocalDate.now(TAIPEI).format(DateTimeFormatter.BASIC_ISO_DATE);
			case "123": return LocalTime.now(TAIPEI).format(DateTimeFormatter.ofPattern("HHmmss"));
			case "124": return signed(q, q.last);
			case "125": return signed(q, Math.abs(q.change()));
			case "130": return signed(q, q.open);
			case "131": return signed(q, q.high);
			case "132": return signed(q, q.low);
			case "133": return "" + q.volume;
			case "134": return "" + Math.round(q.volume * q.last);
			default: return "";
			}
		}
	}

	private static String hhmm(int m) {
		return String.format("%02d%02d", m / 60, m % 60);
	}

	private static int digits(Market.Quote q) {
		return Math.max(0, BigDecimal.valueOf(q.tickSize).stripTrailingZeros().scale());
	}

	private static String signed(Market.Quote q, double v) {
		double d = v - q.ref;
		return (Math.abs(d) < q.tickSize / 2 ? " " : d > 0 ? "+" : "-") + String.format("%." + digits(q) + "f", v);
	}

	/** The field id of a code: its last three digits (prefix 7, 27, 31, 8 ... left off). */
	private static String id(String code) {
		code = code.trim();
		return code.length() > 3 ? code.substring(code.length() - 3) : code;
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	// ---- FbChartView ------------------------------------------------------------------------------

	private byte[] fbChart(TradeServer.Session s, byte[] body) {
		String t = new String(body, TradeServer.BIG5);
		int q = t.indexOf("\t8999?");
		Map<String, String> in = new LinkedHashMap<String, String>();
		List<String> plain = new ArrayList<String>();
		inputs(t.substring(0, q).split("\t"), '=', in, plain);
		String dataH = t.substring(q + 6, q + 6 + DATAH);
		String[] cols = t.substring(q + 6 + DATAH, t.indexOf('\u001b', q)).split("\t");
		Market.Quote qt = userData.find(in.get("011"));
		if (qt == null) return "Failed to find the symbol".getBytes(TradeServer.BIG5);
		quotes.subscribe(s, qt.code);
		List<Market.Candle> days;
		synchronized (market) {
			days = new ArrayList<Market.Candle>(qt.daily);
			days.add(new Market.Candle(LocalDate.now(TAIPEI).format(DateTimeFormatter.BASIC_ISO_DATE),
					qt.open, qt.high, qt.low, qt.last, qt.volume));
		}
		int count = num(dataH.substring(0, 6), 100);
		days = days.subList(Math.max(0, days.size() - count), days.size());
		StringBuilder sb = new StringBuilder();
		for (String f : plain) sb.append(f).append('\u007f').append(snapshot(qt, id(f), session(qt.market, 3))).append('\t');
		sb.append('@').append(dataH.substring(DATAH - 80));
		List<Market.Candle> newest = new ArrayList<Market.Candle>(days);
		Collections.reverse(newest);
		for (Market.Candle c : newest) sb.append(row(qt, c, cols, false)).append('\n');
		return sb.append('\u001b').toString().getBytes(TradeServer.BIG5);
	}

	// ---- pushes -----------------------------------------------------------------------------------

	/**
	 * A tick's push record as the charts read it (the caller holds the market's lock): field 0 is the kind by
	 * market, one FbChartView takes (B stock, I index, P future or option, the option kind the T-quote takes
	 * too, W other), then the charts' fields.
	 */
	static Map<Integer, String> tick(Market.Quote q) {
		Map<Integer, String> r = new LinkedHashMap<Integer, String>();
		Market.Candle tk = q.ticks.get(q.ticks.size() - 1);
		r.put(0, "SIFOU".indexOf(q.market) < 0 ? "W" : "" + "BIPPW".charAt("SIFOU".indexOf(q.market)));
		r.put(122, LocalDate.now(TAIPEI).format(DateTimeFormatter.BASIC_ISO_DATE));
		r.put(123, tk.date);
		r.put(124, signed(q, q.last));
		r.put(128, "+" + q.lastSize);
		r.put(129, "" + Math.round(q.lastSize * q.last));
		r.put(133, "" + q.volume);
		r.put(134, "" + Math.round(q.volume * q.last));
		if (q.market.equals("S")) {
			r.put(800, tk.date);
			r.put(863, signed(q, q.last));
			r.put(866, "+" + q.lastSize);
			r.put(877, "" + Math.round(q.lastSize * q.last));
		}
		return r;
	}
}
