/*
 * Keeps the logged-in user's ID, password and display name, and, through the injected
 * IAccountManager, the per-type account lists loaded after login. onCreate must run first: it
 * subscribes this object to connection and configuration events. On login completion it requests
 * data for each ACCOUNT_TYPE through the view manager and hands each reply to the delegate. It
 * then shows the actfg dialog on a first connect and saves or clears the stored last login ID.
 * Finally it notifies registered IAccountListener objects, so listeners run only after every type
 * has been parsed.
 */
package com.mirerix.common.account;

import android.graphics.Rect;
import android.os.Message;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.KwLog;
import com.mirerix.common.SaveKey;
import com.mirerix.common.commonlib.ComStrLib;
import com.mirerix.common.lua.LuaArray;
import com.mirerix.common.manager.IMyAppManager;
import com.mirerix.common.manager.config.ConfigManager;
import com.mirerix.common.manager.connect.IConnectManagetListener;

import java.util.ArrayList;

/**
 * Most account queries are forwarded to m_Manager; while it is null they return "", 0 or an empty
 * LuaArray instead.
 */
public class AccountManager implements IMyAppManager, IConnectManagetListener, ConfigManager.IConfigManagerListener {

	/**
	 * Each constant carries a string equal to its own name, and getType returns that string.
	 */
	public enum ACCOUNT_TYPE {
		ACCNS("ACCNS"), ACCNF("ACCNF"), ACCNR("ACCNR"), ACCNAS("ACCNAS"), ACCNAF("ACCNAF"), ACCNM(
				"ACCNM"), ACCNV("ACCNV"), ACCNAV("ACCNAV");
		private String m_Type = "";

		private ACCOUNT_TYPE(String type) {
			m_Type = type;
		}

		public String getType() {
			return m_Type;
		}
	}

	/**
	 * add skips null but not duplicates, so a listener added twice gets onComplete twice.
	 */
	public ArrayList<IAccountListener> m_AccountListeners = new ArrayList<IAccountListener>();

	private String m_LoginUserID = "";
	private String m_Pwd = "";

	/**
	 * Delegate that parses and stores the account lists; it may be null.
	 */
	private IAccountManager m_Manager = null;

	// 註記是否剛登入完成
	public boolean m_FirstLogin = false;

	public boolean m_lsfg = false;
	public boolean m_actfg = true;

	public boolean m_isOrderCheckCA = true;

	private String m_LoginUserName = "";

	public AccountManager(IAccountManager manager) {
		m_Manager = manager;
	}

	public void addAccountListener(IAccountListener listener) {
		if (listener != null) {
			m_AccountListeners.add(listener);
		}
	}

	/**
	 * The dialog rectangle is a 530 by 408 base size multiplied by the activity's scale factors
	 * and truncated to int; with scales 1.5 and 2.0 it is 795 by 816.
	 */
	public void checkLsfg() {
		if (m_lsfg) {
			Rect rect = new Rect();
			float dw = BaseMyApp.getInstance().getMainActivity().getWidthScale();
			float dh = BaseMyApp.getInstance().getMainActivity().getHeightScale();
			rect.left = 0;
			rect.right = (int) (dw * 530.0F);
			rect.top = 0;
			rect.bottom = (int) (dh * 408.0F);
			BaseMyApp.getInstance().getWizard().createDialogViewNotClose(rect, "KWPXS15C");
		}


	}

	/**
	 * Same as checkLsfg with a 640 by 1096 base size; with both scales at 0.5 the dialog is 320 by
	 * 548.
	 */
	public void checkactfg() {
		if (m_actfg) {
			Rect rect = new Rect();
			float dw = BaseMyApp.getInstance().getMainActivity().getWidthScale();
			float dh = BaseMyApp.getInstance().getMainActivity().getHeightScale();
			rect.left = 0;
			rect.right = (int) (dw * 640.0F);
			rect.top = 0;
			rect.bottom = (int) (dh * 1096.0F);
			BaseMyApp.getInstance().getWizard().createDialogViewNotClose(rect, "FBPXS13C");
		}
	}

