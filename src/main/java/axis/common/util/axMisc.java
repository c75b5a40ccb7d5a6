package axis.common.util;

import java.nio.charset.Charset;

/** Byte helpers of the engine; text is Big5 (the servers' encoding). */
public class axMisc {

	public static final Charset BIG5 = Charset.forName("Big5");

	/** Decodes len Big5 bytes from off; a range past the end of b is cut at the end. */
	public static String getString(byte[] b, int off, int len) {
		if (b == null || off < 0 || off >= b.length || len <= 0)
			return "";
		return new String(b, off, Math.min(len, b.length - off), BIG5);
	}

	/** The Big5 bytes of s (empty for null). */
	public static byte[] getBytes(String s) {
		if (s == null)
			return new byte[0];
		return s.getBytes(BIG5);
	}

	/** Copies len bytes of src from sOff into dst at dOff (memcpy order: destination first). */
	public static void copyMemory(byte[] dst, int dOff, byte[] src, int sOff, int len) {
		System.arraycopy(src, sOff, dst, dOff, len);
	}

	/** Sets len bytes of b from off to v (memset). */
	public static void fillMemory(byte[] b, int off, int len, byte v) {
		java.util.Arrays.fill(b, off, off + len, v);
	}
}
