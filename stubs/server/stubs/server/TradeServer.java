package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

/**
 * Stands in for the broker's servers the app talks to through its engine (axis.core.wizard.axWizard):
 * the TRADE and QUOTE axis servers and the ASSET (resource) server of tab/YELLOWPAGEXX.XML. One listener
 * on 127.0.0.1 (port given, 0 = ephemeral) serves all three; the first frame of a connection says which
 * session it is. It keeps real state of its own: the users it knows (ID, password, name, accounts, login
 * flags), the version keys it announces, the files it serves, the sessions logged in and their RTS switch.
 * Tests and the start run it in-process.
 *
 * <h3>Frame (both directions; the same text is at the top of axWizard)</h3>
 * <pre>
 *  int32 big-endian L, then L bytes: a 256-byte ledger header (the AxisLedger/axLedger layout, Big5,
 *  space filled) followed by the body (L-256 bytes).
 *  header offsets: time 0+4 | flag 4+10 (flag[0] = frame kind) | svcn 14+20 (TR code, push key) |
 *    svid 34+2 (session number) | pgid 36+30 | usid 66+8 (user ID) | dept 74+3 | term 77+15 (device ID) |
 *    usname 92+30 | trcd 122+4 | scrn 126+4 | kend 130 (RTS '1'/'0') | fxcp 131 (TR stat digit) |
 *    ikey 132 | eofd 133 | reqn 134+4 (request number; file number) | ecod 138+4 ("0000" = ok) |
 *    emsg 142+80 (Big5 message) | accn 222+10 (file count)
 *  kinds, client to server: 'O' open session (body = key request of piAxisEncrypt.onEncrypt) |
 *    'L' logon (body = Login.i_logon 65 + Login.o_info 256 [+ CA signature]) | 'Q' TR (svcn, reqn, fxcp,
 *    body = request record [+ CA signature when fxcp has bit 2, the order TRs]) | 'R' RTS on/off (kend) |
 *    'D' asset login (term = device ID), asks for the resource files | 'C' close.
 *  CA signature: casn 8 (certificate serial, hex) | sgln 6 | SHA256withRSA signature, Base64 (of the login ID
 *    for the logon, of the record for a TR).
 *  kinds, server to client: 'O' open accepted (body = session key, empty = plain text) |
 *    'L' logon reply (ecod/emsg; on "0000" body = o_info 256 + trx 4 (TR timeout seconds) + sign 12 (ID
 *    number) + name 20 (Big5) + account lists "TYPE=item\titem...\n" per type) |
 *    'Q' TR reply (same svcn/reqn, body = reply record) | 'P' push (svcn = key, body = records one per
 *    line, each "tag\tvalue\ttag\tvalue...") | 'N' notice text | 'A' ARM text (Big5) |
 *    'U' server dialog (ecod = its response number, e.g. -108 = code tables updated) |
 *    'F' one resource file (reqn = number 1..n, accn = n, body = path '\n' content) | 'E' download end |
 *    'X' error (ecod/emsg).
 * </pre>
 * Records inside bodies are the app's StructManager records: fixed width, Big5, left aligned, space padded.
 */
public class TradeServer {

	public static final int HEADER = 256;
	public static final Charset BIG5 = Charset.forName("Big5");

	/** Answers one TR; returns the reply body, or null to leave the request unanswered. */
	public interface TrHandler {
		byte[] answer(Session session, byte[] body) throws Exception;
	}

	/** A user the server knows. */
	public static class User {
		public final String id, name;
		/** Changed by the password change (Passwords). */
		public volatile String password;
		/** o_info flags: pwch 'Y' = must change the password (first login), cafg, lsfg, isact. */
		public String pwch = "N", cafg = "N", lsfg = "N", isact = "N";
		/** CA state answered by cihogkgc ("0" = valid certificate). */
		public String caState = "0";
		public final Map<String, String> accounts = new LinkedHashMap<String, String>();

		public User(String id, String password, String name) {
			this.id = id;
			this.password = password;
			this.name = name;
		}
	}

	/** One client connection (an axis session or the asset connection). */
	public class Session {
		final Socket socket;
		final DataOutputStream out;
		public volatile int number = -99;
		public volatile User user;
		public volatile boolean rts = true;

		Session(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new DataOutputStream(socket.getOutputStream());
		}