	/**
	 * Compares against the order accounts of the given type, ignoring case; an empty list yields
	 * false.
	 */
	public boolean findAccount(String account, String type) {
		LuaArray array = (LuaArray) lu_getOrderAccountswithType(type);
		if (null != array && array.lu_size() > 0) {
			for (int i = 0; i < array.lu_size(); i++) {
				if (array.lu_get(i).equalsIgnoreCase(account)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The stored value is read on every call, but it is returned only while no ID is held in
	 * memory. With m_LoginUserID "" and a stored "A123", the result is "A123".
	 */
	public String getLoginID() {
		String id = BaseMyApp
				.getInstance()
				.getConfigManager()
				.lu_GetSystemConfigValue("Login", ConfigManager.KEY_CONFIG.KEY_LASTID.getKey(), "",
						true);
		if (m_LoginUserID.equals("")) {
			return id;
		} else {
			return m_LoginUserID;
		}
	}

	public String getPwd() {
		return m_Pwd;
	}

	public boolean isLsfg() {
		return m_lsfg;
	}

	public boolean isOrderCheckCA() {
		return m_isOrderCheckCA;
	}

	public boolean isactfg() {
		return m_actfg;
	}

	/**
	 * Clears the first-login flag set elsewhere by setFirstLogin.
	 */
	public void lu_FirstLoginPasswordHasChanged() {
		setFirstLogin(false);
	}

	public String lu_getAccountTypeatArrayIndexwithStrIndex(String type, int arrayIndex,
			int stringIndex) {
		return (m_Manager == null) ? "" : m_Manager.getAccountType(type, arrayIndex, stringIndex);
	}

	/**
	 * Each lu_get*withType list getter returns an empty LuaArray, not null, when the delegate is
	 * missing or returns null, so callers can loop without a null check.
	 */
	public Object lu_getCompanieswithType(String type) {
		LuaArray array = (m_Manager != null) ? m_Manager.getCompanies(type) : null;
		return (array == null) ? new LuaArray() : array;
	}

	public int lu_getDefaultIndexwithType(String type) {
		return (m_Manager == null) ? 0 : m_Manager.getDefaultIndex(type);
	}

	public Object lu_getDisplayAccountswithType(String type) {
		LuaArray array = (m_Manager != null) ? m_Manager.getDisplayAccounts(type) : null;
		return (array == null) ? new LuaArray() : array;
	}

	public String lu_getLoginID() {
		return getLoginID();
	}

	public String lu_getLoginName() {
		return m_LoginUserName;
	}

	public String lu_getLoginPassword() {
		return getPwd();
	}

	public Object lu_getOrderAccountswithType(String type) {
		LuaArray array = (m_Manager != null) ? m_Manager.getOrderAccounts(type) : null;
		return (array == null) ? new LuaArray() : array;
	}

	public Object lu_getsubCompanieswithType(String type) {
		LuaArray array = (m_Manager != null) ? m_Manager.getsubCompanies(type) : null;
		return (array == null) ? new LuaArray() : array;
	}

	public Object lu_getsubOrderAccountswithType(String type) {
		LuaArray array = (m_Manager != null) ? m_Manager.getsubOrderAccounts(type) : null;
		return (array == null) ? new LuaArray() : array;
	}

	public boolean lu_isFirstLogin() {
		return m_FirstLogin;
	}

	/**
	 * Stores the password here and also pushes it to the main activity's login input.
	 */
	public void lu_setLoginPassword(String password) {
		setPwd(password);

		BaseMyApp.getInstance().getMainActivity().setLoginPassword(password);
	}

	/**
	 * Listeners are called in the order they were added.
	 */
	public void notifyListener() {
		if (m_AccountListeners != null) {

			for (IAccountListener listener : m_AccountListeners) {
				listener.onComplete();
			}
		}
	}

	@Override
	public void onAfterConnect() {
	}

	@Override
	public void onBeforeConnect() {
	}

	/**
	 * Only the changed keys are examined; other keys are ignored.
	 */
	@Override
	public void onChangeConfig(ConfigManager manager, LuaArray keys) {
		if (keys != null && manager != null) {
			for (int i = 0; i < keys.lu_size(); i++) {
				// The enable flag is re-read with "false" as the default. Turning it on writes the
				// current login ID as the stored last ID; turning it off clears it.
				if (keys.lu_get(i).equals(ConfigManager.KEY_CONFIG.KEY_LASTID_ENABLE.getKey())) {
					boolean enable = ComStrLib.stringToBoolean(
							BaseMyApp
									.getInstance()
									.getConfigManager()
									.lu_GetSystemConfigValue("Login",
											ConfigManager.KEY_CONFIG.KEY_LASTID_ENABLE.getKey(), "false",
											false), false);
					if (enable) {
						BaseMyApp
								.getInstance()
								.getConfigManager()
								.lu_SetSystemConfigValue("Login",
										ConfigManager.KEY_CONFIG.KEY_LASTID.getKey(), getLoginID(), true);
					} else {
						BaseMyApp
								.getInstance()
								.getConfigManager()
								.lu_SetSystemConfigValue("Login",
										ConfigManager.KEY_CONFIG.KEY_LASTID.getKey(), "", true);
					}
				}
				// The changed key name itself is passed to setDefaultIndex, so the delegate can
				// tell which default changed.
				if (keys.lu_get(i).equals(ConfigManager.KEY_CONFIG.KEY_ACCTDEF_S.getKey())
						|| keys.lu_get(i).equals(ConfigManager.KEY_CONFIG.KEY_ACCTDEF_F.getKey())) {
					m_Manager.setDefaultIndex(keys.lu_get(i));
				}
			}
		}
	}

	/**
	 * Without this registration, onChangeConfig and the connect callbacks are never delivered.
	 */
	@Override
	public void onCreate() {
		BaseMyApp.getInstance().getConnectManager().addConnectManagerListener(this);
		BaseMyApp.getInstance().getConfigManager().addListener(this);
	}

	@Override
	public void onLoginComplete() {
		// 1. request account data for each account type
		Message req = new Message();
		// One Message is reused for every type, and obj is overwritten on each pass.
		req.what = 136;

		// Types are visited in declaration order.
		for (ACCOUNT_TYPE type : ACCOUNT_TYPE.values()) {

			String data = type.getType();
			String information = BaseMyApp.getInstance().getConfigManager()
					.lu_GetProfileConfigValue("ACCN", data, "", true);
			// When ACCNAS, ACCNAF or ACCNAV has no profile entry, the request is sent under the
			// base type name. The reply is still parsed under the original enum type, so ACCNAS
			// with empty information requests "ACCNS" but is parsed as ACCNAS.
			if (data.equalsIgnoreCase("ACCNAS") && information.equalsIgnoreCase("")) {
				data = "ACCNS";
			} else if (data.equalsIgnoreCase("ACCNAF") && information.equalsIgnoreCase("")) {
				data = "ACCNF";
			} else if (data.equalsIgnoreCase("ACCNAV") && information.equalsIgnoreCase("")) {
				data = "ACCNV";
			}
			// req.obj carries the request name in and is read back after sendEvent returns.
			// parsing receives whatever String the event handling left there.
			req.obj = data;

			BaseMyApp.getInstance().getViewManager().sendEvent(req);

			if (req.obj != null && req.obj instanceof String) {
				parsing(type, (String) req.obj, information);
			}
		}

		// 2. check actfg and show activiy page in first login
		boolean isFirstConnect = BaseMyApp.getInstance().getConnectManager().getFirstConnect();
		// The dialog appears only when both the flag is set and this is the first connection.
		if (isactfg() && isFirstConnect) {
			checkactfg();
		}

		// 3. restore last login id
		boolean saveLastID = ComStrLib.stringToBoolean(BaseMyApp.getInstance().getConfigManager()
				.lu_GetSystemConfigValue("Login", ConfigManager.KEY_CONFIG.KEY_LASTID_ENABLE.getKey(), "false",
						false), false);

		if (saveLastID) {
			// restore last login userid to local config
			String lastUserID = BaseMyApp
					.getInstance()
					.getConfigManager()
					.lu_GetSystemConfigValue("Login", ConfigManager.KEY_CONFIG.KEY_LASTID.getKey(), "",
							true);
			// lastUserID was read before this write, so the comparison below uses the previously
			// stored ID, not the one just written.
			BaseMyApp
					.getInstance()
					.getConfigManager()
					.lu_SetSystemConfigValue("Login", ConfigManager.KEY_CONFIG.KEY_LASTID.getKey(),
							getLoginID(), true);

			// only when the login main view setting is "0"
			boolean autoFillID = BaseMyApp.getInstance().getSetupManager()
					.getStringForKeywithDefaultwithSave(SaveKey.KEY_LOGIN_MAINVIEW, "", false)
					.equals("0");
			// The login main-view setting must be "0"; a missing setting gives "", so auto-fill is
			// skipped.
			if (autoFillID) {
				String curUserID = BaseMyApp.getInstance().getConfigManager()
						.lu_getTID();
				// A TID of "0" resets the login input. A TID of "1" re-applies the password only
				// when the account ID differs from the previous stored one.
				if (curUserID.equals("0")) {
					BaseMyApp.getInstance().getMainActivity().resetLoginInput();

				} else if (curUserID.equals("1")) {
					// if last id not equal current id, change account
					if (!lastUserID.equals(getLoginID())) {
						BaseMyApp.getInstance().getMainActivity()
								.setLoginPassword(getPwd());

					}
				}
			}

		} else {
			// clear login last user id
			BaseMyApp
					.getInstance()
					.getConfigManager()
					.lu_SetSystemConfigValue("Login", ConfigManager.KEY_CONFIG.KEY_LASTID.getKey(), "",
							true);

		}

		// 4. notify account manager listener
		notifyListener();
	}

	@Override
	public void onLoginError(String message) {
		// An empty message leaves the in-memory ID unchanged. Otherwise clearing it makes
		// getLoginID fall back to the stored last ID.
		if (!message.equals("")) {
			m_LoginUserID = "";
		}
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onRelease() {
	}

	@Override
	public void onResult(boolean success, int resultid, String message) {
	}

	@Override
	public void onResume() {
	}

	/**
	 * Does nothing when there is no delegate.
	 */
	public void parsing(ACCOUNT_TYPE type, String data, String information) {
		if (m_Manager != null) {
			m_Manager.parsing(type, data, information);
		}
	}

	/**
	 * Removes only the first matching entry when a listener was added more than once.
	 */
	public void removeAccountListener(IAccountListener listener) {
		if (listener != null) {
			m_AccountListeners.remove(listener);
		}
	}

	public void setFirstLogin(boolean bFirst) {
		m_FirstLogin = bFirst;
		KwLog.i("Morgan...", this, "@setFirstLogin bFirst:" + bFirst);
	}

	public void setLoginID(String id) {
		m_LoginUserID = id;
	}

	public void setLoginName(String name) {
		m_LoginUserName = name;
	}

	public void setLsfg(boolean lsfg) {
		m_lsfg = lsfg;
	}

	public void setOrderCheckCA(boolean isOrderCheckCA) {
		m_isOrderCheckCA = isOrderCheckCA;
	}

	public void setPwd(String pwd) {
		m_Pwd = pwd;
	}

	/**
	 * If either argument is null, nothing changes. The remember flag is saved as "true" or "false"
	 * under the same key that onLoginComplete reads to decide whether the last ID is kept.
	 */
	public void setUserIDandPwdisSave(String userid, String pwd, boolean remberpwdflag) {
		if (pwd == null || userid == null) {
			return;
		}
		m_Pwd = pwd;
		m_LoginUserID = userid;

		BaseMyApp
				.getInstance()
				.getConfigManager()
				.lu_SetSystemConfigValue("Login", ConfigManager.KEY_CONFIG.KEY_LASTID_ENABLE.getKey(),
						String.valueOf(remberpwdflag), false);

	}

	public void setactfg(boolean actfg) {
		m_actfg = actfg;
	}

	/**
	 * For each type, logs the display accounts along with the company and order account at the
	 * same index, plus one account-type field from index 0.
	 */
	private void TEST() {
		for (ACCOUNT_TYPE type : ACCOUNT_TYPE.values()) {
			LuaArray DisplayAccounts = (LuaArray) lu_getDisplayAccountswithType(type.getType());
			LuaArray Companies = (LuaArray) lu_getCompanieswithType(type.getType());
			LuaArray OrderAccounts = (LuaArray) lu_getOrderAccountswithType(type.getType());

			for (int i = 0; i < DisplayAccounts.lu_size(); i++) {
				KwLog.i("Morgan...", this,
						"@TEST Display:" + DisplayAccounts.lu_get(i) + ",type:" + type.getType());
				KwLog.i("Morgan...", this,
						"@TEST Companies:" + Companies.lu_get(i) + ",type:" + type.getType());
				KwLog.i("Morgan...", this,
						"@TEST OrderAccounts:" + OrderAccounts.lu_get(i) + ",type:" + type.getType());
				KwLog.i("Morgan...", this,
						"@TEST AccountType:" + lu_getAccountTypeatArrayIndexwithStrIndex(type.getType(), 0, 2) + ",type:"
								+ type.getType());

			}


		}
	}


}
