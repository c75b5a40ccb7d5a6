package axis.core.wizard;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import axis.common.AxisPush;
import axis.common.AxisStream;
import axis.common.util.axFile;
import axis.common.util.axMisc;
import axis.common.util.axRepository;
import axis.core.define.piAxisWizard;
import axis.services.auth.AxisCertify;
import axis.services.auth.AxisEncrypt;
import axis.services.define.AxisLogin;
import axis.services.define.piAxisCertify;
import axis.services.define.piAxisEncrypt;
import axis.services.login.axLogin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The engine's network side: TCP sessions to the axis servers (TRADE, QUOTE) and the asset server, logon,
 * TR send with key and timeout, real-time pushes and notices, and the resource download into the resource
 * folder. AxisWizard forwards navigateAxis/sendPacket/setOnWizardEventListener here. Every Message and
 * callback is delivered on the main looper.
 *
 * <h3>Frame (both directions; the same text is at the top of stubs/server TradeServer)</h3>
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
 * Messages to the wizard listener: 1 open (arg1 session, -1 = asset; arg2 1/0), 2 close (arg1 session),
 * 3 download done, 4 logged on (arg1 session), 5 error (arg1 code, obj message), 6 file (obj
 * "file\tprogress\ttotal"), 16 TR reply (arg1 size, arg2 key, obj byte[]), 18 notice, 20 ARM, 22 TR timeout
 * (arg1 key).
 */
public class axWizard {

	public interface OnReceive {
		void onReceive(int key, byte[] data, int len);

		void onTimeout(int key);
	}

	public interface OnPush {
		void onPush(String key, ArrayList<AxisPush> list, AxisPush last);
	}

	static final int HEADER = 256;
	static final int ASSET = -1;
	static final Charset BIG5 = Charset.forName("Big5");
	private static final String TAG = "axWizard";

