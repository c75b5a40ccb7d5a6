/*
 * Builds a login request when constructed and sends it when run, as an IWork step of a
 * ConnectManager. The payload is an i_logon struct with user ID, password and option string,
 * followed by an o_info struct. For the trade session the o_info is built fresh. For any other
 * session it is parsed from the saved LOGIN_OINFO text, and its flags are also copied into the
 * account manager. run hands the bytes to the app's wizard, and a timeout is reported back to the
 * connect manager.
 */
package com.mirerix.login;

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
import com.mirerix.gphone.activity.MyApp;

public class AxLogon extends IWork {
    private static final String TAG = "AxLogon...";

    /**
     * Both values are fixed by the constructor; the wizard is also looked up there, so run uses
     * the instance present at construction.
     */
    private byte[] m_loginData = null;
    private int m_sessionID = 0;
    private KwWizard m_Wizard = null;

    public AxLogon(ConnectManager connectManager, int session, IConnectState nextState) {
        super(connectManager, nextState);
        KwLog.i(TAG, this, "@AxLogon sessionID:" + session);
        int sessionID = session;
        // The trade session decides the branch: equal IDs mean a fresh o_info, anything else means
        // the saved one.
        int tradeID = connectManager.getAttributes(ConnectKey.TRADE).getSession();
        // %c with an int gives the character with that code, not a digit: when the session equals
        // the trade session the flag is code 0, otherwise code 1, followed by APP_DEVICE.
        String optn = String.format("0BG0M%c%c", sessionID==tradeID?0:1, MyAppEnv.APP_DEVICE);

        SetupManager SM = MyApp.getMyApp().getSetupManager();
        if ( SM != null )
        {
            // Defaults to "N"; only a case-insensitive "Y" rebuilds the option with a third
            // character of code 1.
            String rfconnect = SM.lu_getStringForKeywithDefaultwithSave(SaveKey.CONNECT_RF, "N", true);
            if ( rfconnect.equalsIgnoreCase("Y") )
            {
                optn = String.format("0BG0M%c%c%c", sessionID == tradeID ? 0 : 1, MyAppEnv.APP_DEVICE, 1);
            }
        }

        String userID = MyApp.getMyApp().getAccountManager().getLoginID();
        String pwd = MyApp.getMyApp().getAccountManager().getPwd();
        StructManager ilogon = new StructManager(Login.i_logon.class);
        ilogon.setValue(Login.i_logon.usid.ordinal(), userID);
        ilogon.setValue(Login.i_logon.pswd.ordinal(), pwd);
        ilogon.setValue(Login.i_logon.optn.ordinal(), optn);

        String env = MyApp.getMyApp().APP_ENV;
        // An empty environment falls back to "F" for the envf field in both branches.
        if(env.equalsIgnoreCase("")){
            env = "F";
        }

        byte[] loginData;
        if(sessionID == tradeID) {
            StructManager oinfo = new StructManager(Login.o_info.class);
            // Inside this branch the IDs are equal, so secvld is always "0" here.
            oinfo.setValue(Login.o_info.secvld.ordinal(), sessionID == tradeID ? "0" : "1");
            oinfo.setValue(Login.o_info.secid.ordinal(), "FB");
            oinfo.setValue(Login.o_info.envf.ordinal(), env);
            loginData = CommonLib.MergeTwoBytes(ilogon.toNBytes(), oinfo.toNBytes());
        } else {
            String oinfo = MyApp.getMyApp().getSetupManager().getStringForKeywithDefault("LOGIN_OINFO", "");
            // The saved text is turned into Big5 bytes before parsing; envf is then overwritten,
            // so the current environment replaces the stored one.
            byte[] bOinfo = ComStrLib.strToBytes(oinfo, "Big5");
            StructManager OinfoStruct = new StructManager(Login.o_info.class);
            OinfoStruct.parse(bOinfo);
            OinfoStruct.setValue(Login.o_info.envf.ordinal(),env);
            // pwch counts as first login only when it trims to "Y"; cafg and lsfg are true unless
            // exactly "N", so blank gives true, and isact is true only when exactly "Y".
            String isFirstLogin = OinfoStruct.getValue(Login.o_info.pwch.ordinal());
            MyApp.getMyApp().getAccountManager().setFirstLogin(isFirstLogin.trim().equals("Y"));
            MyApp.getMyApp().getAccountManager().setOrderCheckCA(OinfoStruct.getValue(Login.o_info.cafg.ordinal()).equals("N") ? false : true);
            MyApp.getMyApp().getAccountManager().setLsfg(OinfoStruct.getValue(Login.o_info.lsfg.ordinal()).equals("N") ? false : true);
            MyApp.getMyApp().getAccountManager().setactfg(OinfoStruct.getValue(Login.o_info.isact.ordinal()).equals("Y") ? true : false);

            loginData = CommonLib.MergeTwoBytes(ilogon.toNBytes(), OinfoStruct.toNBytes());
        }

        m_loginData = loginData;
        m_sessionID = sessionID;
        m_Wizard = MyApp.getMyApp().getWizard();
    }

    @Override
    public void run() {
        // Does nothing when no wizard was found, so the login is silently not sent.
        if (m_Wizard != null && m_loginData != null) {
            KwLog.i(TAG, this, "run , session:" + m_sessionID);
            m_Wizard.login(m_loginData, m_loginData.length, m_sessionID);
        }
    }

    @Override
    public void release(){
        super.release();
    }

    @Override
    public void onTimeOut() {
        KwLog.d(TAG, this, "@onTimeOut");
        // The class's toString yields "class " plus the fully qualified name, which is what the
        // connect manager receives.
        getConnectManager().onTimeout(this.getClass().toString());
    }

}
