/*
 * Queued task that reports a binding failure to the stored ServiceBindingCallbacks by calling
 * onReportServiceBinding with a ConnectionResult built from a fixed code. SignInRequiredTask
 * queues it for clients that fail their own availability check.
 */
package api.client;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.r_2;

import javax.annotation.concurrent.GuardedBy;

import api.internal.BaseClient;

public final class ConnectionFailedTask extends ApiTask {
	public final BaseClient.ServiceBindingCallbacks callback;

	public ConnectionFailedTask(SignInRequiredTask owner, r_2 client, BaseClient.ServiceBindingCallbacks callback) {
		super(client);
		this.callback = callback;
	}

	@Override
	@GuardedBy("mLock")
	public final void execute() {
		this.callback.onReportServiceBinding(new ConnectionResult(16, null));
	}

}
