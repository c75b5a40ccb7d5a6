/*
 * Continuation that checks a Boolean task result. A false result makes it throw an ApiException
 * with an ERROR status saying the listener was already unregistered, and a true result yields
 * null.
 */
package api.client;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public final class ListenerUnregisterCallback implements Continuation {

	@Override
	public final Object then(@NonNull Task task) throws Exception {
		if (!((Boolean) task.getResult()).booleanValue()) {
			throw new ApiException(new Status(CommonStatusCodes.ERROR, "listener already unregistered"));
		}
		return null;
	}

}
