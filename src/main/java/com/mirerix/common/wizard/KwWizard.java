/*
 * Wraps a piAxisWizard engine for one Android activity. The constructor installs a single event
 * handler that turns engine messages, chosen by msg.what, into callbacks on typed listener lists;
 * it then sets up storage, fonts, the colour palette and the engine environment from a Config.
 * Outgoing work goes the other way, through navigateAxis, sendPacket, createPopup and the
 * create/delete wizard methods. Query replies are matched by key: sendTR parks the caller's
 * IQueryListener in a 128-slot ring and hands the slot index to the engine, and the later timeout
 * or TRX event for that key empties the slot. dealloc saves storage, deletes both wizards and
 * nulls the engine and listener lists.
 */
package com.mirerix.common.wizard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import axis.common.AxisColor;
import axis.common.AxisEnvironments;
import axis.common.AxisFont;
import axis.common.util.axFile;
import axis.common.util.axRepository;
import axis.common.util.axStorage;
import axis.core.define.AxisWizard;
import axis.core.define.piAxisWizard;
import axis.form.define.piAxisCode;

import com.galsaro.securities.R;
import com.mirerix.activity.BaseActivity;
import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.KwLog;
import com.mirerix.common.MyAppEnv;
import com.mirerix.common.MyR;
import com.mirerix.common.dialog.KwDialog;
import com.mirerix.common.manager.view.ViewManager;

import java.util.ArrayList;
import java.util.HashMap;

public class KwWizard {

	/**
	 * Compared with msg.arg2 in the connection-result event, and with msg.arg1 in event 2 together
	 * with CONNECT_UNSUCCESS.
	 */
	private final static int CONNECT_SUCCESS = 1;
	private final static int CONNECT_UNSUCCESS = 0;
	
	private String rootpath = "";
	private piAxisWizard m_pWizard = null;
	private Activity m_Activity = null;
	private Config m_Config = null;
	/**
	 * Ring of pending query callbacks indexed by the key sent with each packet; a slot is set to
	 * null once it is answered or times out.
	 */
	private IQueryListener[] m_QueryListeners;
	/**
	 * Next ring slot to hand out; it wraps modulo the array length, so 127 is followed by 0.
	 */
	private int m_QueryNewKey = 0;
	/**
	 * Tracked separately so deleteMainWizard and deleteOrientWizard only tear down what was
	 * actually created.
	 */
	private boolean m_isMainWizardCreated = false, m_isOrientWizardCreated = false;
	private piAxisWizard.OnWizardEventListener m_OnWizardListener = null;
	public static final int MainLayout = 0;
	public static final int OrientLayout = 1;
	
	private ArrayList<IConnectionListener> m_ConnectionListeners = null;
	private ArrayList<IResourceDownloadListener> m_ResourceDownloadListeners = null;
	private ArrayList<ILoginListener> m_LoginListeners = null;
	private ArrayList<IErrorListener> m_ErrorListeners = null;
	private ArrayList<INoticeListener> m_NoticeListeners = null;
	private ArrayList<IViewListener> m_ViewListeners = null;
	private ArrayList<ICursorListener> m_CursorListeners = null;
	private ArrayList<IOrderListener> m_OrderListeners = null;
	private ArrayList<IPushInfoListener> m_PushInfoListeners = null;
	private ArrayList<IViewLoginListener> m_ViewLoginListeners = null;
	
	/**
	 * -1 means no view is open; the delete methods close the view only when the key is not -1.
	 */
	private int m_MainViewKey = -1;
	private int m_OrientViewKey = -1;
	/**
	 * Mirrors the last layout pushed to the engine, so setWizardLayout skips calls that would not
	 * change it.
	 */
	private int m_WizardLayout = 0;//0:Main 1:Orient
	/**
	 * Popup id from createPopup; 0 means there is nothing for closeDialogView to close.
	 */
	private int m_dialogID = 0;