		public void send(byte[] header, byte[] body) throws IOException {
			synchronized (out) {
				out.writeInt(HEADER + body.length);
				out.write(header);
				out.write(body);
				out.flush();
			}
		}
	}

	private final Map<String, File> m_sources = new ConcurrentHashMap<String, File>();
	private final Map<String, Supplier<byte[]>> m_made = new ConcurrentHashMap<String, Supplier<byte[]>>();
	private final Map<String, User> m_users = new ConcurrentHashMap<String, User>();
	private final Map<String, TrHandler> m_handlers = new ConcurrentHashMap<String, TrHandler>();
	private final List<Session> m_sessions = new CopyOnWriteArrayList<Session>();
	private final List<String> m_log = new CopyOnWriteArrayList<String>();
	private ServerSocket m_server;
	private volatile boolean m_running;

	/** mkey/nkey announced by clhovers; a key above the app's versionName part offers or forces an update. */
	public volatile int versionMajor = 0, versionMinor = 0;
	/** TR timeout in seconds handed to the client with the login reply. */
	public volatile int trTimeout = 30;
	/** The symbols the quote, chart, order and widget answers read. */
	public final Market market = new Market();
	/** The web pages and POST endpoints the web controls use (HTTP on 127.0.0.1). */
	public final WebPages web = new WebPages(this);
	/** The password change and the user it flags for a first login. */
	public final Passwords passwords;
	/** The offline-push registry (pimoregx, pimoparm, pimorack). */
	public final Push push;
	/** The issuing CA: certificate apply (cihoappl), the logon signature check, verify for orders. */
	public final Certificates certificates;
	/** The order book per account, and the order and report TRs (Orders). */
	public final Orders orders;
	/** Code files, expiry answers, watch lists and the widgets' HTTP quotes (UserData). */
	public final UserData userData;

	/**
	 * @param resourceFolder folder whose files (with their relative paths) the asset server sends on
	 *                       each resource download; null = only the files given with serve.
	 */
	public TradeServer(File resourceFolder) {
		if (resourceFolder != null) serve("", resourceFolder);
		User u = addUser("A123456789", "1234", "王小明");
		u.accounts.put("ACCNS", "F0200\tF0200-1234567P      F0200-1234567 王小明");
		u.accounts.put("ACCNF", "F0210\tF0210-7654321P      F0210-7654321 王小明");
		passwords = new Passwords(this);
		u.accounts.put("ACCNV", "F0200\t" + Orders.VS_ACCOUNT + "P      " + Orders.VS_ACCOUNT + " 王小明");
		handle("clhovers", (s, b) -> record(new String[] { "0000", "", "" + versionMajor, "" + versionMinor }, 4, 80, 6, 6));
		handle("cihogkgc", this::cihogkgc);
		handle("plhorpts", this::plhorpts);
		handle("pibohtbt", (s, b) -> heartbeat());
		push = new Push(this);
		certificates = new Certificates(this);
		orders = new Orders(this);
		userData = new UserData(this);
		Quotes quotes = new Quotes(this);
		userData.quotes = quotes;
		new Charts(this, quotes);
		TechCharts.register(this, quotes);
	}

	public User addUser(String id, String password, String name) {
		User u = new User(id, password, name);
		m_users.put(id.toUpperCase(), u);
		return u;
	}

	public User user(String id) {
		return m_users.get(id.trim().toUpperCase());
	}

	/**
	 * Serves a file or every file under a folder, at prefix/relative path (e.g. serve("form", assets/form)
	 * sends form/KWPXS80M ...), read afresh on each download.
	 */
	public void serve(String prefix, File fileOrFolder) {
		m_made.remove(prefix);
		m_sources.put(prefix, fileOrFolder);
	}

	/** Serves at path what content makes afresh on each download (a file the server writes itself). */
	public void serve(String path, Supplier<byte[]> content) {
		m_made.put(path, content);
	}

	public void handle(String tr, TrHandler handler) {
		m_handlers.put(tr, handler);
	}

	/** The handler registered for a TR (null if none), for a handler that passes on what is not its own. */
	public TrHandler handler(String tr) {
		return m_handlers.get(tr);
	}

	/** What the server has seen, one line per request ("Q clhovers", "L A123456789 ok", ...). */
	public List<String> log() {
		return m_log;
	}

