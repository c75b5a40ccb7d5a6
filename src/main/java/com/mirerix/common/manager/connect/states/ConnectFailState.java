/*
 * Reports a failed connection and offers a retry. The constructor calls show(), which builds the
 * message. When showDialog is set, show() opens a dialog whose buttons reconnect or exit the app;
 * otherwise it reconnects at once. Reconnecting shows the cursor, calls onBeforeConnect() and then
 * starts again from a new AxisState.
 */
package com.mirerix.common.manager.connect.states;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.galsaro.securities.R;
import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.MyAppEnv;
import com.mirerix.common.MyR;
import com.mirerix.common.manager.connect.AxisState;
import com.mirerix.common.manager.connect.ConnectManager;

public class ConnectFailState {
	private AlertDialog dialog = null;
	/**
	 * The flag is static, so all instances share it; while it is true, no dialog is shown even
	 * when one is requested.
	 */
	private static boolean m_CheckNeting = false;
	public ConnectFailState(final ConnectManager manager, String ErrorName, boolean showDialog){
		show(manager, ErrorName, showDialog);
	}
	private void connect(ConnectManager manager){
		BaseMyApp.getInstance().cursorListener.onShow();
		manager.onBeforeConnect();
		manager.connectToAxis(new AxisState());
	}
	public void show(final ConnectManager manager, String ErrorName, boolean showDialog){
		Activity a = BaseMyApp.getInstance().getCurrentActivity();
		MyR.getMyR().getString();
		String name = a.getString(R.string.app_name);
		String msg = "無法連線伺服器主機，請檢查網路設定";
		if(ErrorName != null){
			if(ErrorName.equals("")){
				for(final ConnectManager.CONNECT_ERROR e: ConnectManager.CONNECT_ERROR.values()){
					if(e.name().equals(ErrorName) == true){
						if(MyAppEnv.DEVELOP == true)
							msg += "["+e.name()+"]";
					}
				}
			}else{
				// A non-empty error name replaces the message with the base text plus the name in
				// brackets, such as [AXIS_FAIL], but only in DEVELOP builds.
				if(MyAppEnv.DEVELOP == true)
					msg = "無法連線伺服器主機，請檢查網路設定" + "["+ErrorName+"]";
			}
		}
		
		if(showDialog){
			BaseMyApp.getInstance().cursorListener.onHide();
			
			if(m_CheckNeting == false){
				// Only the dialog this instance created is dismissed, so repeated show() calls on
				// one instance keep just one dialog open.
				if(dialog != null){
					dialog.dismiss();
				}
				AlertDialog.Builder messagebox = new AlertDialog.Builder(BaseMyApp.getInstance().getMainActivity(), AlertDialog.THEME_HOLO_LIGHT);
				messagebox.setTitle(name);
				messagebox.setMessage(msg);
				messagebox.setNegativeButton("重連", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						connect(manager);
					}
				});
				messagebox.setPositiveButton("離開", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						BaseMyApp.getInstance().getMainActivity().finish();
						BaseMyApp.getInstance().getMainActivity().exitApp();
					}
				});
				dialog = messagebox.create();
				dialog.show();
			}
		}else{
			if(dialog != null)
			dialog.dismiss();

			connect(manager);
		}
	}
}
