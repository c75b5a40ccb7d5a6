/*
 * Sends one transaction with the stored code, data, stat and session, and checks the reply for a
 * certificate state. The reply is parsed into a cihogkgc_mod struct, and its error code and
 * trimmed message decide the outcome. The work either advances to the next state, or it reports a
 * failed check, resets the activity field, reports a login error and shows a certificate dialog.
 * When the work times out, onTimeOut() disconnects with VERSION_FAIL.
 */
package com.mirerix.common.manager.connect.states;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.KwLog;
import com.mirerix.common.manager.connect.ConnectManager;
import com.mirerix.common.manager.connect.IConnectState;
import com.mirerix.common.manager.connect.IWork;
import com.mirerix.common.manager.connect.cihogkgc;
import com.mirerix.common.struct.StructManager;
import com.mirerix.common.wizard.KwWizard;

public class CACheck extends IWork {
	public String m_txcode = null;
	public byte[] m_data = null;
	public int m_stat = 0;
	public int m_sessionID = 0;
	public int mSkeyi = 0;
	public CACheck(ConnectManager manager, String txcode, byte[] data, int stat, int sessionID, IConnectState state) {
		super(manager, state);
		this.m_txcode = txcode;
		this.m_data = data;
		this.m_stat = stat;
		this.m_sessionID = sessionID;
	}

	@Override
	public void onTimeOut() {
		KwLog.d("Richar...", this, "@onTimeOut");
		getConnectManager().onDisconnect(ConnectManager.CONNECT_ERROR.VERSION_FAIL.name());
	}

	@Override
	public void release() {
		super.release();
	}

	@Override
	public void run() {
		KwLog.i("Richar...", this, "@run Check Version");
		int size = m_data.length;
		// The timer starts before the request is sent, so it covers the whole wait for the reply.
		doTimeout(limtTimeout);
		BaseMyApp.getInstance().getWizard().sendTR(m_txcode, m_data, size, m_stat, m_sessionID, new KwWizard.IQueryListener() {
			@Override
			public void onReceive(byte[] outData, int callbackArg) {
				StructManager ret = new StructManager(cihogkgc.cihogkgc_mod.class);
				ret.parse(outData);
				String ecode = ret.getValue(cihogkgc.cihogkgc_mod.sEcode.ordinal());
				String msg = ret.getValue(cihogkgc.cihogkgc_mod.sEMsg.ordinal()).trim();
				// Only code 0000 with message 0 or 31 stores the CA state. Code PG88 advances
				// whatever the message is. Any other pair, such as 0000 with message 40, reaches
				// the failure path below.
				if(ecode.equalsIgnoreCase("0000")){
					if(msg.equalsIgnoreCase("0") || msg.equalsIgnoreCase("31")){
						BaseMyApp.getInstance().getCAManager().lu_SetCAState(msg);

						// 憑證驗證
						m_State.onNextState(getConnectManager());
						return;
					}
				}else if(ecode.equalsIgnoreCase("PG88")){
					m_State.onNextState(getConnectManager());
					return;
				}

				BaseMyApp.getInstance().getWizard().onCACheckFail();
				BaseMyApp.getInstance().getActivityField().reset();
				getConnectManager().onLoginError("");
        		clearTimeout();
        		// 確保游標會隱藏
				BaseMyApp.getInstance().cursorListener.onHide();

				String hint = "";
				try {
					// A numeric message selects the hint, and 40 gets its own text. A non-numeric
					// message, such as an empty string, uses CAStateCode(11).
					int state = Integer.parseInt(msg);

					hint = "登入失敗，" + BaseMyApp.getInstance().getCAManager().CAStateCode(state) + "，請重新申請憑證";
					if(state == 40) hint ="登入失敗，請先申請憑證申請";
					BaseMyApp.getInstance().getMainActivity().showCertificateDialog(hint);
				} catch (NumberFormatException e) {
					hint = "登入失敗，" + BaseMyApp.getInstance().getCAManager().CAStateCode(11) + "，請重新申請憑證";
					BaseMyApp.getInstance().getMainActivity().showCertificateDialog(hint);
				}
			}

			@Override
			public void onTimeOut(int callbackArg) {
				
			}
		});
	}
}
