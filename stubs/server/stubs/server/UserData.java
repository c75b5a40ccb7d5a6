package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the TradeServer stand-in: what the server keeps and serves for a user's own data.
 * <ul>
 * <li>the code tables of the resource download (tab/*.dat, tab/PriceUnit.ini, trlayout/SItemCategory, as the
 * app ships them in src/main/assets, but the month tables made from the clock, {@link #months}), sent with the
 * other resource files once serveCodeFiles names them;</li>
 * <li>POOP0090, the quote lists and the expiry check ("91999$" + grid header + column count + columns "c\t..." +
 * codes "c\t..." + ESC) → grid header 103, then one line per code (cells '\t', rows '\n') and a closing ESC:
 * each code resolved by {@link #find} (an index without its '#', a future/option contract by its commodity)
 * gets its Quotes field values; a code the market doesn't list has expired and gets empty cells ("#-",
 * {@link #expiryRow});</li>
 * <li>each user's watch lists, uploaded and downloaded with PIBOMYST: a UsrInfo record (UpGb 4, Cont 1,
 * Dirt 1 'U'/'D', FName 20, Nblc 3, Accn 12, Retc 1, EMsg 40) followed on upload by one Fold record (544).
 * Upload: 'F' (Nblc = number of folds) carries fold 0, 'M' the next ones, 'L' ends it and keeps the list.
 * Download: the reply to fold i's request carries it, with Cont 'F' (Nblc = number of folds) for fold 0,
 * 'L' for the last fold (Nblc = its index, at least 1) and 'M' between; an 'L' request gets an empty 'L';</li>
 * <li>the quote text the home-screen widgets fetch over HTTP on 127.0.0.1
 * ({@code /hts/quotation.aspx?count=n&market0=S&symb0=2330...}): header ecode 4, emsg 20, servertime 15,
 * code 10, msg 90, nrec 4, then per known symbol: symb 12, name 24, diff 8, rate 8, market 1, curr 10,
 * high 10, lowx 10, volx 8, basp 10, Big5. curr and diff start with a state flag: 1 limit up, 2 up, 3
 * unchanged, 4 limit down, 5 down.</li>
 * </ul>
 */
public class UserData {

	/** The code files of the resource download that are sent from the app's assets (the month tables are made, {@link #months}). */
	static final String[] CODE_FILES = { "tab/AllCategory.dat", "tab/SItemCategory.dat", "tab/IItemCategory.dat",
			"tab/FItemCategory.dat", "tab/OItemCategory.dat", "tab/FItemMonth.dat", "tab/OItemMonth.dat",
			"tab/EGMCode.dat", "tab/rfcode.dat", "tab/PriceUnit.ini", "trlayout/SItemCategory" };
	static final int USRINFO = 82, FOLD = 544;

	private final TradeServer m_server;
	private final HttpServer m_http;
	/** Uploaded folds (Fold records) by "user/account". */
	private final Map<String, List<byte[]>> m_lists = new ConcurrentHashMap<String, List<byte[]>>();
	private final Map<String, List<byte[]>> m_uploading = new ConcurrentHashMap<String, List<byte[]>>();
	/** The quote side, which gives a code's field values and its pushes (TradeServer sets it). */
	Quotes quotes;

	public UserData(TradeServer server) {
		m_server = server;
		server.handle("POOP0090", this::poop0090);
		server.handle("PIBOMYST", this::myst);
		try {
			m_http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		m_http.createContext("/hts/quotation.aspx", this::quotation);
		m_http.start();
	}

	/** Adds the code files under assets (the app's src/main/assets) to what the resource download sends. */
	public void serveCodeFiles(File assets) {
		for (String name : CODE_FILES) {
			if (new File(assets, name).isFile()) m_server.serve(name, new File(assets, name));
		}
		m_server.serve("tab/FMonthGroup.dat", () -> months(3));
		m_server.serve("tab/OMonthGroup.dat", () -> months(2));
	}

	/** The current month by the server's clock, from which the month tables list and before which a contract has expired. */
	public static java.time.YearMonth thisMonth() {
		return java.time.YearMonth.now(java.time.ZoneId.of("Asia/Taipei"));
	}

	/**
	 * Stands in for the month table a real server sends for the current month (tab/FMonthGroup.dat,
	 * tab/OMonthGroup.dat; the app ships ones made in 2026-12), as CodeManager.parseCommYYMM reads it: 'A', MIdx 2
	 * ("01", which FItemMonth/OItemMonth give TXF, MXF and TXO), month count 4, then count months from this one, each
	 * YYYYMM 6 + week 1 ('0', the monthly contract), and '\n'.
	 */
	static byte[] months(int count) {
		java.time.YearMonth now = thisMonth();
		StringBuilder sb = new StringBuilder(String.format("A01%04d", count));
		for (int i = 0; i < count; i++)
			sb.append(now.plusMonths(i).format(java.time.format.DateTimeFormatter.ofPattern("yyyyMM"))).append('0');
		return sb.append('\n').toString().getBytes(TradeServer.BIG5);
	}

	/** WidgetSettings.quoteUrlFormat for this server. */
	public String quoteUrlFormat() {
		return "http://127.0.0.1:" + m_http.getAddress().getPort() + "/hts/quotation.aspx?count=%d&%s";
	}

	public void stop() {
		m_http.stop(0);
	}

	/** The watch lists (Fold records) kept for a user's account, empty when none were uploaded. */
	public List<byte[]> watchLists(String user, String account) {
		List<byte[]> l = m_lists.get(user + "/" + account.trim());
		return l == null ? new ArrayList<byte[]>() : l;
	}

	// ---- symbols ---------------------------------------------------------------------------------

	/**
	 * The market's symbol for an app code: as is, an index code under '#', or a future/option contract
	 * (commodity, [strike,] month letter A-L calls/futures, M-X puts, year digit) by its commodity while
	 * its month has not passed. Null: the code has expired (or was never listed). The quote answers can
	 * resolve the app's codes with it.
	 */
	public Market.Quote find(String code) {
		Market.Quote q = m_server.market.get(code);
		if (q != null || !code.matches("[A-Z]{3}[0-9]*[A-X][0-9]")) return q;
		java.time.YearMonth now = thisMonth();
		int year = now.getYear() - now.getYear() % 10 + (code.charAt(code.length() - 1) - '0');
		if (year > now.getYear() + 5) year -= 10;
		int month = (code.charAt(code.length() - 2) - 'A') % 12 + 1;
		if (java.time.YearMonth.of(year, month).isBefore(now)) return null;
		for (Market.Quote c : m_server.market.all()) {
			if ((c.market.equals("F") || c.market.equals("O")) && c.code.startsWith(code.substring(0, 3))) return c;
		}
		return null;
	}

	static String price(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	static char flag(Market.Quote q) {
		if (q.last >= q.upLimit()) return '1';
		if (q.last <= q.downLimit()) return '4';
		return q.last > q.ref ? '2' : q.last < q.ref ? '5' : '3';
	}

	// ---- POOP0090: quote lists and expiry -------------------------------------------------------

	/**
	 * One code's cells for the asked columns, read by their field (the last three digits), q being the symbol find
	 * resolves the code to: 011 the symbol's name (the expiry check's readers take the first cell as the name, empty
	 * when expired), any other its Quotes value (402 its name, 124 its last price led by its level code ...); all
	 * empty when q is null, the market not listing the code (expired).
	 */
	public List<String> expiryRow(Market.Quote q, List<String> columns) {
		List<String> row = new ArrayList<String>();
		for (String c : columns) {
			if (q == null) row.add("");
			else if (c.endsWith("011")) row.add(q.name);
			else row.add(quotes.value(q, Quotes.fieldId(c)));
		}
		return row;
	}

	/**
	 * "91999$" + grid header (KwInter: GridI 110 + column count 2; FbGridView: 109 + count 3, so the count ends at
	 * 112 in both) + columns each ended by '\t' + codes (after a '\n' from KwInter) each ended by '\t' + ESC; the
	 * session gets the pushes of each code the market lists (Quotes).
	 */
	private byte[] poop0090(TradeServer.Session s, byte[] body) {
		String in = new String(body, TradeServer.BIG5);
		int n = in.length() < 6 + 112 ? 0 : Quotes.toInt(in.substring(6 + 109, 6 + 112), 0);
		String text = in.substring(Math.min(in.length(), 6 + 112));
		int esc = text.indexOf(Quotes.ESC);
		if (esc >= 0) text = text.substring(0, esc);
		List<String> columns = new ArrayList<String>();
		int at = 0;
		for (int tab; columns.size() < n && (tab = text.indexOf('\t', at)) >= 0; at = tab + 1)
			columns.add(text.substring(at, tab).trim());
		String list = text.substring(at).replaceFirst("^\n", "");
		StringBuilder sb = new StringBuilder();
		for (String code : list.isEmpty() ? new String[0] : list.split("\t")) {
			Market.Quote q = find(code.trim());
			if (q != null) quotes.subscribe(s, q.code);
			List<String> row = expiryRow(q, columns);
			row.replaceAll(c -> c.isEmpty() ? "#-" : c); // "#-" is the grid's empty cell
			sb.append(String.join("\t", row)).append('\n');
		}
		return Quotes.grid("", sb.append(Quotes.ESC).toString());
	}

	// ---- PIBOMYST: watch lists -------------------------------------------------------------------

	private byte[] myst(TradeServer.Session s, byte[] body) {
		char cont = (char) body[4], dirt = (char) body[5];
		int nblc = Integer.parseInt("0" + TradeServer.str(body, 26, 3));
		String accn = TradeServer.str(body, 29, 12);
		if (s.user == null) return usrInfo(cont, dirt, 0, accn, 'E', "未登入");
		String key = s.user.id + "/" + accn;
		if (dirt == 'U') {
			byte[] fold = Arrays.copyOfRange(body, USRINFO, Math.min(body.length, USRINFO + FOLD));
			if (cont == 'F') {
				List<byte[]> l = new ArrayList<byte[]>();
				l.add(fold);
				m_uploading.put(key, l);
			} else if (cont == 'M' && m_uploading.containsKey(key)) {
				m_uploading.get(key).add(fold);
			} else if (cont == 'L' && m_uploading.containsKey(key)) {
				m_lists.put(key, m_uploading.remove(key));
			} else {
				return usrInfo(cont, dirt, nblc, accn, 'E', "上傳順序錯誤");
			}
			return usrInfo(cont, dirt, nblc, accn, ' ', "");
		}
		List<byte[]> folds = watchLists(s.user.id, accn);
		if (cont == 'L') return usrInfo('L', dirt, 0, accn, ' ', "");
		int i = cont == 'F' ? 0 : nblc;
		if (folds.isEmpty()) return usrInfo('F', dirt, 0, accn, ' ', "");
		if (i >= folds.size()) return usrInfo(cont, dirt, nblc, accn, 'E', "無此自選群組");
		char reply = i == folds.size() - 1 ? 'L' : i == 0 ? 'F' : 'M';
		int n = reply == 'F' ? folds.size() : Math.max(i, 1);
		byte[] head = usrInfo(reply, dirt, n, accn, ' ', "");
		byte[] out = Arrays.copyOf(head, USRINFO + FOLD);
		System.arraycopy(folds.get(i), 0, out, USRINFO, folds.get(i).length);
		return out;
	}

	private static byte[] usrInfo(char cont, char dirt, int nblc, String accn, char retc, String msg) {
		return TradeServer.record(new String[] { "B000", "" + cont, "" + dirt, "", "" + nblc, accn, "" + retc, msg },
				4, 1, 1, 20, 3, 12, 1, 40);
	}

	// ---- widget quotes over HTTP -----------------------------------------------------------------

	private void quotation(HttpExchange ex) throws IOException {
		Map<String, String> query = new LinkedHashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String kv : raw == null ? new String[0] : raw.split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0) query.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
		}
		int count = Integer.parseInt(query.getOrDefault("count", "0"));
		List<Market.Quote> quotes = new ArrayList<Market.Quote>();
		for (int i = 0; i < count; i++) {
			Market.Quote q = find(query.getOrDefault("symb" + i, ""));
			if (q != null) quotes.add(q);
		}
		String time = java.time.LocalTime.now(java.time.ZoneId.of("Asia/Taipei"))
				.format(java.time.format.DateTimeFormatter.ofPattern("HHmmss"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(TradeServer.record(new String[] { "0000", "", time, "", "", String.format("%04d", quotes.size()) },
				4, 20, 15, 10, 90, 4));
		for (Market.Quote q : quotes) {
			char f = flag(q);
			double change = q.change();
			String rate = String.format(Locale.US, "%.2f", change / q.ref * 100);
			out.write(TradeServer.record(new String[] { q.code.replace("#", ""), q.name, f + price(Math.abs(change)), rate,
					q.market, f + price(q.last), price(q.high), price(q.low), "" + q.volume, price(q.ref) },
					12, 24, 8, 8, 1, 10, 10, 10, 8, 10));
		}
		byte[] body = out.toByteArray();
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=big5");
		ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
