/*
 * Routes connection events to an l_2 object, taking its lock around each event and releasing it in
 * finally. A successful connect and a failure both record a ConnectionResult through l_2.y and
 * then call l_2.C; only the recorded result differs.
 */
package api.client;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.l_2;

public final class ClientConnectionCallbacks implements ConnectionListener {
	public final l_2 manager;

	public ClientConnectionCallbacks(l_2 manager2, LifecycleAdapter fragment) {
		this.manager = manager2;
	}

	@Override
	public final void onConnected(@Nullable Bundle bundle) {
		l_2.w(this.manager).lock();
		try {
			l_2.y(this.manager, ConnectionResult.N);
			l_2.C(this.manager);
		} finally {
			l_2.w(this.manager).unlock();
		}

	}

	@Override
	public final void onConnectionSuspended(int cause, boolean lastConnection) {
		l_2.w(this.manager).lock();
		try {
			// When l_2.D is true, l_2.z gets false and both cause and lastConnection go to l_2.A.
			// Otherwise l_2.z gets true and only cause is passed to the object from l_2.u.
			if (l_2.D(this.manager)) {
				l_2.z(this.manager, false);
				l_2.A(this.manager, cause, lastConnection);
			} else {
				l_2.z(this.manager, true);
				l_2.u(this.manager).c(cause);
			}
		} finally {
			l_2.w(this.manager).unlock();
		}

	}

	@Override
	public final void onConnectionFailed(@NonNull ConnectionResult result) {
		l_2.w(this.manager).lock();
		try {
			l_2.y(this.manager, result);
			l_2.C(this.manager);
		} finally {
			l_2.w(this.manager).unlock();
		}

	}

}
