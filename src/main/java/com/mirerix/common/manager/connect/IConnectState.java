/*
 * One step of the connection sequence: onNextState runs it, and getStateText gives its status
 * label.
 */
package com.mirerix.common.manager.connect;

public interface IConnectState {
    public void onNextState(ConnectManager _manager);
    public String getStateText() ;
    public void onInterrupt(ConnectManager _manager , int state ,ConnectManager.CONNECT_ERROR err) ;
}
