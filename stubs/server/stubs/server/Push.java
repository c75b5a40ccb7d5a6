package stubs.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the broker's offline-push registry behind the TRs of OfflinePushManager. It keeps
 * the devices registered with it (login ID, udid, FCM token and the push flags), the messages it
 * has pushed (the information board, by message ID) and the acks the app sends, and answers from
 * them. message() makes the FCM data message the registry hands Google for a registered device.
 * Records (com.mirerix.common.gcm, fixed width, Big5):
 * <pre>
 *  pimoregx / pimoparm  user_token_FB.mid: user_id 20, device_type 8, token 256, flag_orpt 1, flag_drpt 1,
 *    flag_bull 1, udid 128, flag_select 1, flag_idx 2, orpt/drpt/bull/select/stock_tosave 2 each
 *    (flag digit then category: 0 orpt, 1 drpt, 2 bull, S select, A stock), empty 30
 *  pimorack ack         push_message_FB.mid: user_id 20, device_type 8, token 256, msttype 1, msgid 48, udid 128
 *  pimorack board       push_infomationBoard_FB.mid: msgid 48, msttype 1
 *  every reply          ecod 4 ("0000" ok), emsg 80
 * </pre>
 */
public class Push {

	/** One registered device: its owner, token and push flags ("1" on, "0" off). */
	public static class Device {
		public final String user, udid;
		public volatile String token;
		public volatile String orpt = "0", drpt = "0", bull = "0", select = "0", stock = "0";

		Device(String user, String udid) {
			this.user = user;
			this.udid = udid;
		}
	}

	private final Map<String, Device> m_devices = new ConcurrentHashMap<String, Device>();
	private final Map<String, String> m_board = new ConcurrentHashMap<String, String>();
	/** Acks received, "user msttype msgid" each. */
	public final List<String> acks = new CopyOnWriteArrayList<String>();
	private final AtomicInteger m_msgNo = new AtomicInteger();

	public Push(TradeServer server) {
		server.handle("pimoregx", (s, b) -> register(b));
		server.handle("pimoparm", (s, b) -> settings(b));
		server.handle("pimorack", (s, b) -> b.length <= 49 ? board(b) : ack(b));
	}

	/** The device a login ID registered last, or null. */
	public Device device(String user) {
		Device last = null;
		for (Device d : m_devices.values()) {
			if (d.user.equalsIgnoreCase(user)) last = d;
		}
		return last;
	}

	/**
	 * Puts a message on the board and gives the FCM data message for the user's device ("msgId",
	 * "message", "data" = JSON with msgtype and msgId, the board's ID the app copies from it), or
	 * null when the device is not registered or has turned that kind off (SO/FO/VO order reports:
	 * orpt; SD/FD/VD fills: drpt; A announcements and B board: bull).
	 */
	public Map<String, String> message(String user, String msgtype, String text) {
		Device d = device(user);
		if (d == null || d.token.isEmpty()) return null;
		String flag = msgtype.endsWith("O") ? d.orpt : msgtype.endsWith("D") ? d.drpt : msgtype.equals("A") || msgtype.equals("B") ? d.bull : "1";
		if (!flag.equals("1")) return null;
		String id = "M" + m_msgNo.incrementAndGet();
		m_board.put(id, text);
		Map<String, String> data = new LinkedHashMap<String, String>();
		data.put("msgId", id);
		data.put("message", text);
		data.put("data", "{\"msgtype\":\"" + msgtype + "\",\"msgId\":\"" + id + "\"}");
		return data;
	}

	private byte[] register(byte[] b) {
		String user = TradeServer.str(b, 0, 20), token = TradeServer.str(b, 28, 256), udid = TradeServer.str(b, 287, 128);
		if (user.isEmpty() || token.isEmpty() || udid.isEmpty()) return reply("0002", "註冊資料不全");
		Device d = m_devices.get(user + "\t" + udid);
		if (d != null && d.token.equals(token)) return reply("0001", "重複註冊");
		if (d == null) d = new Device(user, udid);
		d.token = token;
		// the saved codes: flag digit, then the category
		for (int at = 418; at < 428; at += 2) {
			String code = TradeServer.str(b, at, 2);
			if (code.length() < 2) continue;
			String on = code.substring(0, 1);
			switch (code.charAt(1)) {
			case '0': d.orpt = on; break;
			case '1': d.drpt = on; break;
			case '2': d.bull = on; break;
			case 'S': d.select = on; break;
			case 'A': d.stock = on; break;
			}
		}
		m_devices.put(user + "\t" + udid, d);
		return reply("0000", "");
	}

	private byte[] settings(byte[] b) {
		Device d = m_devices.get(TradeServer.str(b, 0, 20) + "\t" + TradeServer.str(b, 287, 128));
		if (d == null || !d.token.equals(TradeServer.str(b, 28, 256))) return reply("0002", "裝置未註冊");
		d.orpt = TradeServer.str(b, 284, 1);
		d.drpt = TradeServer.str(b, 285, 1);
		d.bull = TradeServer.str(b, 286, 1);
		d.select = TradeServer.str(b, 415, 1);
		return reply("0000", "");
	}

	private byte[] ack(byte[] b) {
		String user = TradeServer.str(b, 0, 20), msgid = TradeServer.str(b, 285, 48);
		if (user.isEmpty() || msgid.isEmpty()) return reply("0001", "");
		acks.add(user + " " + TradeServer.str(b, 284, 1) + " " + msgid);
		return reply("0000", "");
	}

	private byte[] board(byte[] b) {
		String text = m_board.get(TradeServer.str(b, 0, 48));
		return text == null ? reply("0001", "查無此公告") : reply("0000", text);
	}

	private static byte[] reply(String ecod, String emsg) {
		return TradeServer.record(new String[] { ecod, emsg }, 4, 80);
	}
}
