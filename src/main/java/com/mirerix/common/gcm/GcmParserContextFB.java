/*
 * Turns FCM data maps and tab-separated order and deal reports into the notification fields
 * ViewId, Tabid, Ticker and Content, stored in the inherited data map. GcmIntentService creates a
 * fresh instance for each message, calls the map-based parser, then reads the fields back through
 * getAllData. The report parser picks its page and tab through findViewIdwithType and
 * findTabIdwithTicktype. pimorack_findACK only sets m_MstType and m_MsgId. NotificationClickToGo
 * restores those two from a tapped notification's extras before calling changeView.
 */
package com.mirerix.common.gcm;

import android.os.Bundle;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.KwLog;
import com.mirerix.common.MyAppEnv;
import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.manager.config.ConfigManager;
import com.mirerix.common.notification.KwNotification;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*************************************************************************************************************************************************************************************
 * method 說明
 * parser(String ticker, String actType)方法           委託或成交回報是以tab分隔的字串丟進來
 * parser(String msgId, String msgtype, Map data)方法  推播的data map丟進來
 * pimorack_findACK(String result)                     由回報內容設定m_MstType與m_MsgId
 * NotificationClickToGo(Bundle bundles)               按下Notification後,依ViewId與Tabid切換畫面
 ************************************************************************************************************************************************************************************/
public class GcmParserContextFB extends BaseGcmParserContext implements IGcmParserContext
{
    /**
     * These are 900 values for order acknowledgements, compared case-insensitively. The report
     * parser stops on any of them without setting fields, and pimorack_findACK clears m_MstType
     * for them.
     */
    public String RPT_ACK_ORDER         = "O";      // 委託
    public String RPT_ACK_MODIFY        = "M";      // 改量
    public String RPT_ACK_CANCEL        = "C";      // 刪單
    public String RPT_ACK_MODIFYPRICE   = "P";      // 改價

    /**
     * The report parser tests "1" exactly and 2 to 6 with startsWith, so "41" counts as a deal.
     * pimorack_findACK matches 1, 2, 3, 5 and 6 exactly.
     */
    public String RPT_SEC_ORDER         = "1";      // 委託
    public String RPT_SEC_MODIFY        = "2";      // 改量
    public String RPT_SEC_CANCEL        = "3";      // 刪單
    public String RPT_SEC_DEAL          = "4";      // 成交
    public String RPT_SEC_MODIFYPRICE   = "5";      // 改價
    public String RPT_SEC_ORDERCANCEL   = "6";      // 委託

    /**
     * Both tab constants are "1", so any tab chosen from them is "1" whatever the report kind.
     */
    public String ReportTpye_ORDER      = "1";      // 委託回報
    public String ReportTpye_DEAL       = "1";      // 成交回報

