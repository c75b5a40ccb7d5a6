/*
 * Connects to a chain of axis servers. It starts from the IP, port and session given to the
 * constructor, then takes each later server from ConnectManager.getAxisServers(). Each attempt
 * shows the cursor and runs under its own timeout. A refused connection or a timeout disconnects
 * with AXIS_FAIL. The connection listener is added at construction and removed in release().
 */
package com.mirerix.common.manager.connect.states;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.KwLog;
import com.mirerix.common.manager.connect.ConnectKey;
import com.mirerix.common.manager.connect.ConnectManager;
import com.mirerix.common.manager.connect.IConnectState;
import com.mirerix.common.manager.connect.IWork;
import com.mirerix.common.wizard.KwWizard;

import java.util.ArrayList;

/**
 * Connects to the axis servers one after another. The callback's key is used as the index of the
 * server just connected, and the last index advances the state.
 */
public class LoginAxis extends IWork {
	private KwWizard m_Wizard = null;
	/**
	 * These fields hold the server currently being connected and are overwritten on each hop.
	 */
	public int m_sessionID = 0;
	public int m_Port = 0;
	private String m_IP = "";

	public LoginAxis(ConnectManager manager, String mIP, int Port, int session_ID, IConnectState state) {
		super(manager, state);
		this.m_IP = mIP;
		this.m_Port = Port;
		this.m_sessionID = session_ID;
		
		m_Wizard = BaseMyApp.getInstance().getWizard();
		if(m_Wizard != null){
			m_Wizard.addConnectionListener(m_connectListener);
		}
	}

	@Override
	public void onTimeOut() {
		KwLog.d("Richar...", this, "@onTimeOut");
		getConnectManager().onDisconnect(ConnectManager.CONNECT_ERROR.AXIS_FAIL.name());
	}

	@Override
	public void release() {
		super.release();
		if(m_Wizard != null)
			m_Wizard.removeConnectionListener(m_connectListener);
	}

	public void addListener(KwWizard.IConnectionListener L){
		
	}
	@Override
	public void run() {
		KwLog.i("Richar...", this, "@run sessionID:"+m_sessionID+",IP:"+m_IP+",Port:"+m_Port);
		connectToServer();
		doTimeout(limtTimeout);
	}

	public void connectToServer(){
		if(m_Wizard != null){
			m_Wizard.connectAxisServer(m_IP, m_Port, m_sessionID);

			BaseMyApp.getInstance().cursorListener.onShow();
		}
	}

	private  KwWizard.IConnectionListener m_connectListener = new KwWizard.IConnectionListener() {
		@Override
		public void onConnect(int key, boolean connected) {
			KwLog.i("Richar...", this, "@onConnect m_sessionID:"+m_sessionID+",m_IP:"+m_IP+",m_Port:"+m_Port+",isSuccess:"+connected);
			int next = key + 1;
			ArrayList<UnitServer> serves = getConnectManager().getAxisServers();

			if(connected){
				getConnectManager().getAttributes(ConnectKey.QUOTE).getSession();
				// With three servers, key 0 connects index 1 and key 1 connects index 2. Key 2
				// equals size minus 1, so it advances the state.
				if(m_State != null && key == serves.size()-1){
					clearTimeout();
					m_State.onNextState(getConnectManager());
				}else{
					// 依序連線下一台伺服器
					UnitServer s = serves.get(next);
					// A null entry starts no new connection and leaves the current timer running,
					// so the work then ends through onTimeOut().
					if(s != null){
						m_IP = s.getIP();
						m_Port = s.getPort();
						m_sessionID = s.getSession();
						// Clearing and restarting the timer gives each server the full
						// limtTimeout.
						clearTimeout();
						connectToServer();
						doTimeout(limtTimeout);
					}
				}
			}else{
				clearTimeout();
				getConnectManager().onDisconnect(ConnectManager.CONNECT_ERROR.AXIS_FAIL.name());
			}
		}
		@Override
		public void onClose(int id) {
		}
	};
}