	public KwWizard(Activity activity, Config config) {
		m_Activity = activity;
		m_QueryListeners = new IQueryListener[128];
		m_QueryNewKey = 0;
		
		m_ConnectionListeners = new ArrayList<IConnectionListener>();
		m_ResourceDownloadListeners = new ArrayList<IResourceDownloadListener>();
		m_LoginListeners = new ArrayList<ILoginListener>();
		m_ErrorListeners = new ArrayList<IErrorListener>();
		m_NoticeListeners = new ArrayList<INoticeListener>();
		m_ViewListeners = new ArrayList<IViewListener>();
		m_CursorListeners = new ArrayList<ICursorListener>();
		m_OrderListeners = new ArrayList<IOrderListener>();
		
		m_OnWizardListener = new piAxisWizard.OnWizardEventListener() {
			@Override
			public void OnWizard(Message msg) {
				// getWhat turns the code into a readable name just for this log line.
				KwLog.i("Wizard", this, "OnWizard what :" + getWhat(msg.what) +",msg:" + msg +",arg1:" + msg.arg1 + ",arg2:" + msg.arg2);
				switch (msg.what) {
				case 23: { // network down
					// An arg1 of 0x01 is labelled wifi; any other value is labelled mobile.
					String sNetType = (msg.arg1 == 0x01 ? "wifi" : "mobile");
					String netDownInfo = "@whatNETDOWN arg:" + sNetType; // built but not logged
				}
					break;
				case 22: { // query timeout
					KwLog.e("Tracer...", this, "@whatTIMEOUT arg1:" + msg.arg1);
					// For timeouts the key arrives in arg1; keys outside the ring, or slots
					// already emptied by a reply, are ignored.
					if (msg.arg1 < m_QueryListeners.length && m_QueryListeners[msg.arg1] != null) {
						IQueryListener listener = m_QueryListeners[msg.arg1];
						// The slot is cleared before the callback, so whichever of reply or
						// timeout comes first consumes it and the other finds null and does
						// nothing.
						m_QueryListeners[msg.arg1] = null;
						listener.onTimeOut(msg.arg1);
					}
				}
					break;
				case 16: { // whatTRX
					// Here arg2 carries the query key and arg1 the byte count of msg.obj; with a
					// count of zero or less the listener stays parked in its slot.
					if (m_QueryListeners[msg.arg2] != null && msg.arg1 > 0) {
						IQueryListener listener = m_QueryListeners[msg.arg2];
						m_QueryListeners[msg.arg2] = null;
						listener.onReceive((byte[]) (msg.obj), msg.arg1);
					}
				}
					break;
				case 1: { // connection result
					// Listeners are copied to an array first, so a callback may add or remove
					// listeners without breaking this loop.
					IConnectionListener[] listeners = m_ConnectionListeners.toArray(new IConnectionListener[0]);
					for (IConnectionListener listener : listeners) {
						if (listener != null) {
							// arg1 is passed on as the connection key and arg2 is turned into the
							// connected flag.
							listener.onConnect(msg.arg1, (CONNECT_SUCCESS == msg.arg2 ? true : false));
						}
					}
				}
					break;
				case 2: {
					int nSessionID = msg.arg1;
	
					// Only session values 1 or 0 trigger a reconnect; any other arg1 is ignored.
					if (CONNECT_SUCCESS == nSessionID || CONNECT_UNSUCCESS == nSessionID) {
						BaseMyApp.getInstance().getConnectManager().onRetryConnect();
					}
				}
					break;
				case 3: { // resource download complete
					IResourceDownloadListener[] listeners = m_ResourceDownloadListeners.toArray(new IResourceDownloadListener[0]);
					for (IResourceDownloadListener listener : listeners) {
						if (listener != null) {
							listener.onComplete();
						}
					}
					// Listeners hear about completion before the assets connection opened by
					// connectAssetsServer is closed.
					disconnectAssetsServer();
				}
					break;
				case 4: { // logged in
					ILoginListener[] listeners = m_LoginListeners.toArray(new ILoginListener[0]);
					for (ILoginListener listener : listeners) {
						if (listener != null) {
							listener.onLoggedIn();
						}
					}
				}
					break;
				case 34: { // whatPREV
					IViewListener[] listeners = m_ViewListeners.toArray(new IViewListener[0]);
					for (IViewListener listener : listeners) {
						if (listener != null) {
							listener.onGoPrev();
						}
					}//ViewListeners
				}
					break;
				case 6: { // whatSTAT
					// With no download listeners, parsing and the triggerRunProc call are both
					// skipped.
					if (!m_ResourceDownloadListeners.isEmpty()) {
						String filename = "";
						int total = 0;
						int progress = 0;
	
						// 檔名	進度	總數
						String[] DataArray = ((String) msg.obj).split("\t");
						if (3 == DataArray.length) {
							filename = DataArray[0];
							progress = Integer.valueOf(DataArray[1]);
							total = Integer.valueOf(DataArray[2]);
							String RCArgs = filename + "\",\"" + progress + "\",\"" + total;
							BaseMyApp.getInstance().getViewManager().triggerRunProc("dec_UpdateResource",RCArgs);
						}
						// When the field count is not 3, listeners are still called, with an empty
						// filename and zero progress and total.
						IResourceDownloadListener[] listeners = m_ResourceDownloadListeners.toArray(new IResourceDownloadListener[0]);
						for (IResourceDownloadListener listener : listeners) {
							if (listener != null) {
								listener.onFile(filename, progress, total);
							}
						}//ResourceDownloadListener
					}
				}
					break;
				case 5: { // whatERROR
					int code = msg.arg1;
					String message = (String) msg.obj;
	
					// notify Error listeners
					for (IErrorListener listener : m_ErrorListeners.toArray(new IErrorListener[0])) {
						if (listener != null) {
							listener.onError(code, message);
						}
					}
	
					// notify Login listeners
					for (ILoginListener listener : m_LoginListeners.toArray(new ILoginListener[0])) {
						if (listener != null) {
							listener.onLogInError(code, message);
						}
					}
				}
					break;
				case 21: { // whatDLG
					int response = msg.arg2;
					// The switch adds 256 to arg2, so an arg2 of -108 gives 148 and matches the
					// only handled case; every other value shows nothing.
					switch (response + 256) {
					case 148: // 商品代碼更新通知
						// The positive button asks the connect manager to reconnect; the negative
						// button does nothing.
						new KwDialog(KwDialog.TYPE.SINGLETON).createDialog("商品代碼更新通知,系統將重新連線下載商品資料", "更新通知", "確認", null, new KwDialog.OnClick() {
							@Override
							public void onPositive() {
								BaseMyApp.getInstance().getConnectManager().onRetryConnect();
							}

							@Override
							public void onNegative() {
							}
						});
						break;
					}
				}
					break;
				case 20: // whatARM
					// Goes nowhere until addPushInfoListener has created the list.
					notifyPushInfoListener((String) msg.obj);
					break;
				case 18: { // whatNOTICE
					for (INoticeListener listener : m_NoticeListeners.toArray(new INoticeListener[0])) {
						if (listener != null) {
							listener.onNotice((String) msg.obj);
						}
					}//NoticeListeners
				}
					break;
				case 19: { // whatNICK
					// The nick stays empty when there are no view listeners, and then the loop
					// below has nothing to call.
					String nick = "";
	
					if (!m_ViewListeners.isEmpty()) {
						nick = (String) msg.obj;
					}
					String newNick = null;
					// Each listener may return a replacement; null, empty or unchanged results are
					// skipped, and the last real change wins. The handler returns void, so the
					// result travels back in msg.obj.
					for (IViewListener listener : m_ViewListeners.toArray(new IViewListener[0])) {
						if (listener != null) {
							String tempNick = listener.onNick(nick);
							if (tempNick != null) {
								if (!tempNick.equals("") && !tempNick.equals(nick)) {
									newNick = tempNick;
								}
							}
						}//for
					}//ViewListeners
					if (newNick != null) {
						msg.obj = newNick;
					}
				}
					break;
				case 33: { // whatREN
					String formName = (String) msg.obj;
					int orientation = msg.arg1;
					IViewListener[] listeners = m_ViewListeners.toArray(new IViewListener[0]);
	
					for (IViewListener listener : listeners) {
						if (listener != null) {
							listener.onChangeForm(orientation, formName);
						}
					}//ViewListeners
				}
					break;
				case 64: { // whatWAIT
					// 1 shows and 0 hides the app-wide cursorListener on BaseMyApp, not
					// m_CursorListeners; other values are ignored.
					int WAIT_STATUS = msg.arg1;
	
					if (WAIT_STATUS == 1) {
						KwLog.d("Tracer...", this, "whatWAIT WT_SHOW....");
						BaseMyApp.getInstance().cursorListener.onShow();
					} else if (WAIT_STATUS == 0) {
						KwLog.d("Tracer...", this, "whatWAIT WT_HIDE....");
						BaseMyApp.getInstance().cursorListener.onHide();
					}
	
				}
					break;
				default:
					break;
				}
			}// processMsg
		};
		// The handler is attached before setEnv calls navigateAxis, so engine messages from that
		// point on reach it.
		m_pWizard = new AxisWizard();
		m_pWizard.setOnWizardEventListener(m_OnWizardListener);
		// init storage
		axStorage.initStorage(m_Activity);
		axRepository.setInstance(m_Activity);

		// config must be non-null, since the palette and environment calls below read its fields.
		m_Config = config;

		// config font
		AxisFont.getInstance(m_Activity.getBaseContext(), getResourceFolder());

		AxisColor.loadPalette(m_Activity, getResourceFolder(),m_Config.paletteFileName, m_Config.theme);
		this.setEnv(getResourceFolder(), m_Config.charSet, m_Config.netchangeInfo);
	}