    // ======================================================================================================
    @Override
    public void parser(String ticker, String actType){
        // Tokens come as tag, value pairs: when a token equals a known tag, i moves on and the
        // next token is read as its value. For example, "914\tA1\t951\t07" gives ActNo "A1" and
        // SubId "07".
        String[] strarr = ticker.split("\t");
        String SubId = "";
        String Ticket = "";
        String Reason = "";
        String AandPact = "";
        String ActNo = "";
        String PrdName = "";
        int Error = 0;
        for(int i=0; i< strarr.length; ++i) {
            // The 990 value (report kind) is skipped here; only pimorack_findACK reads it.
            if(strarr[i].equalsIgnoreCase("990")) {
                i=i+1; // 回報種類
            }
            // The 900 tag is recognized only as the token "#", a newline, then "900".
            if(strarr[i].equalsIgnoreCase("#\n900")) {
                i=i+1; // 交易性質
                String t900 = strarr[i];
                // An acknowledgement returns before any setData call, so getAllData holds no
                // ViewId, Tabid, Ticker or Content for it.
                if(t900.equalsIgnoreCase(RPT_ACK_ORDER) || t900.equalsIgnoreCase(RPT_ACK_MODIFY) ||
                        t900.equalsIgnoreCase(RPT_ACK_CANCEL) || t900.equalsIgnoreCase(RPT_ACK_MODIFYPRICE)) return;
                else if(t900.equalsIgnoreCase(RPT_SEC_ORDER)) {
                    // Each report kind has an "Order" profile switch that defaults to "1"; any
                    // other value returns before the fields are set. Code 6 shares
                    // Notice_SEC_ORDER with code 1.
                    String Result = BaseMyApp.getInstance().getConfigManager().GetProfileConfigValue("Order", "Notice_SEC_ORDER", "1", false);
                    if (!Result.equalsIgnoreCase("1")) return;
                    Ticket = "委託";
                } else if(t900.startsWith(RPT_SEC_CANCEL)) {
                    String Result = BaseMyApp.getInstance().getConfigManager().GetProfileConfigValue("Order", "Notice_SEC_CANCEL", "1", false);
                    if (!Result.equalsIgnoreCase("1")) return;
                    Ticket = "刪單";
                } else if(t900.startsWith(RPT_SEC_MODIFY)) {
                    String Result = BaseMyApp.getInstance().getConfigManager().GetProfileConfigValue("Order", "Notice_SEC_MODIFY", "1", false);
                    if (!Result.equalsIgnoreCase("1")) return;
                    Ticket = "改量";
                } else if(t900.startsWith(RPT_SEC_MODIFYPRICE)) {
                    String Result = BaseMyApp.getInstance().getConfigManager().GetProfileConfigValue("Order", "Notice_SEC_MODIFYPRICE", "1", false);
                    if (!Result.equalsIgnoreCase("1")) return;
                    Ticket = "改價";
                } else if(t900.startsWith(RPT_SEC_DEAL)) {
                    String Result = BaseMyApp.getInstance().getConfigManager().GetProfileConfigValue("Order", "Notice_SEC_DEAL", "1", false);
                    if (!Result.equalsIgnoreCase("1")) return;
                    Ticket = "成交";
                } else if(t900.startsWith(RPT_SEC_ORDERCANCEL)) {
                    String Result = BaseMyApp.getInstance().getConfigManager().GetProfileConfigValue("Order", "Notice_SEC_ORDER", "1", false);
                    if (!Result.equalsIgnoreCase("1")) return;
                    Ticket = "委託";
                }
            }

            if(strarr[i].equalsIgnoreCase("951")) {  i=i+1; SubId = strarr[i]; }
            if(strarr[i].equalsIgnoreCase("905")) {  i=i+1; AandPact = strarr[i]; }
            if(strarr[i].equalsIgnoreCase("904")) {  i=i+1; String value904 = strarr[i]; }

            if(strarr[i].equalsIgnoreCase("916")) {  // 時間
                i=i+1; String value916 = strarr[i];
                SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
                try {
                    Date date2 = sdf.parse(value916);
                    sdf = new SimpleDateFormat("HH:mm:ss");
                    sdf.format(date2);
                } catch (ParseException e) { e.printStackTrace(); }
            }

            if(strarr[i].equalsIgnoreCase("914")) {  i=i+1; ActNo = strarr[i]; }
            if(strarr[i].equalsIgnoreCase("924")) {  i=i+1; String value924 = strarr[i]; }
            if(strarr[i].equalsIgnoreCase("929")) {  i=i+1; Reason = strarr[i]; }
            if(strarr[i].equalsIgnoreCase("940")) {  i=i+1; PrdName = strarr[i];}
            // The 950 value must be an integer string, or Integer.parseInt throws
            // NumberFormatException. A non-zero code keeps the product name and reason out of the
            // body.
            if(strarr[i].equalsIgnoreCase("950")) {  i=i+1; Error = Integer.parseInt(strarr[i]);}   //錯誤代碼
        }
        // Trace with Ticket "成交", ActNo "A1", SubId "07", PrdName "X" and Error 0: the title is
        // "成交回報  A107". With actType "0" the body is "成交回報  07A1 X"; with any other actType it is
        // "A1 X".
        String title = Ticket + "回報  " + ActNo + SubId;
        String body = "";
        if(actType.equals("0")) body = Ticket + "回報  " + SubId;
        body = body + ActNo;
        if (Error == 0) {
            if(!PrdName.equalsIgnoreCase("")) body = body + " "+PrdName;
            if(!Reason.equalsIgnoreCase(""))body = body + " "+Reason;
        }

        // GcmIntentService.sendNotification pulls these four keys out of getAllData. An empty
        // AandPact gives the default view id.
        setData(KwNotification.NotificationType.ViewId.name(), findViewIdwithType(AandPact));
        setData(KwNotification.NotificationType.Tabid.name(), findTabIdwithTicktype(Ticket));
        setData(KwNotification.NotificationType.Ticker.name(), title);
        setData(KwNotification.NotificationType.Content.name(), body);
    }


