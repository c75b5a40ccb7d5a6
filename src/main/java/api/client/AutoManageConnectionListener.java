/*
 * Receives the service binding result for one api and forwards it to an o_2 held only through a
 * WeakReference, so the listener does not keep that object alive. The autoManage flag set at
 * construction is passed along with failed results, and SignInRequiredTask reads it through
 * getAutoManage.
 */
package api.client;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.a_2;
import com.google.android.gms.common.api.internal.o_2;

import java.lang.ref.WeakReference;

import api.internal.BaseClient;
import api.internal.Preconditions;

public final class AutoManageConnectionListener implements BaseClient.ServiceBindingCallbacks {
	public final boolean autoManage;
	public final WeakReference<o_2> managerRef;
	public final a_2<?> api;
	public AutoManageConnectionListener(o_2 manager, a_2<?> api2, boolean paramBoolean) {
		managerRef = new WeakReference<>(manager);
		api = api2;
		autoManage = paramBoolean;
	}

	public static boolean getAutoManage(AutoManageConnectionListener listener) {
		return listener.autoManage;
	}

	@Override
	public final void onReportServiceBinding(@NonNull ConnectionResult result) {
		o_2 manager = this.managerRef.get();
		// If the weakly held object has been collected, the report is dropped without any checks.
		if (manager == null) {
			return;
		}
		Preconditions.checkState(Looper.myLooper() == o_2.u(manager).r.r(), "onReportServiceBinding must be called on the GoogleApiClient handler thread");
		// All work on the shared object happens under its lock, which the finally block releases
		// even on the early return.
		o_2.z(manager).lock();
		try {
			boolean ready = o_2.G(manager, 0);
			if (!ready) {
				return;
			}
			if (!result.w()) {
				o_2.D(manager, result, this.api, this.autoManage);
			}
			if (o_2.H(manager)) {
				o_2.E(manager);
			}
		} finally {
			o_2.z(manager).unlock();
		}

	}

}