	public TradeServer start(int port) throws IOException {
		m_server = new ServerSocket(port, 16, InetAddress.getLoopbackAddress());
		web.start();
		m_running = true;
		Thread t = new Thread(this::acceptLoop, "stub-server-" + getPort());
		t.setDaemon(true);
		t.start();
		return this;
	}

	public int getPort() {
		return m_server.getLocalPort();
	}

	/** The APP_ENV override text of ConnectManager: TRADE session 0, QUOTE session 1, ASSET. */
	public String appEnv() {
		String ip = "127.0.0.1:" + getPort();
		return "TRADE:" + ip + ":0;QUOTE:" + ip + ":1;ASSET:" + ip + ":-1";
	}

	public void stop() {
		m_running = false;
		web.stop();
		userData.stop();
		try {
			if (m_server != null) m_server.close();
		} catch (IOException e) {
		}
		dropClients();
	}

	/** Drops every client connection (the server stays up), as a server restart would. */
	public void dropClients() {
		for (Session s : m_sessions) close(s);
	}

	// ---- pushes --------------------------------------------------------------------------------

	/** Real-time records under key to every logged-in session with RTS on. */
	public void push(String key, List<Map<Integer, String>> records) {
		StringBuilder sb = new StringBuilder();
		for (Map<Integer, String> r : records) {
			StringBuilder line = new StringBuilder();
			for (Map.Entry<Integer, String> e : r.entrySet()) {
				if (line.length() > 0) line.append('\t');
				line.append(e.getKey()).append('\t').append(e.getValue());
			}
			sb.append(line).append('\n');
		}
		byte[] header = header('P');
		put(header, 14, 20, key);
		byte[] body = sb.toString().getBytes(BIG5);
		for (Session s : m_sessions) {
			if (s.user != null && s.rts) trySend(s, header, body);
		}
	}

	/** A notice (order report text) to every logged-in TRADE session. */
	public void notice(String text) {
		for (Session s : m_sessions) {
			if (s.user != null && s.number == 0) trySend(s, header('N'), text.getBytes(BIG5));
		}
	}

	/** The logged-in TRADE session of the user who holds the account, or null. */
	public Session tradeSession(String account) {
		for (Session s : m_sessions) {
			if (s.user != null && s.number == 0 && String.join("\n", s.user.accounts.values()).contains(account)) return s;
		}
		return null;
	}

	/** A server dialog (frame 'U') to every logged-in TRADE session; -108 tells of updated code tables. */
	public void dialog(int response) {
		byte[] header = header('U');
		put(header, 138, 4, "" + response);
		for (Session s : m_sessions) {
			if (s.user != null && s.number == 0) trySend(s, header, new byte[0]);
		}
	}

	/** An ARM text (a pmho0408 broadcast, Big5) to every logged-in TRADE session. */
	public void arm(String text) {
		for (Session s : m_sessions) {
			if (s.user != null && s.number == 0) trySend(s, header('A'), text.getBytes(BIG5));
		}
	}

	// ---- connection handling -------------------------------------------------------------------

	private void acceptLoop() {
		while (m_running) {
			try {
				Socket socket = m_server.accept();
				Session s = new Session(socket);
				m_sessions.add(s);
				Thread t = new Thread(() -> serve(s), "stub-session");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (m_running) m_log.add("accept failed: " + e);
			}
		}
	}

	private void serve(Session s) {
		try {
			DataInputStream in = new DataInputStream(s.socket.getInputStream());
			while (true) {
				int len = in.readInt();
				if (len < HEADER || len > 16 * 1024 * 1024) throw new IOException("bad frame length " + len);
				byte[] header = new byte[HEADER];
				in.readFully(header);
				byte[] body = new byte[len - HEADER];
				in.readFully(body);
				if (!dispatch(s, header, body)) break;
			}
		} catch (IOException e) {
		} finally {
			close(s);
		}
	}

	private void close(Session s) {
		m_sessions.remove(s);
		try {
			s.socket.close();
		} catch (IOException e) {
		}
	}

