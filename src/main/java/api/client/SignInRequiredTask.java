/*
 * Checks availability for the clients in the listener map, then starts each connection. Clients
 * are split into those whose l() is true and whose listener is not auto-managed, and all others,
 * and AvailabilityChecker computes a code per client. A nonzero code fails the whole batch through
 * a queued ClientConnectFailedTask. Otherwise each client is connected with its listener, except
 * clients that fail their own check, which get a queued ConnectionFailedTask.
 */
package api.client;

import androidx.annotation.WorkerThread;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.a_2;
import com.google.android.gms.common.api.internal.o_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.concurrent.GuardedBy;

import api.internal.AvailabilityChecker;
import api.internal.BaseClient;

public final class SignInRequiredTask extends SignInTask {
	public final o_2 manager;
	public final Map<a_2.f_2, AutoManageConnectionListener> listeners;

	public SignInRequiredTask(o_2 manager2, Map<a_2.f_2, AutoManageConnectionListener> listeners2) {
		super(manager2, null);
		this.manager = manager2;
		this.listeners = listeners2;
	}

	@Override
	@WorkerThread
	@GuardedBy("mLock")
	public final void execute() {
		AvailabilityChecker checker = new AvailabilityChecker(o_2.t(this.manager));
		ArrayList<a_2.f_2> apisRequiringTheGooglePlayService = new ArrayList<>();
		ArrayList<a_2.f_2> others = new ArrayList<>();
		Iterator<a_2.f_2> clients = this.listeners.keySet().iterator();
		while (clients.hasNext()) {
			a_2.f_2 client = clients.next();

			if ((client.l()) && (!AutoManageConnectionListener.getAutoManage(this.listeners.get(client)))) {
				apisRequiringTheGooglePlayService.add(client);
				continue;
			}

			others.add(client);
		}

		// When the first group is empty, the others are checked until one returns 0, so one
		// available client is enough; otherwise every member of the first group must return 0.
		// Example: others yielding 2 then 0 give result 0, and the batch proceeds. An empty map
		// leaves result at -1, so the batch fails.
		boolean empty = apisRequiringTheGooglePlayService.isEmpty();

		int result = -1;
		int index = 0;
		if (empty) {
			// Stops at the first client that is available
			int size = others.size();
			do {
				if (index >= size) {
					break;
				}
				a_2.f_2 client = others.get(index);
				result = checker.getClientAvailability(o_2.s(this.manager), client);
				++index;
			} while (result != 0);
		} else {
			// Stops at the first client that is not available
			int size = apisRequiringTheGooglePlayService.size();
			while (index < size) {
				a_2.f_2 client = apisRequiringTheGooglePlayService.get(index);
				result = checker.getClientAvailability(o_2.s(this.manager), client);
				++index;
				if (result != 0) {
					break;
				}
			}
		}

		if (result != 0) {
			ConnectionResult connectionResult = new ConnectionResult(result, null);
			o_2.u(this.manager).u(new ClientConnectFailedTask(this, this.manager, connectionResult));
			return;
		}
		// When o_2.F is true and o_2.x returns an object, that object's b() is called before any
		// client is started.
		if (o_2.F(this.manager) && o_2.x(this.manager) != null) {
			o_2.x(this.manager).b();
		}
		Iterator<a_2.f_2> remaining = this.listeners.keySet().iterator();

		while (remaining.hasNext()) {
			a_2.f_2 client = remaining.next();
			BaseClient.ServiceBindingCallbacks listener = this.listeners.get(client);
			// Clients whose l() is false are started without a further check.
			if ((client.l()) && (checker.getClientAvailability(o_2.s(this.manager), client) != 0)) {
				o_2.u(this.manager).u(new ConnectionFailedTask(this, this.manager, listener));
				continue;
			}

			client.t(listener);
		}
	}
}
