/*
 * Connection manager that starts connecting through AxisState and reports drops and retries
 * through one reused ConnectFailState. It runs the login chain starting on the TRADE session. It
 * also builds a single heartbeat: send posts a pibohtbt request with Ibno "FB" on the TRADE
 * session, and the reply goes to the heartbeat's receive. parse stores the returned interval in
 * m_Hsec, which getDelaySec reads for the next delay, and MyHeartBeat copies each reply field to
 * the setup manager, writing only values that changed.
 */
package com.mirerix.common.manager.connect;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.KwLog;
import com.mirerix.common.commonlib.ComStrLib;
import com.mirerix.common.manager.connect.heartbeat.BaseHeartBeat;
import com.mirerix.common.manager.connect.heartbeat.HeartBeat;
import com.mirerix.common.manager.connect.states.ConnectFailState;
import com.mirerix.common.manager.connect.states.ConnectTimeoutState;
import com.mirerix.common.manager.connect.states.LoninUser;
import com.mirerix.common.manager.setup.SetupManager;
import com.mirerix.common.struct.StructManager;
import com.mirerix.common.wizard.KwWizard;
import com.mirerix.login.LogonWork;

public class FBConnectManager extends ConnectManager {
    private BaseHeartBeat		      m_HeartBeat	  = null;
    private ConnectFailState	      state		  = null;
    /**
     * Heartbeat interval kept as text; parse replaces it with the Hsec field of each reply, and
     * getDelaySec turns it into the delay.
     */
    public  String                      m_Hsec = "10";					// 單位秒
    public String               m_lastKey = "";  //最後的key

    @Override
    public void onCreate() {

    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void Connect() {   //開始connect
        connectToAxis(new AxisState());
    }

    @Override
    public void onDisconnect(String msg) {
        // Unlike doRetryConnect, this clears m_Connected and passes true as the last
        // ConnectFailState argument.
        m_Connected = false;
        // The fail state is built once and reused, so later drops call show on the same object; a
        // null message becomes an empty string.
        if (state == null) {
            state = new ConnectFailState(this , msg==null ? "" : msg , true);
        } else {
            state.show(this , msg==null ? "" : msg, true);
        }
    }

    @Override
    public void onTimeout(String msg) {
        m_Connected = false;
        new ConnectTimeoutState(this , msg==null ? "" : msg);
    }

    @Override
    public void doRetryConnect(String msg) {
        if (state == null) {
            state = new ConnectFailState(this , msg==null ? "" : msg , false);
        } else {
            state.show(this , msg==null ? "" : msg, false);
        }
    }

    @Override
    public BaseHeartBeat createHeartBeat() {
        // Created once and cached, so every caller gets the same heartbeat, and the cast to
        // MyHeartBeat in parse holds.
        if (m_HeartBeat == null) {
            m_HeartBeat = new MyHeartBeat(new BaseHeartBeat.IHeartBeatUnit() {
                @Override
                public void release() {

                }

                @Override
                public int getDelaySec() {
                    // The delay comes from the last Hsec received, so "10" gives 10 seconds; 30 is
                    // the default passed to stringToInt.
                    return ComStrLib.stringToInt(m_Hsec, 30);
                }

                @Override
                public void onTimeout() {
                    BaseMyApp.getInstance().getCurrentActivity().handleTimeout(0, "HeartBeat");
                }

                @Override
                public void parse(byte[] databuf) {
                    StructManager structManager = new StructManager(HeartBeat.mod.class);
                    structManager.parse(databuf);
                    // Hsec is stored before the copy loop, so the next getDelaySec already uses
                    // the new interval.
                    m_Hsec = structManager.getValue(HeartBeat.mod.Hsec.ordinal());
                    structManager.getValue(HeartBeat.mod.date.ordinal());
                    String time = structManager.getValue(HeartBeat.mod.time.ordinal());
                    structManager.getValue(HeartBeat.mod.t_istrade.ordinal());
                    KwLog.d("Richar...", this, "@parse time:"+time);

                    // Every mod field, Hsec included, goes to saveData, which skips values equal
                    // to the cached one.
                    for (HeartBeat.mod field : HeartBeat.mod.values()) {
                        // 複製到對應的位置上
                        ((MyHeartBeat)m_HeartBeat).saveData(field, structManager.getValue(field.ordinal()));
                    }
                }

                @Override
                public void send() {
                    KwLog.d("Richar...", this, "@MyHeartBeat send pibohtbt");
                    // With no wizard the beat is skipped and nothing is sent.
                    if (BaseMyApp.getInstance().getWizard() != null) {
                        StructManager structManager = new StructManager(HeartBeat.mid.class);
                        structManager.setValue(HeartBeat.mid.Ibno.ordinal(), "FB");
                        byte[] databuf = structManager.toNBytes();
                        // The heartbeat request goes out on the TRADE connection's session.
                        int session = BaseMyApp.getInstance().getConnectManager().getAttributes(ConnectKey.TRADE).getSession();
                        BaseMyApp.getInstance().getViewManager().sendTR("pibohtbt", databuf, databuf.length, 4, session, new KwWizard.IQueryListener() {
                            @Override
                            public void onReceive(byte[] b, int request) {  //收到資料
                                KwLog.d("Richar...", this, "@MyHeartBeat onReceive pibohtbt");
                                // The reply is passed back to the same cached heartbeat.
                                m_HeartBeat.receive(b);
                            }

                            @Override
                            public void onTimeOut(int request) {   //timeout

                            }
                        });
                    }
                }
            });
        }
        return m_HeartBeat;
    }

    @Override
    public void doUserLogin() {
        // TRADE logs in first, then LoginQuoteState logs in QUOTE, then LoginCompleteState opens
        // the main view.
        int session = getAttributes(ConnectKey.TRADE).getSession();   //sessionID
        // The login uses the TRADE session; setWork comes first so doStateWork has this login to
        // run.
        LogonWork work = new LogonWork(this, session, null);
        LoninUser loninUser = new LoninUser(session, this, work, new LoginQuoteState());   //登入作業的結果
        this.setWork(loninUser);
        doStateWork();
        BaseMyApp.getInstance().cursorListener.onShow();
    }

    //heart beat保存資料用
    public class MyHeartBeat extends BaseHeartBeat {
        /**
         * Holds one cached value per mod field, indexed by ordinal; the slots start as null.
         */
        private String[]	m_HeartBeatDatas = new String[HeartBeat.mod.values().length];
        public MyHeartBeat(IHeartBeatUnit unit) {
            super(unit);
        }

        public void saveData(HeartBeat.mod field , String value) {
            // Null is treated as "", so an empty first value is never written. A first Hsec of
            // "10" is written and cached, and a repeated "10" returns early.
            if (m_HeartBeatDatas[field.ordinal()] == null)
                m_HeartBeatDatas[field.ordinal()] = "";
            if (m_HeartBeatDatas[field.ordinal()].equals(value))
                return;
            SetupManager setupManager = BaseMyApp.getInstance().getSetupManager();
            // The cache is updated only after a write, so with no setup manager the value stays
            // pending and the next call tries again.
            if (setupManager != null) {
                setupManager.setKeywithString(field.name(), value);
                m_HeartBeatDatas[field.ordinal()] = value;

            }
        }
    }

}
