/*
 * Serves as the state given to LoginAxis by connectToAxis; moving on requests the certificate
 * version (function code clhovers) by queuing a VersionCheck work on the TRADE session, with
 * VersionState as its next state.
 */
package com.mirerix.common.manager.connect;

import com.mirerix.common.AppEnv;
import com.mirerix.common.manager.connect.states.VersionCheck;
import com.mirerix.common.struct.StructManager;

public class AxisState implements IConnectState
{
    @Override
    public String getStateText()
    {
        return "連線至Server";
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
        //取得憑證版本(設定檔) Fun代碼=clhovers
        StructManager sm = new StructManager(clhovers.clhovers_mid.class);
        
        // The device field always carries AppEnv.DEVICE_GPHONE turned into text, whatever
        // MyAppEnv.APP_DEVICE holds.
        sm.setValue(clhovers.clhovers_mid.device.ordinal(), AppEnv.DEVICE_GPHONE+"");
        
        byte[] send = sm.toNBytes();
        int sess = conMan.getAttributes(ConnectKey.TRADE).getSession();
        conMan.setWork(new VersionCheck(conMan, "clhovers", send, 0, sess, new VersionState()));
        conMan.doStateWork();
    }
            
}