	/**
	 * Used only for logging; codes without a name come back bracketed, so 99 gives "[99]".
	 */
	private String getWhat(int what) {
		String strWhat = ("[" + what + "]");

		switch (what) {
		case 1:
			strWhat = "whatOPEN";
			break;
		case 2:
			strWhat = "whatCLOSE";
			break;
		case 3:
			strWhat = "whatRUN";
			break;
		case 4:
			strWhat = "whatAXIS";
			break;
		case 5:
			strWhat = "whatERROR";
			break;
		case 6:
			strWhat = "whatSTAT";
			break;
		case 7:
			strWhat = "whatEXIT";
			break;
		case 16:
			strWhat = "whatTRX";
			break;
		case 17:
			strWhat = "whatPUSH";
			break;
		case 18:
			strWhat = "whatNOTICE";
			break;
		case 19:
			strWhat = "whatNICK";
			break;
		case 20:
			strWhat = "whatARM";
			break;
		case 21:
			strWhat = "whatDLG";
			break;
		case 32:
			strWhat = "whatNEW";
			break;
		case 33:
			strWhat = "whatREN";
			break;
		case 34:
			strWhat = "whatPREV";
			break;
		case 64:
			strWhat = "whatWAIT";
			break;
		case 80:
			strWhat = "whatSKEY";
			break;
		}
		return strWhat;
	}

