/*
 * A single receiver per application keeps the listener list and the last network snapshot. The
 * first registerListener reads the current network into last before registering with the
 * application context, so the first broadcast has a real oldInfo to report. onReceive reads a
 * fresh snapshot with readInfo, stores it in last, then calls every listener. unregister drops all
 * listeners and the registration, so the next registerListener registers again and takes a new
 * starting snapshot.
 */
package com.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mirerix.activity.BaseMyApp;

import java.util.ArrayList;

/**
 * Watches the device network (CONNECTIVITY_ACTION) for ConnectManager. Each change is reported to
 * the listeners as onChange(new, old) and onNotify(CONNECTED|DISCONNECT, new).
 */
@SuppressWarnings("deprecation")
public class ConnectionChangeReceiver extends BroadcastReceiver {

	/** Network kinds for getNetState: a bit mask, 3 = either. */
	public static final int TYPE_WIFI = 1;
	public static final int TYPE_MOBILE = 2;

	public enum NET_STATE {CONNECTED, DISCONNECT}

	/** The active network: its kind (TYPE_WIFI/TYPE_MOBILE, 0 = none) and whether it is connected. */
	public static class NET_INFO {
		public final int type;
		public final boolean connected;

		public NET_INFO(int type, boolean connected) {
			this.type = type;
			this.connected = connected;
		}
	}

	public interface INetChangeListener {
		void onChange(NET_INFO info, NET_INFO oldInfo);

		void onNotify(NET_STATE state, NET_INFO info);
	}

	private static ConnectionChangeReceiver instance = null;
	private final BaseMyApp application = BaseMyApp.getInstance();
	private final ArrayList<INetChangeListener> listeners = new ArrayList<INetChangeListener>();
	private Context context = null;
	private NET_INFO last = null;

	/** One receiver per application. */
	public static synchronized ConnectionChangeReceiver getInstance() {
		// A new receiver is made whenever the application object differs from the one this
		// instance captured, so callers of the new application get fresh state.
		if (instance == null || instance.application != BaseMyApp.getInstance()) {
			instance = new ConnectionChangeReceiver();
		}
		return instance;
	}

	public void registerListener(INetChangeListener listener) {
		// A null context means "not registered": only the first call after construction or
		// unregister registers. A listener added twice is called twice per change.
		if (context == null) {
			context = application.getApplicationContext();
			last = readInfo();
			context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
		listeners.add(listener);
	}

	public void unregister() {
		listeners.clear();
		if (context != null) {
			context.unregisterReceiver(this);
			context = null;
		}
	}

	/** CONNECTED when the active network is connected and its kind is in typeMask. */
	public NET_STATE getNetState(int typeMask) {
		NET_INFO info = readInfo();
		// Example: on connected Wi-Fi (type 1), a mask of TYPE_MOBILE gives 1 & 2 = 0, so
		// DISCONNECT; a mask of 3 gives CONNECTED.
		return (info.connected && (info.type & typeMask) != 0) ? NET_STATE.CONNECTED : NET_STATE.DISCONNECT;
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		NET_INFO info = readInfo();
		NET_INFO oldInfo = last;
		last = info;
		// The loop runs over a copy, so a listener may add listeners or call unregister during a
		// callback without breaking the iteration.
		for (INetChangeListener listener : listeners.toArray(new INetChangeListener[0])) {
			listener.onChange(info, oldInfo);
			listener.onNotify(info.connected ? NET_STATE.CONNECTED : NET_STATE.DISCONNECT, info);
		}
	}

	private NET_INFO readInfo() {
		ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			// Type 0 matches no mask, so getNetState reports DISCONNECT when there is no active
			// network.
			return new NET_INFO(0, false);
		}
		// Every type other than Wi-Fi, not only cellular, is reported as TYPE_MOBILE.
		int type = ni.getType() == ConnectivityManager.TYPE_WIFI ? TYPE_WIFI : TYPE_MOBILE;
		return new NET_INFO(type, ni.isConnected());
	}
}
