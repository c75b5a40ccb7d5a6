package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stub server's order book (part of the TradeServer stand-in): one list of orders per account. It
 * takes the order TRs of the app (FBOrder, FBConditionOrder) field by field from their fixed-width
 * records, answers each with an order number or a refusal (unknown symbol, price outside the day's
 * limits of {@link Market}, no quantity), fills what crosses the market price at once and the rest
 * when the market moves, and answers the report TRs (KwReport) from the book. Each accept and fill
 * goes to the ordering session as a report push (a 'G' record, field codes of trade/ObjectTable),
 * which the app shows on its report pages and as a notice (NoticeService, GcmParserContextFB).
 * The sub-brokerage account (market V, {@link #VS_ACCOUNT}) takes no order from the app: its orders
 * are entered and filled on the server's side (enterSubBrokerage, fillSubBrokerage), and their
 * reports (RPTV) go to the session its owner is logged in with.
 * <pre>
 *  pohooder  ord_header 97 + nrec 4 + nrec x ord_inpkt 164 [+ signature] -> ord_out_head 88 + n x ord_outpkt 326
 *  ah050701  ord_header 97 + apply_ordmid 91                              -> apply_outpkt 115 (blank Code = ok)
 *  pohocodr  ord_header 97 + nrec 4 + condition_inpkt 278                 -> ord_out_head 88 + 1 x ord_outpkt
 *  PRHOXRPT  request in the IN layout of trlayout/PRHOXRP2 (39 bytes) or trlayout/PRHOXRPT (by symbol)
 *  PRHOVRPT  request in the IN layout of trlayout/PRHOVRPT
 *  PRHOXEXE  request in the IN layout of trlayout/PRHOXEXE -> the same head + nrec x DEAL (one row per fill)
 *            -> ecod 4 + emsg 80 + nrec 4 + nrec x ROW (the '$' line of those layouts)
 *  pibofast  "1011@symbol\tNAME\tBASP\t...\t" (trlayout/FAST_S, FAST_F: the ladder's snapshot)
 *            -> "symbol\tvalue\t..." one value per asked name (prices with a sign character first)
 *  pmho0408 broadcast: an 'A' frame to every logged-in TRADE session (see broadcast)
 * </pre>
 */
public class Orders {

	static final String[] HEADER = { "cldt:8", "cltm:6", "ekey:1", "catp:1", "svpd:1", "acpo:4", "acln:2", "caxx:16",
			"memb:1", "nlin:1", "mpid:8", "usid:16", "ipad:16", "srcx:5", "xxxx:11" };
	static final String[] INPKT = { "func:2", "omkt:1", "mktt:1", "cmbf:1", "accn:13", "osrc:1", "oseq:20", "odno:10",
			"buys:1", "symb:20", "prcf:1", "oprc:10", "oqty:8", "oknd:1", "otyp:1", "cond:1", "buy2:1", "sym2:10",
			"gpid:8", "stm1:6", "stp1:10", "cpf1:1", "stm2:6", "stp2:10", "cpf2:1", "okey:10", "ends:1", "fill:8" };
	static final String[] CONDITION = concat(new String[] { "func:2", "omkt:1", "mktt:1", "cmbf:1", "bhno:5", "dash:1",
			"acno:7" }, slice(INPKT, 5), new String[] { "cset:1", "time:6", "time_1:6", "inte:5", "unit:8", "deal:10",
			"volu:8", "cpsy:2", "mtco:5", "dash2:1", "emcu:7", "mtif:2", "mtii:8", "mtcl:8", "cdts:20", "cdtb:1",
			"date:8", "date_1:8" });
	static final String[] APPLY = { "func:2", "osrc:2", "accn:13", "symb:10", "adat:8", "oprc:10", "oqty:10",
			"omkt:10", "odno:10", "ipad:16" };
	static final String[] OUTPKT = { "nseq:20", "ecod:8", "emsg:80", "func:2", "omkt:1", "mktt:1", "cmbf:1", "bhno:5",
			"acno:7", "osrc:1", "nlin:1", "odno:10", "buys:1", "symb:20", "cnam:24", "oknd:1", "otyp:1", "cond:1",
			"prcf:1", "oprc:10", "oqty:8", "sym1:10", "bys1:1", "stm1:6", "stp1:10", "cpf1:1", "sym2:10", "bys2:1",
			"stm2:6", "stp2:10", "cpf2:1", "tday:8", "rday:8", "rtim:6", "wcod:1", "ncod:1", "tsmg:24", "snam:8",
			"okey:10" };
	/** Report request of trlayout/PRHOXRP2 (KwReport's query, sent as PRHOXRPT). */
	static final String[] QUERY = { "side:1", "account:13", "mode:1", "kind:1", "sort:1", "filter:1", "from:8", "to:8",
			"srcx:5" };
	/** Report request of trlayout/PRHOXRPT (KwReport.lu_queryReportBySymb). */
	static final String[] QUERY_SYMBOL = { "side:1", "account:13", "busid:1", "insid:1", "buys:1", "filter:1", "symb:10" };
	/** Report request of trlayout/PRHOVRPT (sub-brokerage, market V; VSReport.GetvsOrderRequest). */
	static final String[] QUERY_VS = { "account:13", "bhno:5", "acno:7", "status:1" };
	/** Deal request of trlayout/PRHOXEXE (CReport.GetDealRequest: side, account). */
	static final String[] QUERY_DEALS = { "side:1", "account:13" };
	/** One deal row: the '$' line of trlayout/PRHOXEXE, field names as ReportRecord reads them. */
	static final String[] DEAL = { "seq_no:10", "account:13", "order_no:10", "omkt:1", "symb:10", "scnam:20", "buys:1",
			"d_prc:10", "d_qty:8", "d_time:6", "o_date:8" };
	/** One report row: the '$' line of trlayout/PRHOXRP2, field names as TradeOrderTable reads them. */
	static final String[] ROW = { "seq_no:10", "account:13", "order_no:10", "omkt:1", "mktt:1", "cmbf:1", "symb:10",
			"scnam:20", "buys:1", "o_kind:1", "o_type:1", "o_prc:10", "o_qty:8", "work_qty:8", "kill_qty:8",
			"deal_qty:8", "deal_amt:14", "a_prc:10", "statusc:1", "ts_msg:30", "o_date:8", "o_time:6", "r_time:6" };

	/** One order in the book. Quantities are in the units the order was sent in (shares, contracts). */
	public static class Order {
		public String seq, odno, account, market, mktt, cmbf, symbol, name, buys, prcf, otype, okind, date, time,
				message = "委託成功";
		public double price, dealAmount;
		public int qty, dealt, killed;
		/** A conditional order waits until a tick of its symbol falls in its time window (HHmmss). */
		public boolean conditional;
		public String from = "", to = "";
		/** The fills: time HHmmss, quantity, price, the server's fill number. */
		public final List<String[]> fills = new CopyOnWriteArrayList<String[]>();
		TradeServer.Session session;

		public int working() {
			return qty - dealt - killed;
		}

		/** A market order (price flag 1, type M or P) or a limit that reaches last. */
		boolean crosses(double last) {
			if (conditional) return false;
			if ("1".equals(prcf) || "M".equals(otype) || "P".equals(otype)) return true;
			return "B".equals(buys) ? price >= last : price <= last;
		}
	}

	private final TradeServer m_server;
	private final Map<String, List<Order>> m_books = new ConcurrentHashMap<String, List<Order>>();
	private final AtomicInteger m_next = new AtomicInteger(1);
	private final AtomicInteger m_seq = new AtomicInteger(1);
	private final AtomicInteger m_msgId = new AtomicInteger(1);
	/** Numbers the fills of all books as they come. */
	private final AtomicInteger m_fillNo = new AtomicInteger(1);

	public Orders(TradeServer server) {
		m_server = server;
		server.handle("pohooder", this::pohooder);
		server.handle("ah050701", this::apply);
		server.handle("pohocodr", this::condition);
		server.handle("PRHOXRPT", (s, b) -> report(s, fields(b, 0, b.length == 39 ? QUERY : QUERY_SYMBOL)));
		server.handle("PRHOVRPT", (s, b) -> report(s, fields(b, 0, QUERY_VS)));
		server.handle("PRHOXEXE", (s, b) -> deals(s, fields(b, 0, QUERY_DEALS)));
		server.handle("pibofast", this::ladder);
		server.market.listen(this::onTick);
		enterSubBrokerage("AAPL", "蘋果", "B", 195.5, 10);
		enterSubBrokerage("NVDA", "輝達", "S", 128.25, 5);
	}

	/** The account's orders, oldest first (an empty list for an unknown account). */
	public List<Order> book(String account) {
		return m_books.computeIfAbsent(account.trim(), k -> new CopyOnWriteArrayList<Order>());
	}

	// ---- order TRs -----------------------------------------------------------------------------

	/** pohooder: every record is taken or refused on its own; all refused = an error header. */
	private byte[] pohooder(TradeServer.Session s, byte[] body) {
		Map<String, String> header = fields(body, 0, HEADER);
		int n = toInt(TradeServer.str(body, 97, 4));
		int end = 101 + n * 164;
		// The order signature: the bytes after the last record (checkSignature); a refusal returns its message.
		String refused = checkSignature(s, java.util.Arrays.copyOf(body, Math.min(end, body.length)), slice(body, end, body.length - end));
		if (refused != null) return head("0009", refused, 0);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		List<Order> accepted = new ArrayList<Order>();
		String firstRefusal = null;
		for (int i = 0; i < n && 101 + (i + 1) * 164 <= body.length; i++) {
			Map<String, String> in = fields(body, 101 + i * 164, INPKT);
			Order o = order(s, in.get("accn"), in);
			String why = refusal(o);
			if (why == null) {
				o.odno = String.format("A%04d", m_next.getAndIncrement());
				accepted.add(o);
			} else if (firstRefusal == null) {
				firstRefusal = why;
			}
			rows.add(outRow(o, why));
		}
		if (accepted.isEmpty()) return head("0001", firstRefusal == null ? "無委託資料" : firstRefusal, 0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(head("0000", "", rows.size()));
		for (Map<String, String> r : rows) out.writeBytes(record(r, OUTPKT));
		for (Order o : accepted) take(o);
		return out.toByteArray();
	}

	/** pohocodr: one conditional order, kept in the book until it is triggered. */
	private byte[] condition(TradeServer.Session s, byte[] body) {
		Map<String, String> in = fields(body, 101, CONDITION);
		Order o = order(s, in.get("bhno") + in.get("dash") + in.get("acno"), in);
		o.conditional = true;
		o.from = in.get("time");
		o.to = in.get("time_1");
		o.message = "條件單已接受";
		String why = refusal(o);
		if (why != null) return head("0001", why, 0);
		o.odno = String.format("C%04d", m_next.getAndIncrement());
		take(o);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(head("0000", o.message, 1));
		out.writeBytes(record(outRow(o, null), OUTPKT));
		return out.toByteArray();
	}

	/** ah050701: a warrant subscription; a blank Code is success. */
	private byte[] apply(TradeServer.Session s, byte[] body) {
		Map<String, String> in = fields(body, 97, APPLY);
		String time = now("yyyyMMddHHmmss");
		if (in.get("symb").isEmpty() || toInt(in.get("oqty")) <= 0)
			return TradeServer.record(new String[] { time, "E001", "申購資料不完整" }, 15, 10, 90);
		String odno = String.format("W%04d", m_next.getAndIncrement());
		return TradeServer.record(new String[] { time, "", "申購成功 " + odno }, 15, 10, 90);
	}

	/** The order signature (after the records) checked against the certificate the server issued; null accepts. */
	protected String checkSignature(TradeServer.Session s, byte[] record, byte[] signature) {
		if (signature.length == 0) return s.user != null && "Y".equals(s.user.cafg) ? "委託未附憑證簽章" : null;
		return s.user != null && m_server.certificates.verify(s.user.id, record, signature) ? null : "憑證簽章驗證錯誤";
	}

	private Order order(TradeServer.Session s, String account, Map<String, String> in) {
		Order o = new Order();
		o.session = s;
		o.seq = String.format("%010d", m_seq.getAndIncrement());
		o.account = account.trim();
		o.market = in.get("omkt");
		o.mktt = in.get("mktt").isEmpty() ? "0" : in.get("mktt");
		o.cmbf = in.get("cmbf").isEmpty() ? "0" : in.get("cmbf");
		o.symbol = in.get("symb");
		o.buys = in.get("buys");
		o.prcf = in.get("prcf");
		o.otype = in.get("otyp");
		o.okind = in.get("oknd");
		o.price = toDouble(in.get("oprc"));
		o.qty = toInt(in.get("oqty"));
		Market.Quote q = m_server.market.get(o.symbol);
		o.name = q == null ? "" : q.name;
		o.date = now("yyyyMMdd");
		o.time = now("HHmmss");
		return o;
	}

	/** Why the order is refused, null when it is taken. */
	private String refusal(Order o) {
		Market.Quote q = m_server.market.get(o.symbol);
		if (q == null) return "查無此商品[" + o.symbol + "]";
		if (o.qty <= 0) return "委託數量錯誤";
		boolean market = "1".equals(o.prcf) || "M".equals(o.otype) || "P".equals(o.otype);
		if (!market && (o.price < q.downLimit() || o.price > q.upLimit()))
			return "委託價格超過漲跌停範圍(" + fmtPrice(q.downLimit()) + "~" + fmtPrice(q.upLimit()) + ")";
		return null;
	}

	/** Books an accepted order, reports it and fills it when it crosses the market. */
	private void take(Order o) {
		book(o.account).add(o);
		push(o, "1", 0, 0);
		Market.Quote q = m_server.market.get(o.symbol);
		if (q != null) fill(o, q);
	}

	/**
	 * A Market listener: sends the conditional orders of the symbol whose time window has come, and
	 * fills every working order of the symbol that the new price crosses.
	 */
	public void onTick(Market.Quote q) {
		String now = now("HHmmss");
		for (List<Order> book : m_books.values())
			for (Order o : book) {
				if (!o.symbol.equals(q.code)) continue;
				if (o.conditional && now.compareTo(o.from) >= 0 && now.compareTo(o.to) <= 0) {
					o.conditional = false;
					o.message = "條件單已觸發";
					push(o, "1", 0, 0);
				}
				fill(o, q);
			}
	}

	private void fill(Order o, Market.Quote q) {
		if (o.crosses(q.last)) deal(o, Integer.MAX_VALUE, q.last);
	}

	/** Books a fill of up to qty of what the order has working, at price, and pushes its deal report. */
	private void deal(Order o, int qty, double price) {
		int n;
		synchronized (o) {
			n = Math.min(qty, o.working());
			if (n <= 0) return;
			o.dealt += n;
			o.dealAmount += n * price;
			o.fills.add(new String[] { now("HHmmss"), "" + n, fmtPrice(price), String.format("%010d", m_fillNo.getAndIncrement()) });
		}
		push(o, "4", n, n * price);
	}

	/**
	 * The report push of an accept (kind 1) or a fill (kind 4): one 'G' record to the ordering session.
	 * The app hands it to the report pages (KwReport) and, as report text (CommonLib.pushToString), to
	 * its notice listeners (NoticeService, MyApp's ack), so it carries both the book's fields and the
	 * notice's: 990 report kind, 991 "#" (the record mark before 900), 913 account number, 951 detail,
	 * 997 message ID.
	 */
	private void push(Order o, String kind, int dealt, double amount) {
		if (o.session == null) return;
		String time = now("HHmmss");
		String acno = o.account.contains("-") ? o.account.substring(o.account.indexOf('-') + 1) : o.account;
		String detail = " " + ("4".equals(kind) ? "成交 " + dealt + " @ " + fmtPrice(amount / Math.max(1, dealt))
				: "委託 " + ("B".equals(o.buys) ? "買" : "賣") + " " + o.qty + " @ " + fmtPrice(o.price)) + " " + o.odno + " ";
		Map<Integer, String> g = new LinkedHashMap<Integer, String>();
		g.put(0, "G");
		g.put(990, rpt(o));
		g.put(991, "#");
		g.put(900, kind);
		g.put(901, o.seq);
		g.put(904, o.account);
		g.put(905, o.market);
		g.put(906, o.cmbf);
		g.put(907, o.mktt);
		g.put(911, o.odno);
		g.put(913, acno);
		g.put(914, o.name);
		g.put(915, time);
		g.put(916, time);
		g.put(920, o.symbol);
		g.put(923, o.okind);
		g.put(927, o.buys);
		g.put(940, fmtPrice(o.price));
		g.put(942, "" + o.qty);
		g.put(950, "0");
		g.put(951, detail);
		g.put(953, o.message);
		g.put(997, "" + m_msgId.getAndIncrement());
		if ("4".equals(kind)) {
			g.put(945, "" + dealt);
			g.put(958, String.format(Locale.US, "%.2f", amount));
		}
		StringBuilder line = new StringBuilder();
		for (Map.Entry<Integer, String> e : g.entrySet()) {
			if (line.length() > 0) line.append('\t');
			line.append(e.getKey()).append('\t').append(e.getValue());
		}
		byte[] ph = TradeServer.header('P');
		TradeServer.put(ph, 14, 20, rpt(o));
		try {
			o.session.send(ph, (line + "\n").getBytes(TradeServer.BIG5));
		} catch (IOException e) {
			o.session = null;
		}
	}

	private static String rpt(Order o) {
		return "F".equals(o.market) || "O".equals(o.market) ? "RPTF" : "V".equals(o.market) ? "RPTV" : "RPTS";
	}

	// ---- the sub-brokerage account (market V) --------------------------------------------------

	/** The user's sub-brokerage account (ACCNV of the login): its orders come from the broker's other channels. */
	public static final String VS_ACCOUNT = "F0200-8765432";

	/**
	 * Enters an order of the sub-brokerage account on the server's side (as the market's ticks are),
	 * books it and pushes its order report (VO) to the owner's TRADE session.
	 */
	public Order enterSubBrokerage(String symbol, String name, String buys, double price, int qty) {
		Order o = new Order();
		o.seq = String.format("%010d", m_seq.getAndIncrement());
		o.odno = String.format("V%04d", m_next.getAndIncrement());
		o.account = VS_ACCOUNT;
		o.market = "V";
		o.mktt = o.cmbf = o.prcf = o.okind = "0";
		o.otype = "L";
		o.symbol = symbol;
		o.name = name;
		o.buys = buys;
		o.price = price;
		o.qty = qty;
		o.date = now("yyyyMMdd");
		o.time = now("HHmmss");
		book(o.account).add(o);
		o.session = m_server.tradeSession(o.account);
		push(o, "1", 0, 0);
		return o;
	}

	/** Fills up to qty of a sub-brokerage order at price and pushes its deal report (VD) to the owner's session now. */
	public void fillSubBrokerage(Order o, int qty, double price) {
		o.session = m_server.tradeSession(o.account);
		deal(o, qty, price);
	}

	/**
	 * A server broadcast to everyone (a pmho0408 record, sent as ARM text, what=20): otype 0, wtype 0,
	 * skip 0 = a notice with 確認, skip 1 = a notice whose button logs out; msgid is what the app acks.
	 */
	public String broadcast(String text, boolean logout) {
		String msgid = now("yyMMddHHmmss") + String.format("%02d", m_msgId.getAndIncrement() % 100);
		int len = text.getBytes(TradeServer.BIG5).length;
		byte[] rec = TradeServer.record(new String[] { "0", "1", "1", "0", "", "", "", "0", "0", logout ? "1" : "0",
				msgid, String.format("%05d", len), text }, 1, 1, 1, 1, 8, 1, 15, 1, 1, 1, 14, 5, 2048);
		m_server.arm(new String(rec, TradeServer.BIG5));
		return msgid;
	}

	// ---- the ladder's snapshot -----------------------------------------------------------------

	/**
	 * pibofast: the symbol's quote for the fast-order ladder (FbFlashOrderNew), one tab-separated
	 * value per name the request lists: reference, last, day high/low, limits, tick, decimals, volume,
	 * and five bid/ask levels whose quantities are the working orders of this book at those prices
	 * (lots for stocks).
	 */
	private byte[] ladder(TradeServer.Session s, byte[] body) {
		String[] names = new String(body, TradeServer.BIG5).split("\t");
		String symbol = names[0].substring(names[0].indexOf('@') + 1).trim();
		Market.Quote q = m_server.market.get(symbol);
		StringBuilder out = new StringBuilder(symbol);
		for (int i = 1; i < names.length; i++) {
			out.append('\t');
			if (q != null) out.append(ladderValue(q, names[i].trim()));
		}
		return out.toString().getBytes(TradeServer.BIG5);
	}

	private String ladderValue(Market.Quote q, String name) {
		switch (name) {
		case "NAME": return q.name;
		case "BASP": return signed(q, q.ref);
		case "CURR": return signed(q, q.last);
		case "HIGH": return signed(q, q.high);
		case "LOW": return signed(q, q.low);
		case "HIGHEST": return signed(q, q.upLimit());
		case "LOWEST": return signed(q, q.downLimit());
		case "UNIT": return fmtPrice(q.tickSize);
		case "FLOAT": return q.tickSize < 1 ? "2" : "0";
		case "volx": return "" + q.volume;
		case "cvol": return " " + q.lastSize;
		default:
			if (name.length() != 5 || !Character.isDigit(name.charAt(4))) return "";
			int level = name.charAt(4) - '1';
			boolean bid = name.startsWith("buy");
			double price = bid ? q.bid(level) : q.ask(level);
			if (name.charAt(3) == 'p') return signed(q, price);
			int qty = 0;
			for (List<Order> book : m_books.values())
				for (Order o : book)
					if (o.symbol.equals(q.code) && !o.conditional && o.buys.equals(bid ? "B" : "S")
							&& Math.abs(o.price - price) < 1e-9)
						qty += o.working();
			if ("S".equals(q.market)) qty /= 1000;
			return qty == 0 ? "" : "" + qty;
		}
	}

	/** A price with its sign character against the reference ('+' up, '-' down, ' ' unchanged). */
	private static String signed(Market.Quote q, double price) {
		return (price > q.ref ? "+" : price < q.ref ? "-" : " ") + fmtPrice(price);
	}

	// ---- reports -------------------------------------------------------------------------------

	/**
	 * The account's orders of the asked side (S stock, F futures/options, V sub-brokerage, * all) as
	 * report rows; mode 1 = still working, 3 = all dealt, else all.
	 */
	private byte[] report(TradeServer.Session s, Map<String, String> q) {
		if (s.user == null) return head("0001", "not logged in", 0);
		String side = q.getOrDefault("side", "V");
		String mode = q.getOrDefault("mode", q.getOrDefault("status", "0"));
		String symbol = q.getOrDefault("symb", "");
		List<byte[]> rows = new ArrayList<byte[]>();
		for (Order o : book(q.get("account"))) {
			String market = "F".equals(o.market) || "O".equals(o.market) ? "F" : "V".equals(o.market) ? "V" : "S";
			if (!side.equals("*") && !side.equals(market)) continue;
			if (!symbol.isEmpty() && !symbol.equals(o.symbol)) continue;
			if (mode.equals("1") && o.working() <= 0) continue;
			if (mode.equals("3") && (o.dealt <= 0 || o.working() > 0)) continue;
			rows.add(row(o));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(head("0000", "", rows.size()));
		for (byte[] r : rows) out.writeBytes(r);
		return out.toByteArray();
	}

	/** The account's fills of the asked side, one row each, by fill time and then as they came: the latest last. */
	private byte[] deals(TradeServer.Session s, Map<String, String> q) {
		if (s.user == null) return head("0001", "not logged in", 0);
		TreeMap<String, byte[]> rows = new TreeMap<String, byte[]>();
		for (Order o : book(q.get("account"))) {
			String market = "F".equals(o.market) || "O".equals(o.market) ? "F" : "S";
			if (!q.get("side").equals(market)) continue;
			for (String[] f : o.fills) {
				Map<String, String> r = new LinkedHashMap<String, String>();
				r.put("seq_no", o.seq);
				r.put("account", o.account);
				r.put("order_no", o.odno);
				r.put("omkt", o.market);
				r.put("symb", o.symbol);
				r.put("scnam", o.name);
				r.put("buys", o.buys);
				r.put("d_prc", f[2]);
				r.put("d_qty", f[1]);
				r.put("d_time", f[0]);
				r.put("o_date", o.date);
				rows.put(f[0] + f[3], record(r, DEAL));
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(head("0000", "", rows.size()));
		for (byte[] r : rows.values()) out.writeBytes(r);
		return out.toByteArray();
	}

	private byte[] row(Order o) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		synchronized (o) {
			r.put("seq_no", o.seq);
			r.put("account", o.account);
			r.put("order_no", o.odno);
			r.put("omkt", o.market);
			r.put("mktt", o.mktt);
			r.put("cmbf", o.cmbf);
			r.put("symb", o.symbol);
			r.put("scnam", o.name);
			r.put("buys", o.buys);
			r.put("o_kind", o.okind);
			r.put("o_type", o.otype);
			r.put("o_prc", fmtPrice(o.price));
			r.put("o_qty", "" + o.qty);
			r.put("work_qty", "" + o.working());
			r.put("kill_qty", "" + o.killed);
			r.put("deal_qty", "" + o.dealt);
			r.put("deal_amt", String.format(Locale.US, "%.0f", o.dealAmount));
			r.put("a_prc", o.dealt == 0 ? "" : fmtPrice(o.dealAmount / o.dealt));
			r.put("statusc", "0");
			r.put("ts_msg", o.message);
			r.put("o_date", o.date);
			r.put("o_time", o.time);
			r.put("r_time", o.time);
		}
		return record(r, ROW);
	}

	// ---- records -------------------------------------------------------------------------------

	private Map<String, String> outRow(Order o, String refusal) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		String[] acc = o.account.split("-", 2);
		r.put("nseq", o.seq);
		r.put("ecod", refusal == null ? "" : "0001");
		r.put("emsg", refusal == null ? o.message : refusal);
		r.put("omkt", o.market);
		r.put("mktt", o.mktt);
		r.put("cmbf", o.cmbf);
		r.put("bhno", acc[0]);
		r.put("acno", acc.length > 1 ? acc[1] : "");
		r.put("odno", refusal == null ? o.odno : "");
		r.put("buys", o.buys);
		r.put("symb", o.symbol);
		r.put("cnam", o.name);
		r.put("oknd", o.okind);
		r.put("otyp", o.otype);
		r.put("prcf", o.prcf);
		r.put("oprc", fmtPrice(o.price));
		r.put("oqty", "" + o.qty);
		r.put("tday", o.date);
		r.put("rday", o.date);
		r.put("rtim", o.time);
		return r;
	}

	static byte[] head(String code, String msg, int n) {
		return TradeServer.record(new String[] { code, msg, String.format("%04d", n) }, 4, 80, 4);
	}

	/** name:width layout -> values read from buf at off (trimmed Big5). */
	static Map<String, String> fields(byte[] buf, int off, String[] layout) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String f : layout) {
			int w = Integer.parseInt(f.substring(f.indexOf(':') + 1));
			m.put(f.substring(0, f.indexOf(':')), TradeServer.str(buf, off, w));
			off += w;
		}
		return m;
	}

	static byte[] record(Map<String, String> values, String[] layout) {
		String[] v = new String[layout.length];
		int[] w = new int[layout.length];
		for (int i = 0; i < layout.length; i++) {
			String name = layout[i].substring(0, layout[i].indexOf(':'));
			v[i] = values.getOrDefault(name, "");
			w[i] = Integer.parseInt(layout[i].substring(layout[i].indexOf(':') + 1));
		}
		return TradeServer.record(v, w);
	}

	private static String[] concat(String[]... parts) {
		List<String> all = new ArrayList<String>();
		for (String[] p : parts) all.addAll(java.util.Arrays.asList(p));
		return all.toArray(new String[0]);
	}

	private static String[] slice(String[] a, int from) {
		return java.util.Arrays.copyOfRange(a, from, a.length);
	}

	private static byte[] slice(byte[] a, int from, int len) {
		return from >= a.length || len <= 0 ? new byte[0] : java.util.Arrays.copyOfRange(a, from, from + len);
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double toDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String fmtPrice(double v) {
		String s = String.format(Locale.US, "%.2f", v);
		return s.endsWith(".00") ? s.substring(0, s.length() - 3) : s;
	}

	private static String now(String pattern) {
		return ZonedDateTime.now(ZoneId.of("Asia/Taipei")).format(DateTimeFormatter.ofPattern(pattern));
	}
}