	/**
	 * Records the root path for getRootPath and passes the same path on to the engine.
	 */
	private AxisEnvironments setEnv(String filepath, String charSet, HashMap<String, String> netchangeInfo) {
		rootpath = filepath;
		AxisEnvironments env = AxisEnvironments.setEnvironment(filepath, charSet, netchangeInfo);
		m_pWizard.navigateAxis(2, 16, filepath, 0, 0);
		return env;
	}

	/**
	 * Null listeners are skipped; adding the same listener twice puts it in the list twice, and it
	 * is then called twice per event.
	 */
	public void addConnectionListener(IConnectionListener listener) { if (listener != null) { m_ConnectionListeners.add(listener); } }
	public void addCursorListener(ICursorListener listener) { if (listener != null) { m_CursorListeners.add(listener); } }
	public void addErrorListener(IErrorListener listener) { if (listener != null) { m_ErrorListeners.add(listener); } }
	public void addLoginListener(ILoginListener listener) { if (listener != null) { m_LoginListeners.add(listener); } }
	public void addNoticeListener(INoticeListener listener) { if (listener != null && m_NoticeListeners != null) { m_NoticeListeners.add(listener); } }
	public void addOrderListener(IOrderListener listener) { m_OrderListeners.add(listener); }
	/**
	 * The list is created on first add, so notifyPushInfoListener does nothing until a listener is
	 * registered.
	 */
	public void addPushInfoListener(IPushInfoListener listener) {
		if (m_PushInfoListeners == null) {
			m_PushInfoListeners = new ArrayList<IPushInfoListener>();
		}
		m_PushInfoListeners.add(listener);
	}
	public void addResourceDownloadListener(IResourceDownloadListener listener) { if (listener != null) { m_ResourceDownloadListeners.add(listener); } }
	public void addViewListener(IViewListener listener) { if (listener != null) { m_ViewListeners.add(listener); } }
	/**
	 * Created on first call, like the push list; notifyViewLoginListener does nothing before that.
	 */
	public void addViewLoginListener(IViewLoginListener listener) {
		if (m_ViewLoginListeners == null) {
			m_ViewLoginListeners = new ArrayList<IViewLoginListener>();
		}
		if (listener != null) {
			m_ViewLoginListeners.add(listener);
		}
	}

	/**
	 * Resetting the id to 0 makes a second call do nothing.
	 */
	public void closeDialogView() {
		if (m_pWizard != null) {
			if (m_dialogID > 0) {
				m_pWizard.closeView(m_dialogID);
				m_dialogID = 0;
			}
		}
	}

	/**
	 * The mtp text and its byte length, in the platform default charset, go to the engine before
	 * the connect call that uses host and port.
	 */
	public void connectAssetsServer(String ip, int port, String mtp) {
		m_pWizard.navigateAxis(2,
				18, mtp, mtp.getBytes().length, -1);
		m_pWizard.navigateAxis(1, 6,
				ip, port , -1);
	}

