/*
 * Base for one step of the connection sequence: a subclass does its work in run, and the step
 * keeps its manager and the state to use next. A timeout is armed with doTimeout, pushed back with
 * resetTimeout, paused with stopTimeout and discarded with clearTimeout or release. When the limit
 * passes, MyTimer calls the subclass's onTimeOut once on the Handler's thread.
 */
package com.mirerix.common.manager.connect;

import android.os.Handler;

import com.mirerix.common.KwLog;

public abstract class IWork {
    /**
     * Thirty seconds in milliseconds, shared by all works.
     */
    public static int	limtTimeout = 30 * 1000;
    public IConnectState m_State      = null;
    private ConnectManager m_Manager    = null;
    private MyTimer m_Timeout    = null;
    public abstract void run() ;
    public abstract void onTimeOut();

    // 取得連線管理員
    public ConnectManager getConnectManager() {
        return m_Manager;
    }

    // 重設timeout
    public void resetTimeout() {
        if(m_Timeout!=null) {
           m_Timeout.reset();
        }
    }

    //開始計時的timeout
    public void doTimeout(int timeoutMs) {
        // The timer is made on first use; stopping it before starting leaves only one pending
        // check.
        if (m_Timeout == null) {
            m_Timeout = new MyTimer();
        }
        m_Timeout.stop();
        m_Timeout.start(timeoutMs);
    }

    // 停止timeout
    public void stopTimeout() {
        if(m_Timeout!=null) {
            m_Timeout.stop();
        }
    }

    // 清除timrout 物件、 停止計時器及資源回收
    public void clearTimeout() {
        if (m_Timeout != null) {
            this.stopTimeout();
            m_Timeout.release();
        }
        // After clearing, the next doTimeout builds a fresh timer, because a released timer has
        // lost its runnable.
        m_Timeout = null;
    }
    public void release() {
        clearTimeout();
    }

    // 計算timeout
    public class MyTimer {
        private Handler	m_Handler	= null;
        private Long	m_StartTime;
        private int m_misLimt = 0;
        private Runnable updateTimer = new Runnable() {
            public void run() {
                // spentTime is in milliseconds and is compared directly with the value passed to
                // start. The check repeats every 1000 ms, and onTimeOut fires once with no further
                // repeat.
                Long spentTime = System.currentTimeMillis() - m_StartTime;
                KwLog.i("Richar...", this, "@updateTimer spentTime:"+spentTime+",state:"+m_State.getClass().toString());
                // 3000=3秒
                if (spentTime >= m_misLimt) {
                    // After start(3000), checks run about 1000, 2000 and 3000 ms in, and the third
                    // reaches the limit and calls onTimeOut.
                    onTimeOut();
                } else {
                    // 繼續再等
                    m_Handler.postDelayed(this, 1000);
                }
            }
        };

        // 開始計時
        public void start(int timeoutMs) {
            if (m_Handler == null) {
                // new Handler() binds to the calling thread's Looper, so start needs a Looper
                // thread.
                m_Handler = new Handler();
            }
            m_misLimt = timeoutMs;
            m_StartTime = System.currentTimeMillis();
            // Removes any check left from an earlier start so two chains never run together; the
            // limit and start time are already set.
            stop();
            m_Handler.postDelayed(updateTimer, 1000);
        }

        // 停止計時器
        public void stop() {
            if (m_Handler != null) {
                m_Handler.removeCallbacks(updateTimer);
            }
        }

        // 資源回收
        public void release() {
            stop();
            updateTimer = null;
        }

        // 重新計算
        public void  reset() {
            // Moves only the start time, so a running countdown begins again in full; it does not
            // restart a stopped timer.
            m_StartTime = System.currentTimeMillis();
        }
    }

    public IWork(ConnectManager _manager   , IConnectState _state) {
        m_Manager   = _manager;
        m_State = _state;
    }

}
