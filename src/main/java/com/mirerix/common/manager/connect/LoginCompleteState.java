/*
 * Final login step, which picks and opens the main view. A first login or a first launch each open
 * a fixed view. Otherwise the saved KEY_LOGIN_MAINVIEW is read and reset to "0", so it is used
 * only once. On a first connect, or for a saved view other than "0", the digital signature is
 * checked first through checkLsfg or checkCA, and then the view opens; a saved "0" only refreshes
 * the current view.
 */
package com.mirerix.common.manager.connect;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.KwLog;
import com.mirerix.common.MyAppEnv;
import com.mirerix.common.SaveKey;
import com.mirerix.common.commonlib.ComStrLib;
import com.mirerix.common.manager.view.ViewManager;

public class LoginCompleteState implements IConnectState {
    @Override
    //下一個狀態 進入主控制面板
    public void onNextState(final ConnectManager _manager) {   //進入主控制面板
        if (_manager == null) return;
        ViewManager viewManager = BaseMyApp.getInstance().getViewManager();
        if (viewManager != null) {
            int viewID ;
            // The checks run in order, so a first login takes priority over a first launch.
            if (BaseMyApp.getInstance().getAccountManager().lu_isFirstLogin()) {
                //首-登入
                viewID = 99960;
            }else if(_manager.getFirstLaunchAPP()){
                //開初始設定頁面
                KwLog.i("Richar...", this  , "@onNextState 開初始設定頁面");
                viewID = 99970;
            }else{
                //一般行情
                String strviewid = BaseMyApp.getInstance().getSetupManager().getStringForKeywithDefaultwithSave(SaveKey.KEY_LOGIN_MAINVIEW , "0" , false);
                //清空value 之後再回去就是空值 要開始報價了
                BaseMyApp.getInstance().getSetupManager().setKeywithStringwithSave(SaveKey.KEY_LOGIN_MAINVIEW , "0", false);
                // A first connect always goes to HOME_MAP and ignores the saved view.
                if (_manager.getFirstConnect()) {

                    //先判別數位簽章 再跑進入交護首頁

                    // 進行檢查數位簽章
                    if (BaseMyApp.getInstance().getAccountManager().isLsfg()) {
                        BaseMyApp.getInstance().getAccountManager().checkLsfg();
                    } else {
                        BaseMyApp.getInstance().getCAManager().checkCA();     //檢查CA資訊
                    }

                    KwLog.i("Richar...", this  , "@onNextState viewid:"+strviewid);
                    viewManager.changeMainView(MyAppEnv.HOME_MAP);         //變更預設畫面 去行情頁面
                    return;
                } else if (strviewid.equals("0")) {
                    viewManager.lu_refresh();    //刷新畫面
                    return;
                } else {
                    // 進行檢查數位簽章
                    if (BaseMyApp.getInstance().getAccountManager().isLsfg()) {
                        BaseMyApp.getInstance().getAccountManager().checkLsfg();     //下載金流公鑰,角鑰
                    } else {
                        BaseMyApp.getInstance().getCAManager().checkCA();     //檢查CA資訊
                    }
                }
                // HOME_MAP is the default passed to stringToInt when the saved text is converted.
                viewID = ComStrLib.stringToInt(strviewid, MyAppEnv.HOME_MAP);
            }
            viewManager.changeMainView(viewID);
        }
    }

    @Override
    public String getStateText() {
        return "登入成功";
    }

    @Override
    public void onInterrupt(ConnectManager _manager, int t_sec, ConnectManager.CONNECT_ERROR connect_error) {

    }
}