	//啟動Server連線
	public void connectAxisServer(String ip, int port, int serverID) {
		// The loading cursor is shown here; it is hidden by a wait-hide event or by onCACheckFail
		// or onLoginCheckFail.
		BaseMyApp.getInstance().cursorListener.onShow();//顯示 Loading...

		m_pWizard.navigateAxis(1, 5, ip, port, serverID);
	}

	/**
	 * Any popup this class is tracking is closed first, so at most one tracked popup stays open
	 * through this path.
	 */
	public int createDialogView(Rect r, String formName) {
		if (m_pWizard != null) {
			closeDialogView();
			m_dialogID = m_pWizard.createPopup(2, -2, 1, formName, r);
			return m_dialogID;
		}
		return 0;
	}

	/**
	 * Leaves the current popup open but overwrites m_dialogID, so closeDialogView will then close
	 * only the newest one.
	 */
	public int createDialogViewNotClose(Rect r, String formName) {
		if (m_pWizard != null) {
			m_dialogID = m_pWizard.createPopup(2, 0, 1, formName, r);
			return m_dialogID;
		}
		return 0;
	}


	/**
	 * An existing main wizard is deleted first. The view and form are created only if createWizard
	 * succeeds, and the result then comes from attachForm.
	 */
	public boolean createMainWizard(ViewGroup viewGroup, Rect rect, String formName) {
		deleteMainWizard();

		boolean isSuccess = m_pWizard.createWizard(viewGroup, rect);
		if (isSuccess) {
			m_isMainWizardCreated = true;
			setWizardLayout(MainLayout);
			m_MainViewKey = m_pWizard.createView(rect);
			isSuccess = m_pWizard.attachForm(m_MainViewKey, formName, 2);
		}
		return isSuccess;
	}

	/**
	 * Resizes the content layout to the full screen bounds at the origin before the landscape
	 * wizard is built inside it.
	 */
	public boolean createOrientWizard() {
		deleteOrientWizard();
		BaseActivity activity = BaseMyApp.getInstance().getCurrentActivity();
		ViewGroup viewGroup = activity.getContentLayout();
		Rect rect = new Rect(0, 0, activity.getScreenBounds().width(), activity.getScreenBounds().height());
		FrameLayout.LayoutParams wp = new FrameLayout.LayoutParams(rect.width(), rect.height(), Gravity.LEFT | Gravity.TOP);
		wp.topMargin = rect.top;
		wp.leftMargin = rect.left;
		viewGroup.setLayoutParams(wp);

		String formName = "SC_PhoneOrient";
		boolean isSuccess = m_pWizard.createLandscapeWizard(viewGroup, rect);
		if (isSuccess) {
			m_isOrientWizardCreated = true;
			setWizardLayout(OrientLayout);
			m_OrientViewKey = m_pWizard.createView(rect);
			isSuccess = m_pWizard.attachForm(m_OrientViewKey, formName, 2);
		}
		return isSuccess;
	}

	/**
	 * Storage is saved first; the orientation wizard is removed before the main one, and the event
	 * handler is detached so later engine events reach no cleared lists.
	 */
	public void dealloc() {
		axStorage.saveStorage();
		deleteOrientWizard();
		deleteMainWizard();
		m_pWizard.setOnWizardEventListener(null);
		m_OnWizardListener = null;
		if (m_ConnectionListeners != null) {
			m_ConnectionListeners.clear();
			m_ConnectionListeners = null;
		}
		if (m_CursorListeners != null) {
			m_CursorListeners = null;
		}
		if (m_ErrorListeners != null) {
			m_ErrorListeners.clear();
			m_ErrorListeners = null;
		}
		if (m_LoginListeners != null) {
			m_LoginListeners.clear();
			m_LoginListeners = null;
		}
		if (m_NoticeListeners != null) {
			m_NoticeListeners.clear();
			m_NoticeListeners = null;
		}
		if (m_QueryListeners != null) {
			m_QueryListeners = null;
		}
		if (m_ResourceDownloadListeners != null) {
			m_ResourceDownloadListeners.clear();
			m_ResourceDownloadListeners = null;
		}
		if (m_ViewListeners != null) {
			m_ViewListeners.clear();
			m_ViewListeners = null;
		}
		if (m_PushInfoListeners != null) {
			m_PushInfoListeners.clear();
			m_PushInfoListeners = null;
		}
		m_pWizard = null;
		m_Config = null;
		m_Activity = null;
	}

