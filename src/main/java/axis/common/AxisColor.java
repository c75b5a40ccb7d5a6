package axis.common;

import android.content.Context;

import axis.common.util.axFile;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Palette colours. A colour of a form or control is either a palette index (0 .. PALETTE_SIZE-1) or an ARGB
 * value; getColor turns an index into ARGB, makes a bare RGB value (PALETTE_SIZE .. 0xFFFFFF) opaque and passes
 * any other value (one with alpha bits, also as a negative int widened to long) through unchanged, so
 * getColor(getColor(x)) == getColor(x).
 *
 * Palette file (PALETTE.INI, read from the resource folder, else from the assets; a missing file keeps the
 * built-in palette):
 * <pre>
 * ; comment
 * [Default]          ; read first, always
 * 0=000000           ; index=RRGGBB (opaque) or index=AARRGGBB, hex
 * 6=FF3030
 * [Black]            ; then the section named by the theme ("Black" or "Black_"), overriding [Default]
 * 0=101010
 * </pre>
 */
public class AxisColor {

	public static final int PALETTE_SIZE = 1024;

	private static final long[] s_palette = new long[PALETTE_SIZE];

	static {
		resetPalette();
	}

	private static void resetPalette() {
		Arrays.fill(s_palette, 0xFF000000L);
		// built-in defaults for the indices the code names (background, text, up/down/equal, volume bar, chart)
		s_palette[0] = 0xFF000000L;
		s_palette[1] = 0xFFFFFFFFL;
		s_palette[2] = 0xFF00C000L;
		s_palette[3] = 0xFFFF3030L;
		s_palette[6] = 0xFFFF3030L;
		s_palette[7] = 0xFF00C000L;
		s_palette[8] = 0xFFFFFFFFL;
		s_palette[12] = 0xFFFF3030L;
		s_palette[13] = 0xFF00C000L;
		s_palette[131] = 0xFF101820L;
		s_palette[132] = 0xFF000000L;
		s_palette[133] = 0xFF606060L;
		s_palette[134] = 0xFF303030L;
		s_palette[135] = 0xFF303030L;
		s_palette[136] = 0xFF808080L;
		s_palette[137] = 0xFFC0C0C0L;
		s_palette[140] = 0xFF808080L;
		s_palette[141] = 0xFF808080L;
		s_palette[142] = 0xFFFFFFFFL;
		s_palette[143] = 0xFFFF3030L;
		s_palette[144] = 0xFF00C000L;
		s_palette[145] = 0xFFFFFF00L;
		s_palette[146] = 0xFFFF3030L;
		s_palette[147] = 0xFF00C000L;
		s_palette[192] = 0xFFFFFFFFL;
		s_palette[214] = 0xFF3070FFL;
		s_palette[232] = 0xFF404040L;
	}

	/** Loads folder/file (else assets/file) over the built-in palette: [Default], then the theme's section. */
	public static void loadPalette(Context context, String folder, String file, String theme) {
		byte[] data = axFile.readFile(context, folder, null, file == null ? "PALETTE.INI" : file);
		synchronized (s_palette) {
			resetPalette();
			if (data == null)
				return;
			String want = theme == null ? "" : theme.trim();
			if (want.endsWith("_"))
				want = want.substring(0, want.length() - 1);
			String text = new String(data, StandardCharsets.ISO_8859_1);
			applySection(text, "Default");
			if (want.length() > 0 && !want.equalsIgnoreCase("Default"))
				applySection(text, want);
		}
	}

	private static void applySection(String text, String section) {
		boolean in = false;
		for (String raw : text.split("\r?\n")) {
			String line = raw;
			int c = line.indexOf(';');
			if (c >= 0)
				line = line.substring(0, c);
			line = line.trim();
			if (line.length() == 0)
				continue;
			if (line.startsWith("[") && line.endsWith("]")) {
				in = line.substring(1, line.length() - 1).trim().equalsIgnoreCase(section);
				continue;
			}
			int eq = line.indexOf('=');
			if (!in || eq <= 0)
				continue;
			try {
				int idx = Integer.parseInt(line.substring(0, eq).trim());
				String v = line.substring(eq + 1).trim();
				if (v.startsWith("#"))
					v = v.substring(1);
				long rgb = Long.parseLong(v, 16);
				if (v.length() <= 6)
					rgb |= 0xFF000000L;
				if (idx >= 0 && idx < PALETTE_SIZE)
					s_palette[idx] = rgb & 0xFFFFFFFFL;
			} catch (NumberFormatException e) {
				// a malformed line is skipped
			}
		}
	}

	/** ARGB of a palette index; a bare RGB value made opaque; an ARGB value unchanged. */
	public static long getColor(long color) {
		if (color >= PALETTE_SIZE && color <= 0xFFFFFFL)
			return color | 0xFF000000L;
		if (color < 0 || color >= PALETTE_SIZE)
			return color;
		synchronized (s_palette) {
			return s_palette[(int) color];
		}
	}

	/** As getColor(color) with its alpha scaled by alpha/100; alpha outside 1..99 leaves the colour as it is. */
	public static long getColor(long color, int alpha) {
		long argb = getColor(color);
		if (alpha <= 0 || alpha >= 100)
			return argb;
		long a = ((argb >>> 24) & 0xFF) * alpha / 100;
		return (argb & 0x00FFFFFFL) | (a << 24);
	}
}