	private final Handler m_handler = new Handler(Looper.getMainLooper());
	private final ExecutorService m_io = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "axWizard-io");
		t.setDaemon(true);
		return t;
	});
	private piAxisWizard.OnWizardEventListener m_listener;
	private OnPush m_push;
	/** Open connections by session number (ASSET = the asset server). */
	private final Map<Integer, Link> m_links = new ConcurrentHashMap<Integer, Link>();
	/** TRs waiting for their reply, by request number. */
	private final Map<Integer, Pending> m_pending = new HashMap<Integer, Pending>();
	private int m_reqn = 0;
	private int m_timeoutSec = 30;
	private String m_root = "";
	private String m_deviceId = "";
	private boolean m_rts = true;
	private final Map<String, String> m_accounts = new ConcurrentHashMap<String, String>();

	/** Engine plug-ins: created once a context is known (navigateAxis(2,16)). */
	public AxisLogin m_login;
	public piAxisCertify m_certify;
	public piAxisEncrypt m_encrypt;
	private boolean m_plugged = false;
	private ConnectivityReceiver m_receiver;
	private Context m_receiverCtx;

	/** State kept for ConnectivityReceiver: network type (0 none, 1 mobile, 2 wifi, 3 bluetooth). */
	private int m_networkType = 0;
	final Connection connection = new Connection();

	public axWizard() {
	}

	public void setOnWizardEventListener(piAxisWizard.OnWizardEventListener l) {
		m_listener = l;
	}

	public void setOnPushListener(OnPush p) {
		m_push = p;
	}

	/** The account list of one type (ACCNS, ACCNF, ...) from the last logon reply, null when none. */
	public String getAccountData(String type) {
		return type == null ? null : m_accounts.get(type);
	}

	public void navigateAxis(int kind, int cmd, Object data, int len, int param) {
		if (kind == 1) {
			switch (cmd) {
			case 5: open(param, (String) data, len); break;
			case 4: drop(param); break;
			case 2: logon(param, (byte[]) data, len); break;
			case 6: open(ASSET, (String) data, len); break;
			case 7: drop(ASSET); break;
			default: break;
			}
		} else if (kind == 2) {
			switch (cmd) {
			case 16:
				m_root = data == null ? "" : data.toString();
				plugIn();
				break;
			case 18: m_deviceId = data == null ? "" : data.toString(); break;
			case 11: switchRts(param == 1); break;
			default: break;
			}
		}
	}

	public void sendPacket(String tr, int key, byte[] buf, int len, int stat, int session, OnReceive target) {
		byte[] body = Arrays.copyOf(buf == null ? new byte[0] : buf, Math.max(0, len));
		// stat bit 2 (the order TRs, stat 3): the certificate plug-in signs the record and its signature block
		// (casn, sgln, signature) follows it; the plug-in hands the record back as it is when the account has no
		// CA check, and -1 when it can't sign (its listeners, the order page, are told why): nothing is sent
		if ((stat & 2) != 0 && m_certify != null) {
			byte[] sign = new byte[8 * 1024];
			int n = m_certify.certify(body, sign, sign.length);
			if (n < 0) return;
			if (!Arrays.equals(Arrays.copyOf(sign, n), body)) {
				byte[] signed = Arrays.copyOf(body, body.length + n);
				System.arraycopy(sign, 0, signed, body.length, n);
				body = signed;
			}
		}
		final int reqn;
		final Pending p = new Pending(key, target);
		synchronized (m_pending) {
			m_reqn = m_reqn % 9999 + 1;
			reqn = m_reqn;
			m_pending.put(reqn, p);
		}
		p.timer = () -> {
			synchronized (m_pending) {
				if (m_pending.get(reqn) != p) return;
				m_pending.remove(reqn);
			}
			if (p.target != null) p.target.onTimeout(p.key);
			else deliver(22, p.key, 0, null);
		};
		m_handler.postDelayed(p.timer, m_timeoutSec * 1000L);
		Link link = m_links.get(session);
		if (link == null) return; // no session: the request stays unanswered and times out
		byte[] h = header('Q');
		put(h, 14, 20, tr);
		put(h, 34, 2, "" + session);
		put(h, 131, 1, "" + stat);
		put(h, 134, 4, "" + reqn);
		link.send(h, body);
	}

	/** Closes every session without reporting a close. */
	public void close() {
		for (Integer s : m_links.keySet()) drop(s);
		if (m_receiver != null) {
			m_receiverCtx.unregisterReceiver(m_receiver);
			m_receiver = null;
			m_receiverCtx = null;
			m_plugged = false;
		}
		synchronized (m_pending) {
			for (Pending p : m_pending.values()) m_handler.removeCallbacks(p.timer);
			m_pending.clear();
		}
	}

	// ---- sessions ------------------------------------------------------------------------------

	private void open(final int session, final String ip, final int port) {
		drop(session);
		final Link link = new Link(session);
		m_links.put(session, link);
		m_io.execute(() -> {
			try {
				link.socket.connect(new InetSocketAddress(ip, port), 10000);
				link.out = new DataOutputStream(link.socket.getOutputStream());
				Thread reader = new Thread(() -> link.read(), "axWizard-session-" + session);
				reader.setDaemon(true);
				reader.start();
				if (session == ASSET) {
					deliver(1, ASSET, 1, null);
					byte[] h = header('D');
					put(h, 34, 2, "" + ASSET);
					put(h, 77, 15, m_deviceId);
					link.write(h, new byte[0]);
				} else {
					byte[] h = header('O');
					put(h, 34, 2, "" + session);
					byte[] sec = new byte[16];
					int n = 0;
					if (m_encrypt != null) n = Math.max(0, m_encrypt.onEncrypt(null, sec, sec.length));
					link.write(h, Arrays.copyOf(sec, n));
				}
			} catch (IOException e) {
				Log.i(TAG, "connect " + ip + ":" + port + " failed: " + e);
				link.closing = true;
				m_links.remove(session, link);
				link.shut();
				deliver(1, session, 0, null);
			}
		});
	}

	private void drop(int session) {
		Link link = m_links.remove(session);
		if (link != null) {
			link.closing = true;
			m_io.execute(link::shut);
		}
	}

	private void logon(int session, byte[] data, int len) {
		plugIn();
		Link link = m_links.get(session);
		if (link == null) {
			deliver(5, 1, 0, "session " + session + " not connected");
			return;
		}
		byte[] h = header('L');
		put(h, 34, 2, "" + session);
		byte[] body = Arrays.copyOf(data, Math.max(0, Math.min(len, data.length)));
		// optn (i_logon offset 55) "0BG0M" + char 0 for the TRADE session
		link.trade = body.length > 60 && body[60] == 0;
		put(h, 66, 8, str(body, 0, 15));
		link.send(h, body);
	}

	private void switchRts(boolean on) {
		m_rts = on;
		byte[] h = header('R');
		h[130] = (byte) (on ? '1' : '0');
		for (Map.Entry<Integer, Link> e : m_links.entrySet()) {
			if (e.getKey() != ASSET) e.getValue().send(h, new byte[0]);
		}
	}

	// ---- frames from the servers (run on the main looper) --------------------------------------

	private void onFrame(Link link, byte[] h, byte[] body) {
		char kind = (char) h[4];
		String ecod = str(h, 138, 4);
		switch (kind) {
		case 'O':
			// the session key was taken on the reader thread (Link.read)
			deliver(1, link.session, 1, null);
			break;
		case 'L':
			if (!"0000".equals(ecod)) {
				deliver(5, code(ecod), 0, str(h, 142, 80));
				break;
			}
			onLogon(link, body);
			break;
		case 'Q': {
			int reqn = toInt(str(h, 134, 4), -1);
			Pending p;
			synchronized (m_pending) {
				p = m_pending.remove(reqn);
			}
			if (p == null) break; // timed out already
			m_handler.removeCallbacks(p.timer);
			if (p.target != null) p.target.onReceive(p.key, body, body.length);
			else deliver(16, body.length, p.key, body);
			break;
		}
		case 'P':
			if (m_rts && m_push != null) onPush(str(h, 14, 20), body);
			break;
		case 'N':
			deliver(18, 0, 0, new String(body, BIG5));
			break;
		case 'A':
			deliver(20, 0, 0, new String(body, BIG5));
			break;
		case 'U':
			deliver(21, 0, toInt(ecod, 0), null);
			break;
		case 'F':
			onFile(h, body);
			break;
		case 'E':
			link.done = true;
			deliver(3, 0, 0, null);
			break;
		case 'X':
			deliver(5, code(ecod), 0, str(h, 142, 80));
			break;
		default:
			break;
		}
	}

	private void onLogon(Link link, byte[] body) {
		AxisStream.axSign sign = new AxisStream.axSign();
		sign.info = slice(body, 0, 256);
		sign.infox = new byte[0];
		sign.trx = slice(body, 256, 4);
		sign.sign = slice(body, 260, 12);
		sign.name = slice(body, 272, 20);
		m_timeoutSec = toInt(str(sign.trx, 0, 4), m_timeoutSec);
		m_accounts.clear();
		if (body.length > 292) {
			for (String line : new String(body, 292, body.length - 292, BIG5).split("\n")) {
				int eq = line.indexOf('=');
				if (eq > 0) m_accounts.put(line.substring(0, eq), line.substring(eq + 1));
			}
		}
		if (m_login != null) m_login.setLogin(sign);
		// the login ID the server logged on must be the one typed in; a mismatch is reported by the
		// plug-in (KwWizard.onLoginCheckFail) and the logon goes no further
		if (link.trade && m_certify != null && m_certify.onCertify(str(sign.sign, 0, 12).getBytes(BIG5), 0, "", 0) == null) return;
		deliver(4, link.session, 0, null);
	}

	private void onPush(String key, byte[] body) {
		ArrayList<AxisPush> list = new ArrayList<AxisPush>();
		for (String line : new String(body, BIG5).split("\n")) {
			if (line.isEmpty()) continue;
			String[] f = line.split("\t", -1);
			Map<Integer, String> fields = new HashMap<Integer, String>();
			for (int i = 0; i + 1 < f.length; i += 2) fields.put(toInt(f[i], -1), f[i + 1]);
			list.add(new AxisPush(fields));
		}
		if (!list.isEmpty()) m_push.onPush(key, list, list.get(list.size() - 1));
	}

	private void onFile(byte[] h, byte[] body) {
		int nl = 0;
		while (nl < body.length && body[nl] != '\n') nl++;
		String name = new String(body, 0, nl, StandardCharsets.UTF_8);
		File root = axFile.resolveFolder(m_root);	// the resource folder of navigateAxis(2,16,path)
		if (name.isEmpty() || name.startsWith("/") || name.contains("..") || root == null) {
			deliver(5, 2, 0, "bad file name " + name);
			return;
		}
		File f = new File(root, name);
		try {
			f.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(f)) {
				out.write(body, Math.min(nl + 1, body.length), Math.max(0, body.length - nl - 1));
			}
		} catch (IOException e) {
			deliver(5, 2, 0, "cannot write " + name + ": " + e.getMessage());
			return;
		}
		deliver(6, 0, 0, name + "\t" + toInt(str(h, 134, 4), 0) + "\t" + toInt(str(h, 222, 10), 0));
	}

	/** The connection ended without a close from this side. */
	private void onLost(Link link) {
		if (link.session == ASSET) {
			if (!link.done) deliver(5, 2, 0, "asset server closed the connection");
		} else {
			deliver(2, link.session, 0, null);
		}
	}

	// ---- plug-ins ------------------------------------------------------------------------------

	/**
	 * Creates the engine plug-ins nothing else creates: the login service and the certificate service (both need
	 * the app, known by its Context) and the session crypto. Also watches connectivity through ConnectivityReceiver.
	 */
	private void plugIn() {
		if (m_plugged) return;
		Context ctx = axRepository.getContext();
		m_plugged = ctx != null;
		if (m_login == null && ctx != null) m_login = new axLogin();
		if (m_certify == null && ctx != null) m_certify = new AxisCertify(ctx);
		if (m_encrypt == null) m_encrypt = new AxisEncrypt();
		if (ctx != null) {
			m_receiver = new ConnectivityReceiver(this);
			m_receiverCtx = ctx;
			ctx.registerReceiver(m_receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	// ---- ConnectivityReceiver hooks ------------------------------------------------------------

	static void setNetworkType(axWizard w, int type) {
		w.m_networkType = type;
	}

	static int getNetworkType(axWizard w) {
		return w.m_networkType;
	}

	/** Nothing here reads a connected flag: the sessions themselves (m_links) are the connection state. */
	static void setConnected(axWizard w, boolean connected) {
	}

	/** Posts one Message to the wizard listener on the main looper. */
	void sendEvent(int what, Object obj, int arg1, int arg2) {
		deliver(what, arg1, arg2, obj);
	}

	/** All axis sessions as one connection, for ConnectivityReceiver. */
	class Connection {
		void close() {
			for (Integer s : m_links.keySet()) {
				if (s != ASSET) drop(s);
			}
		}

		/** Nothing reads the state; close() has already dropped the sessions. */
		void setState(int state) {
		}
	}

	// ---- helpers -------------------------------------------------------------------------------

	private void deliver(final int what, final int arg1, final int arg2, final Object obj) {
		m_handler.post(() -> {
			piAxisWizard.OnWizardEventListener l = m_listener;
			if (l != null) {
				Message msg = Message.obtain();
				msg.what = what;
				msg.arg1 = arg1;
				msg.arg2 = arg2;
				msg.obj = obj;
				l.OnWizard(msg);
			}
		});
	}

	private static int code(String ecod) {
		int c = toInt(ecod, 1);
		return c > 0 ? c : 1;
	}

	private static int toInt(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	private static byte[] slice(byte[] b, int off, int len) {
		byte[] r = new byte[len];
		Arrays.fill(r, (byte) ' ');
		if (off < b.length) System.arraycopy(b, off, r, 0, Math.min(len, b.length - off));
		return r;
	}

	static String str(byte[] b, int off, int len) {
		return axMisc.getString(b, off, len).replace('\0', ' ').trim();
	}

	static void put(byte[] b, int off, int len, String v) {
		byte[] s = axMisc.getBytes(v);
		for (int i = 0; i < len; i++) b[off + i] = i < s.length ? s[i] : (byte) ' ';
	}

	static byte[] header(char kind) {
		byte[] h = new byte[HEADER];
		Arrays.fill(h, (byte) ' ');
		h[4] = (byte) kind;
		return h;
	}

	private static class Pending {
		final int key;
		final OnReceive target;
		Runnable timer;

		Pending(int key, OnReceive target) {
			this.key = key;
			this.target = target;
		}
	}

	/** One TCP connection; writes go through the io thread, reads through its own thread. */
	private class Link {
		final int session;
		final Socket socket = new Socket();
		DataOutputStream out;
		volatile boolean closing, done, trade, keyed;

		Link(int session) {
			this.session = session;
		}

		void send(final byte[] h, final byte[] body) {
			m_io.execute(() -> {
				try {
					byte[] b = body;
					if (keyed && m_encrypt != null && b.length > 0) b = m_encrypt.encrypt(b, b.length);
					write(h, b);
				} catch (IOException e) {
					Log.i(TAG, "send on session " + session + " failed: " + e);
				}
			});
		}

		void write(byte[] h, byte[] body) throws IOException {
			if (out == null) throw new IOException("not connected");
			out.writeInt(HEADER + body.length);
			out.write(h);
			out.write(body);
			out.flush();
		}

		void read() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					int len = in.readInt();
					if (len < HEADER) throw new IOException("bad frame length " + len);
					final byte[] h = new byte[HEADER];
					in.readFully(h);
					byte[] b = new byte[len - HEADER];
					in.readFully(b);
					if (keyed && m_encrypt != null && b.length > 0) b = m_encrypt.decrypt(b, b.length);
					else if (h[4] == 'O' && m_encrypt != null && b.length > 0) {
						m_encrypt.onEncrypt(b, new byte[16], b.length);
						keyed = true;
					}
					final byte[] body = b;
					m_handler.post(() -> {
						if (!closing) onFrame(this, h, body);
					});
				}
			} catch (IOException e) {
				// end of stream or closed
			}
			shut();
			m_handler.post(() -> {
				if (!closing) {
					closing = true;
					m_links.remove(session, this);
					onLost(this);
				}
			});
		}

		void shut() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