	/**
	 * Returns true when no main wizard exists. The main view is closed before the wizard itself is
	 * deleted.
	 */
	public boolean deleteMainWizard() {
		boolean isSuccess = true;

		if (m_isMainWizardCreated) {
			if (-1 != m_MainViewKey) {
				m_pWizard.closeView(m_MainViewKey);
				m_MainViewKey = -1;
			}
			isSuccess = m_pWizard.deleteWizard();
			m_isMainWizardCreated = false;
		}
		return isSuccess;
	}

	/**
	 * The layout is switched back to MainLayout before the orientation view and wizard are torn
	 * down.
	 */
	public boolean deleteOrientWizard() {
		boolean isSuccess = true;
		if (m_isOrientWizardCreated) {
			setWizardLayout(MainLayout);
			if (-1 != m_OrientViewKey) {
				m_pWizard.closeView(m_OrientViewKey);
				m_OrientViewKey = -1;
			}
			isSuccess = m_pWizard.deleteLandscapeWizard();
			m_isOrientWizardCreated = false;
		}
		return isSuccess;
	}

	public void disconnectAssetsServer() {
		m_pWizard.navigateAxis(1, 7, null, 0, -1);
	}

	public void disconnectAxisServer(int serverID) {
		m_pWizard.navigateAxis(1, 4, null, 0, serverID);
	}

	//檢核狀態
	public void onCACheckFail() {
		// A CA check failure reaches login listeners only, with code 1 and an empty message, and
		// then the loading cursor is hidden.
		ILoginListener[] llisteners = m_LoginListeners.toArray(new ILoginListener[0]);
		for (ILoginListener listener : llisteners) {
			if (listener != null) {
				listener.onLogInError(1, "");
			}
		}

		// hide cursor
		BaseMyApp.getInstance().cursorListener.onHide();
	}

	//登入狀態
	public void onLoginCheckFail() {

		// The message comes from the loginerror string resource; error listeners and then login
		// listeners get it with code 1, and the cursor is hidden last.
		BaseActivity activity = BaseMyApp.getInstance().getCurrentActivity();
		MyR.getMyR().getString();
		String errmsg = activity.getString(R.string.loginerror);

		// notify Error listeners
		for (IErrorListener listener : m_ErrorListeners.toArray(new IErrorListener[0])) {
			if (listener != null) {
				listener.onError(1, errmsg);
			}
		}

		// notify Login listeners
		for (ILoginListener listener : m_LoginListeners.toArray(new ILoginListener[0])) {
			if (listener != null) {
				listener.onLogInError(1, errmsg);
			}
		}

		// hide cursor
		BaseMyApp.getInstance().cursorListener.onHide();
	}

	// ---------------------------------------------------------------------------
	// Resource Operation
	// ---------------------------------------------------------------------------
	public String getResourceFolder() {
		// Strips the external storage prefix to give a relative path. For example
		// "/storage/emulated/0/Android/data/x/files" becomes "Android/data/x/files"; a path
		// outside that root is returned unchanged.
		String fullPath = getResourceFullPath();
		String externalPath = Environment.getExternalStorageDirectory().getPath() + '/';
		return fullPath.replace(externalPath, "");
	}

	public String getResourceFullPath() {
		// getExternalFilesDir(null) returns null when shared storage is unavailable, and then
		// getPath throws.
		return m_Activity.getBaseContext().getExternalFilesDir(null).getPath();
	}

	public String getRootPath() {
		return rootpath;
	}

	public int getWizardLayout() {
		return m_WizardLayout;
	}

	/**
	 * With no active network, getActiveNetworkInfo returns null, which is reported as
	 * disconnected.
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) m_Activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			return false;
		}
		return ni.isAvailable() && ni.isConnected();
	}

	public boolean isOriented() {
		return m_isOrientWizardCreated;
	}

	public void loadPalette(String paletteFileName, String theme) {
		AxisColor.loadPalette(m_Activity, getResourceFolder(), paletteFileName, theme);
	}

	public void login(byte[] encryptedData, int len, int server) {
		// The server argument is logged as the session id and sent to the engine with the
		// encrypted payload and its length.
		KwLog.d("Tracer...", this, "@navigateAxis loginUSER sessionID:" + server);
		if (BaseMyApp.getInstance().getConnectManager().getFirstConnect()) {
			m_pWizard.navigateAxis(1,
					2,
					encryptedData,
					len,
					server);
		} else {
			m_pWizard.navigateAxis(1,
					2,
					encryptedData,
					len,
					server);
		}
	}

	/**
	 * isError picks OnError or OnCompleteat for every listener. The live list is iterated, so a
	 * listener must not add or remove order listeners from inside the callback.
	 */
	public void notifyOrderListener(boolean isError, String sMsg) {
		if (m_OrderListeners != null) {
			for (IOrderListener i : m_OrderListeners) {
				if (isError) {
					i.OnError(sMsg);
				} else {
					i.OnCompleteat(sMsg);
				}
			}
		}
	}

