/*
 * Reacts to connectivity-change broadcasts for the axWizard passed to the constructor. It codes
 * the active network by matching its type name against the mobile, wifi and bluetooth networks.
 * When the network is lost or the code changes, it closes the wizard's connection, clears its
 * connected flag, sends an event and stores the new code.
 */
package axis.core.wizard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class ConnectivityReceiver extends BroadcastReceiver
{
	public final axWizard wizard;

	public ConnectivityReceiver(axWizard lwizard)
	{
		wizard = lwizard;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			  ConnectivityManager conMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo activeNet = conMgr.getActiveNetworkInfo();
		    NetworkInfo netMobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		    NetworkInfo netWifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		    NetworkInfo netBluetooth = conMgr.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);

		    // With no active network, the stored type is reset to 0 and the connection is always
		    // torn down, sending event 23 instead of the change events below.
		    if (activeNet == null) {
          axWizard.setNetworkType(wizard, 0);
          wizard.connection.close();
          wizard.connection.setState(-1);
          axWizard.setConnected(wizard,false);
          wizard.sendEvent(23,null,0,0);
          return;
		    }

		    // 0: none, 1: mobile, 2: wifi, 3: bluetooth
		    int act = 0;

		    if ((netMobile != null) && netMobile.getTypeName().equalsIgnoreCase(activeNet.getTypeName())) {
		    	act = 1;
		    }
		    else if ((netWifi != null) && netWifi.getTypeName().equalsIgnoreCase(activeNet.getTypeName())) {
		    	act = 2;
		    }

		    // This is a separate if rather than another else, so a bluetooth name match overrides
		    // an earlier mobile or wifi match.
		    if ((netBluetooth != null) && netBluetooth.getTypeName().equalsIgnoreCase(activeNet.getTypeName())) {
		    	act = 3;
		    }

		    // An active network matching none of the three leaves act at 0. An unchanged code does
		    // nothing. A change from a nonzero code, such as wifi 2 to mobile 1, closes the
		    // connection and sends event 2 with -99. A change from 0 only sends event 24.
		    if (act == axWizard.getNetworkType(wizard)) {
		    } else {
		    	// Disconnect
		    	if (axWizard.getNetworkType(wizard) != 0) {
		    		wizard.connection.close();
		    		wizard.connection.setState(-1);
		    		axWizard.setConnected(wizard,false);
		    		wizard.sendEvent(2,null,-99,0);
		    	}
		    	else {
	    			wizard.sendEvent(24,null,0,0);
		    	}
		    	axWizard.setNetworkType(wizard,act);
		    }
		}
	}
}
