package axis.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The engine's persistent key/value store (scripts' saved values). initStorage loads it from the
 * SharedPreferences file "axStorage"; saveStorage writes the values back (KwWizard calls it on close).
 */
public class axStorage {

	private static SharedPreferences s_prefs;
	private static final HashMap<String, String> s_values = new HashMap<String, String>();

	public static void initStorage(Context context) {
		s_prefs = context.getSharedPreferences("axStorage", Context.MODE_PRIVATE);
		synchronized (s_values) {
			s_values.clear();
			for (Map.Entry<String, ?> e : s_prefs.getAll().entrySet())
				if (e.getValue() instanceof String)
					s_values.put(e.getKey(), (String) e.getValue());
		}
	}

	public static void saveStorage() {
		if (s_prefs == null)
			return;
		SharedPreferences.Editor ed = s_prefs.edit().clear();
		synchronized (s_values) {
			for (Map.Entry<String, String> e : s_values.entrySet())
				ed.putString(e.getKey(), e.getValue());
		}
		ed.commit();
	}

	public static String getValue(String key) {
		synchronized (s_values) {
			return s_values.get(key);
		}
	}

	/** A null value removes the key. */
	public static void setValue(String key, String value) {
		synchronized (s_values) {
			if (value == null)
				s_values.remove(key);
			else
				s_values.put(key, value);
		}
	}
}