	/**
	 * The copy lets a push listener unregister itself during the callback.
	 */
	public void notifyPushInfoListener(String sMsg) {
		if (m_PushInfoListeners != null) {
			for (IPushInfoListener i : m_PushInfoListeners.toArray(new IPushInfoListener[0])) {
				i.pushInfo(sMsg);
			}
		}
	}

	public void notifyViewLoginListener() {
		if (m_ViewLoginListeners != null) {
			for (IViewLoginListener i : m_ViewLoginListeners) {
				i.onView();
			}
		}
	}

	/**
	 * The path and filename are resolved under the relative resource folder.
	 */
	public byte[] readFile(String path, String filename) {
		return axFile.readFile(m_Activity, getResourceFolder(), path, filename);
	}

	/**
	 * Delivers a report string to notice listeners, the same way an engine notice event does.
	 */
	public void receiveRpts(String rpt) {

		// notify Notice listeners
		INoticeListener[] nlisteners = m_NoticeListeners.toArray(new INoticeListener[0]);
		for (INoticeListener listener : nlisteners) {
			if (listener != null) {
				listener.onNotice(rpt);
			}
		}
	}

	public void removeConnectionListener(IConnectionListener listener) { if (m_ConnectionListeners != null && listener != null) { m_ConnectionListeners.remove(listener); } }
	public void removeCursorListener(ICursorListener listener) { if (m_CursorListeners != null && listener != null) { m_CursorListeners.remove(listener); } }
	public void removeErrorListener(IErrorListener listener) { if (m_ErrorListeners != null && listener != null) { m_ErrorListeners.remove(listener); } }
	public void removeLoginListener(ILoginListener listener) { if (m_LoginListeners != null && listener != null) { m_LoginListeners.remove(listener); } }
	public void removeNoticeListener(INoticeListener listener) { if (m_NoticeListeners != null && listener != null) { m_NoticeListeners.remove(listener); } }
	public void removeOrderListener(IOrderListener listener) { if (m_OrderListeners != null && listener != null) { m_OrderListeners.remove(listener); } }
	public void removePushInfoListener(IPushInfoListener listener) { if (m_PushInfoListeners != null && listener != null) { m_PushInfoListeners.remove(listener); } }
	public void removeResourceDownloadListener(IResourceDownloadListener listener) { if (m_ResourceDownloadListeners != null && listener != null) { m_ResourceDownloadListeners.remove(listener); } }
	public void removeViewListener(IViewListener listener) { if (m_ViewListeners != null && listener != null) { m_ViewListeners.remove(listener); } }
	public void removeViewLoginListener(IViewLoginListener listener) { if (m_ViewLoginListeners != null && listener != null) { m_ViewLoginListeners.remove(listener); } }

	/**
	 * Sizes the content layout to the scaled 640 by 1096 area and sets it as the content view. It
	 * then drops the orientation wizard through the app's wizard instance and tells the view
	 * manager about the orientation change.
	 */
	public void resetMainWizard()
	{
		BaseActivity activity = BaseMyApp.getInstance().getCurrentActivity();
		ViewGroup viewGroup = activity.getContentLayout();
		Rect  rect = new Rect(0,0, (int) activity.scaleWidth(640), (int) activity.scaleHeight(1096));
		FrameLayout.LayoutParams wp = new FrameLayout.LayoutParams(rect.width(), rect.height(), Gravity.LEFT | Gravity.TOP);
		wp.topMargin = rect.top;
		wp.leftMargin = rect.left;

		viewGroup.setLayoutParams(wp);
		activity.setContentView(viewGroup, wp);

		BaseMyApp.getInstance().getWizard().deleteOrientWizard();
		BaseMyApp.getInstance().getWizard().setWizardLayout(MainLayout);


		BaseMyApp.getInstance().getViewManager().onOriented(ViewManager.m_OrientAction);
	}

