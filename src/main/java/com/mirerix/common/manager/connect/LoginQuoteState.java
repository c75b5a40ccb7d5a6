/*
 * Second login step: logs in on the QUOTE session with the same LoninUser and LogonWork types as
 * the TRADE login. It names LoginCompleteState as the step after it, then runs that work at once.
 */
package com.mirerix.common.manager.connect;

import com.mirerix.common.manager.connect.states.LoninUser;
import com.mirerix.login.LogonWork;

public class LoginQuoteState implements IConnectState {

    @Override
    public void onNextState(ConnectManager _manager) {
        int session = _manager.getAttributes(ConnectKey.QUOTE).getSession();
        LogonWork logonWork = new LogonWork(_manager, session, null);
        LoninUser loninUser = new LoninUser(session, _manager, logonWork, new LoginCompleteState());
        _manager.setWork(loninUser);
        _manager.doStateWork();
    }

    @Override
    public String getStateText() {
        return "登入中...";
    }

    @Override
    public void onInterrupt(ConnectManager _manager,int t_sec , ConnectManager.CONNECT_ERROR connect_error) {

    }
}
