/*
 * Renders a byte array as hex-dump lines of up to 16 bytes, each with an uppercase hex column and
 * a character column. dumpWithTag and dumpBytes both do this only while debugEnabled is set.
 */
package market.feed;

public class ByteDumper {
	public static boolean debugEnabled = true;
	public static String debugTag = "debug";

	/**
	 * A digit below radix maps to '0'..'9' (48 plus value) or to a lowercase letter (87 plus
	 * value, so 10 gives 'a'); out-of-range input gives char 0.
	 */
	public static char toDigit(int nyb, int radix) {
		if (nyb >= radix || nyb < 0 || radix < 2 || radix > 36) {
			return (char) 0;
		}
		return (char) (nyb < 10 ? nyb + 48 : nyb + 87);
	}

	public static boolean isPrintable(char ch) {
		return ch > 159 || (ch > 25 && ch < 127);
	}

	public static void dumpWithTag(String tag, byte[] data) {
		if (debugEnabled) {
			dumpBytes(data);
		}
	}

	// Builds the hex and character columns line by line; the lines are not printed anywhere.
	public static void dumpBytes(byte[] data) {
		StringBuffer buf;
		char highNybObj;
		char lowNybObj;
		if (debugEnabled) {
			int i;
			int numLines = data.length / 16;
			StringBuilder sb = new StringBuilder();
			sb.append(data.length);
			sb.append("bytes");
			// numLines uses floor division and the loop is inclusive, so 20 bytes give lines of 16
			// and 4, while 32 bytes give a third line with no bytes.
			for (int lineNumber = 0; lineNumber <= numLines; lineNumber++) {
				buf = new StringBuffer(83);
				int lineOffset = lineNumber * 16;
				int maxPerLine = 16;
				int numHere = Math.min(16, data.length - lineOffset);
				for (i = 0; i < numHere; i++) {
					int index = lineOffset + i;
					highNybObj = toDigit((data[index] >> 4) & 15, 16);
					lowNybObj = toDigit((data[index]) & 15, 16);
					buf.append(Character.toUpperCase(highNybObj));
					buf.append(Character.toUpperCase(lowNybObj));
					buf.append(' ');
				}
				// Because i runs up to 16 inclusive, a full line still gets one three-space gap
				// before the character column.
				while (i <= maxPerLine) {
					buf.append("   ");
					i++;
				}
				for (i = 0; i < numHere; i++) {
					int index = lineOffset + i;
					if (!isPrintable((char) data[index])) {
						buf.append('.');
					} else {
						buf.append((char) data[index]);
					}
				}
				StringBuilder sb1 = new StringBuilder();
				sb1.append("> ");
				sb1.append(buf);
			}
		}
	}

}
