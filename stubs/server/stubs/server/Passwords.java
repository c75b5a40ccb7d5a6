package stubs.server;

import java.util.Map;

import org.json.JSONObject;

/**
 * Part of the TradeServer stand-in: the broker's password change, which the app's first-login page
 * (99960) posts to the web server (POST /web/password.json, fields id, old, new; see WebPages), and the
 * user it knows whose password was issued by the broker, so that the logon flags its first login
 * (o_info pwch 'Y') until the user sets one of their own.
 */
public class Passwords {

	/** A user the broker has issued a password to, who has not logged in yet. */
	public static final String FIRST_LOGIN_ID = "B123456789";

	private final TradeServer m_server;

	Passwords(TradeServer server) {
		m_server = server;
		TradeServer.User u = server.addUser(FIRST_LOGIN_ID, "0000", "陳美玲");
		u.pwch = "Y";
		u.accounts.put("ACCNS", "F0200\tF0200-2345678P      F0200-2345678 陳美玲");
	}

	/** Checks the old password and takes the new one; the reply's ecod "0000" = changed, else emsg says why. */
	String change(Map<String, String> fields) {
		String id = fields.getOrDefault("id", ""), old = fields.getOrDefault("old", ""), now = fields.getOrDefault("new", "");
		TradeServer.User u = m_server.user(id);
		JSONObject o = new JSONObject();
		try {
			if (u == null || !u.password.equals(old)) return o.put("ecod", "0001").put("emsg", "舊密碼錯誤").toString();
			if (now.isEmpty() || now.equals(old)) return o.put("ecod", "0002").put("emsg", "新密碼不可與舊密碼相同").toString();
			u.password = now;
			u.pwch = "N";
			m_server.log().add("P " + u.id + " changed");
			return o.put("ecod", "0000").toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
