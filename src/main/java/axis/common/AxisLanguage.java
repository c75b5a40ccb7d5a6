package axis.common;

import android.content.Context;

/** Text translation of form labels. No translation table ships with the app, so translate keeps the text. */
public class AxisLanguage {

	private static AxisLanguage s_lang;

	public static synchronized AxisLanguage getInstance(Context context) {
		if (s_lang == null)
			s_lang = new AxisLanguage();
		return s_lang;
	}

	/** The translation of text: the text itself (no table). */
	public static String translate(String text) {
		return text;
	}
}
