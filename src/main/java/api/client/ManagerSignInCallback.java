/*
 * Completion callback that does no work on the calling thread: onComplete posts a HandlerRunnable
 * wrapping this callback through d_2.s of the manager's q field.
 */
package api.client;

import com.google.android.gms.common.api.internal.d_2;
import com.google.android.gms.common.api.internal.u_2;

import api.internal.BaseClient;

public final class ManagerSignInCallback implements BaseClient.CompletionCallbacks {
	public final u_2 manager;

	public ManagerSignInCallback(u_2 manager2) {
		this.manager = manager2;
	}

	@Override
	public final void onComplete() {
		d_2.s(this.manager.q).post(new HandlerRunnable(this));
	}

}
