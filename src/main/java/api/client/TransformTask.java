/*
 * Applies a transform on a worker thread and sends the outcome to the coordinator's handler as a
 * message: what 0 with the resulting PendingResult, or what 1 with a thrown RuntimeException,
 * which TransformResultHandler then processes.
 */
package api.client;

import androidx.annotation.WorkerThread;

import com.google.android.gms.common.api.c_2;
import com.google.android.gms.common.api.internal.BasePendingResult;

import api.internal.Preconditions;
import api.result.PendingResult;
import api.result.Result;

public final class TransformTask implements Runnable {
	public final Result transform;

	public final TransformCoordinator owner;

	public TransformTask(TransformCoordinator owner, Result result) {
		this.owner = owner;
		this.transform = result;
	}

	@Override
	@WorkerThread
	public final void run() {
		try {
			// BasePendingResult.p stays true only while apply runs; the finally block resets it.
			BasePendingResult.p.set(Boolean.valueOf(true));
			PendingResult pending = Preconditions.checkNotNull(TransformCoordinator.getApiClient(this.owner)).apply(this.transform);
			TransformCoordinator.getHandler(this.owner).sendMessage(TransformCoordinator.getHandler(this.owner).obtainMessage(0, pending));
			return;
		} catch (RuntimeException e) {
			TransformCoordinator.getHandler(this.owner).sendMessage(TransformCoordinator.getHandler(this.owner).obtainMessage(1, e));
			return;
		} finally {
			// Cleanup runs on both paths: the flag is cleared and the transform is released. Then,
			// if the object from getResultReference is still present, its G is called with the
			// coordinator.
			BasePendingResult.p.set(Boolean.valueOf(false));
			TransformCoordinator.releaseTransform(this.owner, this.transform);
			c_2 client = (c_2) TransformCoordinator.getResultReference(this.owner).get();
			if (client != null) {
				client.G(this.owner);
			}
		}
	}

}