	private boolean dispatch(Session s, byte[] header, byte[] body) throws IOException {
		char kind = (char) header[4];
		switch (kind) {
		case 'O': {
			s.number = Integer.parseInt(str(header, 34, 2));
			m_log.add("O " + s.number);
			byte[] reply = header('O');
			put(reply, 34, 2, "" + s.number);
			s.send(reply, new byte[0]);
			return true;
		}
		case 'L':
			logon(s, body);
			return true;
		case 'Q': {
			String tr = str(header, 14, 20);
			m_log.add("Q " + tr);
			TrHandler h = m_handlers.get(tr);
			byte[] answer = null;
			if (h != null) {
				try {
					answer = h.answer(s, body);
				} catch (Exception e) {
					m_log.add("Q " + tr + " failed: " + e);
				}
			}
			if (answer != null) {
				byte[] reply = header('Q');
				System.arraycopy(header, 14, reply, 14, 20);
				System.arraycopy(header, 134, reply, 134, 4);
				put(reply, 138, 4, "0000");
				s.send(reply, answer);
			}
			return true;
		}
		case 'R':
			s.rts = header[130] == '1';
			m_log.add("R " + (s.rts ? 1 : 0));
			return true;
		case 'D':
			download(s, str(header, 77, 15));
			return true;
		case 'C':
			m_log.add("C " + s.number);
			return false;
		default:
			byte[] reply = header('X');
			put(reply, 138, 4, "9999");
			put(reply, 142, 80, "unknown frame " + kind);
			s.send(reply, new byte[0]);
			return true;
		}
	}

	private void logon(Session s, byte[] body) throws IOException {
		String id = str(body, 0, 15);
		String pwd = str(body, 15, 40);
		User u = user(id);
		byte[] reply = header('L');
		put(reply, 34, 2, "" + s.number);
		String refused = u == null ? "查無此用戶，請重新輸入" : !u.password.equals(pwd) ? "密碼錯誤，請重新輸入" : certificates.checkLogon(u, body);
		if (refused != null) {
			m_log.add("L " + id + " refused");
			put(reply, 138, 4, "0001");
			put(reply, 142, 80, refused);
			s.send(reply, new byte[0]);
			return;
		}
		s.user = u;
		m_log.add("L " + id + " ok " + s.number);
		put(reply, 66, 8, u.id);
		put(reply, 138, 4, "0000");
		// o_info: secvld1 secid4 edate3 name20 grade8 fill0 4 muti1 pwch1 sign_auth120 accn16 agree1 clttp1
		// errflg1 envf1 brdf1 vipf1 cstat2 expdl16 isact1 actdl16 cafg1 lsfg1 osufg1 fill1 34 (256)
		String envf = body.length >= 65 + 256 ? str(body, 65 + 181, 1) : "F";
		byte[] info = record(new String[] { "0", "FB", "", u.name, "", "", "N", u.pwch, "", u.id, "Y", "", "N",
				envf, "", "", "", "", u.isact, "", u.cafg, u.lsfg, "N", "" },
				1, 4, 3, 20, 8, 4, 1, 1, 120, 16, 1, 1, 1, 1, 1, 1, 2, 16, 1, 16, 1, 1, 1, 34);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(info);
		b.write(record(new String[] { "" + trTimeout, u.id, u.name }, 4, 12, 20));
		for (Map.Entry<String, String> e : u.accounts.entrySet()) {
			b.write((e.getKey() + "=" + e.getValue() + "\n").getBytes(BIG5));
		}
		s.send(reply, b.toByteArray());
	}

	/** Sends every served file as one 'F' frame, then 'E'; a blank device ID gets 'X'. */
	private void download(Session s, String device) throws IOException {
		m_log.add("D " + device);
		if (device.isEmpty()) {
			byte[] reply = header('X');
			put(reply, 138, 4, "0002");
			put(reply, 142, 80, "device not registered");
			s.send(reply, new byte[0]);
			return;
		}
		Map<String, byte[]> files = new TreeMap<String, byte[]>();
		for (Map.Entry<String, File> src : m_sources.entrySet()) {
			File root = src.getValue();
			if (root.isFile()) {
				files.put(src.getKey(), Files.readAllBytes(root.toPath()));
				continue;
			}
			List<File> list = new ArrayList<File>();
			collect(root, list);
			for (File f : list) {
				String rel = root.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
				files.put(src.getKey().isEmpty() ? rel : src.getKey() + "/" + rel, Files.readAllBytes(f.toPath()));
			}
		}
		for (Map.Entry<String, Supplier<byte[]>> made : m_made.entrySet())
			files.put(made.getKey(), made.getValue().get());
		int n = 0;
		for (Map.Entry<String, byte[]> e : files.entrySet()) {
			byte[] reply = header('F');
			put(reply, 134, 4, "" + (++n));
			put(reply, 222, 10, "" + files.size());
			byte[] name = (e.getKey() + "\n").getBytes(StandardCharsets.UTF_8);
			byte[] body = Arrays.copyOf(name, name.length + e.getValue().length);
			System.arraycopy(e.getValue(), 0, body, name.length, e.getValue().length);
			s.send(reply, body);
		}
		s.send(header('E'), new byte[0]);
	}

