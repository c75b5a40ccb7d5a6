package axis.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The engine's persistent store: the SharedPreferences file "axStorage", opened by initStorage (KwWizard's
 * constructor) and written out by saveStorage (KwWizard on close).
 */
public class axStorage {

	private static SharedPreferences s_prefs;

	public static void initStorage(Context context) {
		s_prefs = context.getSharedPreferences("axStorage", Context.MODE_PRIVATE);
	}

	public static void saveStorage() {
		if (s_prefs != null)
			s_prefs.edit().commit();
	}
}
