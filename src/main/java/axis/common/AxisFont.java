package axis.common;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.util.HashMap;

/**
 * Fonts of the forms. A form font size is in points of the design screen: one point is two design units, so
 * pixels = points * 2 * (horizontal layout scale) * the size option's factor. Named fonts are looked up as
 * &lt;resource folder&gt;/font/&lt;name&gt;(.ttf|.otf), then assets font/&lt;name&gt;(.ttf|.otf); otherwise the default
 * family in the asked style (bit 1 bold, bit 2 italic, as Typeface).
 */
public class AxisFont {

	private static final float[] SIZE_FACTORS = { 0.85f, 1.0f, 1.15f, 1.3f };

	private static AxisFont s_font;

	private Context m_context;
	private String m_folder;
	private float m_factor = 1.0f;
	private final HashMap<String, Typeface> m_cache = new HashMap<String, Typeface>();

	public static synchronized AxisFont getInstance() {
		if (s_font == null)
			s_font = new AxisFont();
		return s_font;
	}

	public static synchronized AxisFont getInstance(Context context, String folder) {
		AxisFont f = getInstance();
		f.m_context = context == null ? null : context.getApplicationContext();
		f.m_folder = folder;
		f.m_cache.clear();
		return f;
	}

	/** 0 small, 1 normal, 2 large, 3 extra large. */
	public void setFontSizeOption(int option) {
		m_factor = SIZE_FACTORS[Math.max(0, Math.min(SIZE_FACTORS.length - 1, option))];
	}

	public int getFontSizePixelsFromPoints(int points) {
		return Math.round(AxisLayout.sharedLayout().convertToWidth(points * 2f) * m_factor);
	}

	public Typeface getFont(String name, int style, int flags) {
		int st = style & Typeface.BOLD_ITALIC;
		Typeface base = null;
		if (name != null && name.trim().length() > 0)
			base = loadNamed(name.trim());
		if (base == null)
			return Typeface.defaultFromStyle(st);
		return st == 0 ? base : Typeface.create(base, st);
	}

	private synchronized Typeface loadNamed(String name) {
		if (m_cache.containsKey(name))
			return m_cache.get(name);
		Typeface tf = null;
		String[] names = name.contains(".") ? new String[] { name } : new String[] { name + ".ttf", name + ".otf" };
		File dir = axis.common.util.axFile.resolveFolder(m_folder);
		for (String n : names) {
			if (tf != null)
				break;
			if (dir != null) {
				File f = new File(new File(dir, "font"), n);
				if (f.isFile()) {
					try {
						tf = Typeface.createFromFile(f);
					} catch (RuntimeException e) {
						tf = null;
					}
				}
			}
			if (tf == null && m_context != null) {
				try {
					m_context.getAssets().open("font/" + n).close();
					tf = Typeface.createFromAsset(m_context.getAssets(), "font/" + n);
				} catch (Exception e) {
					tf = null;
				}
			}
		}
		m_cache.put(name, tf);
		return tf;
	}
}