	private static void collect(File dir, List<File> out) {
		File[] list = dir.listFiles();
		if (list == null) return;
		Arrays.sort(list);
		for (File f : list) {
			if (f.isDirectory()) collect(f, out);
			else out.add(f);
		}
	}

	// ---- TRs -----------------------------------------------------------------------------------

	/** cihogkgc {sUID10 sDeviceType2 sDeviceID50 sVenderID1 sSerial8} -> {sEcode4 sEMsg80}. */
	private byte[] cihogkgc(Session s, byte[] body) {
		User u = user(str(body, 0, 10));
		if (u == null) return record(new String[] { "0000", "40" }, 4, 80);
		return record(new String[] { "0000", u.caState }, 4, 80);
	}

	/** plhorpts {usid16 usid16}: the report list of the logged-in user; ecod4 emsg80 then nothing listed. */
	private byte[] plhorpts(Session s, byte[] body) {
		if (s.user == null) return record(new String[] { "0001", "not logged in" }, 4, 80);
		return record(new String[] { "0000", "" }, 4, 80);
	}

	/** pibohtbt {Ibno2} -> Hsec4 date8 time6, 11 trading flags, 9 trading dates (101 bytes), Taipei time. */
	private byte[] heartbeat() {
		ZonedDateTime now = ZonedDateTime.now(ZoneId.of("Asia/Taipei"));
		boolean open = now.getDayOfWeek() != DayOfWeek.SATURDAY && now.getDayOfWeek() != DayOfWeek.SUNDAY;
		LocalDate next = now.toLocalDate();
		while (next.getDayOfWeek() == DayOfWeek.SATURDAY || next.getDayOfWeek() == DayOfWeek.SUNDAY) {
			next = next.plusDays(1);
		}
		String flag = open ? "Y" : "N";
		String tdate = next.format(DateTimeFormatter.BASIC_ISO_DATE);
		String[] v = new String[23];
		int[] w = new int[23];
		v[0] = "10"; w[0] = 4;
		v[1] = now.format(DateTimeFormatter.ofPattern("yyyyMMdd")); w[1] = 8;
		v[2] = now.format(DateTimeFormatter.ofPattern("HHmmss")); w[2] = 6;
		for (int i = 3; i < 14; i++) { v[i] = flag; w[i] = 1; }
		for (int i = 14; i < 23; i++) { v[i] = tdate; w[i] = 8; }
		return record(v, w);
	}

	// ---- record helpers ------------------------------------------------------------------------

	/** Fixed-width record: each value Big5, left aligned, space padded (cut) to its width. */
	public static byte[] record(String[] values, int... widths) {
		int total = 0;
		for (int w : widths) total += w;
		byte[] out = new byte[total];
		Arrays.fill(out, (byte) ' ');
		int at = 0;
		for (int i = 0; i < widths.length; i++) {
			put(out, at, widths[i], values[i]);
			at += widths[i];
		}
		return out;
	}

	/** Trimmed Big5 text of buf[off, off+len) (zero bytes count as padding). */
	public static String str(byte[] buf, int off, int len) {
		if (off >= buf.length) return "";
		len = Math.min(len, buf.length - off);
		return new String(buf, off, len, BIG5).replace('\0', ' ').trim();
	}

	static void put(byte[] buf, int off, int len, String value) {
		byte[] v = value == null ? new byte[0] : value.getBytes(BIG5);
		for (int i = 0; i < len; i++) buf[off + i] = i < v.length ? v[i] : (byte) ' ';
	}

	static byte[] header(char kind) {
		byte[] h = new byte[HEADER];
		Arrays.fill(h, (byte) ' ');
		h[4] = (byte) kind;
		return h;
	}

	private void trySend(Session s, byte[] header, byte[] body) {
		try {
			s.send(header, body);
		} catch (IOException e) {
			close(s);
		}
	}
}
