/*
 * Drives the user login through another IWork and finishes it with a report request. run() marks a
 * logon as pending, runs that work and starts the timer. Each login success increments a counter
 * shared by all instances. Until the counter equals the number of axis servers, the state just
 * advances. When it does, a plhorpts request carrying the login ID is sent on the TRADE session.
 * Its reply resets the counter, advances the state, reports the login complete and clears the
 * first-launch flag.
 */
package com.mirerix.common.manager.connect.states;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.KwLog;
import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.manager.connect.ConnectKey;
import com.mirerix.common.manager.connect.ConnectManager;
import com.mirerix.common.manager.connect.IConnectState;
import com.mirerix.common.manager.connect.IWork;
import com.mirerix.common.struct.StructManager;
import com.mirerix.common.wizard.KwWizard;

public class LoninUser extends IWork {
	private KwWizard m_Wizard = null;
	private int m_sessionID = 0;
	private boolean m_doLogon = false;
	private IWork m_userLogin = null;

	public LoninUser(int sessionid, ConnectManager manager, IWork userLogin, IConnectState state) {
		super(manager, state);
		this.m_sessionID = sessionid;
		this.m_doLogon = false;
		this.m_userLogin = userLogin;
		m_Wizard = BaseMyApp.getInstance().getWizard();
		if(m_Wizard != null){
			m_Wizard.addLoginListener(m_LoginListener);
		}
	}

	/**
	 * This constructor sets no wizard or login work and registers no listener, so run() does
	 * nothing.
	 */
	public LoninUser(ConnectManager manager, IConnectState state) {
		super(manager, state);
	}

	/**
	 * With two axis servers, the first success makes the count 1 and advances the state, and the
	 * second makes it 2 and sends plhorpts. A handled login error, a timeout and the plhorpts
	 * reply reset it to 0.
	 */
	private static int m_LoginCount = 0;
	private KwWizard.ILoginListener m_LoginListener = new KwWizard.ILoginListener(){
		@Override
		public void onLoggedIn() {
			KwLog.d("Richar...", this, "@onLoggedIn..m_LoginCount:"+m_LoginCount);
			m_doLogon  = false;
			m_LoginCount++;
			clearTimeout();
			if(m_LoginCount == getConnectManager().getAxisServers().size()){
				sendPlhorpts();
				// The timer now waits for the plhorpts reply. Because m_doLogon was cleared above,
				// an expiry only clears the timer and does not disconnect.
				doTimeout(limtTimeout);
			}else{
				if(m_State != null) m_State.onNextState(getConnectManager());
			}
		}
		@Override
		public void onLogInError(int errorNo, String errMsg) {
			// Only positive error numbers count, and only while a logon started by run() is
			// pending. An empty message is reported as a login failure disconnect instead of
			// onLoginError; the timer is then cleared and the work released.
			if(errorNo > 0){
				if(m_doLogon == true){
					KwLog.d("Richar...", this, "@onLogInError m_sessionID:"+m_sessionID+",message:"+errMsg);
					m_doLogon  = false;
					m_LoginCount = 0;
					if(errMsg.equals("") == false)
						getConnectManager().onLoginError(errMsg);
					else
						getConnectManager().onDisconnect(ConnectManager.CONNECT_ERROR.LOGIN_FAIL.name());
					clearTimeout();
					release();
				}
			}
		}
	};

	@Override
	public void release(){
		super.release();
		if(m_Wizard != null)
			m_Wizard.removeLoginListener(m_LoginListener);
		clearTimeout();
	}

	@Override
	public void onTimeOut() {
		KwLog.d("Richar...", this, "@onTimeOut");
		m_LoginCount = 0;
		// Only a pending logon turns a timeout into a LOGIN_FAIL disconnect.
		if(m_doLogon == true){
			// 答應收到，但是沒有回應的表況逾時
			getConnectManager().onDisconnect(ConnectManager.CONNECT_ERROR.LOGIN_FAIL.name());
		}else {
			clearTimeout();
		}
	}

	@Override
	public void run() {
		KwLog.i("Richar...", this, "LoginUser...");
		// Both the wizard and the login work are required; otherwise no logon is marked pending
		// and no timer starts.
		if(m_userLogin != null && m_Wizard != null){
			m_doLogon = true;
			m_userLogin.run();
			doTimeout(limtTimeout);
		}
	}

	private void sendPlhorpts(){
		if(m_Wizard != null){
			KwLog.d("Richar...", this, "@send cibousrf...");
			String id = BaseMyApp.getInstance().getAccountManager().getLoginID();
			StructManager request = new StructManager(rpts_mid.class);
			request.setValue(rpts_mid.usid.ordinal(), id);
			byte[] rpts = request.toNBytes();
			byte[] data = CommonLib.AppendBytes(rpts, request.toNBytes());
			int session = BaseMyApp.getInstance().getConnectManager().getAttributes(ConnectKey.TRADE).getSession();
			m_Wizard.sendTR("plhorpts", data, data.length, 5, session, new KwWizard.IQueryListener() {
						@Override
						public void onReceive(byte[] OutData, int callbackArg) {
							KwLog.d("Richar...", this, "@onReceive cibousrf...");
							// The reply body is not read, so any reply completes the login.
							clearTimeout();
							m_LoginCount = 0;
							m_State.onNextState(getConnectManager());
							getConnectManager().onLoginComplete();
							getConnectManager().setFirstLaunch(false);
						}
						@Override
						public void onTimeOut(int callbackArg) {
						}
					});
		}
	}

	public enum rpts_mid{
		usid(16);
		private int m_len = 0;
		private rpts_mid(int len){
			this.m_len = len;
		}
		public int getLen(){
			return this.m_len;
		}
	}

	public enum usrf_mid{
		srcx(1),
		os(1);
		private int m_len = 0;
		private usrf_mid(int len){
			this.m_len = len;
		}
		public int getLen(){
			return this.m_len;
		}
	}
}