	/**
	 * Claims the next ring slot and parks the listener there. After 128 further sends the same
	 * slot is reused, so a listener still waiting that long is overwritten and never called.
	 */
	public void sendTR(String id, byte[] trBuff, int buffSize, int encryptSize, int trType, IQueryListener listener) {
		int queryKey = m_QueryNewKey;
		m_QueryNewKey = (m_QueryNewKey + 1) % m_QueryListeners.length;
		m_QueryListeners[queryKey] = null;
		m_QueryListeners[queryKey] = listener;

		m_pWizard.sendPacket(id, queryKey, trBuff, buffSize, encryptSize, trType);
	}

	/**
	 * Passes the code object to the engine.
	 */
	public void setCode(piAxisCode code) {
		// change code
		m_pWizard.navigateAxis(2,
				17,
				code,
				0,
				0);
	}

	/**
	 * Only a real change reaches the engine, so repeating the current layout costs nothing.
	 */
	public void setWizardLayout(int Layout) {

		if (Layout != m_WizardLayout) {
			m_WizardLayout = Layout;
			m_pWizard.setWizardLayout(Layout);
		}
	}

	public void switchLog(boolean switchON, boolean isDetail) {
		// Bit 0x01 turns logging on and 0x02 asks for detail. Detail is added even when logging is
		// off, so off with detail gives 0x02; nothing is sent unless MyAppEnv.DEVELOP is set.
		int option = (switchON ? 0x01 : 0x00);
		if (MyAppEnv.DEVELOP) {
			if (isDetail) {
				option |= 0x02;
			}
			m_pWizard.navigateAxis(2,
					153,
					null,
					0,
					option);
		}
	}

	/**
	 * The switch is sent to the engine as 0x01 or 0x00 in the last argument.
	 */
	public void switchRTS(boolean switchON) {
		KwLog.i("Tracer...", this, "@switchRTS switchON:" + switchON);
		m_pWizard.navigateAxis(2,
				11,
				null,
				0,
				switchON ? 0x01 : 0x00);
	}

	public void writeFile(String path, String filename) {
	}

	/**
	 * Engine settings read once by the constructor; the defaults below apply unless the caller
	 * changes the fields before constructing KwWizard.
	 */
	public static class Config {
		public String charSet = null;
		public String paletteFileName = null;
		public String theme = null;
		public HashMap<String, String> netchangeInfo = null;

		public Config() {
			charSet = "big5";
			paletteFileName = "PALETTE.INI";
			theme = "";

			String strUp = "▲";
			String strDown = "▼";
			String str = "";
			// Maps change codes to display marks: "1", "2" and "+" become an up arrow, "4", "5"
			// and "-" a down arrow, and "0" and "3" an empty string. The map is handed to
			// AxisEnvironments.
			this.netchangeInfo = new HashMap<String, String>();
			this.netchangeInfo.put("1", strUp);
			this.netchangeInfo.put("2", strUp);
			this.netchangeInfo.put("+", strUp);
			this.netchangeInfo.put("3", str);
			this.netchangeInfo.put("0", str);
			this.netchangeInfo.put("4", strDown);
			this.netchangeInfo.put("5", strDown);
			this.netchangeInfo.put("-", strDown);
		}
	}

	public interface ILoginListener {
		void onLoggedIn();

		void onLogInError(int code, String message);
	}

	public interface IPushInfoListener {
		void pushInfo(String sMsg);
	}

	public interface IOrderListener {
		void OnCompleteat(String sMsg);

		void OnError(String sMsg);
	}

	public interface IViewLoginListener {
		void onView();
	}

	public interface IConnectionListener {
		void onConnect(int key, boolean connected);

		void onClose(int key);
	}

	public interface ICursorListener {
		void onShow();

		void onHide();
	}

	public interface IErrorListener {
		void onError(int code, String message);
	}

	public interface INoticeListener {
		void onNotice(String message);
	}

	/**
	 * For one key, the first of reply or timeout to arrive empties the slot, so only one of these
	 * two callbacks runs.
	 */
	public interface IQueryListener {
		void onReceive(byte[] buff, int size);

		void onTimeOut(int key);
	}

	public interface IResourceDownloadListener {
		void onComplete();

		void onFile(String fileName, int progress, int total);
	}

	/**
	 * onNick may return null or an empty string to keep the nickname unchanged.
	 */
	public interface IViewListener {
		void onChangeForm(int orientation, String formName);

		void onGoPrev();

		String onNick(String nick);
	}
}
