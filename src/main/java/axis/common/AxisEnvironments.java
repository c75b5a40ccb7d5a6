package axis.common;

import java.util.HashMap;

/** The engine's environment: resource home, text encoding, net-change arrows. */
public class AxisEnvironments {

	/** The resource folder (home of forms, images, tab files). */
	public static String sdHomePath;
	/** True when the layout was sized without the status bar. */
	public static boolean noStatusBarSize;

	public final String charSet;
	/** change code ("1","2","+",...) → arrow text. */
	public final HashMap<String, String> netchangeInfo;

	private AxisEnvironments(String charSet, HashMap<String, String> netchange) {
		this.charSet = charSet;
		this.netchangeInfo = netchange == null ? new HashMap<String, String>() : netchange;
	}

	public static AxisEnvironments setEnvironment(String path, String charSet, HashMap<String, String> netchange) {
		sdHomePath = path;
		return new AxisEnvironments(charSet, netchange);
	}
}
