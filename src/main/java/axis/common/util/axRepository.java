package axis.common.util;

import android.content.Context;

/** Holds the application context for the engine's parts that have none at hand. */
public class axRepository {

	private static Context s_context;

	public static void setInstance(Context context) {
		s_context = context == null ? null : context.getApplicationContext();
	}

	public static Context getContext() {
		return s_context;
	}
}
