/*
 * Keeps one shared estimate of the gap between server time and device time, counted in seconds of
 * the day. request() clears the old result and sends a request through the inherited sender.
 * afterReceive() then reads the "ServerTime" and "ServerDate" values stored on this sender and
 * computes the gap. getAdjustedTime() adds that gap to the current local time. A receiver for
 * system clock changes calls request() again, and release() unregisters that receiver.
 */
package com.mirerix.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.commonlib.ComStrLib;
import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.struct.IParse;
import com.mirerix.common.wizard.BaseSender;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AdjustTime extends BaseSender{

    /**
     * The single instance, built on the first getInstance() call; building it registers the
     * clock-change receiver.
     */
    private static AdjustTime m_Adjust;

    /**
     * Server seconds minus local seconds at the last reply, and zero after request() until the
     * reply arrives. Example: server 093015 (34215 s) and local 093000 (34200 s) give 15.
     */
    private static  int m_Diff;

    /**
     * Server time of day in seconds from the last reply. Zero is read as no reply yet, so a reply
     * of 000000 also counts as unknown.
     */
    private int m_ServerTime = 0;
    private String m_ServerDate = null;
    private IParse m_Parse = null;
    private BroadcastReceiver m_Broadcast;
    private Context m_Context;

    private AdjustTime(){
        m_Broadcast = null;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        m_Broadcast = new BroadcastReceiver() {
            public void onReceive(Context c, Intent intent) {
                String action = intent.getAction();
                if(Intent.ACTION_TIME_CHANGED.equals(action)) {
                    // A manual clock change makes the stored gap wrong, so a new server reply is
                    // requested.
                    request();
                }
            }
        };
        // The receiver is registered on the application context, so it does not depend on which
        // activity is current; release() unregisters it from that same context.
        m_Context = BaseMyApp.getInstance().getCurrentActivity().getApplicationContext();
        m_Context.registerReceiver(m_Broadcast, filter);
    }

    private void computeDiffTime(){
        // A missing or malformed time becomes 0, which leaves getAdjustedTime() returning null.
        m_ServerTime = transformToSec(getData("ServerTime"));
        m_ServerDate = getData("ServerDate");
        int local = transformToSec(getLocalTime());

        m_Diff = m_ServerTime - local;
    }


    /**
     * Builds hours, unpadded minutes and zero-padded seconds with the given separators. With ":"
     * separators, 3661 gives "1:1:01", while any total under 3600 gives "".
     */
    private String getHMSFromTotalSec(int totalsec, String hspliter, String mspliter){
        String ret = "";
        if(totalsec >= 3600){
            int h = totalsec/3600;
            int rest = totalsec%3600;
            ret = h+hspliter+ (rest / 60)+mspliter+String.format("%02d",rest%60);
        }
        return ret;
    }

    public static AdjustTime getInstance(){
        if(m_Adjust == null){
            m_Adjust = new AdjustTime();
        }
        return m_Adjust;
    }

    private String getLocalTime() {
        Date currentTime = CommonLib.getDateTime();
        // Six-digit 24-hour form, which is the only shape transformToSec accepts.
        String dateString = new SimpleDateFormat("HHmmss", Locale.TAIWAN).format(currentTime);
        return dateString;
    }

    // converts an "HHmmss" string to seconds of the day
    private int transformToSec(String hms){
        int s = 0;
        if(hms != null) {
            // Any other length gives 0, and a part that fails to parse counts as its fallback 0.
            // Example: "093015" gives 9*3600 + 30*60 + 15 = 34215.
            if (hms.length() == 6) {
                String sec = hms.substring(4, hms.length());
                String min = hms.substring(2, 4);
                String hour = hms.substring(0, 2);
                s = ComStrLib.stringToInt(hour, 0)*3600 + ComStrLib.stringToInt(min, 0)*60 + ComStrLib.stringToInt(sec, 0);
            }
        }
        return s;
    }

    @Override
    public void afterReceive() {
        computeDiffTime();
    }

    public String getAdjustedTime(String hspliter, String mspliter){
        // Returns null until a reply has set a nonzero server time.
        if(m_ServerTime != 0) {
            int cTime = transformToSec(getLocalTime());
            // The sum is not wrapped at midnight: local 235950 (86390) plus a gap of 30 gives
            // 86420, which formats as "24:0:20".
            cTime += m_Diff;
            return getHMSFromTotalSec(cTime, hspliter, mspliter);
        }else{
            return null;
        }
    }

    @Override
    public String[] getDataName() {
        // Keys under which the received values are stored and then read by computeDiffTime().
        return new String[]{"ServerTime","ServerDate"};
    }

    @Override
    public IParse getParse() {
        if(m_Parse == null){
            // Fetched once from the app's parse manager with the "adjustTime" key, then cached.
            m_Parse = BaseMyApp.getInstance().getParseManager().getParse(AppEnv.ParseAdjustTime);
        }
        return m_Parse;
    }

    public String getServerDate(){
        return m_ServerDate;
    }

    @Override
    public void release() {
        // The null check and the reset make a second call do nothing; after this, clock changes no
        // longer trigger request().
        if(m_Broadcast!=null){
            m_Context.unregisterReceiver(m_Broadcast);
        }
        m_Broadcast = null;
    }

    public void request(){
        // Clearing first means the getters return null until the new reply is processed.
        m_Diff = 0;
        m_ServerTime = 0;
        m_ServerDate = null;
        sendByWizard();
    }

}
