/*
 * Runs on the given Looper and receives the messages sent by TransformTask: what 0 carries the
 * PendingResult a transform produced, and what 1 carries the RuntimeException it threw. An
 * exception is rethrown on the looper's thread, while a result is handled under the coordinator's
 * lock.
 */
package api.client;

import android.os.Looper;
import android.os.Message;

import com.google.android.gms.common.api.Status;

import api.handler.BaseHandler;
import api.internal.Preconditions;
import api.result.PendingResult;

public final class TransformResultHandler extends BaseHandler {
	public final TransformCoordinator owner;

	public TransformResultHandler(TransformCoordinator owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {

		int what = msg.what;
		if (what != 0) {
			// Message types other than 0 and 1 are ignored.
			if (what != 1) {
				new StringBuilder(70).append("TransformationResultHandler received unknown message type: ").append(what);
				return;
			}

			RuntimeException runtimeException = (RuntimeException) msg.obj;
			String msg2 = String.valueOf(runtimeException.getMessage());
			if (msg2.length() != 0) {
				"Runtime exception on the transformation worker thread: ".concat(msg2);
			}

			throw runtimeException;
		}

		PendingResult pendingResult = (PendingResult) msg.obj;
		synchronized (TransformCoordinator.getLock(this.owner)) {
			TransformCoordinator owner2 = Preconditions.checkNotNull(TransformCoordinator.getTransformRef(this.owner));
			Status status;
			// A null result or a TransformedResult finishes the coordinator with a status: a fixed
			// one for null, or the result's own status otherwise. Any other PendingResult is
			// passed to handleResult.
			if (pendingResult == null) {
				status = new Status(13, "Transform returned null");

				TransformCoordinator.finishWithStatus(owner2, status);
			} else {
				if ((pendingResult instanceof TransformedResult)) {
					status = ((TransformedResult) pendingResult).getStatus();


					TransformCoordinator.finishWithStatus(owner2, status);
				} else {
					owner2.handleResult(pendingResult);
				}
			}
			return;
		}
	}

}
