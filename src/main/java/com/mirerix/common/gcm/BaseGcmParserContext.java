package com.mirerix.common.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.KwLog;
import com.mirerix.common.MyAppEnv;
import com.mirerix.common.SaveKey;
import com.mirerix.common.commonlib.ComStrLib;
import com.mirerix.common.manager.IMyAppManager;
import com.mirerix.common.manager.view.ViewManager;

import java.util.HashMap;
import java.util.Map;

/*************************************************************************************************************************************************************************************
 * method 說明
 * getAllData方法        回傳此push message map,預設是空map
 * getData(key)方法      回傳此push message 中key值取出的 Data設定值，預設是空
 * setData(String key, String Value)方法   設定map["key"]=value
 * getMsgId()方法        回傳m_MsgId,預設是空
 * getMstType()方法      回傳m_MstType,預設是空
 * changeView(String viewid_str, int tabid)方法 切換 viewid 與 tabid, 並記錄到SharedPreferences
 ************************************************************************************************************************************************************************************/
public abstract class BaseGcmParserContext implements IGcmParserContext, IMyAppManager {
    /**
     * Keys looked up in the incoming push data map. parser stores the message id under PUSH_MSGID
     * and copies msgtype out of the JSON held under PUSH_DATA.
     */
    public static String PUSH_MSGID         = "msgId";
    public static String PUSH_MSGTYPE       = "msgtype";  // data 中的訊息類型, 例如 A, SO, FO, SD, FD, B
    public static String PUSH_DATA          = "data";     // 內容為JSON, 其中含msgtype
    public static String PUSH_MESSAGE       = "message";

    /**
     * Holds the parsed notification fields, keyed by NotificationType names or push keys. setData
     * overwrites, so a later value for the same key wins.
     */
    private HashMap<String, String> m_hmap  = new HashMap<>();
    public String m_MstType                 = null;          // 主機回報類型,有委託與成交
    public String m_MsgId                   = null;
    public String m_DefaultViewId           = MyAppEnv.LOGIN_MAP+"";
    public String m_SOmap                   = "01320";
    public String m_SDmap                   = "01320";
    public String m_FOmap                   = "03330";
    public String m_FDmap                   = "03330";
    public String m_SSmap                   = "01092";
    public String m_VOmap                   = "06200";
    public String m_Amap                    = "01310";

    // ======================================================================================================
    // set the base action
    /** 設定資料
     *  @param key
     *  @param Value
     */
    public void setData(String key, String Value) { m_hmap.put(key, Value); }
    public HashMap<String, String> getAllData()   { return m_hmap; }
    /**
     * The getters return "" instead of null, so callers can compare or concatenate without null
     * checks.
     */
    public String getData(String key)             { return (m_hmap.get(key) == null) ? "" : m_hmap.get(key); }
    public String getMstType()                    { return (m_MstType == null)?("") : (m_MstType); }
    public String getMsgId()                      { return (m_MsgId == null)?("") : (m_MsgId); }

    /** Older Bundle-based push path (GcmBroadcastReceiver): the extras become the data map. */
    public void parser(Bundle extras) {
        Map<String, String> data = new HashMap<String, String>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value != null) data.put(key, value.toString());
        }
        parser(extras.getString(PUSH_MSGID), extras.getString(PUSH_MSGTYPE), data);
    }

    // ======================================================================================================
    // jump view action
    /**
     * 切換 viewid,tabid為交易委託或是交易成交
     */
    public void changeView(String viewid_str, int tabid)
    {
        // The login map's id is the fallback passed to stringToInt. The check below treats it as
        // meaning no usable view id.
        int viewid = ComStrLib.stringToInt(viewid_str.trim(), MyAppEnv.LOGIN_MAP);
        String logid = BaseMyApp.getInstance().getAccountManager().getLoginID();
        KwLog.d("GCM", this,"changeView  currentid: "+logid+" tabid: " + tabid);
        // With a login id and no usable view id, nothing is saved or switched. With no login id,
        // the login map's id is still stored.
        if(!logid.equalsIgnoreCase("") && viewid==MyAppEnv.LOGIN_MAP) return;
        // Preferences are kept per login id, in a file named by the Base64 of that id, so each
        // account keeps its own main view and tab.
        String encid = Base64.encodeToString(logid.getBytes(), Base64.DEFAULT);
        SharedPreferences prefs = BaseMyApp.getInstance().getApplicationContext().getSharedPreferences(encid, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = null;
        if (prefs != null) editor = prefs.edit();
        if (editor != null) {   // 紀錄此次的主畫面是哪一個
            editor.putString(SaveKey.KEY_LOGIN_MAINVIEW, String.valueOf(viewid));
            editor.putString(SaveKey.KEY_TABINDEX, String.valueOf(tabid));
            editor.commit();
            KwLog.i("GCM", this,"changeView save SharedPreferences id: "+logid +"viewid: "+String.valueOf(viewid) );
        }
        if(BaseMyApp.getInstance().getViewManager() == null) return;

        ViewManager vmanager = BaseMyApp.getInstance().getViewManager();
        int nowviewid = vmanager.lu_getCurrentViewID();
        // While the login map is showing, the view is not switched; only the saved preferences
        // record the target.
        if(nowviewid!=MyAppEnv.LOGIN_MAP) vmanager.changeMainView(viewid);
        // changeMainView leaves the page that is already shown as it is, so that page is loaded again:
        // the page a tap opens reads the tapped message's id and type when it loads.
        if(nowviewid!=MyAppEnv.LOGIN_MAP && nowviewid==viewid) vmanager.lu_reloadMainView();
    }
}
