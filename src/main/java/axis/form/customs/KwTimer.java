/*
 * Calls a configured script procedure after a delay, once or repeatedly, using an Android Handler.
 * The properties set the delay in seconds, whether it repeats and which procedure to call.
 * TimeStart cancels any pending post before scheduling a new one, and the runnable posts itself
 * again only while repeating and running. TimeStop clears the running flag and removes pending
 * posts.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.widget.FrameLayout;

import axis.common.fmProperties;

import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.control.KwControl;

public class KwTimer extends KwControl {
    /**
     * Static, so all instances share one Handler, created on the thread that first calls
     * TimeStart. removeCallbacks removes only this instance's runnable.
     */
    private static Handler m_Handler;
    private int interval = 60 * 1000;
    private boolean b_repeat = true;
    private boolean b_running = false;
    private String m_method_name = "dec_OnTimer";

    public KwTimer(Context context, fmProperties.foLayoutProperties fProperties, Rect rDrawRect) {
        super(context, fProperties, rDrawRect);
        setProperties();
    }

    /**
     * A non-integer TIMER_INTERVAL keeps 60 seconds; "5" gives 5000 ms. Any REPEAT value other
     * than "N", in any case, keeps repeating, and an empty METHOD_NAME keeps dec_OnTimer.
     */
    private void setProperties() {
        String propValue;
        propValue = getProperties("TIMER_INTERVAL", "60");

        if (CommonLib.isInteger(propValue)) {
            interval = Integer.parseInt(propValue) * 1000;
        }

        new StringBuilder().append("Timer get property interval is ").append(propValue);

        propValue = getProperties("REPEAT", "Y");
        if (propValue.equalsIgnoreCase("N")) {
            b_repeat = false;
        }

        propValue = getProperties("METHOD_NAME", "dec_OnTimer");
        if (propValue.length() > 0) {
            m_method_name = propValue;
        }
    }

    @Override
    public void free() {
        relrase();
    }

    @Override
    public void addControls(FrameLayout vg) {

    }

    public void TimeStart() {
        if (m_Handler == null) {
            m_Handler = new Handler();
        }

        // Stopping first means a second TimeStart restarts the countdown rather than queuing a
        // second chain of posts.
        TimeStop();
        b_running = true;
        m_Handler.postDelayed(updateTimer, interval);
    }

    public void TimeStop() {
        b_running = false;
        if (m_Handler != null) {
            m_Handler.removeCallbacks(updateTimer);
        }
    }

    private Runnable updateTimer = new Runnable() {
        @Override
        public void run() {
            dec_OnTimer();
            // Checking b_running after the callback lets a TimeStop made inside the script
            // procedure end the chain.
            if (b_repeat && b_running) {
                m_Handler.postDelayed(this, interval);
            }
        }
    };

    public void dec_OnTimer() {
        triggerRunProc(m_method_name, "");
    }

    public void lu_TimeStart() {
        TimeStart();
    }

    public void lu_TimeStop() {
        TimeStop();
    }

    public void relrase() {
        TimeStop();
        updateTimer = null;
    }


}
