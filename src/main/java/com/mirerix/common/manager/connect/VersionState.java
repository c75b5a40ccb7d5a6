/*
 * Step after the version check: takes the first asset server's IP and port along with the device
 * ID, sets a LoginAsset work that continues to AssetState, and runs it. The asset server list must
 * hold at least one entry.
 */
package com.mirerix.common.manager.connect;

import com.mirerix.common.manager.connect.states.LoginAsset;
import com.mirerix.common.manager.connect.states.UnitServer;

public class VersionState implements IConnectState {
    @Override
    public void onNextState(ConnectManager _manager) {
        if (_manager == null)
            return;
        UnitServer unit = _manager.getAssetServers().get(0);
        String serverIP = unit.getIP();
        int port = unit.getPort();
        String deviceID = _manager.getDeviceID();
        _manager.setWork(new LoginAsset(_manager, serverIP , port , deviceID, new AssetState()));
        _manager.doStateWork();
    }

    @Override
    public String getStateText() {
        return "版本檢查...";
    }

    @Override
    public void onInterrupt(ConnectManager _manager,int t_sec , ConnectManager.CONNECT_ERROR connect_error) {

    }
}
