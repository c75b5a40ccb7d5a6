package com.mirerix.common;

/**
 * Settings of this build of the app on top of AppEnv: logging switches, the login and home
 * screens, the device code sent at logon, the markets the code manager serves and the history
 * list size.
 */
public class MyAppEnv extends AppEnv {

	/** Development build: extra logs and the ConnectFailState/KwControl debug paths. */
	public static final boolean DEVELOP = false;
	/** Log TR traffic (KwWizard.switchLog). */
	public static final boolean TR_LOG = false;
	/** Log real-time pushes (KwWizard.switchLog). */
	public static final boolean RTS_LOG = false;

	/** Login screen (ViewID in tab/axis.menu; AssetState.VIEW_ID_LOGIN). */
	public static final int LOGIN_MAP = 99980;
	/** Home screen after login (ViewID in tab/axis.menu). */
	public static final int HOME_MAP = 50000;

	/** This build runs on a phone. */
	public static final Character APP_DEVICE = AppEnv.DEVICE_GPHONE;

	/** TR that uploads and downloads the user's portfolio (KwInterUpload/KwInterDownload). */
	public static final String INTER_MYST = "PIBOMYST";

	/** Most codes kept per market in the history list. */
	public static final int MAX_HISTORY_CODE = 20;

	/**
	 * Markets of the code manager. The IDs are the same String constants the market managers
	 * return from getCode(), because CodeManager compares them with ==.
	 */
	public enum QMARKET {
		STOCK(MARKET_STOCK, "證券"),
		INDEX(MARKET_INDEX, "指數"),
		FUTURE(MARKET_FUTURE, "期貨"),
		OPTION(MARKET_OPTION, "選擇權"),
		RF(MARKET_RF, "複委託");

		private final String mID;
		private final String mName;

		QMARKET(String id, String name) {
			mID = id;
			mName = name;
		}

		public String getID() {
			return mID;
		}

		public String getName() {
			return mName;
		}
	}

	public static final QMARKET[] Q_MARKETS = QMARKET.values();
}