    /**
     * Only the "message" and "data" entries are used; other keys of the outer map are not copied.
     * The stored msgtype comes from the JSON in "data", not from the msgtype argument.
     */
    @Override
    public void parser(String msgId, String msgtype, Map<String, String> data)
    {
        setData(PUSH_MSGID, msgId);
        // With no data map only msgId is stored, so no view id, ticker or content is set.
        if (data==null) return;

        String key, value;
        for(String str : data.keySet()) {
            key = str;
            value = data.get(key);

            // A plain message fills the ticker and the content with the same text.
            if (key.equals(PUSH_MESSAGE)) {
                setData(KwNotification.NotificationType.Ticker.name(), value);
                setData(KwNotification.NotificationType.Content.name(), value);
            } else if (key.equals(PUSH_DATA)) {
                // A null "data" value ends the whole loop, so entries not yet visited are skipped.
                if (value == null) return;
                try {
                    JSONObject json = new JSONObject(value);
                    Iterator<String> names = json.keys();
                    while (names.hasNext()) {
                        key = names.next();
                        // Every JSON field is copied under its own name, so a field named ViewId
                        // or Tabid goes straight into the notification fields. A later put with
                        // the same key replaces an earlier one.
                        value = json.getString(key);

                        // msgtype is stored as is and also rewritten into a ViewId entry. Example:
                        // {"msgtype":"SO"} gives msgtype "SO", Tabid "1" and ViewId "01320". "SS"
                        // and "A" set only the view, and an unknown type gives the home map id.
                        if (key.equals(PUSH_MSGTYPE)) {
                            setData(PUSH_MSGTYPE, value);
                            if (value.equalsIgnoreCase("SO") || value.equalsIgnoreCase("FO")) {
                                setData(KwNotification.NotificationType.Tabid.name(), ReportTpye_DEAL); key = KwNotification.NotificationType.ViewId.name();
                                if (value.equalsIgnoreCase("SO")) value = m_SOmap;
                                else if (value.equalsIgnoreCase("FO")) value = m_FOmap;
                                else continue;
                            } else if (value.equalsIgnoreCase("SD") || value.equalsIgnoreCase("FD")) {
                                setData(KwNotification.NotificationType.Tabid.name(), ReportTpye_ORDER); key = KwNotification.NotificationType.ViewId.name();
                                if (value.equalsIgnoreCase("SD")) value = m_SDmap;
                                else if (value.equalsIgnoreCase("FD")) value = m_FDmap;
                                else continue;
                            } else if (value.equalsIgnoreCase("B")) {
                                setData(KwNotification.NotificationType.Tabid.name(), 1 + ""); key = KwNotification.NotificationType.ViewId.name();
                                value = m_DefaultViewId;
                            } else if (value.equalsIgnoreCase("SS")) {
                                key = KwNotification.NotificationType.ViewId.name();
                                value = m_SSmap;
                            } else if (value.equalsIgnoreCase("VO") || value.equalsIgnoreCase("VD")) {
                                setData(KwNotification.NotificationType.Tabid.name(), ReportTpye_ORDER); key = KwNotification.NotificationType.ViewId.name();
                                value = m_VOmap;
                            } else if (value.equalsIgnoreCase("A")) {
                                key = KwNotification.NotificationType.ViewId.name();
                                value = m_Amap;
                            } else { key = KwNotification.NotificationType.ViewId.name(); value = MyAppEnv.HOME_MAP + "";}
                        }
                        setData(key, value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // ======================================================================================================
    @Override
    public void pimorack_findACK(String result){
        // Order reports set m_MstType to "0" and deals to "1", and m_MsgId gets the 997 value. A
        // disabled setting or an acknowledgement clears m_MstType, and an unknown 913 account
        // clears m_MsgId; both stop parsing.
        String[] strarr = result.split("\t");
        String msgno = "";
        String SubId = "";
        String ENACCNAX = "";
        for(int i=0; i<strarr.length; ++i) {
            // The header prefix RPTF, RPTS or RPTV picks the account kind passed to findAccount;
            // any other prefix leaves it empty.
            if(strarr[i].equalsIgnoreCase("990")) { i=i+1;
                String msghead = strarr[i];
                if(msghead.startsWith("RPTF")) ENACCNAX = "ACCNAF";
                else if(msghead.startsWith("RPTS")) ENACCNAX = "ACCNAS";
                else if(msghead.startsWith("RPTV")) ENACCNAX = "ACCNAV";
            }
            if(strarr[i].equalsIgnoreCase("#\n900")) { i=i+1;
                msgno = strarr[i];
                if(msgno.equalsIgnoreCase(RPT_ACK_ORDER) || msgno.equalsIgnoreCase(RPT_ACK_MODIFY) ||
                        msgno.equalsIgnoreCase(RPT_ACK_CANCEL) || msgno.equalsIgnoreCase(RPT_ACK_MODIFYPRICE)) {
                    m_MstType = "";
                    return;
                }
                else if(msgno.equalsIgnoreCase(RPT_SEC_ORDER) || msgno.equalsIgnoreCase(RPT_SEC_MODIFY) ||
                        msgno.equalsIgnoreCase(RPT_SEC_CANCEL) ||msgno.equalsIgnoreCase(RPT_SEC_MODIFYPRICE) ||
                        msgno.equalsIgnoreCase(RPT_SEC_ORDERCANCEL)) {
                    // Order reports and deals have separate offline-push settings, both defaulting
                    // to "0", so each is off unless the setup holds "1".
                    String pushdb = BaseMyApp.getInstance().getSetupManager().getStringForKeywithDefaultwithSave(ConfigManager.KEY_CONFIG.KEY_NOTICE_OFFLINE_PUSH_ORPT.getKey(), "0", false);
                    if (pushdb.equalsIgnoreCase("1")) {
                        m_MstType ="0";      //委託
                    } else {
                        m_MstType = "";
                        return;
                    }
                } else if(msgno.startsWith(RPT_SEC_DEAL) ) {
                    String pushdb = BaseMyApp.getInstance().getSetupManager().getStringForKeywithDefaultwithSave(ConfigManager.KEY_CONFIG.KEY_NOTICE_OFFLINE_PUSH_DRPT.getKey(), "0", false);
                    if (pushdb.equalsIgnoreCase("1")) {
                        m_MstType = "1";    //成交
                    } else {
                        m_MstType = "";
                        return;
                    }
                }
            }
            // The account kind comes from the 990 value, so 990 must precede 913 in the string;
            // otherwise findAccount gets an empty kind.
            if(strarr[i].equalsIgnoreCase("913")) { i=i+1; String value913 = strarr[i];
                if(!BaseMyApp.getInstance().getAccountManager().findAccount(value913, ENACCNAX)) {
                    m_MsgId = "";
                    return;
                }
            }
            if(strarr[i].equalsIgnoreCase("997")) { i=i+1; SubId = strarr[i]; }
        }

        // Only an exact securities code copies SubId into m_MsgId. Any other 900 value leaves
        // m_MsgId as it was and is logged.
        if(msgno.equals(RPT_SEC_ORDER) || msgno.equals(RPT_SEC_MODIFY) || msgno.equals(RPT_SEC_CANCEL) ||
                msgno.equals(RPT_SEC_DEAL) || msgno.equals(RPT_SEC_MODIFYPRICE) || msgno.equals(RPT_SEC_ORDERCANCEL)) {
            m_MsgId = SubId;
        } else KwLog.i("jacob..", this, "findACK 900 is:["+msgno+"] do nothing");
    }

    @Override
    public void onCreate()    {
    }
    @Override
    public void onResume(){
    }
    @Override
    public void onPause(){
    }
    @Override
    public void onRelease() {
    }

    /**
     * Maps an account type letter, case-insensitive, to a view id: T, C or E give "1300", F gives
     * "3300" and O gives "4300". Anything else, including an empty type, gives m_DefaultViewId.
     */
    @Override
    public String findViewIdwithType(String acctype){
        String value = m_DefaultViewId;
        if (acctype.equalsIgnoreCase("T") || acctype.equalsIgnoreCase("C") || acctype.equalsIgnoreCase("E"))
            value = "1300";
        else if (acctype.equalsIgnoreCase("F"))
            value = "3300";
        else if (acctype.equalsIgnoreCase("O"))
            value = "4300";

        return value;
    }

    /**
     * Returns "1" for the five report labels the report parser sets. Anything else, such as the
     * empty Ticket left when no 900 code matched, gives "0".
     */
    @Override
    public String findTabIdwithTicktype(String tickettype){
        String value = "0";
        if (tickettype.equals("委託") || tickettype.equals("刪單") || tickettype.equals("改量") || tickettype.equals("改價"))
            value = ReportTpye_DEAL;

        else if (tickettype.equals("成交"))
            value = ReportTpye_ORDER;
        return value;
    }

    @Override
    public void NotificationClickToGo(Bundle intent)
    {
        // ViewId and Tabid from the bundle pick the page, and msgtype and msgId are kept
        // (getMstType/getMsgId) for the page it opens. If ViewId or Tabid is missing it stays "",
        // and the tab is then converted with a default of 0.
        String viewid = "", tabid = "";
        String key;
        // m_MstType and m_MsgId are overwritten only when the bundle has those keys; otherwise
        // values from an earlier tap remain.
        for(String _key: intent.keySet())
        {
            key = _key;
            if(key.equals(KwNotification.NotificationType.ViewId.name())) viewid = intent.getString(key);
            else if(key.equals(KwNotification.NotificationType.Tabid.name())) tabid = intent.getString(key);
            else if(key.equals(KwNotification.NotificationType.Ticker.name())) intent.getString(key);
            else if(key.equals(KwNotification.NotificationType.Content.name())) intent.getString(key);
            else if(key.equals(PUSH_MSGTYPE)) m_MstType = intent.getString(key);
            else if(key.equals(PUSH_MSGID)) m_MsgId = intent.getString(key);
            else KwLog.d("jacob..", this, "other "+key+" :"+intent.get(key) );
        }
        KwLog.d("jacob..", this,"@NotificationClickToGo viewid:" + viewid);
        // changeView turns an empty view id into the login map id, so with a user logged in the
        // tap saves and switches nothing.
        changeView(viewid, CommonLib.stringToInt(tabid, 0));
    }

}
