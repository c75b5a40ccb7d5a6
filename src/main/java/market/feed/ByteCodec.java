package market.feed;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Fixed-width record helpers for the server's byte records (Big5 text, blank-padded fields).
 * Ranges are [from, to): `to` is an exclusive end index.
 */
public class ByteCodec {

	/** The text of b[from, to): Big5, or MS949 when wide is true (as CommonLib.GetString's mode). */
	public static String bytesToString(byte[] b, int from, int to, boolean wide) throws UnsupportedEncodingException {
		return new String(b, from, to - from, wide ? "MS949" : "Big5");
	}

	/** Same as bytesToString. */
	public static String decode(byte[] b, int from, int to, boolean wide) throws UnsupportedEncodingException {
		return bytesToString(b, from, to, wide);
	}

	public static byte[] copyOfRange(byte[] b, int from, int to) {
		return Arrays.copyOfRange(b, from, to);
	}

	/** The Big5 bytes of s cut or blank-padded to exactly len bytes. */
	public static byte[] toFixedBytes(String s, int len) {
		byte[] out = new byte[len];
		Arrays.fill(out, (byte) ' ');
		if (s != null) {
			byte[] src = s.getBytes(java.nio.charset.Charset.forName("Big5"));
			System.arraycopy(src, 0, out, 0, Math.min(len, src.length));
		}
		return out;
	}
}
