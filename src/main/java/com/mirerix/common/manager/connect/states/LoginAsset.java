/*
 * Connects to the assets server and waits for its resources to download. The constructor registers
 * three wizard listeners (connection, download and error), and release() removes them. run()
 * starts the connection and the timer. File progress restarts the timer, and completion clears it
 * and advances to the next state. A refused connection, a wizard error or a timeout disconnects
 * with ASSET_FAIL.
 */
package com.mirerix.common.manager.connect.states;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.KwLog;
import com.mirerix.common.manager.connect.ConnectManager;
import com.mirerix.common.manager.connect.IConnectState;
import com.mirerix.common.manager.connect.IWork;
import com.mirerix.common.wizard.KwWizard;

public class LoginAsset extends IWork {
	private KwWizard m_Wizard = null;
	private String m_IP = null;
	private int m_Port = 0;
	private String m_deviceID = null;

	public LoginAsset(ConnectManager manager, String mIP, int Port,
			String deviceID, IConnectState state) {
		super(manager, state);
		this.m_IP = mIP;
		this.m_Port = Port;
		this.m_deviceID = deviceID;
		m_Wizard = BaseMyApp.getInstance().getWizard();
		if(m_Wizard != null){
			m_Wizard.addConnectionListener(m_ConnectionListener);
			m_Wizard.addResourceDownloadListener(m_ResourceListener);
			m_Wizard.addErrorListener(m_ErrorListener);
		}
	}

	@Override
	public void onTimeOut() {
		KwLog.d("Richar...", this, "@onTimeOut");
		getConnectManager().onDisconnect(ConnectManager.CONNECT_ERROR.ASSET_FAIL.name());
	}

	@Override
	public void release() {
		super.release();
		if(m_Wizard != null){
			m_Wizard.removeConnectionListener(m_ConnectionListener);
			m_Wizard.removeResourceDownloadListener(m_ResourceListener);
			m_Wizard.removeErrorListener(m_ErrorListener);
		}
	}

	@Override
	public void run() {
		// run() uses m_Wizard without a null check, so it needs getWizard() to have returned a
		// wizard at construction.
		m_Wizard.connectAssetsServer(m_IP, m_Port, m_deviceID);
		doTimeout(limtTimeout);
	}

	public KwWizard.IConnectionListener m_ConnectionListener = new KwWizard.IConnectionListener() {
		@Override
		public void onConnect(int key, boolean connected) {
			// A successful connect only logs; the timer keeps running until download events
			// arrive.
			if(connected){
				KwLog.i("Richar...", this, "連上就開始下載Resource....");
			}else{
				clearTimeout();
				getConnectManager().onDisconnect(ConnectManager.CONNECT_ERROR.ASSET_FAIL.name());
			}
		}

		@Override
		public void onClose(int key) {
		}
	};
	private KwWizard.IResourceDownloadListener m_ResourceListener = new KwWizard.IResourceDownloadListener() {
		@Override
		public void onFile(String FileName, int transferredSize,
				int totalSize) {
			// Each file event restarts the timer, so a long download fails only when no progress
			// comes within limtTimeout.
			resetTimeout();
		}
		@Override
		public void onComplete() {
			if(m_State != null){
				clearTimeout();
				m_State.onNextState(getConnectManager());
			}
		}
	};
	private KwWizard.IErrorListener m_ErrorListener = new KwWizard.IErrorListener() {
		@Override
		public void onError(int lvl, String txt) {
			clearTimeout();
			getConnectManager().onDisconnect(ConnectManager.CONNECT_ERROR.ASSET_FAIL.name());
		}
	};
}
