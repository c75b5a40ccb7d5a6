/*
 * Main screen activity that opts into scaled layout, attaches a ServiceLifecycleHelper for its
 * lifecycle hooks, and turns each handled result into a new ConnectTimeoutState built from the
 * connect manager and the result data.
 */
package com.mirerix.gphone.activity;

import android.os.Bundle;

import com.mirerix.activity.BaseActivity;
import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.manager.connect.states.ConnectTimeoutState;

import lifecycle.LifecycleHelper;

public class MainActivity extends BaseActivity {

	@Override
	public void handleResult(int reqId, String data) {
		new ConnectTimeoutState(BaseMyApp.getInstance().getConnectManager(), data);
	}
	
	@Override
	public boolean isScaledLayout(){
		return true;
	}
	
	@Override
	public LifecycleHelper createLifecycleHelper() {
		return new ServiceLifecycleHelper(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
