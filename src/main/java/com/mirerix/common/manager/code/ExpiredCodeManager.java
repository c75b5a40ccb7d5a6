/*
 * Sends a request for a list of symbols over the quote session and passes the parsed reply rows to
 * a receiver, tagged with the id the caller gave. The constructor stores the id first, then sends
 * the request at once if a symbol list is given, and sets the receiver last, using a no-op
 * receiver when none is passed. Replies arrive later through the wizard's query listener, which
 * reads both fields when it runs.
 */
package com.mirerix.common.manager.code;

import axis.form.customs.KwInter;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.KwLog;
import com.mirerix.common.manager.connect.ConnectKey;
import com.mirerix.common.manager.connect.ConnectManager;
import com.mirerix.common.wizard.KwWizard;

import java.util.ArrayList;

public class ExpiredCodeManager {

    /**
     * Every constructor path assigns this, either the given receiver or the empty one.
     */
    public CodeManager.IExpiredCodeReceiver m_IExpiredCodeReceiver = null;

    /**
     * Handed back unchanged with each reply so one receiver can tell several requests apart.
     */
    public String m_flagid = null;

    public ExpiredCodeManager(String flagid,
                              ArrayList<String> symblist,
                              CodeManager.IExpiredCodeReceiver IReceiver) {

        if (flagid != null)
            m_flagid = flagid;

        if (symblist != null)
            sendlist(symblist);

        if (IReceiver != null)
            m_IExpiredCodeReceiver = IReceiver;
        else
            m_IExpiredCodeReceiver = new CodeManager.IExpiredCodeReceiver() {
                @Override
                public void receivelist(String id, ArrayList<ArrayList<String>> mainlist) {
                }
            };

    }

    public void sendlist(ArrayList<String> symblist) {

        // Without a wizard no request goes out and the receiver is never called.
        KwWizard wizard = BaseMyApp.getInstance().getWizard();

        if (wizard != null) {

            ArrayList<String> colnum = new ArrayList<String>();

            colnum.add("11011");

            colnum.add("21402");

            byte[] i_temp = KwInter.getpoop0090InputwithColList(symblist, colnum);

            ConnectManager connManager = BaseMyApp.getInstance().getConnectManager();

            // -1 is the session passed when no connection manager exists.
            int session = -1;

            if (connManager != null)
                session = connManager.getAttributes(ConnectKey.QUOTE).getSession();

            wizard.sendTR("POOP0090", i_temp, i_temp.length, 4, session, new KwWizard.IQueryListener() {
                @Override
                public void onReceive(byte[] data, int len) {

                    byte[] temp = new byte[len];

                    System.arraycopy(data, 0, temp, 0, len);

                    ArrayList<ArrayList<String>> mainlist = KwInter.parsepoop0090oub(data);

                    KwLog.d("jacob..", this, "@ExpiredCodeReceiver receivelist:" + m_flagid);

                    m_IExpiredCodeReceiver.receivelist(m_flagid, mainlist);
                }

                // A timeout is ignored, so in that case the receiver gets no call at all.
                @Override
                public void onTimeOut(int reqID) {


                }

            });


        }

    }

}
