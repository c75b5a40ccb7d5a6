/*
 * Runs one step of the connection state flow, comparing the installed app version with the version
 * numbers the server reports. run arms the inherited timeout, sends the stored transaction through
 * the wizard, and in the reply reads the mkey and nkey values and compares them with the second
 * and third parts of the local versionName. Depending on the result it shows a forced or optional
 * update dialog, or hands control straight to the next state. If the timeout fires first, the
 * connection is dropped with VERSION_FAIL, and updateApp opens the store page and exits the app.
 */
package com.mirerix.common.manager.connect.states;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.KwLog;
import com.mirerix.common.commonlib.ComStrLib;
import com.mirerix.common.dialog.KwDialog;
import com.mirerix.common.manager.config.ConfigManager;
import com.mirerix.common.manager.connect.ConnectManager;
import com.mirerix.common.manager.connect.IConnectState;
import com.mirerix.common.manager.connect.IWork;
import com.mirerix.common.manager.connect.clhovers;
import com.mirerix.common.struct.StructManager;
import com.mirerix.common.wizard.KwWizard;

/**
 * 版本檢查
 */
public class VersionCheck extends IWork {

    /**
     * The transaction code, payload, stat and session ID are stored as given and passed unchanged
     * to sendTR in run.
     */
    public String m_txcode = null;
    public byte[] m_data = null;
    
    public int m_stat = 0;
    public int m_sessionID = 0;    
    
    /**
     * Holds the server's mkey as an int once the reply is parsed; it stays 0 until then, and with
     * the fallback passed an unparsable value also becomes 0.
     */
    public int mSkeyi = 0;
    
    public VersionCheck(ConnectManager cm, String txcode, byte[] data, int stat, int sessionID, IConnectState state) 
    {
        super(cm, state);
        m_txcode = txcode;
        m_data = data;
        m_stat = stat;
        m_sessionID = sessionID;
    }

    private void updateApp() {
    	String m_Uri = "";
    	ConfigManager m_ConfigManager = BaseMyApp.getInstance().getConfigManager();
    	if (m_ConfigManager != null) {
    		m_Uri = m_ConfigManager.GetSystemConfigValue("Version", "Uri", "", false);
    	}
    	if ("".equals(m_Uri)) {
        	m_Uri = "market://details?id=" + BaseMyApp.getInstance().getPackageName();
        }
    	Uri mUri = Uri.parse(m_Uri);
        Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
        BaseMyApp.getInstance().getMainActivity().startActivity(mIntent);
        BaseMyApp.getInstance().getCurrentActivity().exitApp();
    }
    
    /**
     * Returns the installed versionName, or "0" when the package lookup fails.
     */
    public String getCurrentVersionName() {
    	String cur = "0";
    	PackageManager pm = BaseMyApp.getInstance().getPackageManager();
    	
    	String packageName = BaseMyApp.getInstance().getPackageName();
    	try {
    		PackageInfo info = pm.getPackageInfo(packageName, 0);
    		cur = info.versionName;
    	} catch (PackageManager.NameNotFoundException e) {
    		return cur;
    	}
    	
    	return cur;
    }
    
    @Override
    public void onTimeOut() 
    {
    	KwLog.d("AppLog", this, "@onTimeOut");
        // Reached through the timeout armed in run; it ends the connection with the VERSION_FAIL
        // reason instead of moving to the next state.
        getConnectManager().onDisconnect(ConnectManager.CONNECT_ERROR.VERSION_FAIL.name());
    }
    
    @Override
    public void release()
    {
    	
    	super.release();
    }
    
    @Override
    public void run() 
    {
        KwLog.i("AppLog", this, "@run Check Version");
        int len = m_data.length;
        
        //timeout
        this.doTimeout(limtTimeout);
                
        // The reply arrives asynchronously in onReceive; because the timeout was armed just before
        // sending, a missing reply still ends in onTimeOut.
        BaseMyApp.getInstance().getWizard().sendTR(m_txcode, m_data, len, m_stat, m_sessionID, 
                new KwWizard.IQueryListener(){
        
                    @Override
                    public void onReceive(byte[] data, int nMessageID) {
                        
                        // The reply bytes are parsed with the clhovers_mod layout, and mkey and
                        // nkey are read at their enum ordinal positions.
                        StructManager sm = new StructManager(clhovers.clhovers_mod.class);
                        sm.parse(data);

                        String mkey = sm.getValue(clhovers.clhovers_mod.mkey.ordinal());
                        String nkey = sm.getValue(clhovers.clhovers_mod.nkey.ordinal());                       
                        mSkeyi = ComStrLib.stringToInt(mkey, 0);
                        int nkeyi = ComStrLib.stringToInt(nkey, 0);
                        

                        String version = getCurrentVersionName();
                        // versionName is split on dots and its second and third parts are compared
                        // with mkey and nkey, so it must have at least three numeric parts. For
                        // "1.4.2" the local values are 4 and 2: a server mkey of 5 forces the
                        // update, mkey 4 with nkey 3 offers it, and mkey 4 with nkey 2 or lower,
                        // or any mkey below 4, continues.
                        String[] s1v = version.split("\\.");
                        int local_mkeyi = Integer.parseInt(s1v[1]);
                        int local_nkeyi = Integer.parseInt(s1v[2]);                        
                        
                        KwLog.i("AppLog", this, "local_mkeyi:"+local_mkeyi+",mkeyi:"+mSkeyi+",local_nkeyi:"+local_nkeyi+",nkeyi:"+nkeyi); 
                        
                        // A higher mkey forces the update: only OK is offered and onNegative does
                        // nothing, so the flow never advances. A higher nkey with the same mkey offers Cancel, which
                        // continues to the next state.
                        if (mSkeyi > local_mkeyi) { //大改版
                        	new KwDialog(KwDialog.TYPE.SINGLETON).createDialog("已有最新版本,將至Play商店下載", "更版公告", 
                                    "OK", null, new KwDialog.OnClick() { //強制更版
                                
                                @Override
                                public void onPositive() {
                                	updateApp();
                                }   
                                
                                @Override
                                public void onNegative() {
                                    
                                }                                       
                            });
                        } else if (mSkeyi == local_mkeyi && nkeyi > local_nkeyi) {                 	
                        		new KwDialog(KwDialog.TYPE.SINGLETON).createDialog("已有最新版本,可至Play商店下載", "更版公告", 
                                        "OK", "Cancel", new KwDialog.OnClick() {
                                    
                                    @Override
                                    public void onPositive() {
                                    	updateApp();
                                    }   
                                    
                                    @Override
                                    public void onNegative() {
                                        m_State.onNextState(getConnectManager());
                                    }                                       
                                });
                        } else { //繼續接下個流程
                        	m_State.onNextState(getConnectManager());
                        }

                        // release runs as soon as the dialog is created or the next state is
                        // entered, without waiting for a dialog button.
                        release();
                    } //E.O. onReceive  

                    // The wizard's own per-query timeout is ignored here; a missing reply is
                    // handled by this step's onTimeOut instead.
                    @Override
                    public void onTimeOut(int nCount) {
                        
                    }
            
        });
    }
}
