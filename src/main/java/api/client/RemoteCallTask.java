/*
 * Function subclass that passes features, autoResolve and version to its parent. On execute it
 * delegates to the remote call held by the RemoteCallHolder, giving it the client and the
 * TaskCompletionSource through which the outcome is delivered.
 */
package api.client;

import android.os.RemoteException;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.a_2;

import api.tasks.TaskCompletionSource;

public final class RemoteCallTask extends Function {
	public final Function.RemoteCallHolder listener;
	public RemoteCallTask(Function.RemoteCallHolder listener, Feature[] features, boolean autoResolve, int version) {
		super(features, autoResolve, version);
		this.listener = listener;
	}

	@Override
	public final void execute(a_2.b_2 client, TaskCompletionSource result) throws RemoteException {
		Function.RemoteCallHolder.getRemoteCall(this.listener).accept(client, result);

	}

}
