package com.mirerix.gphone.activity;

import android.content.res.Configuration;
import android.os.Bundle;

import com.mirerix.activity.BaseActivity;
import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.manager.connect.states.ConnectTimeoutState;

import lifecycle.LifecycleHelper;

public class MainActivity extends BaseActivity {

	@Override
	public void handleResult(int reqId, String data) {
		// Every result, whatever its reqId, builds a ConnectTimeoutState from the result data.
		new ConnectTimeoutState(BaseMyApp.getInstance().getConnectManager(), data);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Every configuration change reaches the base class, whether system auto-rotate is on or
		// off: Android throws when an activity does not call through to super.
		super.onConfigurationChanged(newConfig);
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
