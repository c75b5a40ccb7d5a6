package stubs.server;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The quote answers of the stub server (part of the TradeServer stand-in), read from its Market: the field values
 * of the quote list (POOP0090, which UserData answers with them), the field queries (CIBO?OOP, CIBOFLDS: "field 0x7F value" inputs and field codes
 * separated by CR or 0x13) with the price/volume table (field x9640, pibopoop x9645), the paged market lists
 * (CIBOLIST, CIBOSLST), the options T-quote (bO041540, BO044611), the daily report (pibonews), and the pushes of
 * the symbols asked for: each Market tick goes, as a 'P' frame keyed by the symbol, to every user that queried it
 * (here or through a chart TR of Charts or TechCharts), once per user (on the QUOTE session when the user asked there too), as
 * one record with the charts' fields (Charts.tick) and the fields below.
 *
 * <h3>Fields (a field code's last three digits; the digits before them name the market and group)</h3>
 * <pre>
 *  011, 400 symbol | 402 name | 405 reference | 406/407 limit up/down | 122 date | 123 time | 124 last |
 *  125 change | 126 change % | 128 last size | 130/131/132 open/high/low | 133 volume | 135/136 bid/ask |
 *  141-145 bid price 1-5 | 151-155 bid size 1-5 | 161-165 ask price 1-5 | 171-175 ask size 1-5 |
 *  281/286 volume traded at the ask/bid | 0 (pushes) record kind by market (Charts.tick)
 * </pre>
 * Prices (124, 130-136, the five levels, the price/volume table) start with their level code (1 up limit, 2 up,
 * 3 unchanged, 4 down limit, 5 down), which the app strips (ComStrLib.rawData2NumData); changes 125/126 start
 * with '+'/'-' (' ' when unchanged).
 * An unknown symbol gets empty values (zero sizes in a field query).
 */
public class Quotes {

	static final char FS = 0x7F, SUB = 0x13, ESC = 0x1B;

	private final Market market;
	/** The symbols each user asked for, and the sessions the user asked on (the app takes a push from any). */
	private final Map<TradeServer.User, Set<String>> m_subs = new ConcurrentHashMap<TradeServer.User, Set<String>>();
	private final Map<TradeServer.User, Set<TradeServer.Session>> m_links = new ConcurrentHashMap<TradeServer.User, Set<TradeServer.Session>>();
	/** Volume traded at the ask (0) and at the bid (1), by symbol, counted from the ticks. */
	private final Map<String, long[]> m_sides = new ConcurrentHashMap<String, long[]>();
	private final Map<String, Double> m_prev = new ConcurrentHashMap<String, Double>();

	public Quotes(TradeServer server) {
		this.market = server.market;
		for (String tr : new String[] { "CIBOSOOP", "CIBOIOOP", "CIBOFOOP", "CIBOOOOP", "CIBOFLDS", "pibopoop" })
			server.handle(tr, this::fields);
		server.handle("CIBOLIST", this::list);
		server.handle("CIBOSLST", this::stockList);
		server.handle("bO041540", this::options);
		server.handle("BO044611", this::options);
		server.handle("pibonews", this::news);
		market.listen(this::onTick);
	}

	// ---- field values --------------------------------------------------------------------------

	static String num(Market.Quote q, double v) {
		int scale = Math.max(0, BigDecimal.valueOf(q.tickSize).stripTrailingZeros().scale());
		return String.format("%." + scale + "f", v);
	}

	static String level(Market.Quote q, double v) {
		char c = v >= q.upLimit() ? '1' : v <= q.downLimit() ? '4' : v > q.ref + 1e-9 ? '2' : v < q.ref - 1e-9 ? '5' : '3';
		return c + num(q, v);
	}

	/** Size at level i of one side (0 bid, 1 ask): a number from the symbol's volume and the level. */
	static long size(Market.Quote q, int side, int i) {
		return 5 + Math.floorMod(q.volume * 7 + q.code.hashCode() + side * 31 + i * 13, 95);
	}

	/** The value of field id (a code's last three digits) of q; "" when q is null or the field unknown. */
	public String value(Market.Quote q, int id) {
		if (q == null)
			return "";
		synchronized (market) {
			if (id >= 141 && id <= 145)
				return level(q, q.bid(id - 141));
			if (id >= 151 && id <= 155)
				return "" + size(q, 0, id - 151);
			if (id >= 161 && id <= 165)
				return level(q, q.ask(id - 161));
			if (id >= 171 && id <= 175)
				return "" + size(q, 1, id - 171);
			switch (id) {
			case 11:
			case 400: return q.code;
			case 402: return q.name;
			case 405: return num(q, q.ref);
			case 406: return num(q, q.upLimit());
			case 407: return num(q, q.downLimit());
			case 122: return java.time.LocalDate.now(java.time.ZoneId.of("Asia/Taipei")).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
			case 123: return q.ticks.isEmpty() ? "" : q.ticks.get(q.ticks.size() - 1).date;
			case 124: return level(q, q.last);
			case 125: return (q.change() > 0 ? "+" : q.change() < 0 ? "-" : " ") + num(q, Math.abs(q.change()));
			case 126: return String.format("%s%.2f", q.change() > 0 ? "+" : q.change() < 0 ? "-" : " ", Math.abs(q.change()) * 100 / q.ref);
			case 128: return "" + q.lastSize;
			case 130: return level(q, q.open);
			case 131: return level(q, q.high);
			case 132: return level(q, q.low);
			case 133: return "" + q.volume;
			case 135: return level(q, q.bid(0));
			case 136: return level(q, q.ask(0));
			case 281: return "" + sides(q.code)[0];
			case 286: return "" + sides(q.code)[1];
			default: return "";
			}
		}
	}

	static int fieldId(String code) {
		code = code.trim();
		if (code.length() < 3)
			return -1;
		try {
			return Integer.parseInt(code.substring(code.length() - 3));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private long[] sides(String code) {
		return m_sides.computeIfAbsent(code, c -> new long[2]);
	}

	void subscribe(TradeServer.Session s, String code) {
		if (s.user == null)
			return;
		m_subs.computeIfAbsent(s.user, k -> ConcurrentHashMap.newKeySet()).add(code);
		m_links.computeIfAbsent(s.user, k -> ConcurrentHashMap.newKeySet()).add(s);
	}

	/** One open session of u with RTS on, the QUOTE session (1) first; null when none. */
	private TradeServer.Session link(TradeServer.User u) {
		TradeServer.Session best = null;
		for (TradeServer.Session s : m_links.getOrDefault(u, java.util.Collections.emptySet())) {
			if (s.socket.isClosed() || s.user != u)
				m_links.get(u).remove(s);
			else if (s.rts && (best == null || s.number == 1))
				best = s;
		}
		return best;
	}

	// ---- grid replies ---------------------------------------------------------------------------

	/** GridO (aflg, sdir, scol 16, xpos, page 4, save 80) then the text. */
	static byte[] grid(String xposPageSave, String text) {
		byte[] head = TradeServer.record(new String[] { "", "", "", xposPageSave }, 1, 1, 16, 85);
		byte[] t = text.getBytes(TradeServer.BIG5);
		byte[] out = java.util.Arrays.copyOf(head, head.length + t.length);
		System.arraycopy(t, 0, out, head.length, t.length);
		return out;
	}

	// ---- market list (paged) ------------------------------------------------------------------

	/**
	 * The market's symbols, paged (FbGridView's grid query): inputs "code 0x7F value" separated by 0x13, then
	 * "$market 0x7F" (S, I, F, O; empty = all), a grid header (below), then the field codes each ended by '\n',
	 * then CR -> GridO 103 + rows (cells '\t', rows '\n') + CR.
	 */
	byte[] list(TradeServer.Session s, byte[] body) {
		String in = new String(body, TradeServer.BIG5);
		int dollar = in.indexOf('$'), fs = in.indexOf(FS, Math.max(0, dollar));
		if (dollar < 0 || fs < 0 || in.length() < fs + 1 + 109)
			return grid("", "\r");
		List<Market.Quote> page = new ArrayList<Market.Quote>();
		String paging = page(s, in.substring(dollar + 1, fs).trim(), in.substring(fs + 1, fs + 1 + 109), page);
		String[] fields = in.substring(fs + 1 + 109).replace("\r", "").split("\n");
		StringBuilder sb = new StringBuilder();
		for (Market.Quote q : page) {
			for (String f : fields)
				if (f.trim().length() > 0)
					sb.append(value(q, fieldId(f))).append('\t');
			sb.append('\n');
		}
		return grid(paging, sb.append('\r').toString());
	}

	/**
	 * The stocks of a market, paged, fixed width (FbGridView's format request, laid out by trlayout/CIBOSLST): market 1
	 * + grid header -> GridO 103 + tcnt 4 (symbols in all) + count 3 + per symbol code 10, name 20, last 12, change
	 * 10, volume 12.
	 */
	byte[] stockList(TradeServer.Session s, byte[] body) {
		String in = new String(body, TradeServer.BIG5);
		if (in.length() < 1 + 109)
			return grid("", "");
		List<Market.Quote> page = new ArrayList<Market.Quote>();
		String paging = page(s, in.substring(0, 1).trim(), in.substring(1, 1 + 109), page);
		int total = 0;
		for (Market.Quote q : market.all())
			if (q.market.equals(in.substring(0, 1)))
				total++;
		StringBuilder sb = new StringBuilder(String.format("%-4d%-3d", total, page.size()));
		for (Market.Quote q : page)
			sb.append(new String(TradeServer.record(new String[] { q.code, q.name, value(q, 124), value(q, 125), value(q, 133) },
					10, 20, 12, 10, 12), TradeServer.BIG5));
		return grid(paging, sb.toString());
	}

	/**
	 * One page of the market's symbols (mkt S, I, F, O; empty = all) by the grid header: rows per page at 2+4, key at
	 * 25 ('0' first page, '4' next, '3' previous), page at 26+4 (the first row asked for), save at 30 (the first row
	 * of the page shown). Returns the reply's xpos ('2' when rows follow, '@' on the last of several pages, ' ' on the
	 * only one), page (the next page's first row) and save (this page's first row).
	 */
	private String page(TradeServer.Session s, String mkt, String head, List<Market.Quote> page) {
		int rows = Math.max(1, toInt(head.substring(2, 6), 50));
		char key = head.charAt(25);
		int from = key == '4' ? toInt(head.substring(26, 30), 0)
				: key == '3' ? Math.max(0, toInt(head.substring(30, 40), 0) - rows) : 0;
		List<Market.Quote> all = new ArrayList<Market.Quote>();
		for (Market.Quote q : market.all())
			if (mkt.isEmpty() || q.market.equals(mkt))
				all.add(q);
		for (int i = from; i < Math.min(all.size(), from + rows); i++) {
			subscribe(s, all.get(i).code);
			page.add(all.get(i));
		}
		return (from + rows < all.size() ? "2" : from > 0 ? "@" : " ") + String.format("%04d", from + rows) + from;
	}

	static int toInt(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	// ---- options T-quote ------------------------------------------------------------------------

	/** Option.gmod: per strike the call's fields, the strike, the put's fields. */
	private static final int[] GMOD_IDS = { 400, 135, 136, 124, 125, 126, 133, 448, 459 };
	private static final int[] GMOD_LEN = { 10, 8, 8, 8, 7, 9, 8, 8, 6 };

	/**
	 * srop_mid {ccod 3 (TXO), mmyy 6 (yyyyMM), week 1} -> srop_mod {atmf 8 (the strike nearest the future), rday 3
	 * (days to the series' last trading day, the month's third Wednesday), grec 4} + grec x gmod 149 (bO041540; and
	 * BO044611, whose trlayout file lays out the same record). The series (five strikes 100 apart around TXF) joins
	 * the market when first asked for; codes are TXO + strike 5 + month letter (calls A-L, puts M-X) + year digit.
	 */
	byte[] options(TradeServer.Session s, byte[] body) {
		String in = new String(body, TradeServer.BIG5) + "          ";
		String ccod = in.substring(0, 3).trim(), ym = in.substring(3, 9).trim();
		Market.Quote fut = market.get("TXF");
		if (!ccod.equals("TXO") || !ym.matches("\\d{6}") || fut == null)
			return TradeServer.record(new String[] { "", "", "0" }, 8, 3, 4);
		java.time.YearMonth month = java.time.YearMonth.of(Integer.parseInt(ym.substring(0, 4)), Integer.parseInt(ym.substring(4)));
		long atm = Math.round(fut.last / 100) * 100;
		java.time.LocalDate last = month.atDay(1).with(java.time.temporal.TemporalAdjusters.dayOfWeekInMonth(3, java.time.DayOfWeek.WEDNESDAY));
		long rday = Math.max(0, java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(java.time.ZoneId.of("Asia/Taipei")), last));
		StringBuilder rows = new StringBuilder();
		int n = 0;
		for (long k = atm - 200; k <= atm + 200; k += 100, n++) {
			Market.Quote call = option(k, month, true, fut.last), put = option(k, month, false, fut.last);
			subscribe(s, call.code);
			subscribe(s, put.code);
			rows.append(gmod(call)).append(new String(TradeServer.record(new String[] { "" + k }, 5), TradeServer.BIG5)).append(gmod(put));
		}
		String head = new String(TradeServer.record(new String[] { "" + atm, "" + rday, "" + n }, 8, 3, 4), TradeServer.BIG5);
		return (head + rows).getBytes(TradeServer.BIG5);
	}

	private Market.Quote option(long strike, java.time.YearMonth month, boolean call, double underlying) {
		String code = "TXO" + strike + (char) ((call ? 'A' : 'M') + month.getMonthValue() - 1) + (month.getYear() % 10);
		synchronized (market) {
			Market.Quote q = market.get(code);
			if (q == null)
				q = market.add(code, (call ? "台指買權" : "台指賣權") + strike, "O",
						Math.max(0, call ? underlying - strike : strike - underlying) + 100, 0.5);
			return q;
		}
	}

	private String gmod(Market.Quote q) {
		String[] v = new String[GMOD_IDS.length];
		for (int i = 0; i < v.length; i++)
			v[i] = value(q, GMOD_IDS[i]);
		return new String(TradeServer.record(v, GMOD_LEN), TradeServer.BIG5);
	}

	// ---- daily report -----------------------------------------------------------------------------

	/**
	 * pibonews.mid {seqn 9, date 8, type 4} -> mod {date 8, time 6, titl 132, nrec 4} and, when there is text, grid
	 * {pag 4, line 4} + line x data 128 (each a line of the report ended by CR LF). Type 0001, the market report of
	 * the date, written from the market: seqn 1 stocks, 2 indices, 3 futures and options; anything else has no text.
	 */
	byte[] news(TradeServer.Session s, byte[] body) {
		String seqn = TradeServer.str(body, 0, 9), date = TradeServer.str(body, 9, 8), type = TradeServer.str(body, 17, 4);
		String[] kinds = { "S", "I", "F" }, titles = { "台股個股收盤", "大盤指數", "期貨與選擇權" };
		int seq = toInt(seqn, 0);
		if (!type.equals("0001") || seq < 1 || seq > kinds.length)
			return TradeServer.record(new String[] { date, "", "", "0" }, 8, 6, 132, 4);
		List<String> lines = new ArrayList<String>();
		for (Market.Quote q : market.all())
			if (q.market.equals(kinds[seq - 1]) || (seq == 3 && q.market.equals("O")))
				lines.add(q.code + " " + q.name + " " + num(q, q.last) + " " + value(q, 125).trim() + " (" + value(q, 126).trim()
						+ "%) " + q.volume);
		String time = java.time.LocalTime.now(java.time.ZoneId.of("Asia/Taipei")).format(java.time.format.DateTimeFormatter.ofPattern("HHmmss"));
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		out.write(TradeServer.record(new String[] { date, time, titles[seq - 1], "" + lines.size() }, 8, 6, 132, 4), 0, 150);
		out.write(TradeServer.record(new String[] { "1", "" + lines.size() }, 4, 4), 0, 8);
		for (String line : lines)
			out.write(TradeServer.record(new String[] { line + "\r\n" }, 128), 0, 128);
		return out.toByteArray();
	}

	// ---- field queries -------------------------------------------------------------------------

	/**
	 * Inputs "code 0x7F value" (pibopoop: "code=value"), field codes, separated by CR, 0x13 or '\t'. With field
	 * x9640/x9645 the answer is the price/volume table laid out as trlayout/PRICEVOL: symbol CR, basp 12, open 12,
	 * curr 12, count 3, then per price curr 12 cvol 9; else the fields' values each ended by 0x13.
	 */
	byte[] fields(TradeServer.Session s, byte[] body) {
		Map<String, String> inputs = new LinkedHashMap<String, String>();
		List<String> fields = new ArrayList<String>();
		for (String tok : new String(body, TradeServer.BIG5).split("[\r\t\u0013]")) {
			int kv = Math.max(tok.indexOf(FS), tok.indexOf('='));
			if (kv > 0)
				inputs.put(tok.substring(0, kv), tok.substring(kv + 1).trim());
			else if (tok.trim().length() > 0)
				fields.add(tok.trim());
		}
		String symbol = "";
		for (Map.Entry<String, String> e : inputs.entrySet())
			if (e.getKey().endsWith("1011"))
				symbol = e.getValue();
		Market.Quote q = market.get(symbol);
		if (q != null)
			subscribe(s, q.code);
		for (String f : fields)
			if (f.endsWith("9640") || f.endsWith("9645"))
				return priceVolume(symbol, q);
		StringBuilder sb = new StringBuilder();
		for (String f : fields) {
			int id = fieldId(f);
			boolean size = (id >= 151 && id <= 155) || (id >= 171 && id <= 175);
			sb.append(q == null && size ? "0" : value(q, id)).append(SUB);
		}
		return sb.toString().getBytes(TradeServer.BIG5);
	}

	private byte[] priceVolume(String symbol, Market.Quote q) {
		TreeMap<Double, Long> at = new TreeMap<Double, Long>();
		String basp = "", open = "", curr = "";
		if (q != null) {
			synchronized (market) {
				for (Market.Candle c : q.ticks)
					at.merge(c.close, c.volume, Long::sum);
				basp = level(q, q.ref);
				open = level(q, q.open);
				curr = level(q, q.last);
			}
		}
		StringBuilder sb = new StringBuilder(symbol).append('\r');
		byte[] head = TradeServer.record(new String[] { basp, open, curr, "" + at.size() }, 12, 12, 12, 3);
		sb.append(new String(head, TradeServer.BIG5));
		for (Map.Entry<Double, Long> e : at.descendingMap().entrySet())
			sb.append(new String(TradeServer.record(new String[] { level(q, e.getKey()), "" + e.getValue() }, 12, 9), TradeServer.BIG5));
		return sb.toString().getBytes(TradeServer.BIG5);
	}

	// ---- pushes --------------------------------------------------------------------------------

	private static final int[] PUSHED = { 400, 123, 124, 125, 126, 128, 130, 131, 132, 133, 135, 136, 141, 142, 143, 144,
			145, 151, 152, 153, 154, 155, 161, 162, 163, 164, 165, 171, 172, 173, 174, 175, 281, 286 };

	/** The trade of a tick: counted at the ask when the price rose or held, else at the bid, then pushed. */
	void onTick(Market.Quote q) {
		Map<Integer, String> r;
		synchronized (market) {
			Double prev = m_prev.put(q.code, q.last);
			sides(q.code)[prev != null && q.last < prev ? 1 : 0] += q.lastSize;
			r = Charts.tick(q);
		}
		for (int id : PUSHED)
			r.put(id, value(q, id));
		StringBuilder line = new StringBuilder();
		for (Map.Entry<Integer, String> e : r.entrySet())
			line.append(line.length() > 0 ? "\t" : "").append(e.getKey()).append('\t').append(e.getValue());
		line.append('\n');
		byte[] header = TradeServer.header('P');
		TradeServer.put(header, 14, 20, q.code);
		byte[] body = line.toString().getBytes(TradeServer.BIG5);
		for (Map.Entry<TradeServer.User, Set<String>> e : m_subs.entrySet()) {
			TradeServer.Session s = e.getValue().contains(q.code) ? link(e.getKey()) : null;
			if (s == null)
				continue;
			try {
				s.send(header, body);
			} catch (IOException ex) {
				m_links.get(e.getKey()).remove(s);
			}
		}
	}
}
