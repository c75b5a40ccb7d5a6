/*
 * Queued task that, when run, hands its stored ConnectionResult to the owning SignInRequiredTask's
 * manager through o_2.C. SignInRequiredTask creates it when a client's availability check returns
 * a nonzero code.
 */
package api.client;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.o_2;
import com.google.android.gms.common.api.internal.r_2;

import javax.annotation.concurrent.GuardedBy;

public final class ClientConnectFailedTask extends ApiTask {
	public final ConnectionResult result;
	public final SignInRequiredTask owner;

	public ClientConnectFailedTask(SignInRequiredTask owner2, r_2 client, ConnectionResult result2) {
		super(client);
		this.owner = owner2;
		this.result = result2;
	}

	@Override
	@GuardedBy("mLock")
	public final void execute() {
		o_2.C(this.owner.manager, this.result);
	}

}
