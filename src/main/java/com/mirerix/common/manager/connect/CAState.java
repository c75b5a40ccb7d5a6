/*
 * Follows the certificate check that AssetState queues; moving on only calls the manager's
 * doUserLogin, and a null manager is ignored.
 */
package com.mirerix.common.manager.connect;

public class CAState implements IConnectState
{
    @Override
    public String getStateText()
    {
        return "憑證檢查...";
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
        
        conMan.doUserLogin();
    }
        
}
