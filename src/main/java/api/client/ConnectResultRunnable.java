/*
 * Handles a service binding result on the manager's posting path for one api key. On success it
 * marks the callbacks authorized, then either resends the sign-in or calls the client's i. A
 * failed result is forwarded to the connection.
 */
package api.client;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.d_2;
import com.google.android.gms.common.api.internal.u_2;

public final class ConnectResultRunnable implements Runnable {
	public final ConnectionResult result;

	public final SignInClientCallbacks owner;

	public ConnectResultRunnable(SignInClientCallbacks owner, ConnectionResult result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public final void run() {
		u_2 connection = (u_2) d_2.G(this.owner.manager).get(SignInClientCallbacks.getApiKey(this.owner));
		// If no connection is registered under the key, the result is dropped.
		if (connection == null) {
			return;
		}
		if (this.result.w()) {
			SignInClientCallbacks.setAuthorized(this.owner, true);
			if (SignInClientCallbacks.getClient(this.owner).w()) {
				SignInClientCallbacks.retrySignIn(this.owner);
				return;
			}
			try {
				SignInClientCallbacks.getClient(this.owner).i(null, SignInClientCallbacks.getClient(this.owner).h());
				return;
			} catch (SecurityException e) {
				SignInClientCallbacks.getClient(this.owner).k("Failed to get service from broker.");
				connection.H(new ConnectionResult(10), null);
				return;
			}
		}
		connection.H(this.result, null);
	}

}
