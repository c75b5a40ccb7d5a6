/*
 * Tracks sign-in for one client and api key, joining two separate events: a service binding report
 * and a sign-in success. onReportServiceBinding posts a ConnectResultRunnable, which sets
 * authorized on success. onSignInSuccess stores the account accessor and the scopes.
 * sendSignInRequest calls the client's i only when authorized is set and an accessor is stored,
 * and it is called from both paths (the binding path does so when the client's w() is true), so
 * the request goes out once both events have happened, in either order.
 */
package api.client;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.a_2;
import com.google.android.gms.common.api.internal.d_2;
import com.google.android.gms.common.api.internal.u_2;
import com.google.android.gms.common.internal.b_2;

import java.util.Set;

import api.internal.BaseClient;

public final class SignInClientCallbacks implements BaseClient.ServiceBindingCallbacks, SignInCallbacks {
	public final a_2.f_2 apiClient;
	public final ApiKey<?> apiKey;
	@Nullable
	public b_2 accountAccessor;
	public final d_2 manager;
	@Nullable
	public Set<Scope> scopes;
	/**
	 * Set once a successful binding result arrives; together with accountAccessor it gates
	 * sendSignInRequest.
	 */
	public boolean authorized;

	public SignInClientCallbacks(d_2 manager2, a_2.f_2 apiClient2, ApiKey apiKey2) {
		this.manager = manager2;
		this.accountAccessor = null;
		this.scopes = null;
		this.authorized = false;
		this.apiClient = apiClient2;
		this.apiKey = apiKey2;
	}

	@Override
	@WorkerThread
	public final void onSignInSuccess(@Nullable b_2 accessor, @Nullable Set<Scope> grantedScopes) {
		// A null accessor or a null scope set is logged and reported as a failed ConnectionResult
		// instead of being stored.
		if ((accessor == null) || (grantedScopes == null)) {
			Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
			notifyFailure(new ConnectionResult(4));
			return;
		}
		this.accountAccessor = accessor;
		this.scopes = grantedScopes;
		sendSignInRequest();
	}

	@Override
	@WorkerThread
	public final void notifyFailure(ConnectionResult result) {
		// Failures go to the connection registered under this api key; if none is registered, the
		// result is dropped.
		u_2 rshClient = (u_2) d_2.G(this.manager).get(this.apiKey);
		if (rshClient != null) {
			rshClient.J(result);
		}
	}

	@Override
	public final void onReportServiceBinding(@NonNull ConnectionResult result) {
		// The result is not handled on the calling thread; it is wrapped in a
		// ConnectResultRunnable and posted through d_2.s of the manager.
		d_2.s(this.manager).post(new ConnectResultRunnable(this, result));

	}

	@WorkerThread
	public final void sendSignInRequest() {
		if ((!this.authorized) || (this.accountAccessor == null)) {
			return;
		}

		this.apiClient.i(this.accountAccessor, this.scopes);
	}

	public static a_2.f_2 getClient(SignInClientCallbacks callbacks) {
		return callbacks.apiClient;
	}

	public static ApiKey getApiKey(SignInClientCallbacks callbacks) {
		return callbacks.apiKey;
	}

	public static void setAuthorized(SignInClientCallbacks callbacks, boolean authorized) {
		callbacks.authorized = true;
	}

	public static void retrySignIn(SignInClientCallbacks callbacks) {
		callbacks.sendSignInRequest();
	}
}
