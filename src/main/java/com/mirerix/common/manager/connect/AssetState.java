/*
 * Runs the step after the resource download: on a reconnect (first-connect flag false) it goes
 * straight to user login, and on the first connection it sends a certificate check first. The
 * check request packs the login ID, the stored device type and device ID, and the fixed vendor
 * value "H" into a struct. The struct is serialized and handed to a CACheck work that carries
 * CAState as the state to follow.
 */
package com.mirerix.common.manager.connect;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.SaveKey;
import com.mirerix.common.manager.connect.states.CACheck;
import com.mirerix.common.struct.StructManager;

public class AssetState implements IConnectState
{
    private static int VIEW_ID_LOGIN = 99980;
    
    @Override
    public String getStateText()
    {
        return "Resource download...";
    }

    @Override
    public void onInterrupt(ConnectManager conMan, int iStatus, ConnectManager.CONNECT_ERROR error)
    {
        
    }

    @Override
    public void onNextState(ConnectManager conMan)
    {
        if (conMan == null)
        {
                return;
        }
                
        // 更新CA設定檔(key set)
        if (!conMan.getFirstConnect()) 
        {
            //(頁面尚未解密)重登不在此作業、下這行,直接UserLogin
            conMan.doUserLogin();
        }
        else //第一次連線時，先做憑證檢查
        {
            String UID = BaseMyApp.getInstance().getAccountManager().getLoginID();

            // 載入憑證
            String sCAKeySet = BaseMyApp.getInstance().getSetupManager().getStringForKeywithAccn(SaveKey.KEY_CA_KEYSET, "", UID);

            // The check goes out on the TRADE server's session, so loadYellowPage must already
            // have put a TRADE entry into the manager's map.
            int sess = conMan.getAttributes(ConnectKey.TRADE).getSession();
            
            // Each field is written at the ordinal of its cihogkgc_mid constant, and toNBytes then
            // serializes the filled struct.
            StructManager sm = new StructManager(cihogkgc.cihogkgc_mid.class); 
            sm.setValue(cihogkgc.cihogkgc_mid.sUID.ordinal(), UID);
            String sDeviceType = BaseMyApp.getInstance().getSetupManager().getStringForKeywithDefaultwithSave(SaveKey.KEY_CA_DeviceType, "", false);
            sm.setValue(cihogkgc.cihogkgc_mid.sDeviceType.ordinal(), sDeviceType);
            String sDeviceID = BaseMyApp.getInstance().getSetupManager().getStringForKeywithDefaultwithSave(SaveKey.KEY_CA_DeviceID, "", false);
            sm.setValue(cihogkgc.cihogkgc_mid.sDeviceID.ordinal(), sDeviceID); 
            sm.setValue(cihogkgc.cihogkgc_mid.sVenderID.ordinal(), "H");
            byte[] send = sm.toNBytes();
            // setWork releases the previous work and doStateWork runs whatever work is current, so
            // this order is required; reversed, the old work would run again.
            conMan.setWork(new CACheck(conMan, "cihogkgc", send, 0, sess, new CAState()));
            conMan.doStateWork();
        }
    }
            
}
