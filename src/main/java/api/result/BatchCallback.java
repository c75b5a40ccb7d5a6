/*
 * Counts down a BatchPendingResult's outstanding members as each one reports a status, and
 * completes the batch when the last report arrives. Each member gets its own instance, but all
 * instances update the batch's remaining, failed and canceled fields under the batch's shared
 * lock.
 */
package api.result;

import com.google.android.gms.common.api.Status;

//Monitors the status of each future in the batch.
public final class BatchCallback implements PendingResult.StatusListener {
    public final BatchPendingResult batch;

    public BatchCallback(BatchPendingResult batch) {
        this.batch = batch;
    }

    @Override
    public final void onStatus(final Status status) {
        synchronized (batch.lock) {
            if (batch.isCancelled()) { // the batch has already been canceled
                return;
            } else if (status.x()) {
                batch.canceled = true;
            } else if (!status.z()) {
                batch.failed = true;
            }

            batch.remaining = batch.remaining - 1;

            // Canceled takes priority over failed. If any member reported x() the batch is only
            // canceled; otherwise a single failed member turns the whole result into Status(13).
            if (batch.remaining == 0) {
                if (batch.canceled) {
                    batch.cancelBase();
                } else {
                    final Status resultStatus;
                    if (batch.failed) {
                        resultStatus = new Status(13);
                    } else {
                        resultStatus = Status.p;
                    }
                    batch.setResult(new BatchResult(resultStatus, batch.results));
                }
            }
        }
    }
}
