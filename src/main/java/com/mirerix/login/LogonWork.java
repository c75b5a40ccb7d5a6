/*
 * Builds a login packet for one session at construction, storing it in loginBytes, and run later
 * passes it with the session id to the wizard's login. The packet is an i_logon record followed by
 * an o_info record. For the trade session, o_info is mostly blank and CA signature bytes are
 * appended when signing returns code "0". For other sessions, o_info comes from the saved
 * LOGIN_OINFO string, and its flags are also copied into the account manager.
 */
package com.mirerix.login;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.KwLog;
import com.mirerix.common.MyAppEnv;
import com.mirerix.common.SaveKey;
import com.mirerix.common.commonlib.ComStrLib;
import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.manager.connect.ConnectKey;
import com.mirerix.common.manager.connect.ConnectManager;
import com.mirerix.common.manager.connect.IConnectState;
import com.mirerix.common.manager.connect.IWork;
import com.mirerix.common.manager.setup.SetupManager;
import com.mirerix.common.struct.StructManager;
import com.mirerix.common.wizard.KwWizard;

import java.util.HashMap;

public class LogonWork extends IWork {
	public byte[] loginBytes = null;
	public int sessionId = 0;
	public KwWizard wizard = null;
	
	/**
	 * Result code and description of CA signing; the non-trade path sets code to "0" without
	 * signing.
	 */
	public String code = "";
	public String desc = "";

	public LogonWork(ConnectManager connectManager , int sessionID ,  IConnectState state) {
		super(connectManager , state);
		KwLog.i("Richar...", this,"@AxLogon sessionID:"+ sessionID);
		int tradeSession = connectManager.getAttributes(ConnectKey.TRADE).getSession();
		
		// The session flag is an int 0 or 1 formatted with %c, so it becomes the character with
		// that code, not the digit.
		String msg = String.format("0BG0M%c%c %c", (sessionID==tradeSession?0:1) ,MyAppEnv.APP_DEVICE,'1');
		SetupManager setupManager = BaseMyApp.getInstance().getSetupManager();
		// With CONNECT_RF set to "Y" (default "N"), the blank before '1' becomes the character
		// with code 1.
		if(setupManager != null && setupManager.lu_getStringForKeywithDefaultwithSave(SaveKey.CONNECT_RF, "N",true).equalsIgnoreCase("Y")) {
			msg = String.format("0BG0M%c%c%c%c", (sessionID==tradeSession?0:1) ,MyAppEnv.APP_DEVICE,1,'1');			
		}
		String userId = BaseMyApp.getInstance().getAccountManager().getLoginID();
		String pswd = BaseMyApp.getInstance().getAccountManager().getPwd();
		
		// Each field is addressed by its enum ordinal, e.g. usid is index 0.
		StructManager sLogin = new StructManager(Login.i_logon.class);
		sLogin.setValue(Login.i_logon.usid.ordinal(), userId );
		sLogin.setValue(Login.i_logon.pswd.ordinal(), pswd);
		sLogin.setValue(Login.i_logon.optn.ordinal(), msg);
		
		String appEnv = BaseMyApp.getInstance().appEnv;
		// An empty environment value falls back to "F".
		if(appEnv.equalsIgnoreCase(""))
			appEnv = "F";

		if(sessionID == tradeSession){
			// 先隨便填一個 secid,secvld -> FB
			StructManager sLogin_Info = new StructManager(Login.o_info.class);
			sLogin_Info.setValue(Login.o_info.secvld.ordinal(), (sessionID==tradeSession?0:1) +"" );
			sLogin_Info.setValue(Login.o_info.secid.ordinal(), "FB");
			sLogin_Info.setValue(Login.o_info.envf.ordinal() ,appEnv);
			loginBytes = CommonLib.MergeTwoBytes(sLogin.toNBytes(),sLogin_Info.toNBytes());
	
			// 取得 CA 簽章資料
			HashMap<String,String> hSign;

			hSign = BaseMyApp.getInstance().getCAManager().lu_getSignByteDataNoLogin(userId, userId, null);

			code = hSign.get("code");
			desc = hSign.get("desc");
			String sSigned = hSign.get("signed");

			// 0 是成功
			if (code.equals("0")) {
				loginBytes = CommonLib.MergeTwoBytes(loginBytes,sSigned.getBytes());
			}
		
		}else{
			// 使用前次登入儲存的 o_info 資料
			String mgrLoginInfo = BaseMyApp.getInstance().getSetupManager().getStringForKeywithDefault("LOGIN_OINFO", "");
			// The saved string is turned back into Big5 bytes and parsed so its fields can be read
			// by ordinal. envf is then overwritten with the current environment before the record
			// is serialized again.
			byte[] bsMgrLoginInfo = ComStrLib.strToBytes(mgrLoginInfo, "Big5");
			StructManager sInfo = new StructManager(Login.o_info.class);
			sInfo.parse(bsMgrLoginInfo);
			sInfo.setValue(Login.o_info.envf.ordinal(),appEnv);

			String pwchFlag = sInfo.getValue(Login.o_info.pwch.ordinal()); 
			// Only "Y" after trimming counts as first login.
			boolean f = pwchFlag.trim().equals("Y");
			
			BaseMyApp.getInstance().getAccountManager().setFirstLogin(f);
			
			// 憑証確認旗標
			f = !sInfo.getValue(Login.o_info.cafg.ordinal()).equals("N");
			BaseMyApp.getInstance().getAccountManager().setOrderCheckCA(f);
			
			// 當日沖銷旗標
			f = !sInfo.getValue(Login.o_info.lsfg.ordinal()).equals("N");
			BaseMyApp.getInstance().getAccountManager().setLsfg(f);
			
			f = sInfo.getValue(Login.o_info.isact.ordinal()).equals("Y");
			BaseMyApp.getInstance().getAccountManager().setactfg(f);
			
			loginBytes = CommonLib.MergeTwoBytes(sLogin.toNBytes(),sInfo.toNBytes());
			
			// 取得登入名稱
			BaseMyApp.getInstance().getAccountManager().setLoginName(sInfo.getValue(Login.o_info.name.ordinal()));
			// This path has no signing step, so it always reports success.
			code = "0";
		}
		
		this.sessionId = sessionID;
		wizard =BaseMyApp.getInstance().getWizard();
		
	}
	
	@Override
	public void onTimeOut() {
		KwLog.d("Richar...",this,"@onTimeOut");
		// Timeout handling is handed to the connect manager, tagged with this class's name.
		getConnectManager().onTimeout(this.getClass().toString());
	}
	
	@Override
	public void release() {
		super.release();
	}
	
	@Override
	public void run() {
		// Does nothing if no wizard was available or no payload was built.
		if (wizard == null || loginBytes == null)
			return;
		
		KwLog.i("Richar...",this,"run , session:"+ sessionId);
		wizard.login(loginBytes, loginBytes.length,sessionId);

	}

}
