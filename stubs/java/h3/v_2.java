// Stand-in for Play services' PlatformVersion under its shrunk name h3.v_2.
package h3;

import android.os.Build;

public final class v_2 {
	private v_2() {
	}

	/** API 26 (O) or later. */
	public static boolean n() {
		return Build.VERSION.SDK_INT >= 26;
	}

	/** API 19 (KitKat) or later. */
	public static boolean h() {
		return Build.VERSION.SDK_INT >= 19;
	}
}
