package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for android.support.v4.content.WakefulBroadcastReceiver (support library r13+, not on
 * the Maven registry). Only startWakefulService, which GcmBroadcastReceiver uses: it starts the
 * service (no wake lock is held).
 */
public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
	public static ComponentName startWakefulService(Context context, Intent intent) {
		return context.startService(intent);
	}
}
