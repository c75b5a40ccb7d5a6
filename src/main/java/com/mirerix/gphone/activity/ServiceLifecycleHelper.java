/*
 * Lifecycle hooks for MainActivity that bind NoticeService on create and stop ForegroundService on
 * destroy. They start ForegroundService with the foreground action on pause and with the
 * background action on resume. On create the thread policy is relaxed and a warning dialog appears
 * when any of three root checks succeeds; back press asks the user to confirm leaving.
 */
package com.mirerix.gphone.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.StrictMode;

import com.mirerix.activity.BaseActivity;
import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.MyR;
import com.mirerix.common.dialog.KwDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import lifecycle.LifecycleHelper;

public class ServiceLifecycleHelper implements LifecycleHelper {
	public BaseActivity activity = null;
	
	public NoticeService service = null;

	public ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder binder) {
			// The exact class check guards the cast; with any other binder service stays null, and
			// then onPause does not start the foreground service.
			if (binder.getClass() == NoticeService.LocalBinder.class) {
				service = ((NoticeService.LocalBinder) binder).getService();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			
		}
	};
	
	public ServiceLifecycleHelper(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onStart(){
		
	}
	
	@Override
	public void onStop() {

	}
	
	@Override
	public void onBackPressed() {
		activity.showConfirmDialog("範例證券", "是否確定離開?");
	}

	@Override
	public void onCreate() {
		// permitAll turns off StrictMode thread checks, so the file checks and process start done
		// by isRooted on this thread are not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		service = null;
		Intent ntfService = new Intent(activity, NoticeService.class);
		ntfService.setAction("com.mirerix.gphone.activity.NoticeService.WizardAdd");
		// BIND_AUTO_CREATE creates NoticeService for the binding; service stays null until
		// onServiceConnected is called.
		activity.bindService(ntfService, serviceConnection, Context.BIND_AUTO_CREATE);

		if(ServiceLifecycleHelper.isRooted()){
			KwDialog dialog = new KwDialog(KwDialog.TYPE.SINGLETON);
			dialog.createDialog(BaseMyApp.getInstance().getCurrentActivity().getString(MyR.getMyR().getString().warrmsg),
					BaseMyApp.getInstance().getCurrentActivity().getString(MyR.getMyR().getString().app_name),
					BaseMyApp.getInstance().getCurrentActivity().getString(MyR.getMyR().getString().yes),
					null, new KwDialog.OnClick() {
						@Override
						public void onPositive() {

						}

						@Override
						public void onNegative() {

						}
					});
		}
	}
	
	@Override
	public void onDestroy() {
		// The reference is cleared before unbinding, and ForegroundService is then stopped using a
		// background-action intent.
		service = null;
		activity.unbindService(serviceConnection);
		Intent pushService = new Intent(ForegroundService.ACTION_BACKGROUND);
		pushService.setClass(activity, ForegroundService.class);
		activity.stopService(pushService);
	}
	
	public static boolean hasTestKeys() {
		String buildTags = android.os.Build.TAGS;
		// True when the build tags contain test-keys, which marks builds not signed with release
		// keys.
		return buildTags != null && buildTags.contains("test-keys");
	}

	public static boolean hasSuBinaryFile() {
		final String[] paths = {
				"/system/app/Superuser.apk",
				"/sbin/su",
				"/system/bin/su",
				"/system/xbin/su",
				"/data/local/xbin/su",
				"/data/local/bin/su",
				"/system/sd/xbin/su",
				"/system/bin/failsafe/su",
				"/data/local/su",
				"/su/bin/su"
		};
		// Finding any one of these files counts as rooted.
		int length = paths.length;
		for (int i = 0; i < length; i++) {
			if (new File(paths[i]).exists()) {
				return true;
			}
		}
		return false;
	}

	public static boolean hasSuCommand() {
		Process process = null;
		try {
			// Runs which su and counts any output line as a hit; any failure, such as a missing
			// which binary, returns false, and the process is always destroyed.
			process = Runtime.getRuntime().exec(
					new String[]{
							"/system/xbin/which", "su"
					});
			BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			return in.readLine() != null;
		} catch (Throwable t) {
			return false;
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
	}

	public static boolean isRooted() {
		// Short-circuit order means the process-spawning check runs only when the cheaper checks
		// find nothing.
		return hasTestKeys() || hasSuBinaryFile() || hasSuCommand();
	}

	@Override
	public void onPause() {
		// Foreground mode is requested only after the binding has delivered the service.
		if(service != null) {
			Intent pushService = new Intent(ForegroundService.ACTION_FOREGROUND);
			pushService.setClass(activity, ForegroundService.class);
			activity.startService(pushService);
		}
		
	}
	
	@Override
	public void onResume() {
		Intent pushService = new Intent(ForegroundService.ACTION_BACKGROUND);
		pushService.setClass(activity, ForegroundService.class);
		activity.startService(pushService);
	}
}
