/*
 * Implements the IBaseActivity lifecycle callbacks for the BaseActivity it is built with. On
 * create it binds NoticeService and, if any of three root checks succeeds, shows a one-button
 * warning dialog. Resume and pause drive ForegroundService by starting it with a BACKGROUND or a
 * FOREGROUND action. The FOREGROUND start happens only once mServConn has captured the
 * NoticeService binder. Destroy clears that reference, unbinds and stops ForegroundService, and
 * the static root checks can be called without an instance.
 */
package com.mirerix.gphone.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.StrictMode;

import com.galsaro.securities.R;
import com.mirerix.activity.BaseActivity;
import com.mirerix.activity.IBaseActivity;
import com.mirerix.common.MyR;
import com.mirerix.common.dialog.KwDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class FBPhoneActivity implements IBaseActivity {

    /**
     * Context used for binding, starting and stopping services and showing the exit dialog; it is
     * set once in the constructor.
     */
    private BaseActivity m_Activity = null;
    /**
     * Non-null only after onServiceConnected receives a NoticeService.LocalBinder; onPause uses it
     * as the signal that binding has completed.
     */
    private NoticeService mService = null;

    public FBPhoneActivity(BaseActivity _baseActivity) {
        m_Activity = _baseActivity;
    }

    @Override
    public void onCreate() {
        // Replaces the thread policy with one that permits everything, so StrictMode flags nothing
        // done on this thread afterwards.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        mService = null;
        // BIND_AUTO_CREATE creates the service if needed, but mService is filled asynchronously,
        // so it can still be null when an early onPause arrives.
        Intent serviceIntent = new Intent(m_Activity, NoticeService.class);
        serviceIntent.setAction("com.mirerix.gphone.activity.NoticeService.WizardAdd");
        m_Activity.bindService(serviceIntent, mServConn, Context.BIND_AUTO_CREATE);

        // Texts come from the app's top activity rather than m_Activity; the dialog has only a
        // "yes" label and both click handlers are empty, so it only informs.
        if (isDeviceRooted()) {
            BaseActivity topActivity = MyApp.getMyApp().getTopActivity();
            MyR.getMyR().getString();
            String message = topActivity.getString(R.string.warrmsg);
            KwDialog dialog = new KwDialog(KwDialog.TYPE.SINGLETON);
            BaseActivity titleActivity = MyApp.getMyApp().getTopActivity();
            MyR.getMyR().getString();
            String title = titleActivity.getString(R.string.app_name);
            BaseActivity yesActivity = MyApp.getMyApp().getTopActivity();
            MyR.getMyR().getString();
            dialog.createDialog(message,
                    title,
                    yesActivity.getString(R.string.yes),
                    null,
                    new KwDialog.OnClick() {
                        @Override
                        public void onPositive() {
	                            /* do nothing */
                        }

                        @Override
                        public void onNegative() {
	                            /* do nothing */
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        // Confirmation texts passed to the BaseActivity's exit dialog in place of leaving
        // directly.
        String Title = "範例e+";
        String Message = "是否確定離開?";
        m_Activity.showIsFinishDialog(Title, Message);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        // Each resume delivers the BACKGROUND action, starting ForegroundService if it is not
        // already running.
        Intent svcbk = new Intent("com.mirerix.gphone.activity.ForegroundService.BACKGROUND");
        svcbk.setClass(m_Activity, ForegroundService.class);
        m_Activity.startService(svcbk);
    }

    @Override
    public void onPause() {
        // Skipped until the bind has completed, so a pause before the connection callback sends no
        // FOREGROUND action.
        if (null != mService) {
            Intent svc = new Intent("com.mirerix.gphone.activity.ForegroundService.FOREGROUND");
            svc.setClass(m_Activity, ForegroundService.class);
            m_Activity.startService(svc);
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // Cleared here because onServiceDisconnected below leaves mService untouched.
        mService = null;
        m_Activity.unbindService(mServConn);
        Intent svc = new Intent("com.mirerix.gphone.activity.ForegroundService.BACKGROUND");
        svc.setClass(m_Activity, ForegroundService.class);
        // The service is identified by the class set on the intent, so it is the same
        // ForegroundService that onResume and onPause started.
        m_Activity.stopService(svc);
    }

    public static boolean isDeviceRooted() {
        // Short-circuits: if the build tags already match, no files are probed and no process is
        // started.
        return (checkRootMethod1() || checkRootMethod2() || checkRootMethod3());
    }

    private static boolean checkRootMethod1() {
        String buildTags = android.os.Build.TAGS;
        // Build.TAGS may be null, which counts as not rooted.
        return (buildTags != null && buildTags.contains("test-keys"));
    }

    private static boolean checkRootMethod2() {
        String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
                "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
        // Returns true at the first path that exists, so only one hit is needed.
        for (String path : paths) {
            if (new File(path).exists()) return true;
        }
        return false;
    }

    private static boolean checkRootMethod3() {
        Process process = null;
        try {
            // Any line of output from which counts as found; a failure to run or read lands in the
            // catch as false, and finally always destroys the process.
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            return (in.readLine() != null);
        } catch (Throwable t) {
            return false;
        } finally {
            if (process != null) process.destroy();
        }
    }

    /**
     * Keeps the bound NoticeService for onPause and onDestroy.
     */
    private ServiceConnection mServConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Exact class comparison, so a subclass of LocalBinder or any other binder leaves
            // mService null.
            if (service.getClass() == NoticeService.LocalBinder.class) {
                mService = ((NoticeService.LocalBinder) service).getService();
            }
        }

        // Empty, so after an unexpected disconnect mService still holds the old reference until
        // onDestroy.
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
}
