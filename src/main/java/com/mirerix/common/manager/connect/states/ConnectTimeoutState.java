/*
 * Shows a singleton KwDialog for a network timeout. Its positive button refreshes the current view
 * through lu_refresh(), and its negative button does nothing.
 */
package com.mirerix.common.manager.connect.states;

import android.app.Activity;

import com.galsaro.securities.R;
import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.MyR;
import com.mirerix.common.dialog.KwDialog;
import com.mirerix.common.manager.connect.ConnectManager;

public class ConnectTimeoutState {
	public ConnectTimeoutState(ConnectManager manager, String ErrorName){
		Activity a = BaseMyApp.getInstance().getCurrentActivity();
		MyR.getMyR().getString();
		String name = a.getString(R.string.app_name);
		String msg = "網路逾時無回應";
		if(ErrorName != null){
			if(ErrorName.equals("")){
				for(final ConnectManager.CONNECT_ERROR e: ConnectManager.CONNECT_ERROR.values()){
					if(e.name().equals(ErrorName) == true){
						msg += "["+e.name()+"]";
					}
				}
			}else{
				// Unlike the connect-failure message, a non-empty error name is appended in
				// brackets in every build, for example [ASSET_FAIL].
				msg = "網路逾時無回應" + "["+ErrorName+"]";
			}
		}
		KwDialog dialog = new KwDialog(KwDialog.TYPE.SINGLETON);
		dialog.createDialog(msg, name, "重新查詢", "略過", new KwDialog.OnClick() {
			@Override
			public void onPositive() {
				BaseMyApp.getInstance().getViewManager().lu_refresh();
			}
			@Override
			public void onNegative() {
			}
		});
	}
}
